/*
 * Reader overlay menu with a top bar, a bottom bar, a seek bar and a caption bar over the page
 * view. The constructor finds the views, routes every button to one click listener and posts a
 * delayed setup task. show refreshes progress, bookshelf state and download state before the
 * inherited show, and onShowing and onDismissAnimate slide the bars in and out. Each click acts on
 * the page view, the settings or the visibility callback, then dismisses the menu, which may bring
 * up the activity's push-read view. setMaxProgress must be called before show for the seek bar
 * range to be set.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.common.ActivityBanner;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;

public final class ReaderMenuPopup extends ReadMenu {

    /**
     * When the top bar's slide-in ends, slides the caption bar in from the top, but only while the
     * banner helper reports it as shown.
     */
    final class CaptionFadeInListener extends ViewAnimationListener {

        public CaptionFadeInListener(View target) {
            super(target, false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            if (captionBarHelper != null && captionBarHelper.isShown()) {
                captionBar.setVisibility(View.VISIBLE);
                Animation fadeIn = createFromTopAnimation();
                fadeIn.setAnimationListener(new ViewAnimationListener(captionBar, false));
                captionBar.startAnimation(fadeIn);
            }
        }
    }

    /**
     * Base listener for the bar animations. It does nothing at start or end, and it clears the
     * target's animation on a repeat.
     */
    class ViewAnimationListener implements Animation.AnimationListener {

        private View target;
        private boolean showAtEnd;

        public ViewAnimationListener(View view, boolean show) {
            target = view;
            showAtEnd = show;
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
            target.clearAnimation();
        }

        public void onAnimationStart(Animation animation) {
        }

    }

    final class MenuClickListener implements View.OnClickListener {
        public void onClick(View v) {
            boolean isChecked;
            // Back and the middle area keep the pending actions posted under this menu's hash
            // code. Every other button cancels them before it acts.
            if (v.getId() != R.id.top_back && v.getId() != R.id.middle_view) {
                // will close menu at current action, so remove pending actions
                AppUtils.cancelPendingAction(ReaderMenuPopup.this.hashCode());
            }
            switch (v.getId()) {
                case R.id.txt_download:
                    if (callback != null) {
                        callback.onPageTurn();
                    }
                    break;
                case R.id.txt_menu:
                    // The detail menu is built on first use and reused afterwards; the settings
                    // menu below works the same way.
                    if (moreMenu == null) {
                        moreMenu = new BookDetailMenu(activity, pageView);
                    }
                    moreMenu.show();
                    break;
                case R.id.top_back: // 后退
                    removeFromWindow();
                    // This is set before the dismiss() call at the end of onClick, so dismiss
                    // skips showing the push-read view.
                    backPressed = true;
                    if (callback != null) {
                        callback.onMenuHide();
                    }
                    break;
                case R.id.change_mode:
                    // Flips the stored night-mode flag. updateNightMode(true) then swaps the icon,
                    // loads the matching skin and passes the new day-or-night state to the page
                    // view.
                    isChecked = ReaderSettings.getInstance().isNightMode();
                    ReaderSettings.getInstance().setNightMode(!isChecked);
                    updateNightMode(true);
                    break;

                case R.id.b_menu_pre_btn:
                    pageView.skipToPrevious();
                    break;
                case R.id.b_menu_next_btn:
                    pageView.skipToNext();
                    break;
                case R.id.b_menu_catalog_btn: // 目录
                    if (callback != null) {
                        callback.onMenuShow();
                    }
                    break;
                case R.id.b_menu_setting_btn: // 设置
                    StatisticsHelper.recordEventInApp(70003, "阅读—菜单—设置");// 设置
                    if (settingMenu == null) {
                        settingMenu = new ReaderSettingMenu(activity, pageView);
                    }
                    settingMenu.updatePageTurnSelection();
                    settingMenu.show();
                    break;
                case R.id.b_menu_sroll_btn: // 滚屏
                    StatisticsHelper.recordEventInApp(70015, "阅读-滚屏按钮");// 滚屏按钮
                    pageView.startScroll();
                    break;
                case R.id.b_menu_play_btn:
                    if (callback != null) {
                        callback.onMenuDismiss();
                    }
                    break;
                case R.id.textView_comment: // 书评
                    // The comment screen needs the book id and name, so nothing opens without a
                    // book. The menu closes without animation either way.
                    if (pageView != null && pageView.getBook() != null) {
                        AppUtils.openBookChatRoom(activity, pageView.getBook().getBookId(), pageView.getBook().getBookName());
                    }
                    hideMenuWithoutAnimation();
                    break;

                case R.id.add_book_menu: // 加入阅读列表
                    CollectedBookBean book = pageView.getBook();// 点击收藏
                    // Adds the book to the bookshelf by name and id. show makes this button
                    // visible only for a non-local book that is not already on the shelf.
                    if (book != null) {
                        BookshelfDataManager.getInstance().addBook(book.getBookName(), book.getBookId(), true, null);
                    }
                    break;
                default:
                    break;
            }
            // Every click ends by dismissing the menu, including ids with no case such as the
            // search button and the middle area.
            dismiss();
        }
    }

    /**
     * Loads the catalog cache for the current book by id and name, then returns AutoBuyManager's
     * auto-buy flag. pageView and its book must be non-null.
     */
    static boolean isAutoBuyEnabled(ReaderMenuPopup menuPopup) {
        AutoBuyManager adm = AutoBuyManager.getInstance();
        adm.loadCatalogCache(menuPopup.pageView.getBook().getBookId(), menuPopup.pageView.getBook().getBookName());
        return adm.isAutoBuy();
    }

    private MenuClickListener clickHandler;

    private View backButton;

    private View changeModeButton;

    private View bottomBar;

    /**
     * Package-visible so MenuPostShowTask can set its visibility; progressBar below is
     * package-visible for the same reason.
     */
    View downloadButton;

    private View addBookButton;

    private View menuButton;

    /**
     * Seek bar maximum, stored as one less than the value given to setMaxProgress. It stays 0
     * until that method is called.
     */
    private int maxProgress;
    SeekBar progressBar;
    private BookDetailMenu moreMenu;

    private ReaderSettingMenu settingMenu;

    private View searchButton;

    private MenuVisibilityListener callback;

    private View downloadProgressLayout;

    private View topBar;

    /**
     * Set only by the back button. While it is true, dismiss does not show the push-read view.
     */
    private boolean backPressed = false;

    private SeekBar.OnSeekBarChangeListener progressListener = new MenuProgressListener(this);

    private View captionBar;

    /**
     * Banner helper around captionBar. setupCaptionBar fills it, and CaptionFadeInListener checks
     * whether it is shown.
     */
    private ActivityBanner captionBarHelper;

    public ReaderMenuPopup(Activity activity, PageContext pageContext, MenuVisibilityListener listener) {
        super(activity, pageContext);
        setContentView(R.layout.layout_textview_popmenu);
        this.callback = listener;
        this.clickHandler = new MenuClickListener();

        downloadProgressLayout = findViewById(R.id.down_progress_layout);

        // 顶部栏
        backButton = findViewById(R.id.top_back);
        backButton.setOnClickListener(clickHandler);

        topBar = findViewById(R.id.top_bar);
        // Both bars start hidden and become visible only in onShowing, with their slide-in
        // animations.
        topBar.setVisibility(View.GONE);

        downloadButton = findViewById(R.id.txt_download);
        downloadButton.setOnClickListener(clickHandler);

        searchButton = findViewById(R.id.txt_booksearch);
        searchButton.setOnClickListener(clickHandler);
        searchButton.setVisibility(View.GONE);

        menuButton = findViewById(R.id.txt_menu);
        menuButton.setOnClickListener(clickHandler);

        // 点击菜单中间区域时菜单消失
        View middleView = findViewById(R.id.middle_view);
        middleView.setOnClickListener(clickHandler);

        // 底部栏
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);

        progressBar = (SeekBar) findViewById(R.id.b_menu_percent_bar);

        View secondProgressBar = findViewById(R.id.b_menu_percent_bar_second);
        secondProgressBar.setVisibility(View.GONE);

        progressBar.setOnSeekBarChangeListener(progressListener);

        findViewById(R.id.b_menu_pre_btn).setOnClickListener(clickHandler);
        findViewById(R.id.b_menu_next_btn).setOnClickListener(clickHandler);
        findViewById(R.id.b_menu_catalog_btn).setOnClickListener(clickHandler);
        findViewById(R.id.b_menu_setting_btn).setOnClickListener(clickHandler);
        findViewById(R.id.b_menu_play_btn).setOnClickListener(clickHandler);

        View commentButton = findViewById(R.id.textView_comment);
        // Whether the comment button is visible depends on the page context passed in: it shows
        // only for a non-local book.
        if (pageContext != null && pageContext.getBook() != null && !pageContext.getBook().isLocal()) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }
        commentButton.setOnClickListener(clickHandler);

        findViewById(R.id.b_menu_sroll_btn).setOnClickListener(clickHandler);

        changeModeButton = findViewById(R.id.change_mode);
        changeModeButton.setOnClickListener(clickHandler);

        addBookButton = findViewById(R.id.add_book_menu);
        addBookButton.setOnClickListener(clickHandler);

        // book comes from ReadMenu's constructor. With no book, or a local file, download and
        // add-to-shelf are hidden from the start.
        if (book == null || book.isLocal()) {
            downloadButton.setVisibility(View.GONE);
            addBookButton.setVisibility(View.GONE);
        }

        captionBar = findViewById(R.id.caption_bar);
        // Here only the mode icon is set; the skin is applied only when the mode is switched.
        updateNightMode(false);
        captionBarHelper = new ActivityBanner(captionBar);

        // Finishes setup 100 ms later on this view's queue; see MenuPostShowTask.
        this.postDelayed(new MenuPostShowTask(this), 100);
    }

    /**
     * With applySkin false, only the button icon is matched to the stored setting. With true, it
     * also loads the night or saved skin and passes the day state to the page view.
     */
    private void updateNightMode(boolean applySkin) {
        boolean isChecked = ReaderSettings.getInstance().isNightMode();
        if (isChecked) {
            changeModeButton.setBackgroundResource(R.drawable.icon_textview_night_mode);
        } else {
            changeModeButton.setBackgroundResource(R.drawable.icon_textview_day_mode);
        }

        if (applySkin) {
            if (isChecked) {
                SkinManager.getInstance().loadNightSkin();
            } else {
                SkinManager.getInstance().loadSavedSkin();
            }
            pageView.applyDayMode(!isChecked);
        }
    }

    @Override
    protected void onShowing() {
        // Each bar is made visible before its animation starts so the slide is drawn. The top
        // bar's listener then starts the caption bar.
        topBar.setVisibility(View.VISIBLE);
        Animation animation = createFromTopAnimation();
        animation.setAnimationListener(new CaptionFadeInListener(topBar));
        topBar.startAnimation(animation);
        bottomBar.setVisibility(View.VISIBLE);
        animation = createFromBottomAnimation();
        animation.setAnimationListener(new ViewAnimationListener(bottomBar, true));
        bottomBar.startAnimation(animation);
        progressBar.setProgress(pageView.getProgress());
    }

    public void show() {
        // maxProgress is read here, so setMaxProgress must run before show. The current page
        // progress is then placed within that range.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(pageView.getProgress());
        CollectedBookBean book = pageView.getBook();// 进入时判断收藏
        // Add-to-shelf shows only for a non-local book whose id the bookshelf status manager does
        // not contain.
        if (book != null && !book.isLocal() && !BookshelfItemStatusManager.getInstance().containsSymbol(book.getBookId())) {
            addBookButton.setVisibility(View.VISIBLE);
        } else {
            addBookButton.setVisibility(View.GONE);
        }
        if (book != null && !book.isLocal()) {
            // The downloaded flag decides whether the batch-download progress block appears at
            // all.
            boolean isBook = DownloadManager.getInstance().isDownloaded(book.getBookId());// 判断下载状态
            downloadProgressLayout.setVisibility(isBook ? View.VISIBLE : View.GONE);
            // For example, progress 100 picks hint1 and 99 picks hint0; the number is also
            // formatted into hint4.
            if (isBook) {
                // the share of the readable chapters fetched, and its hint
                int progress = DownloadManager.getInstance().getProgress();
                ((ProgressBar) findViewById(R.id.down_progress)).setProgress(progress);
                ((TextView) findViewById(R.id.down_progress_hint1)).setText(progress >= 100 ? R.string.read_download_progress_hint1 : R.string.read_download_progress_hint0);
                ((TextView) findViewById(R.id.down_progress_hint4)).setText(activity.getString(R.string.batch_download_progress, "" + progress));
            }
        }

        // Matches the mode icon to the setting again, in case it changed while the menu was
        // hidden, then lets the base class show the popup.
        updateNightMode(false);
        super.show();
    }

    @Override
    protected void onDismissAnimate() {
        // The bars are set GONE at once while their exit animations run. The caption bar is hidden
        // without animation.
        topBar.setVisibility(View.GONE);
        Animation animation = createToTopAnimation();
        animation.setAnimationListener(new ViewAnimationListener(topBar, false));
        topBar.startAnimation(animation);
        bottomBar.setVisibility(View.GONE);
        animation = createToBottomAnimation();
        animation.setAnimationListener(new ViewAnimationListener(bottomBar, false));
        bottomBar.startAnimation(animation);
        captionBar.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Unless the menu was closed with the back button, dismissing inside ReadActivity brings
        // up its push-read view, if there is one and it is not already showing.
        if (!backPressed && activity instanceof ReadActivity) {
            GlobalPushReadView view = ((ReadActivity) activity).getGlobalPushReadView();
            if (view != null && !view.isShowing()) {
                view.show();
            }
        }
        super.dismiss();
    }

    public void setMaxProgress(int max) {
        // Stores max - 1. For example, setMaxProgress(200) gives seek values 0 to 199.
        maxProgress = max - 1;
    }

    public void setupCaptionBar() {
        // Only non-local books get a caption banner. It takes the activity info from
        // AutoBuyManager's catalog, shows no dividers and uses the reader's background and caption
        // text colours, then starts hidden.
        if (book != null && !book.isLocal()) {
            captionBarHelper.setActivityInfo(AutoBuyManager.getInstance().getCatalog().getActivityInfo());
            captionBarHelper.showDividers(false);
            captionBarHelper.setBackgroundColor(activity.getResources().getColor(R.color.local_background));
            captionBarHelper.setTextColor(activity.getResources().getColor(R.color.textviewer_caption_bar_text_color));
            captionBarHelper.hide();
        }
    }
}
