/*
 * Uploads one image file as the multipart field "file" and turns the server's reply into the
 * caller's chosen type. The anonymous handler writes the status and body into two static fields,
 * and the method reads them once post returns, so the result depends on the handler having run by
 * then. Because the method is static synchronized, only one upload runs at a time and no other
 * upload can overwrite those fields mid-call.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.BaseClient;

public class FileUploadClient {
	static int responseCode;
	static String responseStr;

	/**
	 * 上传图片是同步
	 * @param imgPath     图片路径
	 * @param responseCls 返回值类型
	 * @throws TaskException
	 * @throws FileNotFoundException
	 */
	public static synchronized <T>T uploadImg(String imgPath, final Class<T> responseCls)
			throws TaskException, FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("file", new File(imgPath));
		BaseClient.post("/home/upload/uploadimg", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						responseCode = statusCode;
						responseStr = responseString;
						Logger.i(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						responseCode = 0;
						responseStr = responseString;
						Logger.i(responseString);
					}
				});
		// Failure stores 0, so any failed request, even one answered with an HTTP error status, is
		// reported as a timeout.
		if (responseCode == 0) {
			throw new TaskException(TaskException.TaskError.timeout.toString());
		}
		try {
			// A class named String gets the raw body back unparsed; any other class is filled by
			// fastjson, and a parse exception becomes resultIllegal.
			return responseCls.getSimpleName().equals("String") ? (T) responseStr
					: JSON.parseObject(responseStr, responseCls);
		} catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(TaskException.TaskError.resultIllegal.toString());
		}
	}
}
