/*
 * Opens a WebView with JavaScript enabled on the url field of the JSON in the "config" intent
 * extra; a subclass can override getUrl to rewrite that url before loading, as CommonWebView does
 * by appending the user id.
 */
package com.lz.localgamegscw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.JsonUtil;

/**
 * 网页: loads the url of the "config" extra (JSON).
 */
public class CommonWebViewWithoutParams extends BaseActivity {

    protected WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // "" is passed as the fallback when the JSON has no url.
        String url = JsonUtil.getStringInJson(JsonUtil.JsonStringFormat(getIntent().getStringExtra("config")), "url", "");
        mWebView.loadUrl(getUrl(url));
    }

    /**
     * Called once from onCreate with the parsed url; the base class returns it unchanged.
     */
    protected String getUrl(String url) {
        return url;
    }
}
