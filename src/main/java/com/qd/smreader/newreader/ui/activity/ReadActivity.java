package com.qd.smreader.newreader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.scroll.WaitingDialog;
import com.qd.smreader.bookread.text.tts.TtsPopupMenu;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.listen.TtsController;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.model.sale.SaleDialogManager;
import com.qd.smreader.newreader.ui.readermenu.MenuVisibilityListener;
import com.qd.smreader.newreader.ui.readermenu.ReaderMenuPopup;
import com.qd.smreader.newreader.widget.page.LocalPageLoader;
import com.qd.smreader.newreader.widget.page.PageContext;
import com.qd.smreader.newreader.widget.page.PageView;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads an online book: its catalog is loaded, then the chapter read last is fetched (bought
 * chapters only) and shown page by page; the place read is kept with the book. A tap in the
 * middle of the page opens the reader's menu.
 */
public class ReadActivity extends BaseActivity implements PageContext.Listener, PageView.Listener, MenuVisibilityListener {
    /** The catalog's request (1 is the settings screen's). */
    private static final int REQUEST_CATALOG = 2;
    private CollectedBookBean book;
    private PageView pageView;
    LocalPageLoader pageLoader;
    private GlobalPushReadView pushReadView;
    private ReaderMenuPopup menu;
    TtsController listening;
    private final ListeningListener listeningState = new ListeningListener(this);
    /** The listening panel, which a middle tap shows while listening is on. */
    TtsPopupMenu listeningMenu;
    /** Opened by 在线听书: listening starts once the first page shows. */
    private boolean listenOnline;
    private WaitingDialog scrollMenu;

    public static void start(Activity activity, Bundle extras) {
        activity.startActivity(new Intent(activity, ReadActivity.class).putExtras(extras));
    }

