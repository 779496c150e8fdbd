package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdSearchFilterData;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

import java.io.Serializable;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A page that the server describes as forms (ndaction:readbyte): a title bar, the forms in a
 * StyleLayout with pull to refresh, and the title bar's own items and the bottom buttons that
 * the forms bring.
 */
public class StyleActivity extends BaseStyleActivity {

    /** The list's scroll, and the refresh group's inner scroll offset. */
    public interface InnerScrollListener extends AbsListView.OnScrollListener {
        void onInnerScroll(int topMargin);
    }

    Activity activityRef;
    FrameLayout rootView;
    StyleLayout styleLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView titleView;
    TextView topRightButton;
    View dividerLine;
    View stateBarCover;
    View topBar;
    View headerView;
    ImageView rewardTipView;
    String titleText;
    ZoneManager styleViewBuilder;
    DataPullover dataPullover;
    StyleLayout.HistoryState historyState;
    boolean fromUserGrade;
    boolean isDetailPage;
    boolean isVagueMode;
    boolean isHeaderPending;
    boolean isHandlerPosted;
    boolean isAnimating;
    float lastTouchX;
    float lastTouchY;
    int statusFlags;
    int startTime;
    private String visitUrl;
    private boolean destroyed;
    private DownloadController ndActionProvider;
    private View footerView;

