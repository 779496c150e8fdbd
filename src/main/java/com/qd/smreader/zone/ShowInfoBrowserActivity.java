/*
 * Shows web content in a WebGroup-hosted web view, with a title bar, toolbar buttons and optional
 * cartoon tabs. onCreate installs the skin inflater, configures the web view and its clients, and
 * loads the start URL: URLs beginning with "http" load directly, while any other URL is handed to
 * the page client's override logic. It then picks the toolbar buttons by ndActionEnabled and, in
 * cartoon mode, builds a tab row from the "cartoonInfo" JSON config. Reloads are driven by the
 * user id: onPause records it, and onResume re-requests the current page through a PreloadUrlTask
 * when the id changed or onNewIntent left a pending refresh. At most one such task is kept in
 * urlTask; it is cancelled when replaced and on destroy.
 */
package com.qd.smreader.zone;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.WebGroup;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.skin.loader.SkinInflaterFactory;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.web.WebSettingsHelper;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInfoBrowserActivity extends BaseBrowserActivity {
    /**
     * Cartoon tab view ids are the tab index plus this base, e.g. the third tab (index 2) gets id
     * 10002.
     */
    private final int tabIdBase = 10000;
    WebGroup.InnerWebView webView;
    /**
     * Set to the length of the "cartoonInfo" array, counting entries even if building their tab
     * fails.
     */
    int cartoonTabCount = 0;
    /**
     * The latest preload task; executeUrlTask cancels it before starting a replacement.
     */
    private AsyncTask<String, Integer, Boolean> urlTask;
    private DownloadController ndActionManager = null;
    /**
     * User id captured in onPause and compared with the current id on resume and on a new intent.
     */
    private String resumeKey = null;
    String currentUrl = "";
    /**
     * Set by onNewIntent when the user changed; onResume clears it when it performs the reload.
     */
    private boolean pendingRefresh = false;
    /**
     * Taken from the "goto_recharge" extra; when true, onDestroy calls ShuCheng.refreshAll.
     */
    private boolean openRecharge = false;
    boolean cartoonMode = false;
    /**
     * One listener serves the search, close and back buttons and every cartoon tab.
     */
    private View.OnClickListener clickListener = new ShowInfoClickListener(this);
    Handler handler = new ShowInfoFinishHandler(this);

    public ShowInfoBrowserActivity() {
    }

    /** The web group's state flag, for its checker in this package. */
    final boolean isWebGroupFlagSet() {
        return webGroupFlag;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {

        // The factory is set before setContentView, because a LayoutInflater factory only affects
        // views inflated after it is set.
        mSkinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(mSkinInflaterFactory);

        setContentView(R.layout.shop_layout);
        ndActionManager = new DownloadController(this);
        super.onCreate(savedInstanceState);
        WebGroup webGroup = (WebGroup) findViewById(R.id.shop_webview);
        this.webView = webGroup.getInnerWebView();
        // Exposes the WebGroup view to page scripts under the name "webgroup".
        this.webView.addJavascriptInterface(findViewById(R.id.shop_webview), "webgroup");
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettingsHelper.enableAppCache(webSettings);
        WebSettingsHelper.enableDomStorage(webSettings);
        WebSettingsHelper.setAppCachePath(webSettings, StoragePaths.getOrCreateRootDir() + File.separator + "temp");
        webSettings.setBlockNetworkImage(true);
        SuperWebViewClient pageClient = new ShowInfoPageClient(this, this);
        // The NdAction handler is attached to the page client only when actions are enabled;
        // otherwise the client has none.
        if (this.ndActionEnabled)
            pageClient.setNdActionHandler(this.ndActionManager.getNdActionHandler());
        pageClient.setWebClientListener(this.webClientListener);
        this.webView.setWebViewClient(pageClient);
        SkinHelper.setBackgroundSkin(this, webGroup, R.color.local_background);
        this.webView.setWebChromeClient(new BrowserChromeClient());
        this.webView.setDownloadListener(this.downloadListener);
        this.webView.setOnLoadUrlListener(new ShowInfoWebGroupListener(this));
        this.webView.setOnLongClickListener(new ShowInfoLongClickListener(this));
        try {
            if (getStartUrl() != null) {
                // Pay pages and the bundled help page turn off pull-to-refresh.
                if ((getStartUrl().startsWith(PayUrlBuilder.getPayBaseUrl())) || (getStartUrl().startsWith("file:///android_asset/help.htm"))) {
                    webGroup.setRefreshEnable(false);
                }
                if (this.getStartUrl().startsWith("http"))
                    this.webView.loadUrl(this.getStartUrl());
                else
                    pageClient.shouldOverrideUrlLoading(this.webView, this.getStartUrl());
            }
        } catch (Exception e) {
            // Any exception while starting the load hides the web view instead of crashing
            // creation.
            this.webView.setVisibility(View.GONE);
        }

        // Search is offered when actions are enabled; otherwise a close button replaces it.
        if (ndActionEnabled) {
            findViewById(R.id.shop_toolbar_search).setVisibility(View.VISIBLE);
            findViewById(R.id.shop_toolbar_search).setOnClickListener(this.clickListener);
            findViewById(R.id.btn_close).setVisibility(View.GONE);
        } else {
            findViewById(R.id.shop_toolbar_search).setVisibility(View.GONE);
            findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_close).setOnClickListener(this.clickListener);
        }

        // Gives the title label 75 dp of horizontal padding on both sides while keeping its
        // vertical padding.
        findViewById(R.id.name_label).setPadding(AppUtils.dpToPxRound(75), findViewById(R.id.name_label).getPaddingTop(), AppUtils.dpToPxRound(75), findViewById(R.id.name_label).getPaddingBottom());
        //showInfo页面显示返回按钮
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this.clickListener);
        // isPreviousPageHome compares back-history URLs against this value.
        currentUrl = getStartUrl();
        this.openRecharge = getIntent().getBooleanExtra("goto_recharge", false);
        this.cartoonMode = getIntent().getBooleanExtra("cartoon_pages", false);
        // Cartoon mode disables fling-to-exit and replaces the title layout's children with one
        // tab per config entry.
        if (this.cartoonMode) {
            disableFlingExit();
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.titleLayout);
            linearLayout.removeAllViews();
            JSONArray jsonArray = (JSONArray) JsonConfigManager.getInstance().get("cartoonInfo");
            if (jsonArray != null) {
                this.cartoonTabCount = jsonArray.length();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Before every tab but the first, a 5 dp wide, zero-height view is added
                        // as a gap.
                        if (i > 0) {
                            View splitLine = new View(this);
                            linearLayout.addView(splitLine, AppUtils.dpToPxRound(5f), 0);
                        }
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The index is written into the JSON object that becomes the tab's tag, so
                        // anything reading the tag gets the tab's position.
                        object.put("index", i);
                        TextView textView = new TextView(this);
                        textView.setText(object.getString("jsonobject_name"));
                        textView.setTextSize(16F);

                        textView.setTextColor(getResources().getColorStateList(R.color.common_gray_green_selector));
                        textView.setTag(object);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shucheng_tab_selector));
                        textView.setId(i + tabIdBase);

                        // Zero width with weight 1 gives every tab an equal share of the row.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        // The first and last tabs get 90 dp outer margins; a single tab gets both.
                        if (i == 0) {
                            layoutParams.leftMargin = AppUtils.dpToPxRound(90);
                        }
                        if (i == jsonArray.length() - 1) {
                            layoutParams.rightMargin = AppUtils.dpToPxRound(90);
                        }
                        linearLayout.addView(textView, layoutParams);
                        // The first tab starts selected.
                        if (i == 0) {
                            textView.setSelected(true);
                        }
                        textView.setOnClickListener(clickListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 设置分享功能的回调
        ShareManager.getInstance().addListener(getClass().getName(), shareListener);
    }


    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.info_browser;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Recorded so onResume can detect that a different user signed in while the screen was
        // hidden.
        this.resumeKey = AppUtils.getUserId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user change or pending refresh wins; otherwise the inherited needReload flag triggers
        // a single plain reload and is reset.
        if (shouldReloadOnResume() && this.webView != null) {
            this.pendingRefresh = false;
            String url = this.webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // A known URL goes through the preload task; with no URL the view just reloads.
                executeUrlTask(url);
            } else {
                this.webView.reload();
            }
        } else if (needReload) {
            this.webView.reload();
            needReload = false;
        }
    }

    private void executeUrlTask(final String url) {
        // Cancelling first keeps a single preload task in flight.
        if (this.urlTask != null && !urlTask.isCancelled()) {
            urlTask.cancel(true);//有正在任务需要取消
        }
        this.urlTask = null;
        this.urlTask = new PreloadUrlTask(this, url);
        this.urlTask.execute(new String[]{url});
    }


    private boolean shouldReloadOnResume() {
        // Example: paused as user "A" and resumed as "B" gives true; an empty resumeKey (no pause
        // yet) gives false unless pendingRefresh is set.
        boolean keyChanged = (!TextUtils.isEmpty(this.resumeKey)) && (!this.resumeKey.equals(AppUtils.getUserId()));
        return keyChanged || this.pendingRefresh;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A "code_visit_url" extra is loaded at once; without one, a user change is turned into a
        // pending refresh for the next onResume.
        String url = getIntent().getStringExtra("code_visit_url");
        if (!TextUtils.isEmpty(url)) {
            if (this.webView != null)
                this.webView.loadUrl(url);
        } else if (shouldReloadOnResume()) {
            // Updating the key means the next onResume reloads because of pendingRefresh, not
            // because of the id comparison.
            this.resumeKey = AppUtils.getUserId();
            this.pendingRefresh = true;
        }
    }

    @Override
    final protected void noopHook() {
    }

    @Override
    final protected WebGroup.InnerWebView getWebView() {
        // Looks the view up in the layout on every call instead of using the webView field.
        return ((WebGroup) findViewById(R.id.shop_webview)).getInnerWebView();
    }

    @Override
    public NdActionHandler getNdActionHandler() {
        // Returns null when actions are disabled.
        if (this.ndActionEnabled) {
            return ndActionManager.getNdActionHandler();
        }
        return null;
    }

    @Override
    final protected boolean isPreviousPageHome(String url) {
        // Only when shouldJumpBack accepts the URL: with more than two history entries, the result
        // is whether the second-to-last entry equals currentUrl; with two or fewer, it is true.
        // Example: history [home, list, detail] has size 3, so the entry at index 1 (list) is
        // compared with currentUrl.
        if (shouldJumpBack(url)) {
            boolean jumpBack = false;
            WebBackForwardList webBackForwardList = this.webView.copyBackForwardList();
            if (webBackForwardList.getSize() > 2) {
                String backUrl = null;
                if (webBackForwardList != null && webBackForwardList.getSize() > 1) {
                    backUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getSize() - 2).getUrl().toString();
                }
                jumpBack = this.currentUrl.equals(backUrl);
            } else {
                jumpBack = true;
            }
            return jumpBack;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Back on a page opened from text search or the book shop acts like tapping the back
        // button; the delete key is swallowed, and every other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && ((getIntent().getBooleanExtra("code_text_search", false)) || (getIntent().getBooleanExtra("from_book_shop", false)))) {
            findViewById(R.id.back).performClick();
        } else {
            if (keyCode != KeyEvent.KEYCODE_DEL)
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page opened for recharge refreshes the ShuCheng screens when it closes.
        if (this.openRecharge) {
            ShuCheng.refreshAll();
        }

        // Removes the share listener onCreate registered under the same class-name key.
        ShareManager.getInstance().removeListener(getClass().getName());
        // Cancels a preload task still in flight.
        if (this.urlTask != null) {
            this.urlTask.cancel(true);
        }
    }

    @Override
    final protected boolean isRefreshing() {
        WebGroup webGroup = (WebGroup) findViewById(R.id.shop_webview);
        // False when the layout has no such view.
        if (webGroup != null)
            return webGroup.isRefreshing();
        return false;
    }

    @Override
    final protected void refreshHeader() {
        WebGroup webGroup = (WebGroup) findViewById(R.id.shop_webview);
        if (webGroup != null)
            webGroup.setHeaderViewRefresh(true);
    }


    /**
     * Instance initializers run during construction, so this listener already exists when onCreate
     * registers it.
     */
    private ShareManager.ShareResultListener shareListener = new ShareCallbackListener(this);

    public final void setCurrentUrl(String url) {
        this.currentUrl = url;
    }


    /**
     * Same reload path as onResume but unconditional; it does nothing until onCreate has set
     * webView.
     */
    public final void reloadCurrentPage() {
        if (this.webView == null) return;
        String url = this.webView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            executeUrlTask(url);
        } else {
            this.webView.reload();
        }
    }


    /**
     * Forwards page titles to the title bar and turns script alerts into toasts.
     */
    public final class BrowserChromeClient extends WebChromeClient {
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            ShowInfoBrowserActivity.this.updateTitle(title);
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // After a question or reward comment is posted, history is cleared, so back navigation
            // cannot return to the earlier pages.
            if ((url.endsWith("NewResComment.ashx?action=postquestion")) || (url.endsWith("action=postrewardcomment"))) {
                ShowInfoBrowserActivity.this.webView.clearHistory();
            }
            // The alert is shown as a short toast and confirmed at once; returning true means the
            // web view shows no dialog of its own.
            SafeToast.makeToast(ShowInfoBrowserActivity.this, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }
    }
}
