/*
 * Search landing screen that shows a search hint bar and a server-driven StyleLayout loaded from
 * the "code_visit_url" extra. It can run inside the ShuCheng activity group. In that case its
 * layout is inflated without being attached, and findViewById searches rootLayout instead of the
 * window. onCreate either builds the layout at once or, for "start_with_animation", sends a
 * delayed message to handler. The destroyed flag is read and written under the activity's lock so
 * that initStyleLayout does nothing after onDestroy. finish sends the user to BookStoreActivity
 * when the group has nowhere to go back to.
 */
package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.handyreader.R;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.search.SearchHelper;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

public class SearchHomeActivity extends BaseStyleActivity implements View.OnClickListener {

    /**
     * Created in onCreate; getNdActionHandler dereferences it, so that method must not run before
     * onCreate.
     */
    private DownloadController actionHandler = null;

    private ViewGroup rootLayout;
    StyleLayout styleLayout;
    ZoneManager styleBuilder;
    private DataPullover dataPullover;

    /**
     * Snapshot taken from styleLayout in onPause.
     */
    StyleLayout.HistoryState historyState;
    private String visitUrl;

    TextView hintView;

    String title;
    boolean fromUsergrade;

    /**
     * Only accessed while holding this activity's monitor, matching the lock in initStyleLayout.
     */
    private boolean destroyed;

    boolean marked = false;
    long lastTime = 0L;

    // 更新搜索提示文字
    final void setHintViewText(String text) {
        // Null or empty text is ignored, so the current hint stays.
        if (hintView != null && !TextUtils.isEmpty(text)) {
            hintView.setText(text);
        }
    }

    final void loadAction(String action) {
        // The action string and a callback bound to this activity are handed to
        // NdActionDispatcher.searchBook.
        NdActionDispatcher.searchBook(action, new SearchHomeActionCallback(this));
    }

    final boolean markFlag() {
        // Always returns true after raising the marked flag.
        marked = true;
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("param_key_from_usergrade", false) && !LoginState.isLoggedIn()) {
            // 从等级页进入但未登录时，直接关闭
            finish();
        }

        actionHandler = new DownloadController(this);

        // Inside the group the view is inflated detached; getRootView exposes it as rootLayout.
        if (isInShuChengActivityGroup()) {
            rootLayout = (ViewGroup) View.inflate(this, R.layout.layout_search_home, null);
        } else {
            setContentView(R.layout.layout_search_home);
            rootLayout = (ViewGroup) findViewById(R.id.root_view_id);
        }
        setViewTopColorChange();
        // Goes through the overridden findViewById, so inside the group it searches rootLayout.
        setImmerseLayout(findViewById(R.id.root_view_id));

        destroyed = false;
        styleBuilder = new ZoneManager();

        dataPullover = new DataPullover();
        ZoneManager.loadZoneConfigIfAbsent(dataPullover, null);

        visitUrl = getIntent().getStringExtra("code_visit_url");
        title = getIntent().getStringExtra("param_key_title");

        fromUsergrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
        if (getIntent().getBooleanExtra("start_with_animation", false)) {
            // With animation, the layout build is deferred by sending message 0 to handler after
            // 300 ms.
            handler.sendEmptyMessageDelayed(0, 300);
        } else {
            initStyleLayout();
        }

    }

    public final void initStyleLayout() {
        // Locked against onDestroy so that a deferred call arriving after destruction sees
        // destroyed and skips the build.
        synchronized (this) {
            if (!destroyed && rootLayout != null) {
                View searchBar = findViewById(R.id.layout_search_hint);

                TextView hintText = ((TextView) searchBar.findViewById(R.id.hint_text));
                hintView = hintText;
                hintText.setHintText(R.string.hite_search);
                // On this single device model the alternative hint string replaces the default
                // one.
                if ("GT-I9200".equalsIgnoreCase(Build.MODEL)) {
                    hintText.setHintText(R.string.hite_search_specify);
                }

                searchBar.findViewById(R.id.hint_text).setOnClickListener(new SearchBarClickListener(this));

                styleLayout = (StyleLayout) rootLayout.findViewById(R.id.style_content);
                styleLayout.setCallback(styleListener);
                styleLayout.setStyleViewBuilder(styleBuilder);
                styleLayout.setDataPullover(dataPullover);
                styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPxRound(0.0F));
                styleLayout.setOnStyleClickListener(styleClickListener);
                styleLayout.loadWithFlag(visitUrl, false);
            }
        }
    }

    Handler handler = new SearchHomeHandler(this);

    @Override
    public View findViewById(int id) {
        final View result;
        // rootLayout is null until onCreate sets it, so earlier lookups fall back to the window.
        if (isInShuChengActivityGroup() && rootLayout != null) {
            result = rootLayout.findViewById(id);
        } else {
            result = super.findViewById(id);
        }
        return result;
    }

    public NdActionHandler getNdActionHandler() {
        return actionHandler.getNdActionHandler();
    }

    @Override
    public boolean onFlingExitExcute() {
        finish();
        return true;
    }

    @Override
    public final void onRefreshRequested(boolean forceRefresh, boolean propagate, boolean imposeRequest) {
        super.onRefreshRequested(forceRefresh, propagate, imposeRequest);
        if (styleLayout != null) {
            // Forwards the refresh flags to styleLayout once it has been built.
            styleLayout.reloadWithLatch(propagate, imposeRequest, null);
        }
    }

    @Override
    public final void onSignInChanged() {
        super.onSignInChanged();
        if (styleLayout != null) {
            // Rebinds the style views so they reflect the new sign-in state.
            styleLayout.notifyAdapter();
        }
    }

    private StyleLayout.Callback styleListener = new SearchHomeStyleListener(this);

    protected void onResume() {
        super.onResume();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void finish() {
        // Inside the group, when the child cannot go back, the name is recorded and
        // BookStoreActivity is brought forward clear-top; otherwise the base finish runs.
        if (!AbstractActivityGroup.ActivityHelper.canGoBackFromChild(this) && isInShuChengActivityGroup()) {
            AbstractActivityGroup.ActivityHelper.recordActivityName(this);
            AbstractActivityGroup.ActivityHelper.startActivityClearTop(this, BookStoreActivity.class);
        } else {
            super.finish(true);
        }
    }

    protected void onPause() {
        super.onPause();
        if (styleLayout != null) {
            historyState = styleLayout.captureHistory();
        }
    }

    protected void onDestroy() {
        // Set first, under the lock, so a pending initStyleLayout stops before the views are
        // released below.
        synchronized (SearchHomeActivity.this) {
            destroyed = true;
        }
        if (styleLayout != null) {
            styleLayout.releaseStyleViews();
        }
        if (styleBuilder != null) {
            styleBuilder.releaseCachedViews();
            // Released caches and the cancelled pullover are nulled so no later path reuses them.
            styleBuilder = null;
        }
        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair of request 59768 with RESULT_CANCELED skips the superclass; every other
        // result is passed on.
        if (requestCode != 59768 || resultCode != RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private SuperStyleView.OnStyleClickListener styleClickListener = new SearchHomeStyleClickListener(this);

    @Override
    public View getRootView() {
        return rootLayout;
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Activity parentActivity = getParent();
                // Hosted by ShuCheng, the key is left unhandled (false) for the parent; otherwise
                // finish runs and control falls into default, so super.onKeyDown also receives the
                // key and its result is returned.
                if (parentActivity != null && parentActivity instanceof ShuCheng) {
                    break;
                }
                finish();
            }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        // Search opens SearchHelper with no preset argument; back goes through the group-aware
        // finish.
        switch (view.getId()) {
            case R.id.search: {
                SearchHelper.startSearch(this, null);
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

}
