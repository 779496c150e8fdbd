package com.elvedor.android.app;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * A pay centre page (the intent's "url", titled "title") in a web view; needQuitOrNot says
 * whether leaving it ends the pay flow.
 */
public class WebViewActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedQuitWhenFinish = getIntent().getBooleanExtra("needQuitOrNot", false);
        WebView webView = new WebView(this);
        setContentView(webView);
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