    public static void start(Activity activity, Intent extras) {
        start(activity, extras.getExtras() != null ? extras.getExtras() : new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = getIntent().getParcelableExtra("bookBean");
        if (book == null) {
            finish();
            return;
        }
        NdAction.Entity entity = (NdAction.Entity) getIntent().getSerializableExtra("entity");
        listenOnline = entity != null && "listenonline".equals(entity.getName());
        FrameLayout root = new FrameLayout(this);
        pageView = new PageView(this);
        pageView.setListener(this);
        root.addView(pageView);
        pushReadView = new GlobalPushReadView(this);
        root.addView(pushReadView);
        setContentView(root);

        AutoBuyManager.getInstance().setCollectedBook(book);
        pageLoader = new LocalPageLoader(pageView);
        pageLoader.setListener(this);
        addDisposable(AutoBuyManager.getInstance().loadCatalog(book, false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(chapters -> {
                    pageLoader.setBook(book);
                    pageLoader.openChapter();
                    // the menu keeps the book it is made with
                    menu = new ReaderMenuPopup(this, pageLoader, this);
                    // the progress goes from 0 to 100
                    menu.setMaxProgress(101);
                }, error -> ToastUtils.showShort("请求目录失败")));
    }

    @Override
    public void onCenterClick() {
        if (NightModeStore.getInstance().getPageTurnMode() == 4) {
            // while scrolling: its own menu (speed, 退出), which holds it while open
            if (scrollMenu == null) {
                scrollMenu = new WaitingDialog(this, pageLoader);
            }
            scrollMenu.show();
        } else if (listeningState.on) {
            if (listeningMenu == null) {
                listeningMenu = new TtsPopupMenu(this, pageLoader, listeningState);
                listeningMenu.setClockController(listening.getAutoRead());
            }
            listeningMenu.show();
        } else if (menu != null && !menu.isShowing()) {
            menu.show();
        }
    }

    /** The menu's 目录: the catalog, which hands back the chapter or bookmark picked. */
    @Override
    public void onMenuShow() {
        startActivityForResult(new Intent(this, ROCategoryActivity.class).putExtra("bookBean", book)
                .putExtra("from", "ReadActivity"), REQUEST_CATALOG);
    }

    /** The menu's back leaves the reader. */
    @Override
    public void onMenuHide() {
        finish();
    }

    /** The menu's 下载: the book's free chapters, from its catalog (whose loader asks for the restype). */
    @Override
    public void onPageTurn() {
        DownloadManager.getInstance().downloadAllFree(
                UrlUtils.appendParams(book.getReadUrlOrAlt(), "restype", String.valueOf(book.getResType())));
    }

    /** The menu's 听书: the shown page is read aloud, once the speech engine is there. */
    @Override
    public void onMenuDismiss() {
        if (listening == null) {
            listening = new TtsController(this, pageLoader, listeningState);
        }
        listening.reset();
        if (listening.checkEngineReady()) {
            listening.startReading(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // 更多设置 may have switched night mode: the page shows the one set
            pageLoader.applyDayMode(!ReaderSettings.getInstance().isNightMode());
        }
        if (requestCode == REQUEST_CATALOG && data != null && !data.getBooleanExtra("categoryFinishBack", false)) {
            BookmarkBean bookmark = data.getParcelableExtra("bookmark");
            book.setChapterIndex(bookmark != null ? bookmark.getChapterIndex() : data.getIntExtra("chapterIndex", 0));
            book.setPageStartCharIndex(bookmark != null ? bookmark.getStartCharIndex() : 0);
            pageLoader.setBook(book);
            pageLoader.openChapter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (book != null) {
            // The place read is kept with the book (the last read book reopens from it).
            CacheManager.getInstance().saveBook(book).subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> { });
        }
    }

    @Override
    protected void onDestroy() {
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (listening != null) {
            listening.release();
        }
        super.onDestroy();
    }

    public final GlobalPushReadView getGlobalPushReadView() {
        return pushReadView;
    }

    /** Listening has stopped: the page is drawn again without its spoken mark. */
    public final void onSpeechStop() {
        if (pageView != null) {
            pageView.refresh();
        }
    }

    @Override
    public void onChargeRequired(NovelChargeInfo chargeInfo, boolean preload) {
        // a purchase asked for ends listening (this may be called off the main thread)
        runOnUiThread(() -> {
            if (listeningState.on) {
                listeningState.onPrevious();
            }
        });
        ROBookChapter chapter = chargeInfo.getChapter();
        if (chapter != null && chapter.isPaid() && !chapter.isFree()
                && !PurchaseManager.getInstance().isChapterPurchased(chapter)) {
            // scrolling stops at the purchase dialog
            pageLoader.pauseRolling();
            // The chapter's purchase dialog, built on the main thread; only a paid answer opens it.
            addDisposable(SaleDialogManager.getDialog().setChapter(chapter).setChargeInfo(chargeInfo)
                    .loadChapterSale(chapter.getChapterIndex(), this, new ChapterSaleListener(pageLoader, book, chapter))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(BaseAlertDialog::show));
        } else {
            ToastUtils.showShort("章节加载失败");
        }
    }

    @Override
    public void onReachStart() {
        ToastUtils.showShort("已是第一章");
    }

    @Override
    public void onReachEnd() {
        ToastUtils.showShort("已是最后一章");
    }

    @Override
    public void onPagesLoaded(List chapters, int chapterIndex) {
    }

    @Override
    public void onPageChanged(int chapterIndex, int pageIndex) {
        if (listenOnline) {
            listenOnline = false;
            onMenuDismiss();
        } else if (listeningState.on && pageLoader.getSpeakingPageIndex() != pageIndex) {
            // listening goes on with the page shown (the next chapter's, once it has loaded)
            listening.onPageTurned();
        }
    }

    @Override
    public void onPageFailed(int chapterIndex, int pageIndex, int pageCount) {
        ToastUtils.showShort("章节加载失败");
    }
}
