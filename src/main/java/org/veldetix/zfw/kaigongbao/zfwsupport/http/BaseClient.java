/*
 * Wraps one shared synchronous HTTP client and prefixes every path with the server_url string
 * resource. The client is synchronous and both methods are synchronized, so a request and its
 * handler callbacks complete before the call returns. Only one request runs at a time across the
 * process. Calls must therefore be made off the Android main thread.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 同步请求：各Client在调用返回后立即读取回调里写入的结果，所以回调必须在返回前执行完
 */
public class BaseClient {

    private static final SyncHttpClient client = new SyncHttpClient();

    static {
        // Allows at most one retry, with a 1000 ms wait between attempts.
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    private static String getAbsoluteUrl(String path) {
        // Plain concatenation, so the slash between host and path must come from either the
        // resource or the path.
        return GlobalContext.getInstance().getString(R.string.server_url) + path;
    }

    public static synchronized void get(String path, RequestParams params, TextHttpResponseHandler handler) {
        client.get(getAbsoluteUrl(path), params, handler);
    }

    public static synchronized void post(String path, RequestParams params, TextHttpResponseHandler handler) {
        client.post(getAbsoluteUrl(path), params, handler);
    }
}
