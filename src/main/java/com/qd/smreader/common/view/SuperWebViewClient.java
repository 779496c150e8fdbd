package com.qd.smreader.common.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The pages' web client: ndaction: links go to the action dispatcher, the page's load, error,
 * history and timeout events go to the page callback, and a certificate error asks the user.
 */
public class SuperWebViewClient extends WebViewClient {
    public interface PageCallback {
        void onPageFinished();

        void onPageError();

        void onClearHistory();

        void onActionUrl(String url);

        void onPageTimeout();
    }

    public interface WebClientListener {
        void onSslErrorProceed();
    }

    /** A page that has not finished loading after this long has timed out. */
    private static final long PAGE_TIMEOUT_MILLIS = 30000L;

    protected final BaseActivity activity;
    private PageCallback pageCallback;
    private NdActionHandler ndActionHandler;
    private WebClientListener webClientListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (pageCallback != null && !activity.isFinishing()) {
                pageCallback.onPageTimeout();
            }
        }
    };

    public SuperWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setNdActionHandler(NdActionHandler ndActionHandler) {
        this.ndActionHandler = ndActionHandler;
    }

    public void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    public WebClientListener getWebClientListener() {
        return webClientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("ndaction:")) {
            if (pageCallback != null) {
                pageCallback.onActionUrl(url);
            }
            NdActionDispatcher.create(activity).dispatch(view, url, new NdActionCallback(this), ndActionHandler, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, PAGE_TIMEOUT_MILLIS);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        handler.removeCallbacks(timeoutTask);
        if (pageCallback != null) {
            pageCallback.onPageFinished();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (pageCallback != null) {
            pageCallback.onClearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        handler.removeCallbacks(timeoutTask);
        if (pageCallback != null) {
            pageCallback.onPageError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.common_ssl_error)
                .setPositiveButton(R.string.common_btn_confirm, new SslProceedClickListener(this, sslErrorHandler, view))
                .setNegativeButton(R.string.cancel, new SslCancelClickListener(this, sslErrorHandler))
                .show();
    }
}
