/*
 * Shows the page whose address arrives in the "url" extra, which launch sets, and keeps the
 * toolbar title in step with the page title.
 */
package org.veldetix.zfw.kaigongbao.ui.activity.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 内置浏览器，显示网页（extra "url"）
 */
public class BrowserActivity extends BaseActivity {

    @ViewInject(id = R.id.webView)
    WebView webView;

    public static void launch(Activity from, String url) {
        Intent intent = new Intent(from, BrowserActivity.class);
        intent.putExtra("url", url);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // The action bar's own title and up arrow are hidden. The toolbar title starts empty until
        // the page reports its title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        showLayoutBack(true);
        setToolbarTitle("");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of opening another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setToolbarTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
