/*
 * Builds an error panel that shows a bundled offline HTML page in a web view, and lets the caller
 * show or hide it. create inflates the panel into the given container and configures the web view.
 * It routes both the page's action handler and the view's reload hook to one RetryListener, so
 * either path ends in onRetry. show and hide only change the panel's visibility. create must run
 * on the main thread and returns null when no container is given.
 */
package com.qd.smreader.plugin;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.WebGroup;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.web.WebSettingsHelper;
import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.ndaction.ReloadNdAction;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

/**
 * 错误页面显示的视图
 * 
 */
public final class ErrorPageView {

    public interface RetryListener {
        /**
         * 错误重试以后被调用。
         */
        void onRetry();
    }

    private Activity activity;

    private LinearLayout errorView;
    private LinearLayout errorContainer;

    private WebGroup webGroup;
    private WebGroup.InnerWebView webView;

    /**
     * Package-visible so the action and reload listeners can call it; set once in create.
     */
    RetryListener retryListener;

    public static ErrorPageView create(Activity mActivity, LinearLayout layout, RetryListener listener) {
        // View inflation and web view setup must happen on the UI thread, so any other caller
        // fails at once with a RuntimeException.
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("ErrorPage need to running in main thread!");
        }

        // Without a container there is nothing to attach to, so no view is built and null is
        // returned.
        if (layout != null) {
            ErrorPageView pageView = new ErrorPageView();
            pageView.activity = mActivity;
            pageView.errorContainer = layout;
            pageView.retryListener = listener;

            // Inflated with the application context and no parent, then attached with fill-parent
            // params so the panel fills the container.
            pageView.errorView = (LinearLayout) View.inflate(ApplicationInit.appContext, R.layout.error_page, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            pageView.errorContainer.addView(pageView.errorView, params);

            pageView.webGroup = (WebGroup) pageView.errorView.findViewById(R.id.error_webview);
            pageView.webView = pageView.webGroup.getWebView();
            WebSettings settings = pageView.webView.getSettings();
            // JavaScript is enabled for the bundled page, and form data and passwords are not
            // saved.
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            WebSettingsHelper.enableAppCache(settings);
            // The app cache lives in a temp folder under the app's storage root.
            String path = StoragePaths.getOrCreateRootDir() + File.separator + "temp";
            WebSettingsHelper.setAppCachePath(settings, path);

            pageView.webView.loadUrl("file:///android_asset/NetConnectError.htm");
            // The client takes the activity cast to BaseActivity, so create needs a BaseActivity
            // caller or it throws ClassCastException.
            SuperWebViewClient webViewClient = new SuperWebViewClient((BaseActivity) pageView.activity);

            NdActionHandler handler = new NdActionHandler();
            handler.setListener(new ErrorPageActionListener(pageView));
            webViewClient.setNdActionHandler(handler);

            pageView.webView.setWebViewClient(webViewClient);
            // Tags the view with the ReloadNdAction key and value; the reload listener set next
            // sends reload requests to onRetry.
            pageView.webView.setTag(ReloadNdAction.tagResourceId, ReloadNdAction.reloadExpandTag);
            pageView.webView.setOnReloadListener(new ErrorPageReloadListener(pageView));
            pageView.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            return pageView;
        }

        return null;
    }

    public final void show() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
