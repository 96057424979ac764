/*
 * Shows a web page in a WebView, with the title and URL taken from the "title" and "url" intent
 * extras. The URL goes through Http.url, so the server override applies to pages too.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.Http;

/**
 * 网页：标题取 "title"，在 WebView 中打开 "url"
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_web_view, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // handing off to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView.loadUrl(Http.url(getIntent().getStringExtra("url")));
    }
}