    Handler messageHandler = new StyleBackToTopHandler(this);
    SuperStyleView.OnStyleClickListener styleClickListener = new StyleClickHandler(this);
    WizardHelper.WizardCallback wizardListener = new StyleWizardCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = getParentOrSelfActivity();
        if (isInShuChengActivityGroup()) {
            rootView = (FrameLayout) View.inflate(this, R.layout.layout_style, null);
        } else {
            setContentView(R.layout.layout_style);
            rootView = (FrameLayout) super.findViewById(R.id.root_view_id);
        }
        destroyed = false;
        styleViewBuilder = new ZoneManager();
        dataPullover = new DataPullover();
        ZoneManager.loadZoneConfigIfAbsent(dataPullover, null);
        visitUrl = getIntent().getStringExtra("code_visit_url");
        titleText = getIntent().getStringExtra("param_key_title");
        fromUserGrade = getIntent().getBooleanExtra("param_key_from_usergrade", false);
        isDetailPage = getIntent().getBooleanExtra("is_detail_page", false);
        isVagueMode = getIntent().getBooleanExtra("is_vague_mode", false);
        if (getIntent().getBooleanExtra("start_with_animation", false)) {
            messageHandler.postDelayed(new StyleActivityRunnable(this), 300);
        } else {
            initViews();
        }
    }

    public final void initViews() {
        synchronized (this) {
            if (destroyed || rootView == null) {
                return;
            }
            titleView = (TextView) rootView.findViewById(R.id.style_title);
            setTitle(this, titleText);
            titleView.setOnClickListener(new StyleBackToTopListener(this));
            topBar = rootView.findViewById(R.id.top_bar);
            topRightButton = (TextView) rootView.findViewById(R.id.right_text);
            dividerLine = rootView.findViewById(R.id.title_bottom_line);
            stateBarCover = rootView.findViewById(R.id.state_bar_cover);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
            swipeRefreshLayout.setOnRefreshListener(new StyleRefreshListener(this));
            styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
            styleLayout.setIsBookDetailPage(isDetailPage);
            styleLayout.setSwipeRefreshLayout(swipeRefreshLayout);
            styleLayout.setCallback(new StyleLayoutCallback(this));
            styleLayout.setStyleViewBuilder(styleViewBuilder);
            styleLayout.setDataPullover(dataPullover);
            styleLayout.setOnStyleClickListener(styleClickListener);
            styleLayout.setOnInterceptTouchListener(new StyleTouchListener(this));
            styleLayout.setInnerOnScrollistener(new StyleScrollListener(this));
            styleLayout.loadWithFlag(visitUrl, false);
        }
    }

    /** Shows the title; a null title shows nothing. */
    static void setTitle(StyleActivity activity, String title) {
        if (activity.titleView != null) {
            activity.titleView.setText(title == null ? "" : title);
        }
    }

    /** The title bar back to its plain look: no own items on its right. */
    static void resetTopBar(StyleActivity activity) {
        activity.topRightButton.setText("");
        activity.topRightButton.setBackgroundDrawable(null);
        activity.topRightButton.setVisibility(View.GONE);
    }

    /** Hides the title over a transparent bar until the list scrolls past its first row. */
    static void resetHeader(StyleActivity activity) {
        activity.titleView.setVisibility(View.INVISIBLE);
    }

    static void prepareNdAction(StyleActivity activity) {
        if (activity.ndActionProvider == null) {
            activity.ndActionProvider = new DownloadController(activity);
        }
    }

    /** The page has its forms: the pull to refresh ends. */
    static void onFormLoaded(StyleActivity activity) {
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** The title bar's items (TITLEBAR_NAV): the first shows on the bar's right. */
    static void applyFormTabs(StyleActivity activity, NdStyleFormData formData) {
        FormEntity.StyleForm38 nav = (FormEntity.StyleForm38) firstItem(formData, NdDataConst.FormStyle.TITLEBAR_NAV);
        if (nav == null) {
            return;
        }
        TextView button = activity.topRightButton;
        button.setVisibility(View.VISIBLE);
        button.setText(nav.title);
        if (!TextUtils.isEmpty(nav.img)) {
            AppUtils.fetchBitmap(nav.img, new StyleBitmapCallback(activity, button));
        }
        button.setOnClickListener(new StyleItemClickListener(activity, nav, button));
    }

    /** Over a transparent bar the page's title follows the first row as its header. */
    static void applyFormHeader(StyleActivity activity, NdStyleFormData formData) {
        if (!activity.isHeaderPending || TextUtils.isEmpty(formData.title)) {
            return;
        }
        TextView header = new TextView(activity);
        header.setText(formData.title);
        header.setGravity(android.view.Gravity.CENTER);
        activity.headerView = header;
        activity.rootView.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Bottom buttons (OPT_WIDGET_BUTTON with a bottom mock type) stay under the list. */
    static void applyFormFooter(StyleActivity activity, NdStyleFormData formData) {
        if (activity.footerView != null) {
            activity.rootView.removeView(activity.footerView);
            activity.footerView = null;
        }
        // a book's page: its bottom bar (DETAIL_BOTTOM_BTN) for the book of its detail form
        FormEntity.StyleForm8 book = (FormEntity.StyleForm8) firstItem(formData, NdDataConst.FormStyle.DETAIL_WEB);
        if (book != null && activity.styleLayout.isBookDetailPage()) {
            activity.styleLayout.showBottomView(book.resId, book.title);
        }
        FormEntity.StyleForm7 button = null;
        for (FormEntity form : formData.formList == null ? new java.util.ArrayList<FormEntity>() : formData.formList) {
            if (form.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON && form.dataItemList != null) {
                for (FormEntity.StyleForm item : form.dataItemList) {
                    FormEntity.StyleForm7 f = (FormEntity.StyleForm7) item;
                    if (f.mockType == NdDataConst.MockType.INVITE_BOTTOM_BTN
                            || f.mockType == NdDataConst.MockType.COMMENT_BOTTOM_BTN) {
                        button = f;
                    }
                }
            }
        }
        if (button == null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(button.caption);
        view.setGravity(android.view.Gravity.CENTER);
        view.setOnClickListener(button.mockType == NdDataConst.MockType.INVITE_BOTTOM_BTN
                ? new StyleFriendInviteListener(activity, button) : new StyleActionClickListener(activity, button));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxRound(48));
        params.gravity = android.view.Gravity.BOTTOM;
        activity.rootView.addView(view, params);
        activity.footerView = view;
    }

    /** A book's last page (BOOK_END_SHOW) offers sharing on the bar's right. */
    static void applyFormStyles(StyleActivity activity, NdStyleFormData formData) {
        FormEntity.StyleForm41 end = (FormEntity.StyleForm41) firstItem(formData, NdDataConst.FormStyle.BOOK_END_SHOW);
        if (end == null || TextUtils.isEmpty(end.shareUrl)) {
            return;
        }
        activity.topRightButton.setVisibility(View.VISIBLE);
        activity.topRightButton.setText(end.rightBtnText);
        activity.topRightButton.setOnClickListener(new StyleShareClickListener(activity, end));
    }

    /** The first item of the page's first form of this style, or null. */
    public static FormEntity.StyleForm firstItem(NdStyleFormData formData, NdDataConst.FormStyle style) {
        if (formData.formList != null) {
            for (FormEntity form : formData.formList) {
                if (form.style == style && form.getStyleForm(0) != null) {
                    return form.getStyleForm(0);
                }
            }
        }
        return null;
    }

    /** The bar's and the status bar cover's colour, with its alpha (0 to 255). */
    final void setTopBarColor(int colorRes, int alpha) {
        int color = getResources().getColor(colorRes);
        color = (color & 0x00ffffff) | (alpha << 24);
        if (topBar != null) {
            topBar.setBackgroundColor(color);
        }
        if (stateBarCover != null) {
            stateBarCover.setBackgroundColor(color);
        }
    }

    final void removeHeaderView() {
        if (headerView != null) {
            rootView.removeView(headerView);
            headerView = null;
        }
    }

    /** Over a transparent bar, the bar and title come back once the first row scrolls away. */
    final void updateHeaderOnScroll(int firstVisibleItem) {
        if (!isHeaderPending || titleView == null) {
            return;
        }
        if (firstVisibleItem > 0) {
            setTopBarColor(R.color.white, 255);
            titleView.setVisibility(View.VISIBLE);
        } else {
            setTopBarColor(R.color.transparent, 0);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /** The header that follows the first row hides once that row is gone. */
    final void updateTabsOnScroll(int firstVisibleItem) {
        if (headerView != null) {
            headerView.setVisibility(firstVisibleItem == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    public NdActionHandler getNdActionHandler() {
        prepareNdAction(this);
        return ndActionProvider.getNdActionHandler();
    }

    public int getStartTime() {
        return startTime;
    }

    @Override
    public View findViewById(int id) {
        if (isInShuChengActivityGroup() && rootView != null) {
            return rootView.findViewById(id);
        }
        return super.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onRefreshRequested(boolean animate, boolean reloadRelevance, boolean latchRefresh) {
        super.onRefreshRequested(animate, reloadRelevance, latchRefresh);
        if (styleLayout != null) {
            styleLayout.reloadWithLatch(reloadRelevance, latchRefresh, null);
        }
    }

    @Override
    public void onSignInChanged() {
        super.onSignInChanged();
        if (styleLayout != null) {
            styleLayout.notifyAdapter();
        }
    }

    /** The search filter screen's choice (asked for with 151486): the page searches again with the chosen filters. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Serializable chosen = data == null ? null : data.getSerializableExtra("args_filter");
        if (requestCode == 151486 && resultCode == RESULT_OK && chosen instanceof NdSearchFilterData && styleLayout != null) {
            // a choice's address is a parameter of the search (a filter tag's removal takes it out of the url again)
            StringBuilder url = new StringBuilder(visitUrl);
            for (NdSearchFilterData.SearchFilter filter : ((NdSearchFilterData) chosen).searchFilters) {
                for (NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
                    if (info.isSelected && !TextUtils.isEmpty(info.href)) {
                        url.append('&').append(info.href);
                    }
                }
            }
            Bundle args = new Bundle();
            args.putSerializable("args_filter", chosen);
            styleLayout.setArguments(args);
            styleLayout.loadFull(-1, url.toString(), null, StyleLayout.StylePullFlag.HDOpt.RESET, false, false, false, false, null);
        }
    }

    @Override
    public boolean onFlingExitExcute() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (historyState != null && styleLayout != null) {
            styleLayout.setHistoryState(historyState);
            historyState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (styleLayout != null) {
            styleLayout.pauseStyleViews();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            destroyed = true;
        }
        messageHandler.removeCallbacksAndMessages(null);
        if (styleLayout != null) {
            styleLayout.releaseStyleViews();
        }
        if (styleViewBuilder != null) {
            styleViewBuilder.releaseCachedViews();
            styleViewBuilder = null;
        }
        if (dataPullover != null) {
            dataPullover.cancel();
            dataPullover = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null && isInShuChengActivityGroup()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (isInShuChengActivityGroup() && !AbstractActivityGroup.ActivityHelper.canGoBackFromChild(this)) {
            AbstractActivityGroup.ActivityHelper.recordActivityName(this);
            AbstractActivityGroup.ActivityHelper.startActivityClearTop(this, BookStoreActivity.class);
        } else {
            super.finish();
        }
    }
}
