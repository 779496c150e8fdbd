package com.elvedor.android.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.app.handyreader.R;

/**
 * A pay centre page (the intent's "url") in a web view under its title ("title"); needQuitOrNot says
 * whether leaving it ends the pay flow.
 */
public class WebViewActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedQuitWhenFinish = getIntent().getBooleanExtra("needQuitOrNot", false);
        setContentView(R.layout.activity_pay_webview);
        WebView webView = (WebView) findViewById(R.id.pay_webview);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
