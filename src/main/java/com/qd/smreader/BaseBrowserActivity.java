package com.qd.smreader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreader.common.view.WebGroup;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the web pages: the page's web view with its page callbacks, the loading and error views,
 * the back button rules (pages kept out of history, redirect pages, own back steps) and the flags
 * that other screens set to clear or reload the history.
 */
public class BaseBrowserActivity extends BaseActivity {
    /** Pages whose back button closes the screen. */
    static final Set<String> NO_HISTORY_URLS = new HashSet<String>();
    /** Redirect pages: back goes two steps, past the redirect. */
    static final Set<String> REDIRECT_URLS = new HashSet<String>();
    /** Pages with their own back step. */
    static final Map<String, Integer> BACK_STEPS = new HashMap<String, Integer>();

    /** Set by another screen: the next finished page clears the history. */
    static boolean needClearHistory;
    /** Set by another screen: the page reloads when it shows again. */
    protected static boolean needReload;

    WebView webView;
    WebView backupWebView;
    boolean showWholeErrorView = true;
    boolean rechargeOrdered;
    protected boolean ndActionEnabled = true;
    protected boolean webGroupFlag;
    protected SuperWebViewClient.WebClientListener webClientListener;
    protected DownloadListener downloadListener;
    private View errorView;
    private View windowButton;
    private boolean pageFailed;

    /** Pages that close the screen on back, instead of going back in the history. */
    public static boolean isNoHistoryUrl(String url) {
        return url != null && matches(NO_HISTORY_URLS, url);
    }

    public static boolean isRedirectUrl(String url) {
        return url != null && matches(REDIRECT_URLS, url);
    }

    public static boolean shouldGoBackTwice(String url) {
        return isRedirectUrl(url);
    }

    /** The page's own back step, -1 for none. */
    public static int getRedirectBackStep(String url) {
        if (url != null) {
            for (Map.Entry<String, Integer> entry : BACK_STEPS.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return -1;
    }

    public static int getBackSteps(String url) {
        return getRedirectBackStep(url);
    }

    private static boolean matches(Set<String> prefixes, String url) {
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The next finished page clears the history (after a payment, for one). */
    public static void clearHistory() {
        needClearHistory = true;
    }

    /** The web pages reload when they show again. */
    public static void notifyRefresh() {
        needReload = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = getWebView();
        if (webView != null) {
            SuperWebViewClient client = new SuperWebViewClient(this);
            client.setPageCallback(new BrowserWebCallback(this));
            webView.setWebViewClient(client);
            webView.setWebChromeClient(new AlertChromeClient(this));
            webView.setOnLongClickListener(new LongClickBlocker(this));
        }
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new BackClickListener(this));
        }
    }

    /** The page's web view; the default is the inner view of the web group with id shop_webview. */
    protected WebView getWebView() {
        View group = findViewById(R.id.shop_webview);
        return group instanceof WebGroup ? ((WebGroup) group).getInnerWebView() : null;
    }

    /** The address the page opens with. */
    protected String getStartUrl() {
        return getIntent().getStringExtra("code_visit_url");
    }

    /** True when back on this address may return to the start page. */
    protected boolean shouldJumpBack(String url) {
        return !TextUtils.isEmpty(url);
    }

    /** True when the page before the given one is the start page. */
    protected boolean isPreviousPageHome(String url) {
        return false;
    }

    /** True when back on this address closes the screen: the start page, when it was opened. */
    boolean isReturnUrl(String url) {
        return url != null && url.equals(getStartUrl());
    }

    protected boolean isRefreshing() {
        return false;
    }

    protected void refreshHeader() {
    }

    protected void noopHook() {
    }

    public NdActionHandler getNdActionHandler() {
        return null;
    }

    protected void updateTitle(String title) {
        View label = findViewById(R.id.name_label);
        if (label instanceof TextView && title != null) {
            ((TextView) label).setText(title);
        }
    }

    /** An action of the page (a download) has been handed on. */
    public void onActionFinished() {
        hideLoading();
    }

    public void showLoading() {
        pageFailed = false;
        showWaiting(true, 1);
    }

    public void hideLoading() {
        hideWaiting();
    }

    void showErrorView() {
        pageFailed = true;
        hideLoading();
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.layout_error, null);
            errorView.setClickable(true);
            errorView.findViewById(R.id.reloadbtn).setOnClickListener(new ReloadRetryClickListener(this));
            errorView.findViewById(R.id.to_net_diagnosis).setOnClickListener(new OpenDiagnosisClickListener(this));
            addContentView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /** After a load the error view shows only when that load failed. */
    void refreshPageState() {
        if (errorView != null) {
            errorView.setVisibility(pageFailed ? View.VISIBLE : View.GONE);
        }
        if (!pageFailed && webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /** A slow page offers a reload button. */
    void handlePageTimeout() {
        hideLoading();
        if (windowButton == null) {
            windowButton = View.inflate(this, R.layout.layout_error, null);
            windowButton.findViewById(R.id.to_net_diagnosis).setVisibility(View.GONE);
            windowButton.findViewById(R.id.reloadbtn).setOnClickListener(new ReloadClickListener(this));
            addContentView(windowButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        windowButton.setVisibility(View.VISIBLE);
    }

    void hideWindowButton() {
        if (windowButton != null) {
            windowButton.setVisibility(View.GONE);
        }
    }

    void disableBackButton() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setEnabled(false);
        }
    }

    /** The back button works again once a page has loaded. */
    void updateButtonState() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setEnabled(true);
        }
    }
}
