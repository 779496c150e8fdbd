package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.ReadCommentData;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.chm.CHMIndex2Activity;
import com.qd.smreader.bookread.epub.EpubHelper;
import com.qd.smreader.bookread.epub.EpubInfoActivity;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.ndb.gesture.GestureState;

import com.qd.smreader.bookread.ndz.NDZContents;
import com.qd.smreader.bookread.ndz.NdzChapterResolver;
import com.qd.smreader.bookread.ndz.NdzLauncher;
import com.qd.smreader.bookread.record.ReadingRecordManager;
import com.qd.smreader.bookread.text.readfile.ChapterIdentify;
import com.qd.smreader.bookread.text.scroll.ScrollController;
import com.qd.smreader.bookread.text.scroll.RollingListener;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.scroll.WaitingDialog;
import com.qd.smreader.bookread.text.textpanel.LongPressState;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.manager.BookmarkManager;
import com.qd.smreader.bookread.text.textpanel.ReadDetailDrawHelper;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.text.textpanel.TextPanelHelper;
import com.qd.smreader.bookread.text.textpanel.TimeBatteryMonitor;
import com.qd.smreader.bookread.text.textpanel.draw.BookReadInfo;
import com.qd.smreader.bookread.text.textpanel.draw.BookReadState;
import com.qd.smreader.bookread.text.textpanel.draw.ChapterDrawHelper;
import com.qd.smreader.bookread.text.textpanel.draw.DrawCache;
import com.qd.smreader.bookread.text.textpanel.draw.SinglePageNavigator;
import com.qd.smreader.bookread.text.textpanel.draw.TextSource;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.tts.TtsListener;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.browser.compressfile.CompressFileActivity;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.ActivityBanner;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.RollingController;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.ToastUtils;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.log.LogWriter;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.LengthLimitTextWatcher;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.widget.dialog.ProgressAlertDialog;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.NoteDatabase;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.payment.PurchaseHintActivity;
import com.qd.smreader.payment.TagSetCache;
import com.qd.smreader.setting.ColorSchemeFactory;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.popup.colorpicker.BookDetailPopup;
import com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup;
import com.qd.smreader.setting.readmenu.ReadMenu;
import com.qd.smreader.skin.loader.SkinInflaterFactory;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.TimeUtils;
import com.qd.smreader.util.SharedPrefsUtil;

import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import com.qd.smreader.zone.session.LoginState;

import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.html.TextReader;
import com.qd.smreaderlib.parser.chm.CHMLoader;
import com.qd.smreaderlib.parser.ndb.NdbRef;
import com.qd.smreaderlib.parser.umd.BookFileUtil;
import com.qd.smreaderlib.parser.umd.UmdBook;
import com.qd.smreaderlib.search.TextSearcher;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nearly every helper below is a nested class holding the activity, or an inner class of it, so
 * handlers, threads and listeners reach its package-private fields directly; that is why many
 * fields here are not private.
 */
public class TextViewerActivity extends ViewerActivity {
	/** Starts the search for the keyword typed in the search panel. */
	static final class SearchClickListener implements View.OnClickListener {
		final TextViewerActivity activity;

		SearchClickListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			// startSearch disables the search button, shows the waiting state and starts a
			// SearchThread; the button is enabled again by message 102, 103 or 104, or when the
			// panel is opened again.
			startSearch(activity);
		}
	}

	/** Hands a pushed message box to the reader's push view, when the reader shows one. */
	static final class GlobalPushCallback implements SystemBoxManager.GlobalPushDataListener {
		final TextViewerActivity activity;

		GlobalPushCallback(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onPushDataPrepared(com.qd.netprotocol.SystemBoxModel model) {
			// globalPushView may be null; a push that arrives then is dropped and is not kept for
			// later.
			if (activity.globalPushView != null) {
				activity.globalPushView.onPushDataPrepared(model);
			}
		}
	}

	/** Hides the reading menu when it shows, and tells the page view that it is hidden. */
	static final class HideMenuRunnable implements Runnable {
		final TextViewerActivity activity;

		HideMenuRunnable(TextViewerActivity activity) {
			this.activity = activity;
		}

		/**
		 * One class serves both hideRunnable and hideMenuTask; the latter is what the back key
		 * posts for one device model. The page view's menu flag is cleared whether or not the
		 * dialog was showing.
		 */
		@Override
		public final void run() {
			if (activity.menuDialog != null && activity.menuDialog.isShowing()) {
				activity.menuDialog.dismiss();
			}
			if (activity.textDraw != null) {
				activity.textDraw.setMenuShow(false);
			}
		}
	}

	/** The hint bar's menu button (jumpi_head, jumpi_end): opens the reading menu. */
	static final class JumpClickListener implements View.OnClickListener {
		final TextViewerActivity activity;

		JumpClickListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.showMenu();
		}
	}

	/** The hint bar's exit button (jumpother_head, jumpother_end): closes the reader. */
	static final class OtherJumpClickListener implements View.OnClickListener {
		final TextViewerActivity activity;

		OtherJumpClickListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.closeReader();
		}
	}

	/** Time and battery changes redraw the reader's state banner. */
	static final class PanelEventHandler implements TimeBatteryMonitor.TimeBatteryListener {
		final TextViewerActivity activity;

		PanelEventHandler(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onTimeChanged() {
			// A time change carries no value, so the banner is only invalidated; a battery change
			// hands over its level for the banner to store and draw.
			if (activity.stateBanner != null) {
				activity.stateBanner.invalidate();
			}
		}

		@Override
		public final void onBatteryChanged(float level) {
			if (activity.stateBanner != null) {
				activity.stateBanner.setBattery(level);
			}
		}
	}

	/** Keeps touches on the open search panel from reaching the page beneath it. */
	static final class SearchPanelTouchListener implements View.OnTouchListener {
		final TextViewerActivity activity;

		SearchPanelTouchListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		/**
		 * Set in showSearchPanel and removed again in hideSearchPanel; returning true consumes
		 * every touch, taps on blank parts of the panel included.
		 */
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Receives the auto scroll controller's callbacks; startAutoScroll installs it on the
	 * ScrollController it creates.
	 */
	final class PageScrollListener implements ScrollListener {
		/**
		 * The byte argument is ignored; this constructor only forwards to the private one.
		 */
		PageScrollListener(byte b) {
			this();
		}

		private PageScrollListener() {
		}

		@Override
		public final void onPageChanged(int page) {
			// Each page the auto scroll reaches preloads the pages after it before the progress
			// refresh is queued.
			if (TextViewerActivity.this.textDraw != null) {
				TextViewerActivity.this.textDraw.preloadNextPages(page);
				// the banner and the menu's progress follow the place the step moved to
				handler.sendEmptyMessage(101);
			}
		}

		@Override
		public final void onRollingStopped() {
			// Scrolling has ended: the page view leaves its rolling state, and pull-down, which
			// startAutoScroll turned off, is turned on again when the pull-down mode allows it.
			if (TextViewerActivity.this.textDraw != null) {
				TextViewerActivity.this.textDraw.resetRolling();
				TextViewerActivity.this.textDraw.setRollingNextPage(false);
			}
			TextViewerActivity.this.enablePullDown();
		}
	}

	/**
	 * Note being created or edited while its editor is open (results 8100 and 8200). It is static,
	 * so it is shared by every reader instance; finish, the menu and back keys and the note
	 * results set it back to null.
	 */
	static NoteEditRecord currentNote;
	private FrameLayout mainContainer;
	/**
	 * Aborted before a chapter change; unbindSplitService also takes a non-null value here as its
	 * cue to unbind the split connection.
	 */
	ReaderAidl audioPlayer;
	Resources resources;
	/**
	 * stopRolling clears it when auto scrolling is not on.
	 */
	public boolean isRolling;
	DataPullover dataPullover;
	BaseAlertDialog dialog;
	StateBannerView stateBanner;
	boolean bannerBlinking;
	FrameLayout contentFrame;
	private ViewGroup contentParent;
	/**
	 * Points at clickListener once initPopMenu has built the menu.
	 */
	TextViewerActivity.ChargeClickListener menuListener;
	/**
	 * Pull-down wrapper around the page; turned on and off by enablePullDown, disablePullDown, the
	 * loading overlay and message 7.
	 */
	TextDrawPullDownGroup pullDownGroup;
	/**
	 * Created on the first auto scroll and reused; a state of 3 is treated throughout this class
	 * as not running.
	 */
	ScrollController autoScrollHelper;
	private ActivityInfoModel activityInfo;
	private Thread loadThread;
	PopupWindow menuPopup;
	PopupWindow firstPopup;
	PopupWindow chapterPopup;
	private View menuView;
	private TextView pageInfoText;
	/**
	 * Text size in points shown by the pinch label; it is the stored level plus 12, so level 4 is
	 * size 16.
	 */
	private int currentTextSize;
	/**
	 * Finger spacing at the last applied pinch step; handlePinch turns every 10 pixels of change
	 * from it into one size point.
	 */
	private float pinchStartY;
	RollingController rollingController;
	public int currentChapter;
	private View hintView;
	GlobalPushReadView globalPushView;
	Activity hostActivity;
	private BookDetailPopup brightnessPanel;
	private float pinchStartX;
	/**
	 * Time of the last volume-key page turn; turns closer than 200 ms after it are ignored.
	 */
	public long lastKeyTime;
	TextDraw textDraw = null;
	/**
	 * Place of the page read, kept so the text can be laid out again at the same spot after a
	 * pinch, a settings change or a restart; together with charOffset and the superclass's
	 * actualOffset.
	 */
	private int currentPageIndex = 0;
	private long charOffset = 0L;
	/**
	 * Cleared by onPause and when a rolling run stops; saved in the instance state as
	 * key_auto_scroll together with autoScrollRequested.
	 */
	volatile boolean autoScrolling = false;
	/**
	 * Chapter and split state store; each use opens it and closes it again around its queries.
	 */
	private ChapterDatabase bookDatabase = new ChapterDatabase();
	View searchPanel = null;
	Button searchButton = null;
	EditText keywordEdit = null;
	Animation showAnim = null;
	Animation hideAnim = null;
	File currentFile = null;
	/**
	 * False while one jumpToPercent call waits for the page bitmap, so a second call arriving
	 * meanwhile returns at once.
	 */
	private boolean pageInitReady = true;
	/**
	 * Fraction of the book, 0 to 1, aimed at by the last jump.
	 */
	private float jumpPercent = 0.0F;
	private View jumpHeadBar = null;
	private View jumpBottomLayout = null;
	String jumpName = null;
	/**
	 * True until initReader has finished the first layout; keys are swallowed and onPageChanged
	 * does nothing while it is set.
	 */
	boolean firstLoad = true;
	/**
	 * Set while a search runs (SearchThread's constructor) and cleared when a hit, a miss or a
	 * cancel message arrives; pinches are refused meanwhile.
	 */
	boolean isMenuLocked = false;
	boolean jumpHandled = false;
	/**
	 * 0 until the current search has found a hit, 1 after; message 103 uses it to tell the end of
	 * the hits from no hit at all.
	 */
	int searchDirection = 0;
	boolean isSearchRunning = false;
	boolean needRefresh = false;
	/**
	 * Set when a contents jump was applied to the live view (result 989 with 45), so the next
	 * loadHistory pass skips its bitmap-change reload once.
	 */
	private boolean isPaused = false;
	private Book book = null;
	long readDuration = 0L;
	private Bundle savedState = null;
	private Bundle restoredState = null;
	long openTime = 0L;
	StringBuffer pageTextBuffer = null;
	int pageIndex = 0;
	private int lastTextSize = 0;
	/**
	 * Pixel height of the note button, -1 until getNoteButtonHeight first works it out.
	 */
	int noteButtonHeight = -1;
	/**
	 * 0 normally, PINCH_MODE (2) while a two-finger text size change runs.
	 */
	int touchMode = 0;
	/**
	 * Text size being set by the pinch, kept as a float so small moves add up; -1 whenever no
	 * pinch runs.
	 */
	private float pinchSize = -1.0F;
	private int pinchTextSize = 0;
	boolean isNextChapter = false;
	/**
	 * Time of the last accepted back press, read and written by canClickBack.
	 */
	private long lastClickTime = 0L;
	/** True for a magazine, opened through an "ndaction:readmag" url. */
	boolean isMagazine = false;
	/** Start offset of the page last bookmarked from the menu. */
	int bookmarkOffset = 0;
	/** Set once the source is resolved and message 1 is sent to the handler. */
	boolean sourceResolved = false;
	/** When set, a backward turn rebuilds the intent instead of turning. */
	boolean needRestart = false;
	/** Set while a phone call interrupts listening, which onPause then pauses. */
	boolean isPhoneCallIn = false;
	/** Set when the app went to the background, so onRestart resets backgroundTime. */
	boolean isBroughtToBackground = false;
	/**
	 * When set, a save from onPause (write true) is skipped, and saveReadState lays the page out
	 * again at the kept place before caching it.
	 */
	private boolean keepPosition = false;
	/**
	 * Copied into needShowPopMenu by initReader, so the menu opens as soon as the book shows.
	 */
	boolean needShowMenu = false;
	/**
	 * Created the first time listening is asked for and kept; released in onDestroy and by
	 * applyTransition outside page mode 0.
	 */
	public ListenController listenController = null;
	/**
	 * Auto play mode from the intent: 0 off, and 2 also covers the page with the black layer.
	 * While ExitCancelListener is false, any key other than a volume key sets it back to 0.
	 */
	public int autoPlaybook = 0;
	/**
	 * turnToPreviousPage does nothing unless this is true.
	 */
	Boolean pageTurnEnabled = false;
	String resumeUrl = null;
	String resumeChapter = null;
	private long lastLoadTime = 0L;
	private int targetChapter = -1;
	/** The chapter the book opens at. */
	int startChapterIndex = 0;
	/** The screen setting when the book was opened, to tell a later change. */
	int screen_set = 0;
	/** State given by the opening intent as isCMreaderCompletely. */
	int bookmarkState = 0;
	private int targetPage = -1;
	boolean loadingChapter = false;
	private boolean splitMode = false;
	private boolean suspended = false;
	private boolean quitMode = false;
	/**
	 * Parses the read and comment times compared in updateCommentHint; those strings must follow
	 * this pattern or the hint is left as it was.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * A request that initPopMenu show the menu after building it; cleared once the menu shows.
	 */
	boolean needShowPopMenu = false;
	boolean menuShown = false;
	boolean showingGuide = false;
	/**
	 * Counts backward turns asked for, whether or not a turn happens.
	 */
	int pageTurnCount = 0;
	private long startReadTime = 0L;
	private long lastSaveTime = 0L;
	private String lastChapterUrl = "";

	/**
	 * Connection for the smart split service bound in startSmartSplit and unbound in
	 * unbindSplitService.
	 */
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);
	ReadCallback readCallback = new ReaderCallbackStub(this);
	private Runnable hideRunnable = new HideMenuRunnable(this);
	/**
	 * Receives message 2 with a chapter's charge info from showChapterCharge.
	 */
	Handler mainHandler = new ChapterMessageHandler(this);
	int autoScrollMode = 3;
	int autoScrollSpeed = 30;
	View.OnClickListener searchClickListener = new SearchClickListener(this);

	/**
	 * Listener of the retry button on the load failure view shown by message 7.
	 */
	private View.OnClickListener moreMenuListener = new DebouncedClickListener(this);
	boolean ttsStarted = false;


	private TtsListener ttsListener = new TtsCallback((byte) 0);
	ScrollListener scrollListener = new PageScrollListener((byte) 0);

	RollingListener rollingListener = new RollingCallback((byte) 0);
	Runnable refreshRunnable = new DelayedRefreshRunnable(this);
	/**
	 * Message 0 on it is what stopping a download and postMenuUpdate send.
	 */
	private Handler downloadHandler = new DownloadProgressHandler(this, android.os.Looper.getMainLooper());
	/**
	 * Passed to ReadMenu and ReadSettingPopup as their progress and settings callback;
	 * jumpToPercent also keeps the place before a jump in it.
	 */
	TextViewerActivity.RenderControl jumpInfo = new TextViewerActivity.RenderControl((byte) 0);

	private Handler delayHandler = new com.qd.smreader.bookread.text.ReaderHandler(this);
	private boolean forbiddenSaveNote = false;
	boolean styleThemeChanged = false;

	/**
	 * Pull-down callbacks of pullDownGroup, installed in onCreate.
	 */
	private TextDrawPullDownGroup.PullDownListener pullDownListener = new TextPanelPullDownListener(this);
	/**
	 * Callback of the reader's guide, handed to WizardHelper by showReadWizard.
	 */
	WizardHelper.WizardCallback wizardListener = new BookmarkWizardListener(this);
	private SystemBoxManager.GlobalPushDataListener globalPushListener = new GlobalPushCallback(this);
	/**
	 * The menu dialog's click handler; initPopMenu gives it to the menu.
	 */
	ChargeClickListener clickListener = new ChargeClickListener();

	/**
	 * Opens the book's chat room from the menu and then hides the comment hint, which stays hidden
	 * until updateCommentHint shows it again.
	 */
	static void openDiscussion(TextViewerActivity activity) {
		StatisticsHelper.recordEvent(activity, 70006, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u8ba8\u8bba");
		Logger.debug("no chatRoomInfo!");
		AppUtils.openBookChatRoom(activity, activity.bookId, activity.getBookName());
		if (activity.menuDialog != null) {
			activity.menuDialog.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the page shown as a bookmark; the menu's bookmark item and a pull past the header
	 * (finishRefresh) both come here. The page view must exist.
	 */
	static void addBookmark(TextViewerActivity activity) {
		StatisticsHelper.recordEvent(activity, 20001, "\u6587\u672c\u9605\u8bfb_\u4e66\u7b7e");
		StatisticsHelper.recordEvent(activity, 70010, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u6dfb\u52a0\u4e66\u7b7e");
		// The page's place and its text are kept as a bookmark of the book, where the contents'
		// bookmark list reads it (keyed by the file).
		String text = activity.textDraw.getPageInfo().getText();
		activity.bookmarkOffset = (int) activity.textDraw.getPageInfo().getStartOffset();
		// Trimmed and with line breaks turned into spaces, the page text becomes a one-line
		// excerpt.
		text = text.trim().replace('\n', ' ');
		long location = activity.textDraw.getPageInfo().getChapterStart();
		activity.textDraw.updateBookmarkFlag();
		// The last argument is the percent of the file: location * 100 / file length, with the
		// length at least 1 so a missing or empty file (length 0) does not divide by zero.
		// Location 5000 in a 20000-byte file gives 25.
		BookmarkManager.getInstance().addBookmark(new BookmarkBean(null, activity.filePath, new File(activity.filePath).getName(),
				activity.chapterName, text, activity.chapterIndex, (int) location, System.currentTimeMillis(),
				(int) (location * 100 / Math.max(1L, new File(activity.filePath).length()))));
	}

	/**
	 * Opens the book's detail page. The id comes from bookId or, when that is empty, from the
	 * launch url; without any id nothing opens.
	 */
	static void showBookDetail(TextViewerActivity activity) {
		StatisticsHelper.recordEvent(activity, 70010,
				"\u9605\u8bfb\u2014\u83dc\u5355\u2014\u67e5\u770b\u4e66\u7c4d\u8be6\u60c5");
		String url = formatNdAction(activity.getIntent().getStringExtra("key_primeval_url"));
		String bookId = activity.bookId;
		if (TextUtils.isEmpty(bookId)) {
			bookId = extractBookId(url);
		}

		if (url != null && !url.equals("")) {
			String lowerUrl = url.toLowerCase(Locale.getDefault());
			if (!lowerUrl.contains("restype=5")) {
				lowerUrl.contains("restype=8");
			}
		}
		if (!TextUtils.isEmpty(bookId)) {
			Intent intent = new Intent(activity, StyleActivity.class);
			intent.putExtra("code_visit_url", String.format(UrlConfig.BOOK_DETAIL_URL, bookId));
			activity.startActivity(intent);
		}
	}

	/**
	 * Moves the reading place to percent, a fraction from 0 to 1, of the book's length;
	 * RenderControl.onScroll calls it with the menu bar's value divided by 100. Nothing happens
	 * without a page view.
	 */
	static void jumpToPercent(TextViewerActivity activity, float percent) {
		if (activity.textDraw != null) {
			activity.jumpPercent = percent;
			// The offset can only be set on a ready page bitmap, so the call waits for it here.
			if (activity.textDraw.isBitmapInitializing()) {
				if (!activity.pageInitReady) {
					return;
				}
				activity.pageInitReady = false;
				// wait for the page bitmap to finish initializing
				int retry;
				// Polls every 100 ms, at most 17 times. When the bitmap needed more than 12 sleeps
				// (about 1.2 s) the jump is dropped: retry then ends above 12, whether the loop
				// ran out at 17 or the bitmap came ready at 13 to 16.
				for (retry = 0; retry <= 16 && activity.textDraw.isBitmapInitializing(); retry++) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						Logger.error(e);
					}
				}
				// Reset before any early return, so later calls are not blocked for good.
				activity.pageInitReady = true;
				if (retry > 12) {
					Logger.info("Page bitmap init too long ...");
					return;
				}
			}
			long offset = 0L;
			try {
				// Offset is length times fraction: 10000 characters at 0.5 give 5000. A jump to
				// exactly 100% of a text longer than 40 characters steps back 40, so 10000 gives
				// 9960 rather than the very end.
				offset = (long) (activity.bookInfo.getLength() * activity.jumpPercent);
				offset = activity.jumpPercent == 1.0F && offset > 40L ? offset - 40L : offset;
			} catch (IOException e) {
				Logger.error(e);
			}
			// The place before the jump is kept in jumpInfo, and isJumping records that a jump
			// happened.
			activity.jumpInfo.bookmark = new PendingLoad();
			activity.fillReadPosition(activity.jumpInfo.bookmark);
			activity.jumpInfo.isJumping = true;
			activity.textDraw.setOffset(offset, 0, false, true);
			Logger.info("jump to" + offset + "," + activity.jumpPercent);
			runPageRefresh(activity);
			activity.refreshPercent();
		}
	}

	/**
	 * Opens the chapter of the given index once its purchase went through: the next one when
	 * jumpState is -2, the previous one when it is -1.
	 */
	static void openChapterWithCode(TextViewerActivity activity, int chapter, boolean autoScroll, int jumpState,
			int autoPlaybook) {
		// Any waiting dialog is closed before the chapter opens.
		activity.hideWaiting();
		activity.openChapterAt(chapter, autoScroll, jumpState, autoPlaybook);
	}

	/**
	 * Shows the charge of a chapter that is not free: the info goes to the main handler, which
	 * shows its dialog.
	 */
	static void showChapterCharge(TextViewerActivity activity, NovelChargeInfo info) {
		activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(2, info));
	}

	/**
	 * Shows the comment hint when there are comments newer than the last read of them; both times
	 * are parsed with dateFormat and compared. Nothing happens before the menu exists.
	 */
	static void updateCommentHint(TextViewerActivity activity, String readTime, String commentTime) {
		if (activity.menuDialog != null) {
			try {
				// Both present: visible only when the read time is earlier; equal or later hides
				// it.
				if (!TextUtils.isEmpty(readTime) && !TextUtils.isEmpty(commentTime)) {
					if (activity.dateFormat.parse(readTime).compareTo(activity.dateFormat.parse(commentTime)) == -1) {
						activity.menuDialog.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(View.VISIBLE);
					} else {
						activity.menuDialog.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(View.GONE);
					}
				} else if (TextUtils.isEmpty(commentTime)) {
					// No comment time, with or without a read time: nothing new, so hidden.
					activity.menuDialog.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(readTime) && !TextUtils.isEmpty(commentTime)) {
					// Comments exist but were never read: shown.
					activity.menuDialog.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(View.VISIBLE);
				}
			} catch (ParseException e) {
				// An unparsable time leaves the hint as it was.
				Logger.error(e);
			}
		}
	}

	/**
	 * Goes one step back, which is a screen within the page, a page or a whole chapter depending
	 * on the source. The branches are tried in order and the first that matches handles the turn.
	 */
	static void turnToPreviousPage(TextViewerActivity activity, boolean immediate, boolean toPageEnd, boolean silent,
			int autoPlay) {
		// gotoPrevious receives -1 for an immediate turn and -3 otherwise.
		int defaultDirection = -1;
		// The menu is closed and the attempt counted even when the turn is refused below.
		activity.dismissPopups();
		activity.pageTurnCount++;
		if (activity.pageTurnEnabled) {
			if (activity.needRestart) {
				Intent intent = new Intent(activity.getIntent());
				intent.putExtra("key_auto_scroll", false);
				intent.putExtra("key_jump_state", -1);
				intent.putExtra("key_auto_playbook", autoPlay);
			} else if (activity.isEntityMode() && activity.getIntent().getExtras().getString("key_primeval_url") != null
					&& (activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
					|| activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				// An entity read or listened to online loads the previous chapter in the
				// background: silent becomes resetScroll and toPageEnd becomes scrollToEnd.
				activity.schedulePrevLoad(silent, toPageEnd, autoPlay);
			} else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
				if (activity.filePosition <= 0) {
					ToastHelper.showNoPreviousPage();
				} else if (activity.textDraw != null && activity.textDraw.canScrollWithinPage() && toPageEnd) {
					activity.textDraw.rollScreen(1);
				} else {
					// The entry id list, when present, also gives the new chapter index; the entry
					// opens at its end (-1) when toPageEnd is set, else at its start.
					activity.filePosition--;
					if (activity.compressEntryIds != null) {
						activity.chapterIndex = Integer.parseInt(activity.compressEntryIds.get(activity.filePosition));
					}
					activity.rarEntryName = activity.filePathList.get(activity.filePosition);
					activity.openCompressChapter(false, toPageEnd ? -1 : 0, 0);
				}
			} else if (!activity.isFileType(".umd") && !activity.isFileType(".ndb") && !activity.isFileType(".qdb")) {
				if (activity.isFileTypeRes(R.array.fileEndingText) && activity.textDraw != null && activity.textDraw.canScrollWithinPage()
						&& toPageEnd) {
					activity.textDraw.rollScreen(1);
				} else {
					LogWriter.recordPageEvent(30);
					activity.onPageChanged(false);
					if (activity.audioPlayer != null) {
						try {
							activity.audioPlayer.abort();
						} catch (Exception e) {
							Logger.debug(e);
						}
					}
					// A refused move puts the half-turned page back; a move plays the
					// slide-in-from-left transition.
					if (!activity.gotoPrevious(!immediate ? -3 : defaultDirection)) {
						activity.textDraw.resetPage();
					} else {
						activity.applyTransition(com.app.handyreader.R.anim.in_from_left);
					}
				}
			} else {
				// UMD, NDB and QDB: the chapter table gives the previous chapter's offset from the
				// current absolute offset, which is the chapter start plus the page offset.
				int currentOffset = (int) (activity.textDraw.getPageInfo().getChapterStart()
						+ activity.textDraw.getPageInfo().getPageOffset());
				int targetOffset;
				// Only NDB and QDB books have such a table here; a UMD always gets -1 and so the
				// no-previous toast.
				if (!activity.isFileType(".umd")) {
					if (!NdbType1Activity.isLoaded(activity.filePath)) {
						NdbType1Activity.loadNdb(activity.filePath);
					}
					// Direction 1 asks for the chapter before; goToNextChapter uses 2 for the one
					// after.
					targetOffset = NdbType1Activity.getAdjacentChapterOffset((long) currentOffset, 1);
				} else {
					targetOffset = -1;
				}
				if (targetOffset == -1) {
					ToastHelper.showNoPreviousPage();
				} else {
					// Waiting shows while the page view lays out the new offset.
					activity.showWaiting(false, 2);
					if (activity.textDraw != null) {
						activity.textDraw.setWaiting(true);
					}
					activity.textDraw.setOffset(targetOffset, 0, true, false);
					runPageRefresh(activity);
				}
			}
		}
	}

	/**
	 * The menu views and animations are built once, on the first call while menuDialog is null.
	 * Later calls only show the menu when needShowPopMenu was requested.
	 */
	static void initPopMenu(TextViewerActivity activity) {
		int gone = View.GONE;
		Logger.error("initPopMenu start");
		if (activity.menuDialog == null) {
			activity.searchPanel = activity.findViewById(com.app.handyreader.R.id.search_panel);
			activity.searchButton = (Button) activity.findViewById(com.app.handyreader.R.id.search_start_button);
			activity.searchButton.setOnClickListener(activity.searchClickListener);
			activity.keywordEdit = (EditText) activity.findViewById(com.app.handyreader.R.id.keyword_text);
			// Under that AdaptConfig flag the keyword is limited to 100 characters.
			if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
				EditText edit = activity.keywordEdit;
				EditText target = activity.keywordEdit;
				edit.addTextChangedListener(new LengthLimitTextWatcher(target, 100));
			}
			activity.keywordEdit.setOnFocusChangeListener(new KeyWorkFocusListener(activity));
			activity.hideAnim = AnimationUtils.loadAnimation(activity, com.app.handyreader.R.anim.hide_anim);
			activity.showAnim = AnimationUtils.loadAnimation(activity, com.app.handyreader.R.anim.show_anim);
			activity.hideAnim.setDuration(200L);
			activity.showAnim.setDuration(200L);
			boolean nightMode = activity.settings.nightMode;
			TextViewerActivity.RenderControl jumpInfo = activity.jumpInfo;
			activity.menuDialog = new ReadMenu(activity, jumpInfo);
			activity.menuListener = activity.clickListener;
			activity.menuDialog.setMenuClickListener(activity.menuListener);
			// true is handed on to loadComments, so the first build may fetch comments from the
			// network.
			activity.setupMenuBar(true);
			// Entity books offer download only while not fully downloaded (isCMreaderCompletely
			// 1), and show the comment and more items; local books never offer download.
			if (activity.isEntityMode()) {
				activity.menuDialog.findViewById(com.app.handyreader.R.id.txt_download)
						.setVisibility(activity.isFullyDownloaded() ? View.GONE : View.VISIBLE);
				activity.menuDialog.findViewById(com.app.handyreader.R.id.textView_comment).setVisibility(View.VISIBLE);
				activity.menuDialog.findViewById(com.app.handyreader.R.id.txt_menu).setVisibility(View.VISIBLE);
			} else {
				activity.menuDialog.findViewById(com.app.handyreader.R.id.txt_download).setVisibility(View.GONE);
			}
		}
		if (activity.needShowPopMenu) {
			// The download item's visibility is refreshed on every requested show.
			if (activity.isEntityMode()) {
				activity.menuDialog.findViewById(com.app.handyreader.R.id.txt_download)
						.setVisibility(!activity.isFullyDownloaded() ? View.VISIBLE : gone);
			}
			activity.updateAddBookMenu();
			activity.menuDialog.show();
			// Called with false on each show; once hasReadSource is set it only returns.
			activity.setupMenuBar(false);
			activity.needShowPopMenu = false;
		}
		Logger.error("initPopMenu end ");
	}

	/**
	 * Wraps the book name in the two bracket characters given as escapes; an empty title gives the
	 * brackets alone.
	 */
	static String getQuotedBookName(TextViewerActivity activity) {
		return "\u300a" + activity.getBookName() + "\u300b";
	}

	/**
	 * Measures the note button image without decoding its pixels (bounds only), multiplies its
	 * height by the display density and caches the result: outHeight 40 at density 2.0 gives 80.
	 */
	static int getNoteButtonHeight(TextViewerActivity activity) {
		if (activity.noteButtonHeight == -1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(), com.app.handyreader.R.drawable.note_btn_leftup,
					options);
			float density = activity.getResources().getDisplayMetrics().density;
			activity.noteButtonHeight = Float.valueOf(options.outHeight * density).intValue();
		}
		return activity.noteButtonHeight;
	}

	/**
	 * Writes an edited note back through NoteDatabase.update; the database is closed in every case
	 * and a failure is only logged.
	 */
	static void saveNote(NoteEditRecord note) {
		NoteDatabase database = new NoteDatabase();
		database.open();
		try {
			database.update(note);
		} catch (Exception e) {
			Logger.error(e);
			return;
		} finally {
			database.close();
		}
	}

	/**
	 * Starts auto scroll from the menu. Pull-down goes off first so the moving page is not taken
	 * for a pull; the controller is created once and reused.
	 */
	static void startAutoScroll(TextViewerActivity activity, boolean showTip) {
		activity.disablePullDown();
		if (activity.autoScrollHelper == null) {
			activity.autoScrollHelper = new ScrollController(activity, activity.textDraw);
			activity.autoScrollHelper.setScrollListener(activity.scrollListener);
		}
		// start() runs on every call, also when the controller already existed.
		activity.autoScrollHelper.start();
		// first use: show the auto scroll guide once
		if (!ReaderSettings.isAutoScrollGuideShown()) {
			// The guide flag is stored before message 116 is sent, so the guide is scheduled only
			// once even if scrolling restarts within the 4.5 s delay. The guide is the scroll menu
			// (speed and quit), which message 116 closes again.
			ReaderSettings.setAutoScrollGuideShown();
			activity.waitingDialog = new WaitingDialog(activity, null);
			activity.waitingDialog.show();
			activity.handler.sendEmptyMessageDelayed(116, 4500L);
		}
		if (showTip) {
			ToastHelper.show(com.app.handyreader.R.string.start_scroll_tip);
		}
	}

	/**
	 * Ends the rolling run only when auto scrolling is not on; otherwise the call does nothing.
	 */
	static void stopRolling(TextViewerActivity activity) {
		if (activity.rollingController != null && !activity.autoScrolling) {
			activity.isRolling = false;
			activity.rollingController.dismiss();
		}
	}

	/**
	 * Under that AdaptConfig flag the panel closes while searching. The button stays disabled
	 * until a search message arrives.
	 */
	static void startSearch(TextViewerActivity activity) {
		if (AdaptConfig.getInstance().isChinaMobileMmEnabled() && activity.searchPanel != null) {
			activity.searchPanel.setVisibility(View.GONE);
		}
		activity.searchButton.setEnabled(false);
		activity.showWaiting(false, 2);
		if (activity.textDraw != null) {
			activity.textDraw.setWaiting(true);
		}
		new SearchThread(activity).start();
	}

	/**
	 * Drops the keyword field's focus: the keyboard is hidden, focus is moved to the view_focus
	 * view, then the field's focus and the page view's keyword flag are cleared. Nothing happens
	 * without a focusable field.
	 */
	static void clearKeywordFocus(TextViewerActivity activity) {
		if (activity.keywordEdit != null && activity.keywordEdit.isFocusable()) {
			AppUtils.hideSoftInput(activity);
			View view = activity.findViewById(com.app.handyreader.R.id.view_focus);
			if (view != null) {
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			activity.keywordEdit.clearFocus();
			if (activity.textDraw != null) {
				activity.textDraw.setKeyWorkRequest(false);
			}
		}
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.text_view;
	}



	private static final String KEY_AUTO_PLAYBOOK = "key_auto_playbook";

	private static final String IS_CMREADER_COMPLETELY = "isCMreaderCompletely";

	/**
	 * Message ids handled in onCustomMessage: 5 hides the loading view, 6 shows it at once.
	 */
	private static final int MSG_HIDE_DIALOG = 5;

	static final int MSG_SHOW_DIALOG = 6;

	/**
	 * Reader of the book's text; null until the background load started by isContentReady fills
	 * it.
	 */
	TextReader bookInfo = null;

	/**
	 * Keyword of the running search, highlighted on hits; null when no search runs, which makes a
	 * late hit message drop its result.
	 */
	String keywords = null;

	boolean searchFinished = false;

	private Bundle restoreState = null;

	/**
	 * True when the saved state says the screen turned for listening; onCreate then skips its
	 * orientation check.
	 */
	boolean listenScreen = false;

	/**
	 * Jump state from the intent: 0 keeps the stored place, while -1 and -2 make initReader place
	 * the page at offset -1 and offset 0.
	 */
	public int currentPosition = 0;

	/**
	 * Also the monitor of message 4; DrawFinishHandler clears it once a page is drawn.
	 */
	Boolean drawPending = false;

	/**
	 * Screen size in pixels at creation; the centre of the pinch zoom.
	 */
	private int screenWidth = -1;

	private int screenHeight = -1;

	/**
	 * True while auto play runs; showMenu refuses to open the menu meanwhile.
	 */
	boolean autoPlayEnabled = false;

	/** A page action waiting for the next drawn page, and whether one is running. */
	int pendingPageAction = 0;
	boolean pageActionRunning = false;

	/** While set, the menu's progress follows the page. */
	boolean menuProgressEnabled = true;

	/** Pages counted in the current layout; 0 has them counted again. */
	int pageCount = 0;

	/** Set when the content check must run again once the book's data is loaded. */
	boolean pendingRefresh = false;

	/** True while the reader is in the foreground; posted UI work is dropped otherwise. */
	volatile boolean isEnable = false;

	/** Set once the user chose to listen although other audio plays, so that check is skipped. */
	boolean otherAudioAccepted = false;

	/**
	 * While a chapter loads, message 5 and DrawFinishHandler keep the loading view and
	 * onPageChanged saves nothing.
	 */
	boolean isLoadingChapter = false;

	/**
	 * Guards loadNextChapter and loadPrevChapter against a second load while one runs; cleared by
	 * onStart, message 105 and refreshChapterState.
	 */
	boolean loading = false;

	/**
	 * Auto scroll asked for by the intent or the saved state; pinches are refused while it is set,
	 * and a back press that stops auto scroll clears it.
	 */
	public boolean autoScrollRequested;

	/**
	 * Read time handed over by the intent, taken only while still 0.
	 */
	private long readTimeCount = 0L;

	/**
	 * Built once by initPopMenu; many paths check it for null because it does not exist before the
	 * book shows.
	 */
	ReadMenu menuDialog;

	boolean needJumpToNext;

	/**
	 * Shown as the auto scroll guide and closed by message 116.
	 */
	private WaitingDialog waitingDialog;

	ReaderSettings settings;

	/**
	 * Reports time and battery changes to pageDrawListener; registered in onStart and unregistered
	 * in onStop.
	 */
	private TimeBatteryMonitor textPanelController;

	/**
	 * Loaded with the book in shouldRefreshCatalog to learn whether its catalog has updates.
	 */
	private ChapterSource novelZoneHelper;

	private TimeBatteryMonitor.TimeBatteryListener pageDrawListener = new PanelEventHandler(this);

	/**
	 * Receives media-mounted and screen on/off broadcasts (MediaStateReceiver); registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver batteryReceiver = new MediaStateReceiver(this);

	/**
	 * The page view's init-finished handler; closeReader and onDestroy remove its pending
	 * messages.
	 */
	private Handler initHandler = new ViewRefreshHandler(this);

	/**
	 * The page view's tool-control handler; a pinch start sends it 106, 107 and 108.
	 */
	private Handler toolHandler = new TextViewerHandler(this);

	/**
	 * refreshPercent sends it message 0 after each redraw request.
	 */
	private Handler progressHandler = new ProgressUpdateHandler(this);

	/**
	 * Listener of the rolling controller that drives the percent label.
	 */
	private RollingController.RollingListener percentListener = new ScrollStateListener(this);


	/**
	 * Listening callbacks; startListen calls its onStop when the text has ended.
	 */
	PlayerListener dataListener = new ReaderMenuListener(this);


	/** Closes the reading menu before a page turn. */
	final void dismissPopups() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
	}

	/** True when at least interval ms have passed since the last accepted call, which is recorded. */
	private boolean canClickBack(long interval) {
		// With interval 800, a press 500 ms after the last accepted one returns false and leaves
		// the stored time alone, so the next press is still measured from the earlier one.
		long now = System.currentTimeMillis();
		if (now - lastClickTime < interval) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/** Applies the screen setting: 1 is landscape, anything else portrait. */
	private void setScreen(int screen) {
		setRequestedOrientation(screen == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.error("on create start ");

		// The skin factory must be set before anything is inflated, so the layout's views pick up
		// the skin.
		mSkinInflaterFactory = new SkinInflaterFactory();
		getLayoutInflater().setFactory(mSkinInflaterFactory);

		// A window feature can only be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ViewGroup mainLayout = (ViewGroup) View.inflate(this, R.layout.textbrowser, null);
		contentFrame = (FrameLayout) mainLayout;

		// PageTextInfo gets the display metrics before any page is measured.
		PageTextInfo.getInstance().setDisplayMetrics(getResources().getDisplayMetrics());

		// A split still running from before is stopped and the service started afresh.
		SmartSplitChapter.stopSplit();
		Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
		getApplicationContext().startService(intent);

		// Intent values only fill fields still unset: a nonzero completion state, and read time
		// and jump state while they are 0.
		int cmReaderState = getIntent().getIntExtra(IS_CMREADER_COMPLETELY, 0);
		if (cmReaderState != 0) {
			bookmarkState = cmReaderState;
		}
		if (0L == readTimeCount) {
			readTimeCount = getIntent().getLongExtra("readTimeCount", 0L);
		}
		if (0 == jumpState) {
			jumpState = getIntent().getIntExtra("readFull", 0);
		}

		// restoredState is kept for initReader and for the auto scroll and auto play checks.
		if (savedInstanceState != null) {
			restoredState = savedInstanceState;
		}
		settings = ReaderSettings.getInstance();
		setContentView(mainLayout);
		this.contentParent = (ViewGroup) mainLayout.getParent();

		this.mainContainer = (FrameLayout) this.findViewById(R.id.main);
		this.menuView = this.findViewById(R.id.text_size_include);
		this.pageInfoText = (TextView) this.findViewById(R.id.text_size);
		this.pullDownGroup = (TextDrawPullDownGroup) this.findViewById(R.id.scrollView);
		this.pullDownGroup.setMode(3);
		this.pullDownGroup.removeFooterView();
		this.pullDownGroup.hideErrorView();
		this.pullDownGroup.setDeltaXCheck(true);
		this.pullDownGroup.setOnHeaderViewRefreshListener(pullDownListener);
		mainLayout.setFocusable(true);
		this.enableResponseOnSkinChanging(true);

		screen_set = settings.getScreenSet();
		// The negated XOR holds when the setting and the requested orientation disagree: setting 1
		// (landscape) while not landscape, or any other setting while landscape. setScreen then
		// asks for the right one and the rest of this setup is skipped for this instance. A screen
		// turned for listening keeps its orientation.
		if (restoredState != null && restoredState.getBoolean("isListenScreen", false)) {
			listenScreen = true;
		} else if (!((screen_set == 1)
				^ (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
			setScreen(screen_set);
			super.onCreate(savedInstanceState);
			return;
		}
		// Read here and copied into needShowPopMenu by initReader.
		needShowMenu = getIntent().getBooleanExtra("needShowMenu", false);
		super.onCreate(savedInstanceState);

		Logger.error("draw oncreate ... ");
		this.dataPullover = new DataPullover();

		resources = this.getResources();
		this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		// The draw cache is keyed by a source string and a chapter index: for an entity the launch
		// url (index 0), or the entity's raw form with its extra as index when there is no url;
		// for a local file its absolute path and chapterIndex extra.
		String cacheFileName;
		int chapterCacheIndex;
		if (isEntityMode()) {
			cacheFileName = getIntent().getStringExtra("key_primeval_url");
			if (cacheFileName == null) {
				NdAction.Entity entity = (NdAction.Entity) getIntent().getSerializableExtra("key_entity");

				cacheFileName = entity.getRaw();
				String index = entity.getExtra();
				// An empty extra means chapter 0.
				chapterCacheIndex = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
			} else {
				chapterCacheIndex = 0;
			}
		} else {
			final Bundle extras = getIntent().getExtras();
			cacheFileName = extras.getString("absolutePath");
			chapterCacheIndex = getIntent().getIntExtra("chapterIndex", 0);
		}
		DrawCache.getInstance().setSource(cacheFileName, chapterCacheIndex);
		BookReadInfo bookReadInfo = DrawCache.getInstance().getInfo();
		// A valid cached entry restores the page scale and the left header's book name before any
		// text is loaded.
		if (bookReadInfo != null && bookReadInfo.isValid()) {
			PageTextInfo.getInstance().setScale(bookReadInfo.getScale());
			PageTextInfo.getInstance().setLeftHeaderText(bookReadInfo.getBook().getBookName());
		}

		Logger.error("load draw cache complete ... ");

		RelativeLayout drawContainer = (RelativeLayout) findViewById(R.id.textbrowseview);
		// A page view with id 10011 already in the container is reused; otherwise a new one gets
		// that id and is added.
		if (drawContainer.findViewById(10011) != null) {
			textDraw = (TextDraw) drawContainer.findViewById(10011);
			textDraw.attach(this, textPanel, true, pullDownGroup);
			updateDisplayOptions();
		} else {
			textDraw = new TextDraw(this);
			textDraw.attach(this, textPanel, true, pullDownGroup);
			textDraw.setId(10011);
			addTextDraw(drawContainer);
		}

		// The page view reports tool, speech, rolling and init events back through these handlers
		// and listeners.
		textDraw.setToolControlHandler(toolHandler);
		Logger.error("add textdraw complete ... ");

		textDraw.setOnTtsListener(ttsListener);

		textDraw.setOnRollingListener(rollingListener);

		textDraw.setDrawBookCacheState(true);

		textDraw.setinitFinishHandler(initHandler);
		try {
			// Registration failures are only logged, so the reader still opens.
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			this.registerReceiver(this.batteryReceiver, intentFilter);
		} catch (Throwable t) {
			Logger.debug(t);
		}
		AppUtils.setSoftInputAdjustResize(this);
		ColorSchemeFactory.init();

		textPanelController = new TimeBatteryMonitor(this);
		textPanelController.setListener(pageDrawListener);

		AppUtils.hideNavigationBar(getWindow().getDecorView());

		needJumpToNext = getIntent().getBooleanExtra("need_to_jump_next", false);
		// An instance restored from history ignores the intent's jump state; otherwise
		// key_jump_state decides where initReader starts.
		if (restoredState != null && savedFromHistory) {
			currentPosition = 0;
		} else {
			currentPosition = getIntent().getIntExtra("key_jump_state", 0);
		}
		// A jump into another chapter switches without the enter animation.
		if (currentPosition != 0) {
			overridePendingTransition(0, 0);
		}
		// The rolling controller drives the percent label; if it cannot be created the failure is
		// logged and the field stays null.
		try {
			rollingController = RollingController.create(this, this.mainContainer,
					(TextView) this.findViewById(R.id.txt_percent));
			rollingController.setListener(percentListener);
		} catch (Throwable e) {
			Logger.error(e);
		}

		RelativeLayout parentView = (RelativeLayout) findViewById(R.id.textbrowseview);
		if (parentView != null) {
			float scale = 0.0F;
			// A banner that already exists hands its battery level to the new one; otherwise the
			// level starts at 0.
			if (stateBanner != null) {
				scale = stateBanner.getBattery();
				parentView.removeView(stateBanner);
				stateBanner = null;
			}
			Padding padding = TextPanelHelper.createTextPadding();
			stateBanner = new StateBannerView(this);
			stateBanner.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			stateBanner.setColor(ReaderSettings.getInstance().getBannerColor());
			stateBanner.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));
			stateBanner.setBattery(scale);
			PageTextInfo.getInstance().setScale(scale);

			// the banner fills the read detail's band at the screen's foot, above which the slide style's text ends
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ReadDetailDrawHelper.getHeaderHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			boolean needShow = ReaderSettings.getInstance().getScreenMode() == 0
					&& ReaderSettings.getInstance().showStateBanner;
			stateBanner.setVisibility(needShow ? View.VISIBLE : View.GONE);
			parentView.addView(stateBanner, params);
		}

		// Saved state wins over the intent for auto scroll.
		autoScrollRequested = restoredState == null ? getIntent().getBooleanExtra("key_auto_scroll", false) : restoredState.getBoolean("key_auto_scroll");

		// The push listener is removed again in onDestroy.
		SystemBoxManager.getInstance().addPushDataListener(globalPushListener);

		Logger.error("on create end ");
		novelZoneHelper = new ChapterSource();
		hostActivity = this;
	}

	@Override
	protected final void onBeforeLoad() {
		// Fills in the book's ids, the chapter to open and the auto play mode before the text
		// panel is built; resolveSource calls it for both entity and local books.
		super.onBeforeLoad();
		if (settings.isHeaderEnabled()) {
			PageRenderer.resetCache();
		}

		// Level plus 12 is the text size in points.
		currentTextSize = settings.getTextSizeLevel() + 12;
		String pageUrl = getIntent().getStringExtra("key_primeval_url");
		int cmReaderState = mBundle.getInt("isCMreaderCompletely", 0);
		isMagazine = pageUrl != null && pageUrl.contains("ndaction:readmag");
		if (cmReaderState != 0) {
			bookmarkState = cmReaderState;
		}
		// Online or chapter-list sources take ids from mBundle; other sources read them from the
		// history row.
		if (mBundle.getBoolean("ro", false) || (fromSource != null && (fromSource.equals("chapteractivity") || fromSource
				.equals("online")))) {
			// Here bookAuthor receives the site id and bookName the book id, as the bundle keys
			// show; the reading record is opened under that id.
			startChapterIndex = mBundle.getInt("chapterIndex");
			bookAuthor = mBundle.getString("siteID");
			bookName = mBundle.getString("bookID");
			resolveBookId();
			displayMode = mBundle.getInt("siteFlag");
			ReadingRecordManager rrManager = ReadingRecordManager.getInstance();
			rrManager.clear();
			rrManager.open(bookName);
		} else {
			if (!StringUtil.isEmpty(pageUrl)) {
				historyManager.open();
				// History columns 9 to 12 hold the chapter index, site id, book id and display
				// mode, in the same roles as the bundle values above.
				Cursor cursor = historyManager.query(this.filePath);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					startChapterIndex = cursor.getInt(9);
					this.bookAuthor = cursor.getString(10);
					this.bookName = cursor.getString(11);
					resolveBookId();

					this.displayMode = cursor.getInt(12);
					ReadingRecordManager rrManager = ReadingRecordManager.getInstance();
					rrManager.clear();
					rrManager.open(bookName);
				}
				if (cursor != null) {
					cursor.close();
				}
				historyManager.close();
			}
		}
		// Without a site id, an info file in the book's folder may supply one.
		if (bookAuthor == null) {
			File configFile = new File(this.filePath.substring(0, this.filePath.lastIndexOf('/') + 1) + "info");
			Book book = Book.loadFromFile(configFile);
			if (book != null) {
				bookAuthor = book.getSiteId();
			}
		}
		// Archive and history entries reopen at the chapter in the bundle.
		if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
			startChapterIndex = mBundle.getInt("chapterIndex");
		} else if (isFileType(".epub") || isFileType(".chm")) {
			// An EPUB or a CHM opened from the shelf or its contents stays in the chapter that
			// resolveSource opened, so its history row keeps that chapter.
			startChapterIndex = chapterIndex;
		}

		currentChapterIndex = startChapterIndex;
		// A jump into another chapter is not treated as a return from history.
		if (currentPosition != 0) {
			savedFromHistory = false;
		}
		// Auto play is taken from the intent only on a fresh start, or when savedValid says the
		// earlier value still holds; a restore otherwise turns it off.
		if (this.restoredState == null || savedValid) {
			autoPlaybook = getIntent().getIntExtra(KEY_AUTO_PLAYBOOK, 0);
			// Mode 2 covers the page with the black layer.
			if (autoPlaybook == 2) {
				this.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
			}
			// A nonzero bookshop auto play value replaces the plain one.
			if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
				if (this.restoredState == null || savedValid) {
					autoPlaybook = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
				} else {
					autoPlaybook = 0;
				}
			}
		} else {
			autoPlaybook = 0;
		}

		// Any auto play marks savedValid, so a later restore keeps it.
		if (autoPlaybook != 0) {
			savedValid = true;
			autoPlayEnabled = true;
		}
		this.resolveChapterName();
	}

	/**
	 * Fills bookName from the launch url when it is still null; a debug toast and a log line
	 * report that the id was missing.
	 */
	private void resolveBookId() {
		if (this.bookName == null) {
			String entityUrl = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(entityUrl)) {
				if (AppConfig.getInstance().isReady()) {
					SafeToast.makeToast(getApplicationContext(), "textviewerActivity book id = null ", Toast.LENGTH_SHORT).show();
					Logger.error("textviewerActivity book id = null ");
				}
				this.bookName = extractBookId(entityUrl);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (textPanelController != null) {
			textPanelController.register();
		}
		this.loading = false;
		AppUtils.setReadBeforeQuit(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (textPanelController != null) {
			textPanelController.unregister();
		}
		// With no activity of the session left in front, the app is marked as having read before
		// quitting; onStart clears the mark.
		if (BaseActivity.sessionDepth == 0) {
			AppUtils.setReadBeforeQuit(true);
		}
	}

	/**
	 * Despite its name it reports whether the search panel shows: through the page view under the
	 * AdaptConfig flag, else by the panel's visibility.
	 */
	final boolean isMenuVisible() {
		if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
			return textDraw != null && textDraw.isSearchPanelShowing();
		}
		return this.searchPanel != null && this.searchPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Switches this same activity to another chapter or file. The old source is closed and the
	 * restored states dropped, so initReader later starts from the new intent's arguments.
	 */
	@Override
	public final void reloadFromIntent(Bundle savedInstanceState, final Intent intent) {
		drawPending = false;
		if (bookInfo != null) {
			TextSource source = textPanel.getCurrentSource();
			if (source != null) {
				source.close();
			}
			bookInfo = null;
		}
		restoredState = null;
		restoreState = null;
		// A curl turn waiting from the old chapter must not fire in the new one.
		pendingTurn = null;
		this.unbindSplitService();
		// A queued show of the loading view (message 4) is dropped.
		if (handler != null)
			handler.removeMessages(4);
		// The page view is attached to the text panel again before the superclass reads the new
		// intent.
		if (textDraw != null)
			textDraw.attach(this, textPanel, true, pullDownGroup);
		super.reloadFromIntent(savedInstanceState, intent);
		if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
			startChapterIndex = mBundle.getInt("chapterIndex");
		}
		currentChapterIndex = startChapterIndex;
		textPanel.setIndex(currentChapterIndex);
		currentPosition = getIntent().getIntExtra("key_jump_state", 0);

		int cmReaderState = getIntent().getIntExtra(IS_CMREADER_COMPLETELY, 0);
		if (cmReaderState != 0) {
			bookmarkState = cmReaderState;
		}
		// Same rules as onCreate: saved state wins for auto scroll, and auto play is only taken
		// from a fresh intent.
		autoScrollRequested = savedInstanceState == null ? getIntent().getBooleanExtra("key_auto_scroll",
				false) : savedInstanceState.getBoolean("key_auto_scroll");
		if (savedInstanceState == null) {
			autoPlaybook = getIntent().getIntExtra(KEY_AUTO_PLAYBOOK, 0);
			if (autoPlaybook == 2) {
				this.findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlaybook = 0;
		}

		if (autoPlaybook != 0) {
			autoPlayEnabled = true;
		} else {
			autoPlayEnabled = false;
		}
		// The menu's secondary progress restarts at 0 for the new chapter and is hidden.
		menuDialog.setSecondProgress(0);
		menuDialog.setSecondVisibility(View.GONE);
	}

	/**
	 * Returns the title with a .txt or .zip ending removed in any case, passed through
	 * AppUtils.getLocalValue, and stores that back in chapterTitle: "Story.TXT" becomes "Story".
	 * Other endings stay; an empty title gives an empty name.
	 */
	String getBookName() {
		if (TextUtils.isEmpty(this.chapterTitle)) {
			return "";
		}
		if (this.chapterTitle.lastIndexOf('.') != -1) {
			if (this.chapterTitle.toLowerCase(Locale.getDefault()).endsWith(".txt")
					|| this.chapterTitle.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
				this.chapterTitle = this.chapterTitle.substring(0, this.chapterTitle.lastIndexOf('.'));
			}
		}
		this.chapterTitle = AppUtils.getLocalValue(this.chapterTitle.trim());
		return this.chapterTitle;
	}

	/**
	 * The place handed to the superclass: page title, character offset, PageTextInfo's line
	 * spacing value and page index; null before the page view exists.
	 */
	@Override
	protected final ReadPosition getPositionInfo() {
		if (textDraw == null) return null;
		return new ReadPosition(textDraw.getPageLayout().getTitle(), charOffset, PageTextInfo.getInstance()
				.getLineSpacing(), currentPageIndex);
	}

	/**
	 * The loading overlay is removed first, so it and the waiting dialog do not show together.
	 */
	@Override
	public void showWaiting(boolean isEnableCancel, int cancelId) {
		hideLoading();
		super.showWaiting(isEnableCancel, cancelId);
	}

	@Override
	public void showWaiting(int cancelId) {
		hideLoading();
		super.showWaiting(cancelId);
	}

	/**
	 * Handles the numbered messages of the superclass handler on the UI side.
	 */
	@Override
	protected final void onCustomMessage(int type, Object arg, Bundle data) {

		// busyLock is set by closeReader; from then on every message is dropped.
		Boolean lock = this.busyLock;
		synchronized (lock) {
			if (this.busyLock) {
				return;
			}
		}

		switch (type) {
			case 4: {
				// Message 4 asks for the loading view, which only shows while the reader is in
				// front (isEnable).
				Boolean pending = drawPending;
				synchronized (pending) {
					if (isEnable) {
						final Integer showType = (Integer) arg;
						// Type 1 shows it while the page turns either way, or while a draw is
						// pending and the view waits in its normal state; any other type shows it
						// when no page has been drawn yet.
						if (showType != null && showType.intValue() == 1 && textDraw != null
								&& (textDraw.getState() == TextDraw.STATE_PAGE_TURN_NEXT
								|| textDraw.getState() == TextDraw.STATE_PAGE_TURN_PREV
								|| drawPending.booleanValue() && textDraw.isWaiting()
								&& textDraw.getState() == TextDraw.STATE_NORMAL)
								|| ((Integer) arg).intValue() != 1 && (textDraw == null || !textDraw.isPageDrawn())) {
							showLoading();
						}
					}
				}
				break;
			}
			case MSG_HIDE_DIALOG:
				// A chapter still loading keeps its loading view.
				if (!isLoadingChapter) {
					hideLoading();
				}
				break;
			case MSG_SHOW_DIALOG: {
				// A queued show is dropped, since the view is shown now.
				handler.removeMessages(4);
				showLoading();
				break;
			}
			// Loading failed: the overlay switches to its failure view with retry and network
			// diagnosis buttons, and pull-down is turned off.
			case 7: {
				handler.removeMessages(4);
				synchronized (TextViewerActivity.class) {
					this.showWaitView();
					if (hintView != null) {
						View loading = hintView.findViewById(R.id.load_fail);

						loading.setVisibility(View.VISIBLE);
						loading = hintView.findViewById(R.id.loading);
						loading.setVisibility(View.INVISIBLE);

						TextView btn = (TextView) hintView.findViewById(R.id.reader_btn_retry);
						btn.setOnClickListener(moreMenuListener);

						TextView btnCheck = (TextView) hintView.findViewById(R.id.to_net_diagnosis);
						btnCheck.setOnClickListener(new NetDiagnosisClickListener(this));
					}
					this.addWaitView();
					if (pullDownGroup != null) {
						pullDownGroup.setRefreshEnable(false);
					}
				}
				break;
			}
			case 8: {
				// Sets a book cover into the given image view; the retry count comes from the
				// message data, 0 without it.
				if (arg == null || !(arg instanceof ImageView)) {
					break;
				}
				SimpleDraweeView imageView = (SimpleDraweeView) arg;
				Bundle bundle = data;
				int retryCount = bundle != null ? bundle.getInt("retryCount") : 0;
				String coverPath = filePath;
				// An empty path gives the shared default cover, written once by
				// ensureDefaultCover.
				if (!TextUtils.isEmpty(coverPath)) {
					coverPath = BookShelfPathUtils.getCoverPath(coverPath);
				}
				if (TextUtils.isEmpty(coverPath)) {
					coverPath = ensureDefaultCover();
				} else {
					File cover = new File(coverPath);
					if (!cover.exists()) {
						// cover file not there yet: ask again a little later
						if (retryCount > 0) {
							// The message is sent again in 300 ms with one retry less: a count of
							// 3 means up to 3 more tries over about 900 ms, after which the view
							// is left unset.
							Message msg = handler.obtainMessage();
							msg.what = 8;
							msg.obj = imageView;
							msg.arg1 = retryCount - 1;
							if (msg.getData() == null) {
								bundle = new Bundle();
							} else {
								bundle = msg.getData();
							}
							bundle.putInt("retryCount", retryCount - 1);
							msg.setData(bundle);
							handler.sendMessageDelayed(msg, 300L);
						}
						break;
					}
				}
				if (imageView != null && !TextUtils.isEmpty(coverPath)) {
					imageView.setImageURI(Uri.parse("file://" + coverPath));
				}
				break;
			}
			case 101: {
				refreshPercent();
				break;
			}
			// A search hit from SearchThread: the paragraph's location and the page index.
			case 102: {
				Bundle bundle = data;
				long location = bundle.getLong("location");
				int pos = bundle.getInt("index");

				// Cleared keywords mean the search was cancelled (message 104); the hit is dropped
				// and the menu unlocked.
				if (keywords == null) {
					isMenuLocked = false;
					return;
				}
				// Keywords are set before the jump so the new page is drawn with them highlighted.
				this.textDraw.setKeywords(this.keywords);

				textDraw.setOffset(location, pos, true, false);
				refreshPercent();

				textDraw.setWaiting(false);
				isMenuLocked = false;
				searchButton.setEnabled(true);
				break;
			}
			// The search found nothing more. After at least one hit (searchDirection 1) the toast
			// says the search has ended; with none it says nothing was found.
			case 103: {
				hideWaiting();
				if (textDraw != null)
					textDraw.setWaiting(false);
				isMenuLocked = false;
				searchButton.setEnabled(true);

				searchFinished = true;

				if (this.searchDirection != 0) {
					SafeToast.makeToast(getApplicationContext(), R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG)
							.show();
				} else {
					SafeToast.makeToast(getApplicationContext(), R.string.noFound, Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Cancels a running search, only while the menu is locked by it. Clearing keywords
			// makes a later hit message drop its result.
			case 104: {
				if (isMenuLocked) {
					hideWaiting();
					if (textDraw != null)
						textDraw.setWaiting(false);
					searchButton.setEnabled(true);
					if (searchDirection > 0) {
						continueSearch();
					}
					keywords = null;
				}
				break;
			}
			// The text is loaded: initReader places the page; a failure is only logged.
			case 105: {
				try {
					refreshChapterContent();
					this.loading = false;
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			}
			// Closes the auto scroll guide 4.5 s after startAutoScroll opened it.
			case 116: {
				if (waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	/**
	 * Starts the background text load when the real path is known and no reader exists yet, and
	 * reports false in every case.
	 */
	@Override
	protected final boolean isContentReady() {
		if (!TextUtils.isEmpty(realPath) && bookInfo == null) {
			new ReadDataLoadTask(this).execute(new String[0]);
		}
		return false;
	}

	/**
	 * Listener registered with the shelf status manager; closeReader removes it.
	 */
	private BookshelfItemStatusManager.ItemChangeListener bookshelfTask;

	/**
	 * Finger spacing when the pinch began; handlePinch ignores moves of 3 pixels or less from it.
	 */
	private float brightnessLevel;

	/**
	 * Smart split of a plain local text file, decided in initReader.
	 */
	private boolean isSplitMode = false;

	private static final int PINCH_MODE = 2;

	/**
	 * Volume keys turn pages only while it is true, and are swallowed otherwise; while it is
	 * false, a non-volume key also ends auto play.
	 */
	Boolean ExitCancelListener = false;

	/**
	 * Swallows every touch, and the menu key, while set.
	 */
	boolean inputLocked = false;

	/**
	 * Set on the way out through closeReader, so onDestroy saves the reading record.
	 */
	private boolean isExiting = false;

	/**
	 * The back key and the menu's back button offer to add the book to the shelf only when it is
	 * above 0.
	 */
	int StopCancelListener = 0;

	private Runnable hideMenuTask = new HideMenuRunnable(this);

	private View.OnClickListener otherJumpListener = new OtherJumpClickListener(this);

	private View.OnClickListener jumpListener = new JumpClickListener(this);

	/**
	 * Told after each page draw; hides a loading view left over.
	 */
	private Handler drawFinishHandler = new DrawFinishHandler(this);

	/**
	 * Told when a scroll stops; refreshes the progress shown.
	 */
	private Handler adjustHandler = new AdjustScrollHandler(this);

	/**
	 * True while the loading overlay is attached to the window (addWaitView) until hideLoading
	 * removes it; the back key then closes the reader.
	 */
	private boolean isQuitMode = false;

	/**
	 * Refuses pinches while set.
	 */
	boolean isSuspended = false;

	private SystemBoxManager.GlobalPushDataListener mGlobalPushListener = new GlobalPushCallback(this);

	/**
	 * Chooses the starting position in a fixed order. First comes the instance state when it still
	 * refers to the same file and chapter, then restoredState, then the launch arguments.
	 * currentPosition -1 or -2 then overrides all of these. The method returns false and finishes
	 * the activity if TextDraw cannot be initialised.
	 */
	private boolean initReader() {
		long offset;
		int index;

		Logger.info("[initialize]" + realPath);

		// The instance state counts as the same book unless a stored path, chapter name or chapter
		// index differs from the current one. An unset path or name is not compared; an unset
		// index (-100) differs from any real one.
		boolean isTheSameBook = false;
		if (restoreState != null) {
			String statePath = restoreState.getString("statePath");//记录的路径
			int stateChapterIndex = restoreState.getInt("stateChapterIndex", -100);//章节索引
			String stateChapterName = restoreState.getString("stateChapterName");

			isTheSameBook = !((!TextUtils.isEmpty(statePath) && !statePath.equals(getIntent().getStringExtra("absolutePath")))
					|| (!TextUtils.isEmpty(stateChapterName) && !stateChapterName.equals(this.chapterName))
					|| stateChapterIndex != this.chapterIndex);
		}
		if (isTheSameBook) {
			// mNoJumpAdjust drops the intent's jump state, so the -1 and -2 overrides below do not
			// apply.
			boolean noAdjust = restoreState.getBoolean("mNoJumpAdjust", false);
			if (noAdjust)
				currentPosition = 0;
			offset = restoreState.getLong("offset");
			index = restoreState.getInt("index");
			actualOffset = restoreState.getInt("actualoffset", actualOffset);
			// The instance state is used once and then dropped, so a later re-init in this
			// activity falls back to restoredState or the arguments.
			restoreState = null;
		} else if (restoredState != null) {
			offset = restoredState.getLong("offset");
			index = restoredState.getInt("index");
			actualOffset = restoredState.getInt("actualoffset", actualOffset);
		} else {
			// Launch arguments: location is the character offset and sectOffset the page index.
			offset = mBundle.getLong("location");
			index = mBundle.getInt("sectOffset");
		}
		// Smart split runs only for a local .txt, .htm or .html file without a book id; web text,
		// entity, CHM and EPUB sources never split.
		isSplitMode = settings.smartSplit;
		if (AppUtils.hasSuffixInArray(filePath, com.app.handyreader.R.array.fileEndingWebText)
				|| isEntityMode()) {
			isSplitMode = false;
		} else if (isFileType(".chm")) {
			isSplitMode = false;
		} else if (isFileType(".epub")) {
			isSplitMode = false;
		} else {
			if (!TextUtils.isEmpty(bookName)) {
				isSplitMode = false;
			}
		}
		if (isSplitMode && (isFileType(".txt") || isFileType(".htm") || isFileType(".html"))) {
			isSplitMode = true;
			if (isSplitMode) {
				// Any split service still running is stopped before startSmartSplit binds a new
				// one.
				try {
					Intent splitIntent = new Intent(getApplicationContext(), SmartSplitChapter.class);
					getApplicationContext().stopService(splitIntent);
				} catch (Exception e) {
					Logger.debug(e);
				}
				startSmartSplit();
			}
		} else {
			isSplitMode = false;
		}
		try {
			// A page view that cannot be initialised ends the activity and the method returns
			// false.
			textDraw.init(this, textPanel, false, pullDownGroup);
			if (!TextUtils.isEmpty(keywords)) {
				textDraw.setKeywords(keywords);
			}
		} catch (Exception e) {
			Logger.error(e);
			finish();
			return false;
		}
		// A jump state overrides every stored place: -1 passes offset -1 and -2 offset 0, both
		// with page index and actual offset 0.
		if (currentPosition == -1) {
			offset = -1;
			actualOffset = 0;
			index = 0;
		} else if (currentPosition == -2) {
			offset = 0;
			actualOffset = 0;
			index = 0;
		}
		// From now on a restored instance ignores the intent's jump state (see onCreate).
		savedFromHistory = true;
		// The page view is prepared, placed and given its handlers before the invalidate draws it.
		textDraw.prepare();
		textDraw.setLocation(offset, index, actualOffset);
		textDraw.setId(0);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolHandler);
		textDraw.setinitFinishHandler(initHandler);
		textDraw.setAdjustScrollHandler(adjustHandler);
		textDraw.invalidate();
		// Hint bar buttons: the menu buttons open the reading menu, the other buttons close the
		// reader.
		findViewById(com.app.handyreader.R.id.jumpi_head).setOnClickListener(jumpListener);
		findViewById(com.app.handyreader.R.id.jumpi_end).setOnClickListener(jumpListener);
		findViewById(com.app.handyreader.R.id.jumpother_head).setOnClickListener(otherJumpListener);
		findViewById(com.app.handyreader.R.id.jumpother_end).setOnClickListener(otherJumpListener);
		jumpHeadBar = findViewById(com.app.handyreader.R.id.hintbar_head);
		jumpBottomLayout = findViewById(com.app.handyreader.R.id.hintbar_end);

		if (textDraw != null) {
			textDraw.setWaiting(false);
		}
		// The first layout is done; keys and onPageChanged work from here on.
		firstLoad = false;
		resolveChapterName();
		// In front and with canShowChapter false, only the progress is refreshed; otherwise the
		// page view refreshes its display.
		if (ActivityStack.isAppInForeground()) {
			if (!canShowChapter(actualOffset)) {
				refreshPercent();
			} else {
				if (textDraw != null)
					textDraw.refreshDisplay();
			}
		} else {
			if (textDraw != null)
				textDraw.refreshDisplay();
		}

		String returnMsg = mBundle.getString("returnMsg");
		int onPayed = mBundle.getInt("onPayed", 0);
		// After a payment the book is put on the shelf when it is not there.
		if (onPayed != 0) {
			syncBookShelf();
		}
		// The return message is shown once, then cleared in the intent so a later re-init does not
		// show it again.
		if (!TextUtils.isEmpty(returnMsg)) {
			String msg = "";
			if (msg.length() != 0) {
				msg += "\n";
			}
			msg = msg + returnMsg;
			SafeToast.makeToast(getApplicationContext(), msg, 0).show();
			getIntent().putExtra("returnMsg", "");
		}
		// Page headers: the book name on the left, the file base name on the right.
		PageTextInfo.getInstance().setLeftHeaderText(getBookName());
		PageTextInfo.getInstance().setRightHeaderText(getFileBaseName());
		// The reading menu is built once the book is set up; it shows at once when the intent
		// asked for it (needShowMenu).
		needShowPopMenu = needShowMenu;
		initPopMenu(this);
		return true;
	}

	/**
	 * Picks chapterTitle, the name shown for the book. A magazine uses the intent's chapter name,
	 * then the magazine name, then an empty name; an archive its file name without extension; an
	 * online url the trimmed file name without extension; anything else the file name without
	 * extension, so "/books/a.txt" gives "a".
	 */
	private void resolveChapterName() {

		boolean is_magazine = isMagazine;


		if (is_magazine) {
			String qtPrevBook = getIntent().getStringExtra("chapterName");
			if (TextUtils.isEmpty(qtPrevBook)) {
				if (TextUtils.isEmpty(magazineName)) {// 未设置刊名
					// 用默认的
					qtPrevBook = "";
				} else {
					qtPrevBook = magazineName;
				}
			}
			chapterTitle = qtPrevBook;
		} else if (isFileType(".zip") || isFileType(".rar")) {
			chapterTitle = AppUtils.stripFileExtension(realPath.substring(realPath.lastIndexOf('/') + 1));
		} else if (getIntent().getExtras().getString("key_primeval_url") != null
				&& (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains(
						"ndaction:listenonline"))) {
			String filepath = AppUtils.stripLeadingSpace(filePath.substring(filePath.lastIndexOf('/') + 1).trim());
			chapterTitle = AppUtils.stripFileExtension(filepath);
		} else {
			String filepath = filePath.substring(filePath.lastIndexOf('/') + 1);
			chapterTitle = AppUtils.stripFileExtension(filepath);
		}
	}

	/**
	 * Volume keys are consumed on release too, so releasing them does not reach the system's
	 * volume handling after onKeyDown used them for turns.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Keys are handled in layers: the listen controller and a locked menu key first, then waiting,
	 * quit mode and first load, then the hint bars, the menu key, and finally the volume,
	 * direction and back keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A menu key while input is locked, or a key the listen controller takes, leaves the
		// result true and does nothing else.
		if ((keyCode != KeyEvent.KEYCODE_MENU || !inputLocked)
				&& (listenController == null || !listenController.handleBack(keyCode))) {
			// Any non-volume key ends auto play with a toast, while ExitCancelListener is false.
			if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && !ExitCancelListener) {
				if (autoPlaybook != 0) {
					SafeToast.makeToast(getApplicationContext(), com.app.handyreader.R.string.display_end_listening, 0).show();
					autoPlaybook = 0;
					savedValid = false;
				}
			}

			// While waiting, the only action is cancelling a running search.
			if (isWaiting()) {
				// 允许菜单
				if (isMenuLocked) {
					handler.sendEmptyMessage(104);
				}
			} else if (isQuitMode) {
				// With the loading overlay attached, back removes it and closes the reader.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideLoading();
					closeReader();
					finish();
				}
			} else {
				if (firstLoad) { // 首次加载不进行按键处理
					return true;
				}

				// With a hint bar showing, up keys on the top bar and down keys on the bottom bar
				// press its menu button; any other key only hides the bar and goes on being
				// handled.
				if (jumpHeadBar != null && jumpHeadBar.getVisibility() == View.VISIBLE) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						View v = findViewById(com.app.handyreader.R.id.jumpi_head);
						if (v != null)
							v.performClick();
						hideJumpTop();
						return true;
					} else {
						hideJumpTop();
					}
				} else if (jumpHeadBar != null && jumpBottomLayout.getVisibility() == View.VISIBLE) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						View v = findViewById(com.app.handyreader.R.id.jumpi_end);
						if (v != null)
							v.performClick();
						hideJumpBottom();
						return true;
					} else {
						hideJumpBottom();
					}
				}
				// The menu key closes the top-most open thing in this order: note popup, chapter
				// popup, note menu popup, search panel, listen panel, reading menu. With none open
				// it opens the menu.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (listenController != null && listenController.isListenPanelShown()) {
						return true;
					}
					if (firstPopup != null && firstPopup.isShowing()) {
						firstPopup.dismiss();
						textDraw.setPopWndShowing(false);
					} else if (chapterPopup != null && chapterPopup.isShowing()) {
						chapterPopup.dismiss();
						textDraw.setPopWndShowing(false);
						textDraw.setShowNote(false);
						currentNote = null;
					} else if (menuPopup != null && menuPopup.isShowing()) {
						menuPopup.dismiss();
						textDraw.setNoting(false);
						textDraw.clearNoteSelection();
						textDraw.resetNoteState();
						textDraw.invalidate();
					} else if (isMenuVisible()) {
						hideSearchPanel();
					} else if (findViewById(com.app.handyreader.R.id.LinearLayoutListener) != null && findViewById(com.app.handyreader.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
						hideListenPanel();
					} else if (menuDialog != null && menuDialog.isShowing() ) {
						menuDialog.dismiss();
						if (textDraw != null) {
							textDraw.setMenuShow(false);
						}
					} else {
						showMenu();
					}
				} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
						&& textDraw != null && textDraw.isScrolling()) {
					// While the page scrolls, volume keys go to the superclass.
					result = super.onKeyDown(keyCode, event);
				} else {
					// Volume up: refused while scrolling, waiting, listening, during savedValid
					// auto play or without ExitCancelListener; an open popup is closed instead;
					// otherwise a previous-page turn, at most one per 200 ms. Page turn mode 0
					// uses previousPage, other modes turnPreviousPage.
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						if ((textDraw != null && textDraw.isScrolling()) || !ExitCancelListener
								|| isWaiting() || savedValid || (listenController != null && listenController.isListenPanelShown())) {
							return true;
						}
						if (firstPopup != null && firstPopup.isShowing()) {
							firstPopup.dismiss();
							textDraw.setPopWndShowing(false);
							return true;
						} else if (chapterPopup != null && chapterPopup.isShowing()) {
							chapterPopup.dismiss();
							textDraw.setPopWndShowing(false);
							textDraw.setShowNote(false);
							currentNote = null;
							return true;
						} else if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.dismiss();
							textDraw.setNoting(false);
							textDraw.clearNoteSelection();
							textDraw.resetNoteState();
							textDraw.invalidate();
							return true;
						}
						if (!menuDialog.isShowing()) {
							long curTime = System.currentTimeMillis();
							if ((curTime - lastKeyTime) > 200) {
								lastKeyTime = curTime;
								if (settings.getPageTurnMode() == 0) {
									textDraw.previousPage();
									return true;
								}
								textDraw.turnPreviousPage();
							}
							return true;
						}
					}
					// Volume down mirrors volume up with the next page; a failing turn is logged
					// and the key still consumed.
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						if ((textDraw != null && textDraw.isScrolling()) || !ExitCancelListener
								|| isWaiting() || savedValid || (listenController != null && listenController.isListenPanelShown())) {
							return true;
						}
						if (firstPopup != null && firstPopup.isShowing()) {
							firstPopup.dismiss();
							textDraw.setPopWndShowing(false);
							return true;
						} else if (chapterPopup != null && chapterPopup.isShowing()) {
							chapterPopup.dismiss();
							textDraw.setPopWndShowing(false);
							textDraw.setShowNote(false);
							currentNote = null;
							return true;
						} else if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.dismiss();
							textDraw.setNoting(false);
							textDraw.clearNoteSelection();
							textDraw.resetNoteState();
							textDraw.invalidate();
							return true;
						}
						if (!menuDialog.isShowing()) {
							try {
								long curTime = System.currentTimeMillis();
								if ((curTime - lastKeyTime) > 200) {
									lastKeyTime = curTime;
									if (settings.getPageTurnMode() == 0) {
										textDraw.nextPage();
										return true;
									}
									textDraw.turnNextPage(false);
								}
								return true;
							} catch (Exception e) {
								Logger.error(e);
								return true;
							}
						}
					}
					// Direction keys turn pages only while the menu exists and is hidden.
					if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuDialog != null && !menuDialog.isShowing())) {
						if (settings.getPageTurnMode() == 0)
							textDraw.nextPage();
						else
							textDraw.turnNextPage(false);
					}
					if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuDialog != null && !menuDialog.isShowing())) {
						if (settings.getPageTurnMode() == 0)
							textDraw.previousPage();
						else
							textDraw.turnPreviousPage();
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back first stops a running auto scroll and clears auto play and the auto
						// scroll request.
						if (autoScrollHelper != null && autoScrollHelper.getState() != 3) {
							autoPlayEnabled = false;
							autoScrollRequested = false;
							autoScrollHelper.stop(true);
						} else {
							if (listenController != null && listenController.isListenPanelShown()) {
								return true;
							}
							// Otherwise it closes the top-most popup or panel in the menu key's
							// order.
							if (firstPopup != null && firstPopup.isShowing()) {
								firstPopup.dismiss();
								textDraw.setPopWndShowing(false);
							} else if (chapterPopup != null && chapterPopup.isShowing()) {
								chapterPopup.dismiss();
								textDraw.setPopWndShowing(false);
								textDraw.setShowNote(false);
								currentNote = null;
							} else if (menuPopup != null && menuPopup.isShowing()) {
								menuPopup.dismiss();
								textDraw.setNoting(false);
								textDraw.clearNoteSelection();
								textDraw.resetNoteState();
								textDraw.invalidate();
							} else if (isMenuVisible()) {
								hideSearchPanel();
							} else if (findViewById(com.app.handyreader.R.id.LinearLayoutListener) != null && findViewById(com.app.handyreader.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
								hideListenPanel();
							} else {
								// Back presses within 800 ms of the last accepted one are ignored.
								if (canClickBack(800L)) {
									// On one device model the window leaves fullscreen and the
									// menu is hidden instead of leaving.
									if (Build.MODEL.equals("HTC One X")) {
										this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
										this.runOnUiThread(hideMenuTask, 50);
									} else {
										// A book with an id that is not on the shelf, once
										// StopCancelListener is above 0, gets the add-to-shelf
										// question before leaving.
										if (!TextUtils.isEmpty(bookName) && !BookshelfItemStatusManager.getInstance().containsSymbol(bookName) && StopCancelListener > 0) {
											showAddShelfDialog();
										} else {
											closeReader();
										}
									}
								}
							}
						}
					} else {
						result = super.onKeyDown(keyCode, event);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Asks whether to add the book to the shelf before leaving; the two button listeners decide
	 * what follows.
	 */
	private void showAddShelfDialog() {
		BaseAlertDialog.Builder ab = new BaseAlertDialog.Builder(this);
		ab.setTitle(com.app.handyreader.R.string.title_listen_dialog);
		TextView detailTv = new TextView(this);
		detailTv.setTextColor(getResources().getColor(
				com.app.handyreader.R.color.common_black));
		detailTv.setTextSize(13);
		detailTv.setGravity(Gravity.CENTER);
		int margin = AppUtils.dpToPxRound(20.0F);
		int padding = AppUtils.dpToPxRound(10.0F);
		// 10 dp at the sides and 20 dp above and below the message.
		detailTv.setPadding(padding, margin, padding, margin);
		detailTv.setText(com.app.handyreader.R.string.add_book_shelf_tip);
		ab.setView(detailTv);
		ab.setPositiveButton(com.app.handyreader.R.string.common_btn_confirm,
				new AddToShelfConfirmListener(this));
		ab.setNegativeButton(com.app.handyreader.R.string.cancel, new AddToShelfCancelListener(this));

		ab.show();
	}

	/**
	 * Starts leaving the reader. busyLock stops onCustomMessage at once, and messages 105, 101 and
	 * 2 plus the init handler's pending ones are dropped so none runs on a closing reader.
	 */
	final void closeReader() {
		synchronized (busyLock) {
			busyLock = true;
			handler.removeMessages(105);
			handler.removeMessages(101);
			handler.removeMessages(2);
			initHandler.removeMessages(60634);
			initHandler.removeMessages(60633);
			initHandler.removeMessages(0);
		}

		// The shelf listener is removed and the book's status entry taken out of the manager.
		if (bookshelfTask != null) {
			BookshelfItemStatusManager.getInstance().removeListener(bookshelfTask);
			bookshelfTask = null;
		}

		// 移除掉BookshelfItemStatusManager中的信息
		if (!TextUtils.isEmpty(bookName)) {
			BookshelfItemStatusManager.getInstance().removeFromShelf(BookshelfItemStatusManager.getInstance().getSymbolPath(bookName));
		}

		// A chapter load still running is interrupted.
		if (loadThread != null && loadThread.isAlive())
			loadThread.interrupt();
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		// While the reading record uploads, leaving waits for RecordUploadCallback; otherwise the
		// reader leaves now.
		if (ReadingRecordManager.getInstance().isUploading()) {
			ReadingRecordManager.getInstance().setOnFinishCallback(new RecordUploadCallback(this));
		} else {
			isExiting = true;
			exitReader();
		}
	}

	/**
	 * Ends the reader: logs the exit, marks in preferences that the user came back from the
	 * reader, clears EPUB state, finishes, closes an open NDZ and removes a push listener.
	 */
	final void exitReader() {
		// 统计退出
		if (AppConfig.getInstance().isReady()) {
			LogWriter.recordPageEvent(38);
		}
		SharedPrefsUtil.setPrefValue("userNav", "isFromTextViewerBack", Boolean.valueOf(true), boolean.class);
		EpubHelper.clear();
		finish();
		if (isFileType(".ndz") || isFileType(".qdz")){
			NDZContents.closeIfOpen();
		}
		SystemBoxManager.getInstance().removePushDataListener(mGlobalPushListener);
	}

	/**
	 * Rounds to the nearest whole size and keeps it in 12..60: 61.4 gives 60, 11.6 gives 12, 20.5
	 * gives 21.
	 */
	private static int clampTextSize(float size) {
		int fontSize = Math.round(size);
		if (fontSize > 60) {
			fontSize = 60;
		}
		if (fontSize < 12) {
			fontSize = 12;
		}
		return fontSize;
	}

	/**
	 * Lets the views handle the touch first, then runs the two-finger text size gesture on top.
	 * Returns true while a pinch runs; the views have still seen the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (inputLocked)
			return true;
		// The views' own result is not returned; while waiting the touch counts as consumed.
		super.dispatchTouchEvent(ev);
		if (isWaiting())
			return true;

		// Selecting, magnifying or flipping pages owns the touch; no pinch starts.
		if (textDraw == null || textDraw.isSelecting() || textDraw.isMagnifying() || textDraw.isFlipping()) {
			return false;
		}
		boolean result = false;
		RelativeLayout layout = (RelativeLayout) findViewById(com.app.handyreader.R.id.textbrowseview);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger down starts the pinch when isPinchGesture allows it.
				if (isPinchGesture(ev)) {
					// Pull-down and the page's pending tap are cancelled so the pinch is taken for
					// neither.
					disablePullDown();
					textDraw.cancelPendingTouch();

					// Both spacing fields start at the first finger spacing.
					pinchStartY = GestureState.getSpacing(ev);
					brightnessLevel = pinchStartY;
					// Only the first such event of a pinch sets it up, and not before the first
					// layout.
					if (touchMode != PINCH_MODE && !firstLoad) {
						// The pinch starts from the stored size, level plus 12.
						pinchSize = settings.getTextSizeLevel() + 12;
						lastTextSize = 0;
						// Banner and bars hide while the page is being scaled.
						stateBanner.setVisibility(View.INVISIBLE);
						textDraw.hideBars();
						touchMode = PINCH_MODE;
						toolHandler.sendEmptyMessage(106);
						toolHandler.sendEmptyMessage(107);
						toolHandler.sendEmptyMessage(108);
						pageInfoText.setText(getString(com.app.handyreader.R.string.text_size, Integer.toString(currentTextSize)));
						menuView.setVisibility(View.VISIBLE);
						// In page turn mode 0 the place is snapshotted and the page set on it
						// again before scaling.
						if (settings.getPageTurnMode() == 0) {
							charOffset = textDraw.getCurrentPage().getOffset();
							currentPageIndex = textDraw.getCurrentPage().getIndex();
							actualOffset = (int) textDraw.getCurrentPage().getActualOffset();
							textDraw.setOffset(charOffset, currentPageIndex, true, false);
							textDraw.prepareScale();
							textDraw.invalidate();
						} else {
							textDraw.prepareScale();
						}
						// Scale 1 around the screen centre: the page starts unscaled.
						Matrix preMatrix = new Matrix();
						preMatrix.postTranslate(0, 0);
						preMatrix.postScale(1, 1, screenWidth / 2, screenHeight / 2);
						textDraw.setScaleMode(true);
						textDraw.setScaleMatrix(preMatrix);
						textDraw.invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// A finger up ends the pinch and applies the size for good.
				if (touchMode == PINCH_MODE) {
					pinchStartY = 0;
					layout.setDrawingCacheEnabled(false);
					layout.destroyDrawingCache();
					textDraw.setKeepScreenOn(true);
					menuView.setVisibility(View.GONE);
					// The running size is clamped and saved as a level: a pinch ending at 23.6
					// gives size 24, level 12.
					currentTextSize = clampTextSize(pinchSize);
					charOffset = textDraw.getCurrentPage().getOffset();
					currentPageIndex = textDraw.getCurrentPage().getIndex();
					actualOffset = (int) textDraw.getCurrentPage().getActualOffset();
					settings.setTextSizeLevel(currentTextSize - 12);
					// Caches are cleared and the page laid out again at the place snapshotted just
					// before, so the same text stays in view.
					PageRenderer.resetCache();
					textDraw.clearCache();
					textDraw.setOffset(charOffset, currentPageIndex, true, false);
					textDraw.setScaleMode(false);
					textDraw.invalidate();
					touchMode = 0;
					layout.setVisibility(View.VISIBLE);
					// Pull-down stays off while auto scroll runs.
					if (!isTtsActive()){
						enablePullDown();
					}
					textDraw.setTouchSide(false);
					textDraw.applyTouchSide();
					if (settings.getPageTurnMode() == 0 && settings.showStateBanner)
						stateBanner.setVisibility(View.VISIBLE);
					refreshPercent();
					// 300 ms later the touch side is reset once more.
					new Timer().schedule(new RestoreTouchSideTask(this), 300L);
				}
				// Reset on every up, pinch or not.
				pinchSize = -1;
				lastTextSize = 0;
				settings.setScaling(false);
				break;
			case MotionEvent.ACTION_MOVE:
				handlePinch(ev);
				break;
			default:
				break;
		}

		if (touchMode == PINCH_MODE) {
			result = true;
		}

		return result;
	}

	/**
	 * Decides whether a touch may drive the pinch. Refused in note mode, while suspended, while
	 * auto scroll runs or is asked for, and while a sidebar, a selection, waiting, a search or the
	 * search panel is active.
	 */
	private synchronized boolean isPinchGesture(MotionEvent ev) {
		if (textDraw != null && textDraw.isNoteMode()) {
			return false;
		}

		if (this.isSuspended) {
			return false;
		}

		final int action = ev.getAction() & 0xff;
		if (isTtsActive() || autoScrollRequested || textDraw.isNoteMode()
				|| textDraw.isSideBarShowing() || textDraw.isTextSelected() || isWaiting() || isMenuLocked || isMenuVisible())
			return false;
		// At the second finger's arrival, listening at engine level 1 or 2 or a scrolling page
		// refuses it, and each finger must lie inside the central area, from a tenth to seven
		// eighths of the width and of the height. On a 1080-pixel-wide display that is x from 108
		// to 945.
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			if(getListenSpeed() == 1 || getListenSpeed() == 2 || textDraw.isScrolling()) {
				return false;
			} 
			Display display = getWindowManager().getDefaultDisplay();
			if (ev.getX(0) < display.getWidth() / 10 || ev.getX(0) > display.getWidth() * 7 / 8) {
				return false;
			}
			if (ev.getX(1) < display.getWidth() / 10 || ev.getX(1) > display.getWidth() * 7 / 8) {
				return false;
			}
			if (ev.getY(0) < display.getHeight() / 10 || ev.getY(0) > display.getHeight() * 7 / 8) {
				return false;
			}
			if (ev.getY(1) < display.getHeight() / 10 || ev.getY(1) > display.getHeight() * 7 / 8) {
				return false;
			}
		} else {
			// Later events only need exactly two fingers.
			if (ev.getPointerCount() != 2) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Turns finger spacing changes into a text size and a live scale of the page; it only acts
	 * during a pinch that isPinchGesture still allows.
	 */
	private synchronized void handlePinch(MotionEvent ev) {
		if (touchMode != PINCH_MODE || !isPinchGesture(ev)) {
			return;
		}
		float bright = GestureState.getSpacing(ev);
		textDraw.cancelPendingTouch();
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		// Nothing happens until the spacing is more than 3 pixels away from where the pinch began.
		if ((Math.abs(bright - brightnessLevel) > 3)) {
			// Every 10 pixels of spacing change since the last step adds or removes one point:
			// spacing 300 to 340 adds 4.
			float chg = (bright - pinchStartY) / 10;
			pinchStartY = bright;
			pinchSize += chg;
			int newTextSize = clampTextSize(pinchSize);
			int curTextSize = settings.getTextSizeLevel() + 12;
			// The label follows the clamped size and is only set when that size changes.
			if (lastTextSize != newTextSize) {
				lastTextSize = newTextSize;
				pageInfoText.setText(getString(com.app.handyreader.R.string.text_size, Integer.toString(newTextSize)));
			}
			// The page is scaled by the running size over the stored size around the screen
			// centre, with width and height swapped for the centre in landscape; 32 over 16 draws
			// it twice as large.
			if (pinchSize > 8) {
				Matrix preMatrix = new Matrix();
				preMatrix.postTranslate(0, 0);
				if (ScreenSize.current().landscape) {
					preMatrix.postScale(pinchSize / curTextSize, pinchSize / curTextSize, screenHeight / 2, screenWidth / 2);
				} else {
					preMatrix.postScale(pinchSize / curTextSize, pinchSize / curTextSize, screenWidth / 2, screenHeight / 2);
				}
				textDraw.setScaleMode(true);
				textDraw.setScaleMatrix(preMatrix);
				textDraw.invalidate();
			} else {
				// Below 8 the running size is held at 8 and no new scale is drawn.
				pinchSize = 8;
			}
		}
	}

	/**
	 * Trackball events go to the page view unless it is selecting text; otherwise they are not
	 * consumed.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return textDraw != null && !textDraw.isSelecting() ? textDraw.onTrackballEvent(ev) : false;
	}

	/**
	 * Activity banner in the menu; its countdown is released in onDestroy.
	 */
	private ActivityBanner captionBar;

	private View maskView;

	BookFile loader = null;

	/**
	 * Bitmap pool lend count at the last pause; loadHistory compares it to tell whether bitmaps
	 * changed while away.
	 */
	private long bitmapOperationCount = 0;

	/**
	 * When set, loadHistory does not apply an orientation change from the settings.
	 */
	boolean lockScreenOrientation = false;

	/**
	 * Share texts handed back by the note editor and read by ShareHandler.
	 */
	String sinaShareText = null;

	String bookshopShareText = null;

	/**
	 * Total read time in seconds, rebuilt in onPause from the stored record plus the time since
	 * resumeTime.
	 */
	private long totalReadTime = 0;

	private long resumeTime = 0;

	private String lastReadTimeText = "";

	private Handler shareHandler = new ShareHandler(this);

	/**
	 * showMenu refuses to open while this handler holds a message 0.
	 */
	Handler pageHandler = new RefreshHandler(this);

	/**
	 * Asks for the chapters bought for the book, with the waiting view, only when TagSetCache has
	 * none stored for it yet.
	 */
	private void checkPurchase() {
		resolveBookId();
		if (TagSetCache.getTags(bookName) == null) {
			showWaiting(new PurchaseCheckTask(this));
		}
	}

	/**
	 * Opens the reading menu when nothing else owns the screen: no auto play, no message 0 on
	 * pageHandler, the menu built but hidden, the page view missing or reporting isPendingLoad,
	 * and AppUtils.getStatusFlag allowing it for the dialog.
	 */
	final void showMenu() {
		StatisticsHelper.recordEvent(this, 70001, "阅读——点击菜单区域");

		if (!autoPlayEnabled && (textDraw == null || textDraw.isPendingLoad()) && !pageHandler.hasMessages(0) && menuDialog != null && !menuDialog.isShowing()) {
			if (AppUtils.getStatusFlag(menuDialog.hashCode())) {
				int currentSpeed = getListenSpeed();
				// While listening (engine level other than 3) the listen panel shows instead of
				// the menu.
				if (currentSpeed != 3) {
					toggleListenMode();
					return;
				} else {
					if (isEntityMode()) {
						// Download stays offered while shouldRefreshCatalog is false.
						menuDialog.findViewById(R.id.txt_download).setVisibility(shouldRefreshCatalog() ? View.GONE : View.VISIBLE);
					}
					menuDialog.show();
					setupMenuBar(false);
				}
			}
		}
	}

	/**
	 * Opens the search panel with the keyboard; nothing happens while listening.
	 */
	final void showSearchPanel() {
		int currentSpeed = getListenSpeed();
		if (currentSpeed != 3) {
			return;
		}
		searchButton.setEnabled(true);
		searchPanel.setVisibility(View.VISIBLE);
		searchPanel.setOnTouchListener(new SearchPanelTouchListener(this));
		keywordEdit.requestFocus();
		AppUtils.showSoftInputIfAccepting(keywordEdit);
		if (textDraw != null) {
			textDraw.setSearchPanelShow(true);
		}
	}

	/**
	 * Closes the panel and ends the search, which drops the keyword highlight.
	 */
	final void hideSearchPanel() {
		searchPanel.setVisibility(View.GONE);
		searchPanel.setOnTouchListener(null);
		releaseReader();
		if (textDraw != null) {
			textDraw.setSearchPanelShow(false);
		}
	}

	/**
	 * Adds the page view over the whole container and applies its display options.
	 */
	private void addTextDraw(RelativeLayout parent) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			parent.addView(textDraw, param);
			updateDisplayOptions();
		}
	}

	/**
	 * Page mode 1 with the hardware acceleration setting puts the page view on a hardware layer.
	 */
	private void updateDisplayOptions() {
		if (null != textDraw) {
			if (ReaderSettings.getInstance().getPageMode() == 1 && ReaderSettings.getInstance().hardwareAccel) {
				AppUtils.enableLayerHardware(textDraw);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * isEnable lets message 4 show loading again. With keepProperties set the rest is skipped;
	 * otherwise statistics, smart split, listening and the play-book notification resume, and
	 * loadHistory applies settings changed while away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isEnable = true;
		resumeTime = System.currentTimeMillis();
		if (!keepProperties) {
			StatisticsHelper.initStatistics(this);
			StatisticsHelper.resumeStatistics(this);
			startSmartSplit();
			if (null != listenController) {
				listenController.resumeEngine();
			}
			if (null != textDraw && textDraw.isPlayBookMode()) {
				// The notification is cancelled first, so only one shows.
				cancelListenNotification();
				showListenNotification();
			}
			loadHistory();
			if (isPaused) {
				isPaused = false;
			}
			updateAddBookMenu();
		}
	}

	/**
	 * 根据设置刷新阅读页面的显示
	 */
	public final void loadHistory() {
		// The fullscreen flag follows the setting; window attributes are only written when the
		// flag must change.
		if (settings.fullScreen) {
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN; // 当前判断是否全屏
			if (!full) { // 如果当前不是全屏
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 打开全屏标志
				getWindow().setAttributes(attrs);
			}
		} else {
			WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
			boolean full = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN; // 当前判断是否全屏
			if (full) { // 如果当前是全屏
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏标志
				getWindow().setAttributes(attrs);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// The banner shows only in page mode 0 with the banner setting on.
		if (stateBanner != null)
			stateBanner.setVisibility((ReaderSettings.getInstance().getPageMode() == 0 && ReaderSettings.getInstance().showStateBanner) ? View.VISIBLE : View.GONE);
		if (ReaderSettings.getInstance().getPageMode() == 1 && textDraw != null) {
			textDraw.invalidate();
		}
		// A screen setting changed since the book opened: the draw cache is dropped and the new
		// orientation asked for; the page is left as it is here.
		if (!lockScreenOrientation && screen_set != settings.getScreenOrientation()) {
			autoScroll = false;
			DrawCache.getInstance().clear();
			setScreen(settings.getScreenOrientation());
			keepProperties = false;
		} else {
			// Not the first load and no page shown: rebuild, resolve again or reload, depending on
			// what changed.
			if (!firstLoad && (textDraw == null || !textDraw.hasCurrentPage())) {
				// Layout settings changed: the page view is taken out, added anew and set up, then
				// laid out at the stored place and the pending flag cleared.
				if (settings.isRelayoutNeeded()) {
					Logger.info("settingchange:open");
					PageTurnHelper.setPageTurnEnabled(true);
					RelativeLayout parent = (RelativeLayout) findViewById(R.id.textbrowseview);
					parent.removeView(textDraw);
					addTextDraw(parent);
					textDraw.setup(this, textPanel, false, pullDownGroup);
					if (stateBanner != null) {
						boolean showBanner = ReaderSettings.getInstance().getPageMode() == 0 && ReaderSettings.getInstance().showStateBanner;
						stateBanner.setVisibility(showBanner ? View.VISIBLE : View.GONE);
						if (showBanner) {
							stateBanner.bringToFront();
							stateBanner.setColor(ReaderSettings.getInstance().getBannerColor());
						}
					}
					PageRenderer.resetCache();
					textDraw.gotoPosition(charOffset, currentPageIndex, actualOffset);
					textDraw.clearPageBounds();
					settings.setRefreshPending(false);
					textDraw.invalidate();
				} else if (textDraw == null) {
					// Without a page view the source is resolved again (message 1).
					handler.sendEmptyMessage(1);
				} else if (bitmapOperationCount != 0 && bitmapOperationCount != BitmapPool.getInstance().getLendCount()) {
					// Bitmaps were lent since the last pause: pages are reloaded, except right
					// after a contents jump (isPaused), which only resets the flag.
					Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + bitmapOperationCount);
					bitmapOperationCount = BitmapPool.getInstance().getLendCount();
					if (isPaused) {
						isPaused = false;
					} else {
						try {
							textDraw.reloadPages();
							refreshPercent();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				} else if (null != textDraw) {
					// Otherwise notes and pages are reloaded.
					textDraw.setBookNotes();
					textDraw.reloadPages();
					refreshPercent();
				}
			} else if (!firstLoad) {
				// a style switch keeps the page view: the banner it shows reads the place shown
				refreshPercent();
			}
			updateBackground();
			updateDisplayOptions();
			// Pull-down is off in page mode 0 and on in the other modes, where enablePullDown also
			// needs pull-down mode 1.
			if (settings.getPageMode() == 0) {
				disablePullDown();
			} else {
				enablePullDown();
			}
		}
	}

	private void updateBackground() {
		// The drawer loads the chosen background again once the settings change it; the page is
		// drawn anew over it.
		if (textDraw != null) {
			textDraw.updateColor();
		}
	}

	/**
	 * isEnable goes false first so posted loading work stops. With keepProperties set nothing else
	 * is saved.
	 */
	@Override
	protected void onPause() {
		isEnable = false;
		if (keepProperties) {
			super.onPause();
			return;
		}
		StatisticsHelper.pauseStatistics(this);
		// A running search is cancelled through message 104.
		if (handler != null)
			this.handler.sendEmptyMessage(104);
		this.hideWaiting();
		if (textDraw != null) {
			this.textDraw.setWaiting(false);
		}
		if (delayHandler != null) {
			delayHandler.removeMessages(114);
		}
		super.onPause();
		// Listening pauses only when a phone call interrupted it.
		if (isPhoneCallIn && listenController != null) {
			listenController.pauseEngine();
		}
		this.autoScrolling = false;
		// 计数器
		int useTime = (int) ((System.currentTimeMillis() - resumeTime) / 1000);
		// The book's reading record holds its total read time and the last read time text.
		if (!TextUtils.isEmpty(bookName)) {
			android.content.SharedPreferences record = getSharedPreferences(READ_RECORD_PREFS, 0);
			totalReadTime = record.getLong(bookName + "_total", 0L);
			lastReadTimeText = record.getString(bookName + "_time", "");
		}
		// A stored total of 600 s and 90 s this time give 690.
		totalReadTime += useTime;
		// The place is taken from the page view before the record is written; true skips the save
		// when keepPosition is set.
		this.onPageChanged(true);
		// A stored last read time in record form is kept; otherwise, or when none is stored, the
		// time of this resume is written.
		if (!TextUtils.isEmpty(lastReadTimeText)) {
			if (isRecordTime(lastReadTimeText)) {
				this.saveHistoryRecord(bookName, totalReadTime, jumpState, lastReadTimeText);
			} else {
				this.saveHistoryRecord(bookName, totalReadTime, jumpState, TimeUtils.format(resumeTime));
			}
		} else
			this.saveHistoryRecord(bookName, totalReadTime, jumpState, TimeUtils.format(resumeTime));
		// Snapshot for loadHistory's bitmap-change check on the next resume.
		bitmapOperationCount = BitmapPool.getInstance().getLendCount();
		AppUtils.hideSoftInputView(keywordEdit);

	}

	/** Shared preferences of the reading records, by book name. */
	private static final String READ_RECORD_PREFS = "Read_record";

	/** True when text is a time in the record form, yyyy-MM-dd HH:mm:ss. */
	static boolean isRecordTime(String text) {
		// SimpleDateFormat.parse(String) reads from the start and does not need the whole text, so
		// text that merely begins in this form also counts.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text) != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Keeps the reading record of a book: its total read time in seconds, the jump state it was
	 * read in and the last read time, which onPause reads back.
	 */
	private void saveHistoryRecord(String name, long totalTime, int state, String lastReadTime) {
		// Keys are the name followed by _total, _state and _time; an empty name writes nothing,
		// and commit writes at once.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		getSharedPreferences(READ_RECORD_PREFS, 0).edit().putLong(name + "_total", totalTime)
				.putInt(name + "_state", state).putString(name + "_time", lastReadTime).commit();
	}

	/**
	 * Takes the place from the page layout and saves it. Nothing happens before the first layout,
	 * while a chapter loads, without a page view, or when the page view's isPendingLoad is false.
	 */
	@Override
	protected final void onPageChanged(boolean write) {
		if (textDraw == null || firstLoad || !textDraw.isPendingLoad() || isLoadingChapter) {
			return;
		}
		// Scrolling stops first so the snapshot is a settled place.
		textDraw.stopScroll();
		charOffset = textDraw.getPageLayout().getCharOffset();
		currentPageIndex = textDraw.getPageLayout().getPageIndex();
		actualOffset = (int) textDraw.getPageLayout().getActualOffset();
		if (!write || !keepPosition) {
			saveProgress();
		}
	}

	/**
	 * Caches the shown page in DrawCache for onCreate's cache lookup. Runs only with the
	 * superclass's autoScroll flag set, which loadHistory clears before an orientation change.
	 */
	private void saveReadState(boolean refreshView) {
		if (textDraw == null || textPanel == null || !autoScroll) {
			return;
		}
		BookReadInfo currentRead = new BookReadInfo(textPanel.getCurrentSource(), bookName, bookAuthor, PageTextInfo.getInstance().getRightHeaderText(), this.getIntent().getStringExtra("key_primeval_url"));
		BookReadState readState = new BookReadState();

		readState.setTitle(realPath);
		readState.setContent(PageTextInfo.getInstance().getLeftHeaderText());
		readState.setPageIndex(chapterIndex);
		// With keepPosition the page is first laid out again at the kept place.
		if (keepPosition) {
			textDraw.setOffset(charOffset, currentPageIndex, true, false);
		}
		PageLayout page = textDraw.getCurrentPage();
		// Only a page with a draw helper is cached; its title-line text and positions are kept
		// when it has a title line, and its image lists are emptied before caching.
		if (page != null && page.getDrawHelper() != null) {
			readState.setReady(page.hasTitleLine());
			if (page.hasTitleLine()) {
				readState.setContentKey(PageTextInfo.getInstance().getText());
				readState.setPositions(PageTextInfo.getInstance().getPositions());
			}
			PageDrawHelper drawHelper = page.getDrawHelper();
			if (null != drawHelper) {
				drawHelper.clearImageLists();
			}
			readState.setDrawHelper(drawHelper);
			currentRead.setState(readState);
			DrawCache.getInstance().save(currentRead);
		}
		// onDestroy passes true: the page view then also leaves its container.
		if (refreshView) {
			RelativeLayout parent = (RelativeLayout) contentFrame.findViewById(R.id.textbrowseview);
			parent.removeView(textDraw);
		}

	}

	/**
	 * With keepProperties set only the superclass runs. Otherwise the page is cached first, while
	 * the page view still exists; then receivers, services, speech, auto scroll, the notification
	 * and pending messages are stopped, and the page view is released last.
	 */
	@Override
	protected void onDestroy() {
		if (keepProperties) {
			super.onDestroy();
			return;
		}
		saveReadState(true);
		try {
			unregisterReceiver(batteryReceiver);
		} catch (Throwable e) {
			Logger.debug(e);
		}
		unbindSplitService();
		if (null != listenController) {
			listenController.stopSpeech(true);
		}
		if (autoScrollHelper != null) {
			autoScrollHelper.stop(false);
		}
		cancelListenNotification();
		ApplicationInit.setSelectedFavorite((NoteEditRecord) null);
		ServiceHelper.getInstance().stopService(getApplicationContext(), SmartSplitChapter.class);
		handler.removeMessages(103);
		initHandler.removeMessages(0);
		if (globalPushView != null) {
			SystemBoxManager.getInstance().setShowing(false);
		}
		// The content frame leaves its parent before the page view is released.
		if (contentParent != null && contentParent.indexOfChild(contentFrame) >= 0) { // 解绑各个组件
			contentParent.removeView(contentFrame);
		}
		if (textDraw != null) {
			textDraw.releaseResources();
			textDraw = null;
			Logger.error("exit textviewer");
		}
		pageTextBuffer = null;
		if (findViewById(R.id.textbrowseview) != null)
			findViewById(R.id.textbrowseview).setBackgroundDrawable(null);
		loader = null;
		if (menuPopup != null)
			menuPopup.dismiss();
		CHMLoader.release();
		if (listenController != null) {
			listenController.release();
		}
		// The reading record is saved only when leaving went through closeReader (isExiting).
		if (isExiting) {
			ReadingRecordManager.getInstance().save();
		}
		BackgroundDrawer.getInstance();
		SystemBoxManager.getInstance().removePushDataListener(globalPushListener);
		if (this.captionBar != null) {
			this.captionBar.releaseCountdown();
		}
		NovelReader.clearInstance();
		super.onDestroy();
	}

	/**
	 * Sets the switch animation after a chapter change, after recycling the page view's bitmaps.
	 * Page mode 0 slides vertically: R.anim.in_from_right comes in from the bottom, anything else
	 * from the top. Other modes release the listen controller and switch without animation.
	 */
	public final void applyTransition(int index) {
		if (textDraw != null)
			textDraw.recycleBitmaps();
		if (settings.getPageMode() == 0) {
			if (index == R.anim.in_from_right)
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			else
				overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		} else {
			if (null != listenController) {
				listenController.release();
			}
			overridePendingTransition(0, 0);
		}

	}

	/**
	 * Results of the screens the reader opens, by request code; several codes end the reader.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2010, 1654 and 1798 finish the reader.
		if (requestCode == 2010) {
			finish();
		}
		if (requestCode == 1654 || requestCode == 1798) {
			finish();
		}
		// 4101 (purchase hint or next-part launch): an accepted result deletes the magazine index
		// file; the place and the reading record are saved and the reader finishes.
		if (requestCode == 4101) {
			if (resultCode == RESULT_OK) {
				File inFile = new File(StoragePaths.resolvePath(magazineIndexPath));
				if (inFile.exists()) {
					inFile.delete();
				}
			}
			if (textDraw != null && !firstLoad && textDraw.isPendingLoad()) {
				saveProgress();
			}
			ReadingRecordManager.getInstance().save();
			finish();
		}
		// 101: notes changed; they are reloaded into the pages.
		if (requestCode == 101 && textDraw != null) {
			textDraw.setBookNotes();
			textDraw.reloadPages();
			refreshPercent();
		}
		// 231: result 0 or 3 carries a new place. Same file and chapter: jump inside the shown
		// text. Otherwise the new file, chapter and extension are taken over and message 2
		// reloads.
		if (requestCode == 231) {
			if (resultCode == 0 || resultCode == 3) {
				if (data != null) {
					String newPath = data.getExtras().getString("absolutePath");
					String newChapterName = data.getExtras().getString("chapterName");
					mBundle = data.getExtras();
					if (filePath.equals(newPath) && textDraw != null && (chapterName == null || chapterName.equals(newChapterName))) {
						long offset = mBundle.getLong("location");
						int index = mBundle.getInt("sectOffset");
						showWaiting(false, 2);
						if (textDraw != null) {
							textDraw.setWaiting(true);
						}
						textDraw.setOffset(offset, index, true, false);
						refreshPercent();
					} else {
						filePath = data.getExtras().getString("absolutePath");
						chapterName = data.getExtras().getString("chapterName");
						int extIndex = filePath.lastIndexOf('.');
						// The extension keeps its earlier value when the new path has no dot.
						fileExtension = extIndex >= 0 ? filePath.toLowerCase(Locale.getDefault()).substring(extIndex) : fileExtension;
						mBundle = data.getExtras();
						showWaiting(false, 2);
						if (textDraw != null) {
							textDraw.setWaiting(true);
						}
						if (textDraw != null) {
							textDraw.setWaiting(true);
						}
						handler.sendEmptyMessage(2);
					}
				}
				return;
			}
			// Results 1, 2 and 4 to 8 hand over another screen's intent; it starts and the reader
			// finishes.
			if (resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 2 || resultCode == 6 || resultCode == 7 || resultCode == 1) {
				startActivity(data);
				finish();
				return;
			}
		}
		// 1236 (contents): a changed bookmark refreshes the page's bookmark flag; an accepted
		// result reloads at the chosen chapter.
		if (requestCode == 1236) {
			if (data != null) {
				data.getBooleanExtra("isNotice", false);
			}
			if (data != null) {
				boolean isBookmarkChanged = data.getBooleanExtra("isBookmarkChanged", false);
				if (isBookmarkChanged && textDraw != null) {
					textDraw.updateBookmarkFlag();
				}
			}

			if (resultCode == RESULT_OK) {
				chapterIndex = data.getIntExtra("chapterIndex", 0);
				reloadFromIntent(null, data);
				return;
			}
		}
		// 9990: an accepted result's intent replaces the reader.
		if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
			startActivity(data);
			finish();
		} else if (requestCode == 1655) {
			// 1655 (settings): when the pages must be laid out again, waiting shows until
			// loadHistory does it on resume.
			if (settings.isRelayoutNeeded()) {
				showWaiting(false, 2);
				if (textDraw != null) {
					textDraw.setWaiting(true);
				}
			}
		} else if (requestCode == 10000) {
			// 10000 (CHM contents) and 10010 (EPUB contents): an accepted result opens the chosen
			// chapter and stores its location in the intent; -1430 closes the reader.
			if (resultCode == RESULT_OK) {
				openChapterByIndex(data.getIntExtra("chapterIndex", 0), false, 0, 0);
				// a mark chosen in the contents' 书签 tab also hands its place in the chapter
				getIntent().putExtra("location", data.getLongExtra("location", 0L));
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				openChapterAt(data.getIntExtra("chapterIndex", 0), false, 0, 0);
				getIntent().putExtra("location", data.getLongExtra("location", 0L));
			} else if (resultCode == -1430) {
				finish();
			}
		} else if (requestCode == 5698) {
			// 5698: the source is resolved again through message 1.
			showWaiting(false, 2);
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			handler.sendEmptyMessage(1);
		} else {
			// A jump is applied to the live view if there is one. Otherwise it is stored in the
			// saved state, or in mBundle, for the next load.
			if (requestCode == 989 && resultCode == 45) {
				// 989 with 45: a contents jump to a location, page index and actual offset.
				Bundle bundle = data.getExtras();
				long jumpPoint = bundle.getLong("location");
				int jumpIndex = bundle.getInt("sectOffset");
				int jumpActual = bundle.getInt("actualOffset");
				Logger.info("chapter jump to:" + jumpPoint);
				charOffset = jumpPoint;
				currentPageIndex = jumpIndex;
				try {
					if (textDraw != null) {
						// isPaused makes the next loadHistory skip its bitmap-change reload.
						isPaused = true;
						textDraw.gotoPosition(jumpPoint, jumpIndex, jumpActual);
						refreshPercent();
					} else if (restoredState != null) {
						restoredState.putLong("offset", jumpPoint);
						restoredState.putInt("index", jumpIndex);
						restoredState.putInt("actualOffset", jumpActual);
					} else {
						mBundle.putLong("location", jumpPoint);
						mBundle.putInt("sectOffset", jumpIndex);
						mBundle.putInt("actualOffset", jumpActual);
					}
				} catch (Exception e) {
					Logger.error(e);
				}

			}
			// 2 with result 0: the book is rebuilt from its id and name, and the login check
			// continues through BookLoginCallback.
			if (requestCode == 2 && resultCode == 0) {
				String id = book.getId();
				String bookName = book.getBookName();
				book = new Book();
				book.setId(id);
				book.setBookName(bookName);
				LoginChecker.getInstance().requireLogin(this, new BookLoginCallback(this, id, bookName));

			}
			// 1 after a login, or from BookLoginCallback: an online book loads its next chapter
			// with the auto scroll and auto play values handed back.
			if (requestCode == 1 && LoginState.isLoggedIn() && resultCode == 0
					&& (getIntent().getExtras()
					.getString("key_primeval_url") != null)
					&& ((getIntent().getExtras()
					.getString("key_primeval_url")
					.contains("ndaction:readonline")) || (getIntent()
					.getExtras()
					.getString("key_primeval_url")
					.contains("ndaction:listenonline")))) {
				boolean autoScroll = false;
				int autoPlayBook = 0;
				if (data != null) {
					autoScroll = data.getBooleanExtra("key_auto_scroll", false);
					autoPlayBook = data.getIntExtra("key_auto_playbook", 0);
				}
				scheduleLoad(autoScroll, autoPlayBook, false, false);
			}
			// -1 after a login: the previous chapter loads the same way.
			if (requestCode == -1 && LoginState.isLoggedIn() && resultCode == 0
					&& (getIntent().getExtras()
					.getString("key_primeval_url") != null)
					&& ((getIntent().getExtras()
					.getString("key_primeval_url")
					.contains("ndaction:readonline")) || (getIntent()
					.getExtras()
					.getString("key_primeval_url")
					.contains("ndaction:listenonline")))) {
				int autoPlayBook = 0;
				if (data != null) {
					data.getBooleanExtra("key_auto_scroll", false);
					autoPlayBook = data.getIntExtra("key_auto_playbook", 0);
				}
				schedulePrevLoad(false, false, autoPlayBook);
			}

			// 笔记状态的变化
			if (requestCode == 8100) {
				// 8100 (note edited): share texts of up to 140 characters go to ShareHandler,
				// longer ones get an error toast. The note's new content is written with saveNote
				// and the page's notes drawn again.
				if (resultCode == RESULT_OK) {
					if (currentNote != null) {
						if (data != null && data.getExtras() != null) {
							sinaShareText = data.getStringExtra("share_sina");
							bookshopShareText = data.getStringExtra("share_bookshop");
							if (!TextUtils.isEmpty(bookshopShareText)) {
								if (bookshopShareText.length() > 140) {
									ToastUtils.showRes(R.string.note_share_error);
								} else {
									shareHandler.sendEmptyMessage(1);
								}
							}
							if (!TextUtils.isEmpty(sinaShareText)) {
								if (sinaShareText.length() > 140) {
									ToastUtils.showRes(R.string.note_share_error);
								} else {
									shareHandler.sendEmptyMessage(2);
								}
							}
							String mText = data.getStringExtra("note_createorupdata");
							currentNote.setContent(mText);
							currentNote.setBookPath(filePath);
							saveNote(currentNote);
						}
					}
					textDraw.setNoting(false);
					textDraw.clearNotes();
					textDraw.setBookNotes();
					textDraw.reloadPagesBackward();
					textDraw.invalidate();
					if ((menuPopup != null) && (menuPopup.isShowing())) {
						menuPopup.dismiss();
						textDraw.setPopWndShowing(false);
					}
				}
				// The note is let go whatever the result.
				currentNote = null;
			} else if (requestCode == 8200) {
				// 8200 (note added): the same sharing rule; the note is added through
				// BookNoteWriter rather than updated.
				if (resultCode == RESULT_OK) {
					if (currentNote != null) {
						if (data != null && data.getExtras() != null) {
							sinaShareText = data.getStringExtra("share_sina");
							bookshopShareText = data.getStringExtra("share_bookshop");
							if (!TextUtils.isEmpty(bookshopShareText)) {
								if (bookshopShareText.length() > 140) {
									ToastUtils.showRes(R.string.note_share_error);
								} else {
									shareHandler.sendEmptyMessage(1);
								}
							}
							if (!TextUtils.isEmpty(sinaShareText)) {
								if (sinaShareText.length() > 140) {
									ToastUtils.showRes(R.string.note_share_error);
								} else {
									shareHandler.sendEmptyMessage(2);
								}
							}
							String mText = data.getStringExtra("note_createorupdata");
							currentNote.setContent(mText);
							currentNote.setBookPath(filePath);
							NoteEditRecord note = currentNote;
							BookNoteWriter noteWriter = new BookNoteWriter();
							noteWriter.open();
							try {
								noteWriter.addNote(note);
							} catch (Exception e) {
								Logger.error(e);
							} finally {
								noteWriter.close();
							}
						}
					}
					System.gc();
				} else {
					System.gc();
				}
				currentNote = null;
			} else if (requestCode == 1237) {
				// 1237: a settings refresh is marked pending for the next resume.
				settings.setRefreshPending(true);
			}
		}
	}

	View menuLayout = null;

	/**
	 * The running search, kept between searches of the same keyword so they go on from the last
	 * hit.
	 */
	TextSearcher searcher = null;

	/**
	 * Set when the end of the book was reached; resetState clears it.
	 */
	boolean endReached = false;

	/**
	 * Listening asked for in landscape waits for the screen to turn while this is set.
	 */
	boolean pendingListen = false;

	public int viewMode = 0;

	/**
	 * gotoNext does nothing unless this is true.
	 */
	Boolean canTurnChapter = false;

	/**
	 * Book id used for the detail page and comments; when empty, the launch url supplies one.
	 */
	String bookId = null;

	/**
	 * Holds the book's id from the bundle or history (bookID), not its title; the shelf, records
	 * and comment time are keyed by it.
	 */
	String bookName = null;

	// Chapter turn deferred until the curl animation has finished
	LongPressState pendingTurn = null;

	/**
	 * Counts forward chapter turns asked for.
	 */
	int nextChapterCount = 0;

	/**
	 * Time of the last contents action; showChapterCatalog ignores another within 2 s.
	 */
	private long lastActionTime = 0L;

	/**
	 * The search key opens the panel, or presses its start button when it already shows; returning
	 * true keeps the system search from opening.
	 */
	@Override
	public boolean onSearchRequested() {
		if (isMenuVisible()) {
			if (this.searchButton != null) {
				this.searchButton.performClick();
			}
		} else {
			showSearchPanel();
		}
		return true;
	}

	/**
	 * Ends the running search: the searcher stops, keyword and page buffer go, the menu lock is
	 * lifted and the pages reload without highlight. Without a searcher nothing happens.
	 */
	final void releaseReader() {
		if (this.searcher != null) {
			this.searcher.stop();
			this.searcher = null;
			this.keywords = null;
			this.pageTextBuffer = null;
			this.isMenuLocked = false;
			if (this.textDraw != null) {
				this.textDraw.clearKeywords();
				this.textDraw.reloadPages();
				this.textDraw.invalidate();
			}
		}
	}

	final void showHeader() {
		this.textDraw.setHEshow(true);
	}

	/**
	 * Shows the top hint bar and slides the page down 70 dp times density over 300 ms; fillAfter
	 * keeps the page there until hideJumpTop slides it back.
	 */
	final void showJumpTop() {
		if (this.jumpHeadBar.getVisibility() != View.VISIBLE) {
			this.jumpHeadBar.setVisibility(View.VISIBLE);
			findViewById(R.id.jumpother_head).setEnabled(true);
			findViewById(R.id.jumpi_head).setEnabled(true);
			Animation showJumpTopAnim = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
			TranslateAnimation showTextDrawAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 70.0f * ReaderSettings.getDensity());
			showTextDrawAnim.setDuration(300);
			showTextDrawAnim.setFillAfter(true);
			this.textDraw.startAnimation(showTextDrawAnim);
			this.jumpHeadBar.startAnimation(showJumpTopAnim);
		}
	}

	/**
	 * The bar is hidden at once and its buttons disabled while the page slides back up; at the end
	 * JumpTopAnimListener clears the page's animation.
	 */
	final void hideJumpTop() {
		if (this.jumpHeadBar != null && this.jumpHeadBar.getVisibility() == View.VISIBLE) {
			Animation hideJumpTopAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
			TranslateAnimation hideTextDrawAnim = new TranslateAnimation(0.0f, 0.0f, 70.0f * ReaderSettings.getDensity(), 0.0f);
			hideTextDrawAnim.setDuration(300);
			hideTextDrawAnim.setFillAfter(true);
			this.jumpHeadBar.setVisibility(View.GONE);
			findViewById(R.id.jumpother_head).setEnabled(false);
			findViewById(R.id.jumpi_head).setEnabled(false);
			this.jumpHeadBar.startAnimation(hideJumpTopAnim);
			this.textDraw.startAnimation(hideTextDrawAnim);
			hideTextDrawAnim.setAnimationListener(new JumpTopAnimListener(this));
		}
	}

	/**
	 * Clears the end flag and asks for the end-of-book recommendation.
	 */
	final void resetState() {
		this.endReached = false;
		refreshRecommendation();
	}

	/**
	 * Hides the bottom hint bar the same way, with the bottom bar's animations.
	 */
	final void hideJumpBottom() {
		if (this.jumpBottomLayout.getVisibility() == View.VISIBLE) {
			Animation hideJumpAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_anim);
			Animation hideTextDrawAnim = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_text_anim);
			hideTextDrawAnim.setFillAfter(true);
			this.jumpBottomLayout.setVisibility(View.GONE);
			findViewById(R.id.jumpother_end).setEnabled(false);
			findViewById(R.id.jumpi_end).setEnabled(false);
			this.jumpBottomLayout.startAnimation(hideJumpAnim);
			this.textDraw.startAnimation(hideTextDrawAnim);
			hideTextDrawAnim.setAnimationListener(new JumpTopAnimListener(this));
		}
	}

	/**
	 * 457 and 458 ask whether to listen while other audio plays; 460 confirms leaving; 461
	 * confirms downloading the free chapters; 462 confirms stopping the download; any other id
	 * gives a loading dialog that cannot be cancelled.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 457:
			case 458:
				BaseAlertDialog.Builder audioBuilder = new BaseAlertDialog.Builder(this);
				audioBuilder.setTitle(R.string.title_listen_dialog);
				audioBuilder.setMessage(R.string.hint_other_audio_palying);
				audioBuilder.setPositiveButton(R.string.common_btn_confirm, new ListenConfirmListener(this, id));
				audioBuilder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
				return audioBuilder.create();
			case 460:
				return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.hint_exit_textviewer).setPositiveButton(R.string.common_btn_confirm, new ExitConfirmListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
			case 461:
				return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.read_download_hint).setPositiveButton(R.string.common_btn_confirm, new DownloadConfirmListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
			case 462:
				return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral).setMessage(R.string.read_download_stop).setPositiveButton(R.string.common_btn_confirm, new StopConfirmListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
			default:
				ProgressAlertDialog pDialog = new ProgressAlertDialog(this);
				pDialog.setMessage(this.resources.getString(R.string.common_message_isLoading));
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				return pDialog;
		}
	}

	/**
	 * Opens the contents for the book's file type, handing over the place read (location, offset
	 * and PageTextInfo's line spacing value) with the book's id and chapter.
	 */
	private void openByFileType() {
		if (isFileType(".txt")) {
			// A text file from the file browser or a chapter list finishes back to it; otherwise
			// the file browser opens on the file's folder and the reader finishes.
			if (this.fromSource != null && this.fromSource.equals("filebrowser")) {
				finish();
			} else if (this.fromSource != null && this.fromSource.endsWith("chapteractivity")) {
				finish();
			} else {
				String dir = this.filePath.substring(0, this.filePath.lastIndexOf(47));
				Intent intentback = new Intent(this, FileBrowser.class);
				Bundle bundle = new Bundle();
				bundle.putString("Path", dir);
				intentback.putExtras(bundle);
				String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				intentback.putExtra("filepath", this.filePath);
				intentback.putExtra("markBookId", markBookId);
				intentback.putExtra("chapterIndex", this.chapterIndex);
				intentback.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
				intentback.putExtra("chapterName", this.chapterName);
				intentback.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
				intentback.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
				intentback.putExtra("_index", this.textDraw.getPageLayout().getOffset());
				startActivity(intentback);
				finish();
			}
		} else if (isFileType(".zip")) {
			// A zip entry simply finishes back.
			finish();
		} else if (isFileType(".ndz") || isFileType(".qdz")) {
			// NDZ and QDZ: the open NDZ contents are closed before NdzLauncher opens them for the
			// file.
			NDZContents.closeIfOpen();
			Bundle data = new Bundle();
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			data.putString("filepath", this.filePath);
			data.putString("markBookId", markBookId);
			data.putInt("chapterIndex", this.chapterIndex);
			data.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			data.putString("chapterName", this.chapterName);
			data.putLong("read_location", this.textDraw.getPageLayout().getLocation());
			data.putFloat("percent", PageTextInfo.getInstance().getLineSpacing());
			data.putInt("_index", this.textDraw.getPageLayout().getOffset());
			NdzLauncher.openContent(this, this.filePath);
		} else if (isFileType(".ndb") || isFileType(".qdb")) {
			// NDB and QDB: the type-1 NDB screen opens at the place read.
			Bundle bundle = new Bundle();
			bundle.putLong("totalOffset", this.textDraw.getPageLayout().getLocation());
			bundle.putInt("offset", this.textDraw.getPageLayout().getOffset());
			Intent intentndb = new Intent(this, NdbType1Activity.class);
			intentndb.putExtra("ndbtype1filepath", this.filePath);
			intentndb.putExtras(bundle);
			String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			intentndb.putExtra("filepath", this.filePath);
			intentndb.putExtra("markBookId", markBookId);
			intentndb.putExtra("chapterIndex", this.chapterIndex);
			intentndb.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
			intentndb.putExtra("chapterName", this.chapterName);
			intentndb.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
			intentndb.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
			intentndb.putExtra("_index", this.textDraw.getPageLayout().getOffset());
			startActivity(intentndb);
		} else if (isFileType(".umd")) {
			// The contents screen lists the chapters of the UMD's chapter table at their places in
			// its text, which starts with a 2-byte byte order mark.
			UmdBook umd = new UmdBook();
			// The chapter table is written only once: split state -1 means no row for this file
			// yet, and the file must parse as UMD type 1.
			this.bookDatabase.openDatabase(this);
			if (this.bookDatabase.getSplitState(this.realPath, null) == -1 && BookFileUtil.getFileType(this.filePath, umd) == 1) {
				this.bookDatabase.insertSplitState(this.realPath, null);
				this.bookDatabase.updateSplitState(this.realPath, null, 2, 0);
				// Each chapter's place is its offset plus 2, and its percent offset * 100 / file
				// length: offset 5000 in a 100000-byte file gives 5.
				for (int i = 0; i < umd.getChapterCount(); i++) {
					this.bookDatabase.insertChapter(this.realPath, umd.getChapters().get(i).getText(), umd.getOffset(i) + 2, null,
							(int) (umd.getOffset(i) * 100L / new File(this.realPath).length()));
				}
			}
			this.bookDatabase.close();
			// The chapter list returns a jump as result 989.
			startActivityForResult(new Intent(this, ChapterIdentify.class).putExtra("absolutePath", this.realPath)
					.putExtra("filepath", this.filePath), 989);
		} else {
			// CHM and EPUB contents return their choice as results 10000 and 10010.
			if (isFileType(".chm")) {
				Intent intent = new Intent(getBaseContext(), CHMIndex2Activity.class);
				intent.putExtra("absolutePath", this.filePath);
				intent.putExtra("chapterIndex", this.currentChapterIndex);
				intent.putExtra("key_end_content_list", 0);
				String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("filepath", this.filePath);
				intent.putExtra("markBookId", markBookId);
				intent.putExtra("chapterIndex", this.chapterIndex);
				intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", this.chapterName);
				intent.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
				intent.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
				intent.putExtra("_index", this.textDraw.getPageLayout().getOffset());
				startActivityForResult(intent, 10000);
			} else if (isFileType(".epub")) {
				Intent intent = new Intent(this, EpubInfoActivity.class);
				intent.putExtra("absolutePath", this.filePath);
				intent.putExtra("chapterIndex", this.currentChapterIndex);
				intent.putExtra("code_request_info_content", 1);
				intent.putExtra("key_end_content_list", 0);
				String markBookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("filepath", this.filePath);
				intent.putExtra("markBookId", markBookId);
				intent.putExtra("chapterIndex", this.chapterIndex);
				intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", this.chapterName);
				intent.putExtra("read_location", this.textDraw.getPageLayout().getLocation());
				intent.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
				intent.putExtra("_index", this.textDraw.getPageLayout().getOffset());
				startActivityForResult(intent, 10010);
			}
		}
	}

	/**
	 * Copies the page layout's location, offset and character offset into pendingLoad.
	 */
	private void fillReadPosition(PendingLoad pendingLoad) {
		pendingLoad.setLocation(this.textDraw.getPageLayout().getLocation());
		pendingLoad.setOffset(this.textDraw.getPageLayout().getOffset());
		pendingLoad.setCharOffset(this.textDraw.getPageLayout().getCharOffset());
	}

	/**
	 * Engine level of listening; 3 when no listen controller exists, which showMenu and
	 * showSearchPanel take as not listening.
	 */
	private int getListenSpeed() {
		if (this.listenController != null) {
			return this.listenController.getEngineLevel();
		}
		return 3;
	}

	public final void onMenuSearch() {
		StatisticsHelper.recordEvent(this, 20010, "\u6587\u672c\u9605\u8bfb_\u641c\u7d22");
		LogWriter.recordPageEvent(32);
		showSearchPanel();
	}

	/**
	 * Switches between the night skin and the saved skin; ignored while a page turns or under
	 * AdaptConfig's isLtEnabled flag. applyTheme lays the pages out in the new colours and
	 * PageTurnHelper is marked dirty.
	 */
	public final void onMenuDayNight() {
		if ((this.textDraw == null || !this.textDraw.isTurning()) && !AdaptConfig.getInstance().isLtEnabled()) {
			if (this.settings.isDayMode()) {
				StatisticsHelper.recordEvent(this, 70005, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u591c\u95f4");
				SkinManager.getInstance().loadNightSkin();
				applyTheme();
			} else {
				StatisticsHelper.recordEvent(this, 70005, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u767d\u5929");
				SkinManager.getInstance().loadSavedSkin();
				applyTheme();
			}
			PageTurnHelper.setDirty(true);
		}
	}

	/**
	 * Opens listening from the menu, unless the engine is at level 1 while waiting.
	 */
	public final void onMenuListen() {
		if (this.listenController == null || this.listenController.getEngineLevel() != 1 || !isWaiting()) {
			StatisticsHelper.recordEvent(this, 70004, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u542c\u4e66");
			// The search panel, which isMenuVisible tells about, closes before listening.
			if (isMenuVisible()) {
				hideSearchPanel();
			}
			// The controller is created once and its engine prepared.
			if (this.listenController == null) {
				this.listenController = new ListenController(this, this.textDraw, this.dataListener);
				this.listenController.ensureEngine();
			}
			this.listenController.openPanel();
			if (this.settings.getScreenOrientation() != 0) {
				// Listening runs in portrait; resume once the rotation is done
				if (getResources().getConfiguration().orientation != 1) {
					this.pendingListen = true;
					setScreen(0);
					return;
				}
				// Already portrait: the setting is stored as portrait before listening starts.
				this.settings.setScreenOrientation(0);
				setScreen(0);
			}
			toggleListenMode();
		}
	}

	/**
	 * Turns the pull-down on only in pull-down mode 1.
	 */
	final void enablePullDown() {
		if (ReaderSettings.getInstance().getPullDownMode() == 1 && this.pullDownGroup != null) {
			this.pullDownGroup.setRefreshEnable(true);
		}
	}

	final void disablePullDown() {
		if (this.pullDownGroup != null) {
			this.pullDownGroup.setRefreshEnable(false);
		}
	}

	/**
	 * Moves on to the next chapter, file or archive entry, or to the recommendation at the end; it
	 * first blocks until the page view is idle.
	 */
	void goToNextChapter(boolean isAutoScroll, boolean isAutoPlay, int autoPlaybook, boolean autoPlaySwipe, boolean hasSkipped) {
		boolean wasAutoScrolling = this.autoScrolling;
		waitForDrawIdle();
		this.nextChapterCount++;
		// A curl turn deferred below comes back with its values kept in LongPressState: pending
		// holds isAutoScroll, cancelled holds isAutoPlay and pointerIndex holds autoPlaybook.
		if (this.pendingTurn != null) {
			isAutoScroll = this.pendingTurn.isPending();
			isAutoPlay = this.pendingTurn.isCancelled();
			autoPlaybook = this.pendingTurn.getPointerIndex();
		}
		// An online NDB book: the purchase hint when it needs paying, the recommendation after the
		// last part, else the reader starts again at the next one (-2) for request 4101.
		if (this.ndb1Online) {
			if (this.purchaseHint) {
				Intent newInt = new Intent(this, PurchaseHintActivity.class);
				newInt.putExtra("code_from", "TextViewerActivity");
				newInt.putExtra("code_des", this.description);
				newInt.putExtra("code_payment_entity", this.paymentEntity);
				newInt.putExtra("code_destine_relative_directory", this.destineDirectory);
				startActivityForResult(newInt, 4101);
			} else if (getIntent().getBooleanExtra("isLast", true)) {
				refreshRecommendation();
			} else {
				Intent startIntent = new Intent(getIntent());
				startIntent.putExtra("key_auto_scroll", isAutoScroll);
				startIntent.putExtra("key_auto_playbook", autoPlaybook);
				startIntent.putExtra("key_jump_state", -2);
				startActivityForResult(startIntent, 4101);
			}
		} else if (isEntityMode() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			// An entity read or listened to online loads the next chapter in the background.
			scheduleLoad(isAutoScroll, autoPlaybook, autoPlaySwipe, hasSkipped);
		} else if (this.fromSource == null || !this.fromSource.equals("RARBrowser")) {
			// NDB, QDB and UMD: direction 2 of the chapter table gives the next chapter's offset;
			// -1, which a UMD always gets, leads to the recommendation.
			if (isFileType(".ndb") || isFileType(".qdb") || isFileType(".umd")) {
				int offset = (int) (this.textDraw.getPageLayout().getLocation() + this.textDraw.getPageLayout().getOffset());
				int nextOffset = -1;
				if (!isFileType(".umd")) {
					if (!NdbType1Activity.isLoaded(this.filePath)) {
						NdbType1Activity.loadNdb(this.filePath);
					}
					nextOffset = NdbType1Activity.getAdjacentChapterOffset((long) offset, 2);
				}
				if (nextOffset == -1) {
					refreshRecommendation();
				} else {
					showWaiting(false, 2);
					if (this.textDraw != null) {
						this.textDraw.setWaiting(true);
					}
					this.textDraw.setOffset(nextOffset, 0, true, false);
					refreshPercent();
				}
			} else {
				LogWriter.recordPageEvent(31);
				String url = getIntent().getStringExtra("key_primeval_url");
				// Not an online url: switch files directly unless a curl turn with a following
				// chapter can play first.
				if (url == null || !(url.toLowerCase(Locale.getDefault()).startsWith("ndaction:readonline") || url.toLowerCase(Locale.getDefault()).startsWith("ndaction:listenonline"))) {
					// The switch is immediate when there is no next chapter, no curl page mode or
					// no swipe.
					if (!hasNext() || this.textDraw == null || !this.textDraw.isCurlMode() || !autoPlaySwipe) {
						unbindSplitService();
						if (this.audioPlayer != null) {
							try {
								this.audioPlayer.abort();
							} catch (Exception e) {
								Logger.debug(e);
							}
						}
						// A refused move puts the page state back; a move slides in from the
						// right.
						if (!gotoNext(isAutoScroll, autoPlaybook)) {
							this.textDraw.resetState();
						} else {
							applyTransition(R.anim.in_from_right);
						}
					} else {
						// Otherwise the values are kept in pendingTurn and a curl turn starts, the
						// chapter turn waiting for it.
						this.pendingTurn = new LongPressState(null);
						this.pendingTurn.setPointerIndex(autoPlaybook);
						this.pendingTurn.setPending(isAutoScroll);
						this.pendingTurn.setCancelled(isAutoPlay);
						this.textDraw.startCurlTurn(2);
					}
				} else {
					scheduleLoad(isAutoScroll, autoPlaybook, autoPlaySwipe, false);
				}
			}
		} else if (this.filePosition == this.filePathList.size() - 1) {
			// Archive: after the last entry comes the recommendation.
			refreshRecommendation();
		} else if (canShowChapter(autoPlaybook) || this.textDraw == null || !this.textDraw.isCurlMode() || !autoPlaySwipe) {
			// Next entry; when canShowChapter is false the superclass opened it and this reader
			// finishes.
			this.filePosition++;
			if (this.compressEntryIds != null) {
				this.chapterIndex = Integer.parseInt(this.compressEntryIds.get(this.filePosition));
			}
			this.rarEntryName = this.filePathList.get(this.filePosition);
			openCompressChapter(isAutoScroll, autoPlaySwipe ? -2 : 0, autoPlaybook);
			if (!canShowChapter(autoPlaybook)) {
				finish();
				applyTransition(R.anim.in_from_right);
			}
		} else {
			this.pendingTurn = new LongPressState(null);
			this.pendingTurn.setPointerIndex(autoPlaybook);
			this.pendingTurn.setPending(isAutoScroll);
			this.pendingTurn.setCancelled(isAutoPlay);
			this.textDraw.startCurlTurn(2);
		}
	}

	/**
	 * Chooses between switching chapters inside this activity (true) and handing the switch to the
	 * superclass (false). True for any local source, for auto play modes 1 and 2 while the app is
	 * in the background, and whenever the network is down.
	 */
	public final boolean canShowChapter(int playbook) {
		return !isEntityMode() || (playbook == 1 || playbook == 2) && !ActivityStack.isAppInForeground() || !com.qd.smreader.net.util.NetworkUtil.isNetworkAvailable(this);
	}

	/**
	 * Opens the next file or chapter by source type and returns whether a move was made. Nothing
	 * happens unless canTurnChapter is set; when canShowChapter is false the superclass moves.
	 */
	@Override
	protected final boolean gotoNext(boolean isPlaying, int playbook) {
		boolean moved = false;
		if (this.canTurnChapter) {
			if (canShowChapter(playbook)) {
				// Neither a next file nor a next chapter name: the move is blocked.
				if (this.nextFile == null && this.nextChapterName == null) {
					onNavigateBlocked();
				} else {
					// The shelf item and the place are updated before leaving the chapter.
					BookshelfDataManager.getInstance().updateBookshelfItem(0, this.filePath);
					onPageChanged(false);
					// A zip archive opens its next entry by the entry's type: text, HTML or image.
					if (isFileType(".zip")) {
						if (this.nextChapterName == null) {
							return moved;
						}
						if (AppUtils.hasSuffixInArray(this.nextChapterName, R.array.fileEndingText)) {
							openTextViewer(this.filePath, this.nextChapterName, isPlaying, 0, playbook);
						} else if (AppUtils.hasSuffixInArray(this.nextChapterName, R.array.fileEndingHTML)) {
							openTextFile(this.filePath, this.nextChapterName, isPlaying, 0, playbook);
						} else if (AppUtils.hasSuffixInArray(this.nextChapterName, R.array.fileEndingImage)) {
							openImage(this.filePath, this.nextChapterName);
						}
					} else if (isFileType(".epub")) {
						// The EPUB is opened on first use and gives the index after the current
						// chapter.
						if (this.epubBook == null) {
							this.epubBook = EpubHelper.open(this.filePath);
						}
						openChapterAt(this.epubBook.getNextIndex(this.chapterIndex), isPlaying, -2, playbook);
					} else if (isFileType(".chm")) {
						openChapterByIndex(this.chmNextIndex, isPlaying, -2, playbook);
					} else if (isFileType(".ndz") || isFileType(".qdz")) {
						openFileViewer(this.nextFile, isPlaying, -2, playbook);
					} else {
						if (AppUtils.hasSuffixInArray(this.nextFile.getAbsolutePath(), R.array.fileEndingText)) {
							openTextViewer(this.nextFile.getAbsolutePath(), null, isPlaying, 0, playbook);
						} else if (AppUtils.hasSuffixInArray(this.nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
							openTextFile(this.nextFile.getAbsolutePath(), null, isPlaying, 0, playbook);
						}
					}
					moved = true;
				}
			} else {
				moved = super.gotoNext(isPlaying, playbook);
			}
		}
		return moved;
	}

	/**
	 * Opens an NDZ chapter: a text chapter (type 1) in this reader from its start, anything else
	 * in the image viewer from its temp file, with a .zip ending read as .gif. Without
	 * canShowChapter the superclass opens it and this reader finishes.
	 */
	@Override
	protected final void openFileViewer(File file, boolean autoScroll, int jumpState, int autoPlaybook) {
		if (canShowChapter(autoPlaybook)) {
			this.chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
			boolean isText = NdzChapterResolver.resolve(this.filePath, this.chapterName) == 1;
			Intent nextIntent = new Intent();
			Bundle bundle = new Bundle();
			if (isText) {
				nextIntent = new Intent(this, TextViewerActivity.class);
				bundle.putString("absolutePath", this.filePath);
				bundle.putBoolean("key_auto_scroll", autoScroll);
				bundle.putInt("key_auto_playbook", autoPlaybook);
				bundle.putInt("key_jump_state", jumpState);
			} else {
				nextIntent = new Intent(this, VipImage.class);
				String path = StoragePaths.resolveExistingPath("/temp/" + this.chapterName);
				if (path.endsWith(".zip")) {
					path = path.replace(".zip", ".gif");
				}
				bundle.putString("absolutePath", path);
				bundle.putString("ndzpath", this.filePath);
				bundle.putString("from", "NDZ");
			}
			bundle.putStringArrayList("chaptersList", this.mBundle.getStringArrayList("chaptersList"));
			bundle.putString("chapterName", this.chapterName);
			bundle.putLong("location", 0L);
			bundle.putInt("sectOffset", 0);
			nextIntent.putExtras(bundle);
			reloadFromIntent(null, nextIntent);
			return;
		}
		super.openFileViewer(file, autoScroll, jumpState, autoPlaybook);
		finish();
	}

	/**
	 * Reopens this reader on a text file or archive entry, with auto scroll, auto play and jump
	 * state carried in the intent; without canShowChapter the superclass opens it and the reader
	 * finishes.
	 */
	@Override
	protected final void openTextViewer(String filename, String rarEntryName, boolean autoScroll, int jumpState, int autoPlaybook) {
		if (canShowChapter(autoPlaybook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			intent.putExtras(buildViewerArgs(filename, rarEntryName));
			intent.putExtra("key_auto_scroll", autoScroll);
			intent.putExtra("key_auto_playbook", autoPlaybook);
			intent.putExtra("key_jump_state", jumpState);
			reloadFromIntent(null, intent);
			return;
		}
		super.openTextViewer(filename, rarEntryName, autoScroll, jumpState, autoPlaybook);
		finish();
	}

	/**
	 * Reopens on a chapter index of the same file, marked as coming from the file browser; the
	 * superclass handles it when canShowChapter is false.
	 */
	@Override
	protected final void openChapterByIndex(int chapterIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
		if (canShowChapter(autoPlaybook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "filebrowser");
			bundle.putString("absolutePath", this.filePath);
			bundle.putInt("sectOffset", 0);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putBoolean("key_auto_scroll", autoScroll);
			bundle.putInt("key_auto_playbook", autoPlaybook);
			bundle.putInt("key_jump_state", jumpState);
			intent.putExtras(bundle);
			reloadFromIntent(null, intent);
			return;
		}
		super.openChapterByIndex(chapterIndex, autoScroll, jumpState, autoPlaybook);
	}

	/**
	 * Like openChapterByIndex, but the reader keeps its own source tag.
	 */
	@Override
	protected final void openChapterAt(int chapterIndex, boolean autoScroll, int jumpState, int autoPlaybook) {
		if (canShowChapter(autoPlaybook)) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", this.fromSource);
			bundle.putString("absolutePath", this.filePath);
			bundle.putInt("sectOffset", 0);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putBoolean("key_auto_scroll", autoScroll);
			bundle.putInt("key_auto_playbook", autoPlaybook);
			bundle.putInt("key_jump_state", jumpState);
			intent.putExtras(bundle);
			reloadFromIntent(null, intent);
			return;
		}
		super.openChapterAt(chapterIndex, autoScroll, jumpState, autoPlaybook);
	}

	/**
	 * Set while the screen turns to portrait for listening; saved as isListenScreen and cleared by
	 * resetJumpState.
	 */
	boolean JumpBottomAnimListener = false;

	/**
	 * HTML counterpart of openTextViewer; here the reader does not finish when the superclass
	 * opens the file.
	 */
	@Override
	protected final void openTextFile(String modelUrl, String fileName,
									  boolean autoScroll, int jumpState, int autoPlaybook) {
		if (canShowChapter(autoPlaybook)) {
			Intent chapterIntent;
			chapterIntent = new Intent(this, TextViewerActivity.class);
			chapterIntent.putExtras(buildViewerArgs(modelUrl, fileName));
			chapterIntent.putExtra("key_auto_scroll", autoScroll);
			chapterIntent.putExtra("key_auto_playbook", autoPlaybook);
			chapterIntent.putExtra("key_jump_state", jumpState);
			reloadFromIntent(null, chapterIntent);
		} else {
			super.openTextFile(modelUrl, fileName, autoScroll, jumpState, autoPlaybook);
		}
	}

	/**
	 * Images open in the superclass's viewer and the reader finishes.
	 */
	@Override
	protected final void openImage(String filePath, String options) {
		super.openImage(filePath, options);
		finish();
	}

	/**
	 * 解压临时压缩文件
	 */
	@Override
	protected final void openCompressChapter(boolean autoScroll, int jumpState, int autoPlaybook) {
		// Opens the archive entry rarEntryName. Without an archive path nothing happens; without
		// canShowChapter the superclass opens it.
		if (compressFilePath == null)
			return;
		if (!canShowChapter(autoPlaybook)) {
			super.openCompressChapter(autoScroll, jumpState, autoPlaybook);
			return;
		}
		if (rarEntryName != null) {
			chapterName = rarEntryName;
			Intent intent;
			// A text entry reopens this reader at the place stored for the entry in the notes
			// database, when one exists.
			if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingText)) {
				intent = new Intent(this, TextViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "RARBrowser");
				bundle.putBoolean("key_auto_scroll", autoScroll);
				bundle.putInt("key_auto_playbook", autoPlaybook);
				bundle.putInt("key_jump_state", jumpState);
				bundle.putString("absolutePath", compressFilePath);
				bundle.putString("chapterName", chapterName);
				if (chapterName != null) {
					BookNoteWriter dataProvider = new BookNoteWriter();
					dataProvider.open();
					Cursor cursor = dataProvider.queryByChapter(compressFilePath,
							chapterName);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						cursor.close();
					} else {
						if (cursor != null)
							cursor.close();
					}
					dataProvider.close();
				}
				// The archive's entry list, position and ids travel along so the next and previous
				// turns work in the new chapter.
				bundle.putStringArrayList("filePathList", filePathList);
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", compressFilePath);
				bundle.putStringArrayList("fileList", fileList);
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putStringArrayList("compressEntryIdList",
						compressEntryIds);
				intent.putExtras(bundle);
				reloadFromIntent(null, intent);
			} else if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingHTML)) {
				// An HTML entry is recorded in the history before the reader reopens on it.
				intent = new Intent(this, TextViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "RARBrowser");
				bundle.putBoolean("key_auto_scroll", autoScroll);
				bundle.putInt("key_auto_playbook", autoPlaybook);
				bundle.putInt("key_jump_state", jumpState);
				bundle.putString("absolutePath", compressFilePath);
				bundle.putString("chapterName", chapterName);
				if (chapterName != null) {
					try {
						historyManager.open();
						historyManager.addHistory(compressFilePath, "", 0,
								chapterName);
					} catch (Exception e) {
						Logger.error(e);
					} finally {
						historyManager.close();
					}
				}
				bundle.putStringArrayList("filePathList", filePathList);
				bundle.putInt("filePosition", filePosition);
				bundle.putString("compressFileAbsolutePath", compressFilePath);
				bundle.putStringArrayList("fileList", fileList);
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putStringArrayList("compressEntryIdList",
						compressEntryIds);
				intent.putExtras(bundle);
				reloadFromIntent(null, intent);
			} else if (AppUtils.hasSuffixInArray(rarEntryName, com.app.handyreader.R.array.fileEndingImage)) {
				// An image entry is extracted to the temp folder and shown by the image viewer
				// (request 1000): a zip by entry index, another archive by path with backslashes
				// turned into separators. A failed extraction toasts and closes the reader.
				String entryPath = filePathList.get(filePosition);
				int tempChapterIndex = -1;
				String relativeUnzipPath;
				if (compressFilePath.endsWith(".zip")) {
					tempChapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
					ZipCompressFile zipCompressFile = (ZipCompressFile) compressCache
							.getCompressFile(compressFilePath);
					try {
						zipCompressFile.extractIndexToTemp(entryPath,
								tempChapterIndex);
					} catch (IOException e) {
						e.printStackTrace();
					}
					relativeUnzipPath = StoragePaths
							.resolveExistingPath(
									"/temp/" + filePathList.get(filePosition));
				} else {
					try {
						compressCache.getCompressFile(compressFilePath)
								.extractEntryToTemp(entryPath, false);
					} catch (Exception e) {
						SafeToast.makeToast(this,
								getString(com.app.handyreader.R.string.unzip_fail), Toast.LENGTH_LONG)
								.show();
						finish();
						return;
					}
					relativeUnzipPath = StoragePaths
							.resolvePath("/temp/"
									+ entryPath.replace("\\",
									File.separator));
				}
				Intent toVipImage = new Intent(getBaseContext(), VipImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("absolutePath", relativeUnzipPath);
				bundle.putString("from", "RARBrowser");
				bundle.putStringArrayList("filePathList", filePathList);
				bundle.putInt("filePosition", filePosition);
				bundle.putInt("chapterIndex", tempChapterIndex);
				bundle.putString("chapterName", rarEntryName);
				bundle.putString("compressFileAbsolutePath", compressFilePath);
				bundle.putStringArrayList("compressEntryIdList",
						compressEntryIds);
				bundle.putStringArrayList("fileList", fileList);
				toVipImage.putExtras(bundle);
				startActivityForResult(toVipImage, 1000);
			}

		}
		// Any waiting dialog goes in every case, also after an entry of another type.
		hideWaiting();
	}

	/**
	 * Toasts the end of auto scroll in the unit the scroll mode uses: 0 pixels, 1 lines, 2 and 3
	 * pages; page mode 1 always uses the page message and other scroll modes show nothing.
	 */
	public final void showScrollEndTip() {
		int type = settings.getScrollMode();
		int flip = settings.getPageMode();
		if (flip == 1) {
			type = 2;
		}
		switch (type) {
			case 0:
				ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByPels);
				break;
			case 1:
				ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByLine);
				break;
			case 2:
			case 3:
				ToastUtils.showRes(com.app.handyreader.R.string.end_scrollByPage);
				break;
		}
	}

	/**
	 * Despite its name it reports auto scroll: true when the scroll controller exists and its
	 * state is not 3, the state the back key treats as stopped.
	 */
	final boolean isTtsActive() {
		return autoScrollHelper != null && autoScrollHelper.getState() != 3;
	}


	/** True when the intent marks the book complete (isCMreaderCompletely 1): nothing is left to download. */
	final boolean isFullyDownloaded() {
		return bookmarkState == 1;
	}

	/** Searches on from the last hit with the keyword still typed. */
	final void continueSearch() {
		new SearchThread(this).start();
	}

	/** Sets the reading view up on the chapter once its text has been loaded (message 105). */
	final void refreshChapterContent() {
		initReader();
	}

	/**
	 * Lays the pages out again with the reading settings (size, font, spacing), keeping the reader
	 * at the same text.
	 */
	private void applyReadSettings() {
		PageRenderer.resetCache();
		textDraw.clearCache();
		textDraw.setOffset(textDraw.getPosition().getLocation(), textDraw.getPosition().getPageIndex(), true, false);
	}

	/**
	 * Redraws the page with its percent and asks progressHandler to update the progress; the page
	 * view must exist.
	 */
	final void refreshPercent() {
		textDraw.setPercentInvalidate(true);
		textDraw.invalidate();
		progressHandler.sendEmptyMessage(0);
	}

	/**
	 * Background load of the next chapter with prefetch on.
	 */
	private void scheduleLoad(boolean resetScroll, int flipType,
							  boolean scrollToEnd, boolean fromPageDown) {
		loadNextChapter(true, resetScroll, flipType, scrollToEnd, fromPageDown);
	}

	/**
	 * 加载下一章节
	 */
	void loadNextChapter(boolean prefetch, boolean resetScroll,
								 int flipType, boolean scrollToEnd, boolean fromPageDown) {
		if (loading) {
			return;
		}
		// The flag is set before the waiting check. It is cleared below while the waiting window
		// shows, and otherwise when the load ends.
		loading = true;
		// While the waiting dialog shows nothing starts and the flag is cleared again.
		if (!isWaiting()) {
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			// The index moves on before the thread starts: chapter 4 becomes 5, with 4 kept in
			// currentChapterIndex.
			currentChapterIndex = chapterIndex;
			chapterIndex++;
			loadThread = new ChapterLoadThread(this, prefetch, fromPageDown,
					resetScroll, scrollToEnd, flipType);
			loadThread.start();
		} else {
			loading = false;
		}
	}

	/**
	 * Background load of the previous chapter with prefetch on.
	 */
	void schedulePrevLoad(boolean resetScroll, boolean scrollToEnd,
								  int flipType) {
		loadPrevChapter(true, resetScroll, scrollToEnd, flipType);
	}

	/**
	 * Loads the previous chapter in a ChapterPayLoadThread under the same loading and waiting
	 * rules as loadNextChapter.
	 */
	void loadPrevChapter(boolean prefetch, boolean resetScroll,
								 boolean scrollToEnd, int flipType) {
		if (loading) {
			return;
		}
		loading = true;
		if (!isWaiting()) {
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			currentChapterIndex = chapterIndex;
			chapterIndex--;
			// Before the first chapter: 0 steps to -1 and back to 0, the page shakes and a toast
			// says this is the first chapter; loading and waiting are ended.
			if (chapterIndex < 0) {
				chapterIndex++;
				textDraw.resetState();
				textDraw.startAnimation(AnimationUtils.loadAnimation(this,
						com.app.handyreader.R.anim.no_prev_chapter_shake));
				ToastUtils.showFirstChapterToast();
				textDraw.setWaiting(false);
				this.loading = false;
				return;
			}
			ChapterPayLoadThread loadThread = new ChapterPayLoadThread(this,
					prefetch, scrollToEnd, resetScroll, flipType);

			loadThread.start();
		} else {
			loading = false;
		}
	}

	final boolean isDrawReady() {
		return textDraw != null && !textDraw.isLoading();
	}

	/**
	 * Stores auto scroll (running or asked for), the listen-turn flag as isListenScreen, and the
	 * place as offset, index and actualoffset; onCreate and initReader read these keys back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("key_auto_scroll", autoScrolling || autoScrollRequested);
		outState.putBoolean("isListenScreen", JumpBottomAnimListener);
		// The place is read from the page view only after the first layout and while its position
		// is valid; otherwise the last snapshot is stored.
		if (textDraw != null && !firstLoad && textDraw.isPositionValid()) {
			textDraw.updatePosition();
			charOffset = textDraw.getPosition().getCharOffset();
			currentPageIndex = textDraw.getPosition().getPageIndex();
			actualOffset = (int) textDraw.getPosition().getActualOffset();
		}
		outState.putLong("offset", charOffset);
		outState.putInt("index", currentPageIndex);
		outState.putInt("actualoffset", actualOffset);
		// The shown page is also cached, without removing the page view.
		saveReadState(false);
	}

	final String getBookTitle() {
		bookDatabase.openDatabase(this);
		String bookTitle;
		if (bookDatabase.getSplitState(filePath, chapterName) == 2) {
			Cursor c = bookDatabase.queryChapters(filePath, chapterName);
			if (c != null && c.getCount() > 0) {
				if (c.getCount() < 10) {
					c.move(1);
					bookTitle = "";
					for (int i = 0; i < 5; i++) {
						bookTitle += c.getString(1) + "\r\n";
						if (!c.moveToNext()) {
							break;
						}
					}
				} else {
					c.move(1);
					bookTitle = "";
					for (int i = 0; i < 5; i++) {
						bookTitle += c.getString(1) + "\r\n";
						c.moveToNext();
						c.moveToNext();
					}
				}
				c.close();
				bookDatabase.close();
			} else {
				if (c != null) {
					c.close();
				}
				bookDatabase.close();
				if (chapterName == null) {
					bookTitle = filePath.substring(
							filePath.lastIndexOf('/') + 1,
							filePath.lastIndexOf('.'));
				} else {
					bookTitle = chapterName.substring(
							chapterName.lastIndexOf('/') + 1,
							chapterName.lastIndexOf('.'));
				}
			}
		} else {
			bookDatabase.close();
			if (chapterName == null) {
				bookTitle = filePath.substring(
						filePath.lastIndexOf('/') + 1,
						filePath.lastIndexOf('.'));
			} else if (chapterName.lastIndexOf('.') > 0) {
				bookTitle = chapterName.substring(chapterName
								.lastIndexOf('/') + 1,
						chapterName.lastIndexOf('.'));
			} else {
				bookTitle = chapterName;
			}
		}
		return bookTitle;
	}

	/**
	 * 选择文件方式
	 */
	@Override
	protected final void resolveSource() {
		if (busyLock == null || busyLock) {
			return;
		}
		if (TextUtils.isEmpty(fileExtension)) {
			Logger.error("extension is empty or null may be has bug");
			fileExtension = "";
		}
		if (isEntityMode()) {
			if (busyLock == null || busyLock) {
				return;
			}
			Intent intent = getIntent();
			if (intent == null) {
				firstLoad = false;
				handler.sendEmptyMessage(7);
				return;
			}
			intent.putExtra("returnMsg", getIntent().getStringExtra("returnMsg"));
			intent.putExtra("onPayed", getIntent().getIntExtra("onPayed", 0));
			intent.putExtra("key_auto_playbook", autoPlaybook);
			this.intent = intent;
			super.resolveSource();
			onBeforeLoad();
			textPanel = new ChapterDrawHelper(this,
					getIntent().getStringExtra("key_primeval_url"),
					bookName, bookAuthor, displayMode, chapterIndex);
			try {
				textPanel.isSingle();
				activityInfo = ((ChapterDrawHelper) textPanel).getActivityInfo();
				if (textPanel.isComplete()) {
					currentChapterIndex = textPanel.getIndex();
					chapterIndex = textPanel.getIndex();
				}
				if (textPanel.getCurrentSource() != null) {
					realPath = textPanel.getCurrentSource()
							.getSource();
					logRealPath(realPath,
							"drawHelper.getCurrentChapterInfo().getRealPath()");
				}
			} catch (Exception e) {
				Logger.debug(e);
			}
			filePath = realPath;
		} else {
			super.resolveSource();
			// A book that could not be opened has been reported and is closing.
			if (isFinishing()) {
				return;
			}
			onBeforeLoad();
			if (bookInfo != null) {
				bookInfo = textPanel.getCurrentSource().getReader();
			}
			TextSource current = new TextSource();
			current.setPosition(chapterIndex);
			current.setEncoding("");
			current.setPath(!TextUtils.isEmpty(compressFilePath) ? compressFilePath : (isFileType(".epub") ? filePath : (isFileType(".chm") ? filePath : null)));
			current.setSource(realPath);
			current.setLabel(chapterName);
			if (isFileType(".ndz") || isFileType(".qdz")) {
				current.setTag(AppUtils.stripFileExtension(AppUtils
						.stripLeadingSpace(chapterName)));
			} else {
				if (isFileType(".epub") || isFileType(".ndz") || isFileType(".qdz") || isFileType(".chm")) {
					current.setTag(AppUtils.stripFileExtension(chapterName));
				} else {
					current.setTag(getBookName());
				}
			}
			current.setReader(bookInfo);
			textPanel = new SinglePageNavigator(this, chapterIndex, current);
			textPanel.setChapterName(filePath);
			textPanel.isSingle();
		}
		if (handler != null) {
			handler.sendEmptyMessage(1);
			sourceResolved = true;
		}
	}

	/**
	 * 通过笔记查询已解压文件
	 */
	private static String findCachedPath(String path, int index) {
		String result = null;
		BookNoteWriter dataProvider = new BookNoteWriter();
		dataProvider.open();
		Cursor c = dataProvider.queryByIndex(path, index);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String filepath = c.getString(0);
			if (new File(filepath).exists()) {
				result = c.getString(8);
			}
		}
		if (c != null) {
			c.close();
		}
		dataProvider.close();
		return result;
	}

	@Override
	protected final void onAfterLoad() {
		super.onAfterLoad();
		charOffset = textDraw.getPosition().getCharOffset();
		currentPageIndex = textDraw.getPosition().getPageIndex();
	}

	/**
	 * 保存书签信息
	 */
	private void saveProgress(NoteEditRecord noteRecord) {
		try {
			onAfterLoad();
			ViewerActivity.ReadPosition readPositionInfo = getPositionInfo();
			if (ndb1Online) {
				String pageName = readPositionInfo.title;
				float percent = readPositionInfo.percent;
				int pages = readPositionInfo.index;

				BookNoteWriter dataAdapter = new BookNoteWriter();
				try {
					dataAdapter.open();
					int marginTop = (int) textDraw.getNoteTime(ReadMargins.marginTop, textDraw.getNoteY(), textDraw.getNoteY());
					com.qd.smreader.favorite.data.HistoryData csData = new com.qd.smreader.favorite.data.HistoryData();
					String chaptername = getIntent().getStringExtra("chapterName");
					int partindex = getIntent().getIntExtra("chapterIndex", 0);
					csData.setPath(NdbRef.encode(201, magazineId,
							magazineName));
					csData.setChapterIndex(partindex);
					csData.setChapterName(chaptername);
					csData.setLocation(0L);
					csData.setTitle(pageName);
					csData.setPercent((int) (100 * percent));
					csData.setTime(System.currentTimeMillis());
					csData.setSectOffset(pages);
					csData.setOffset(marginTop);

					String url = getIntent().getStringExtra("key_primeval_url");
					int readMethod = -1;
					if (url != null && !url.equals("")) {
						url = url.toLowerCase(Locale.getDefault());
						if (url.contains("restype=5")) {
							readMethod = 0;
						} else if (url.contains("ndaction:readcomic")) {
							readMethod = 1;
						} else if (url.contains("restype=8")) {
							readMethod = 2;
						} else if (url.contains("ndaction:readmag")) {
							readMethod = 3;
						}
					}
					csData.setUrl(url);
					csData.setBookId(extractBookId(url));
					csData.setReadType(readMethod);
					dataAdapter.addOnlineHistory(csData);
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					dataAdapter.close();
				}
			} else if (readPositionInfo != null) {
				String pageName = readPositionInfo.title;
				long offset = readPositionInfo.offset;
				float percent = readPositionInfo.percent;
				int pages = readPositionInfo.index;
				historyManager.open();
				try {
					int marginTop = (int) textDraw.getNoteTime(ReadMargins.marginTop, textDraw.getNoteY(), textDraw.getNoteY());
					com.qd.smreader.favorite.data.HistoryData csData = new com.qd.smreader.favorite.data.HistoryData();
					csData.setPath(filePath);
					csData.setChapterIndex(currentChapterIndex);
					csData.setLocation(offset);
					csData.setTitle(pageName);
					csData.setPercent((int) (100 * percent));
					csData.setTime(System.currentTimeMillis());
					csData.setSectOffset(pages);
					csData.setBookId(bookName);
					String url = getIntent().getStringExtra("key_primeval_url");
					int readMethod = -1;
					if (url != null && !url.equals("")) {
						url = url.toLowerCase(Locale.getDefault());
						if (url.contains("ndaction:readonline")
								|| url.contains("ndaction:listenonline")) {
							readMethod = 0;
						} else if (url.contains("ndaction:readcomic")) {
							readMethod = 1;
						} else if (url.contains("restype=8")
								|| url.contains("ndaction:listenbook")) {
							readMethod = 2;
						} else if (url.contains("ndaction:readmag")) {
							readMethod = 3;
						}
					}
					csData.setUrl(url);
					csData.setReadType(readMethod);
					csData.setOffset(marginTop);
					if (isFileTypeRes(com.app.handyreader.R.array.fileEndingText)
							|| isFileTypeRes(com.app.handyreader.R.array.fileEndingHTML)) {
						csData.setChapterName(filePath.substring(
								(filePath.lastIndexOf('/') + 1),
								filePath.length()));
					} else if (!isFileType(".umd")) {
						if (isFileType(".ndb") || isFileType(".qdb")) {
							long position = (pages + offset);
							if (!NdbType1Activity.isLoaded(filePath)) {
								NdbType1Activity.loadNdb(filePath);
							}
							csData.setChapterName(NdbType1Activity.getChapterName(position));
						} else {
							csData.setChapterName(chapterName);
						}
					}
					historyManager.addHistory(csData);
					if (!isEntityMode() && fromSource != null) {
						fromSource.equals("chapteractivity");
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					historyManager.close();
				}
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
	}

	final String getFileBaseName() {
		String result = null;
		if (isFileType(".txt")) {
			String primeval_url = getIntent()
					.getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(primeval_url)) {
				result = AppUtils.getBookNameFromUrl(primeval_url);
			} else {
				result = filePath.substring(realPath.lastIndexOf('/') + 1);
			}
		} else if (isFileTypeRes(com.app.handyreader.R.array.fileEndingHTML)) {
			result = filePath.substring(filePath.lastIndexOf('/') + 1);
		} else if (isFileType(".ndb") || isFileType(".qdb")) {
			result = filePath.substring(filePath.lastIndexOf('/') + 1);
		} else if (isFileType(".umd")) {
			result = filePath.substring(filePath.lastIndexOf('/') + 1);
		} else if (isFileType(".ndz") || isFileType(".qdz")) {
			result = filePath.substring(filePath.lastIndexOf('/') + 1);
		} else if (isFileType(".chm") || isFileType(".epub")
				|| isFileType(".zip") || isFileType(".rar")) {
			result = filePath.substring(filePath.lastIndexOf('/') + 1);
		}
		if (result != null) {
			int last = result.lastIndexOf('.');
			if (last != -1) {
				result = result.substring(0, last);
			}
		}
		if (TextUtils.isEmpty(result)) {
			String primaryUrl = ((NdAction.Entity) getIntent().getSerializableExtra("key_entity")).getUrl();
			if (!TextUtils.isEmpty(primaryUrl)) {
				result = AppUtils.getBookNameFromUrl(primaryUrl);
			}
		}
		return result;
	}

	/**
	 * 书设置
	 */
	private void applyTheme() {
		if (textDraw != null) {
			applyReadSettings();
			textDraw.updateColor();
		}
		if (stateBanner != null)
			stateBanner.setColor(settings.getTextColor());
		settings.setChanged(false);
		textDraw.invalidate();
	}

	@Override
	public void finish() {
		super.finish();
		currentNote = null;
	}

	final void waitForDrawIdle() {
		while (textDraw != null && textDraw.isBusy()) {
			showWaiting(2);
			if (textDraw != null)
				textDraw.setWaiting(true);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		hideLoading();
		if (textDraw != null)
			textDraw.setWaiting(false);
	}

	final void hideListenPanel() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		View listenerView = findViewById(com.app.handyreader.R.id.LinearLayoutListener);
		if (listenerView != null)
			listenerView.setVisibility(View.GONE);
		textDraw.setListenSettingShow(false);
	}


	final void toggleListenMode() {
		final int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			JumpBottomAnimListener = true;
			setScreen(0);
		} else {
			if (listenController == null) {
				listenController = new ListenController(this, textDraw, dataListener);
				listenController.ensureEngine();
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			textDraw.setListenSettingShow(true);
			// The listening panel starts from the reader's current progress; it is made ready
			// first, as listening may have started from the menu's play button without it.
			listenController.openPanel();
			listenController.setLastValue(textDraw.getProgress());
			listenController.showPanel();
		}
	}

	// 横屏时开始听书，需先切回竖屏
	boolean listenAfterRotate = false;

	Boolean preventFinish = false;

	boolean isStartingListen = false;

	private boolean hasReadSource = false;

	int readCount = 0;

	private long backgroundTime = 0L;

	// 听书控制器占用或引导未完成时拦截按键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return listenController != null && listenController.isBlackLayerVisible()
				|| !WizardHelper.isShown(WizardHelper.Wizard.text_viewer) ? true
				: super.dispatchKeyEvent(event);
	}

	final void showListenNotification() {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(this, Class.forName("com.qd.smreader.bookread.text.TextViewerActivity"));
			// Tapping the notification brings
			// back the running reader and does not stack a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction("listen_book");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			String title = null;
			String url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(url)) {
				title = com.qd.smreader.util.AppUtils.urlDecodeCustom(com.qd.smreader.util.AppUtils.getBookNameFromUrl(url));
			}
			if (TextUtils.isEmpty(title)) {
				if (!isFileTypeRes(R.array.fileEndingText) && !isFileTypeRes(R.array.fileEndingHTML)) {
					title = chapterName;
				} else {
					title = getFileBaseName();
				}
			}
			Notification notification = com.qd.smreader.util.AppUtils.buildNotification(this,
					getString(R.string.app_name),
					getString(R.string.hint_listening) + title, pendingIntent, System.currentTimeMillis());
			notification.flags |= 0x10;
			manager.notify(1, notification);
		} catch (Exception e) {
			com.qd.smreaderlib.util.Logger.error(e);
		}
	}

	final void cancelListenNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	// 智能分章：尚未分章时绑定分章服务
	private void startSmartSplit() {
		if (isSplitMode) {
			try {
				bookDatabase.openDatabase(this);
				if (bookDatabase.getSplitState(getIntent().getStringExtra("absolutePath"),
						getIntent().getStringExtra("chapterName")) != 2) {
					String path;
					if (isFileTypeRes(R.array.fileEndingHTML)) {
						path = textDraw.getRealFilePath();
					} else {
						path = filePath;
					}
					Intent intent = new Intent(this, SmartSplitChapter.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", path);
					bundle.putString("chapterName", chapterName);
					bundle.putInt("code", encodingCodeOf(path));
					intent.putExtras(bundle);
					bindService(intent, serviceConnection, 1);
				}
			} catch (Throwable t) {
				com.qd.smreaderlib.util.Logger.debug(t);
			} finally {
				bookDatabase.close();
			}
		}
	}

	final void unbindSplitService() {
		if (audioPlayer != null) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				com.qd.smreaderlib.util.Logger.debug(e);
			}
		}
	}

	private void startListen(boolean restart) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isMusicActive()) {
			com.qd.smreader.util.AudioHelper.prepare();
		} else if (!otherAudioAccepted && autoPlaybook != 1 && autoPlaybook != 2
				&& getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				com.qd.smreaderlib.util.Logger.error(e);
				isStartingListen = false;
			}
			if (audioManager.isMusicActive()) {
				showDialog(457);
				isStartingListen = false;
				return;
			}
			com.qd.smreader.util.AudioHelper.prepare();
		}
		if (settings.getScreenOrientation() != 0) {
			if (getResources().getConfiguration().orientation != 1) {
				listenAfterRotate = true;
				setScreen(0);
				isStartingListen = false;
				return;
			}
			settings.setScreenOrientation(0);
			setScreen(0);
		}
		if (textDraw != null && textDraw.getReadState().isEnd()) {
			dataListener.onStop();
		} else {
			if (settings.getPageMode() == 0 && !textDraw.isScrollMode()) {
				textDraw.scrollTo((float) textDraw.getReadState().getOffset());
			}
			if (listenController == null) {
				listenController = new com.qd.smreader.listen.ListenController(this, textDraw, dataListener);
				listenController.ensureEngine();
			} else {
				listenController.setTextDraw(textDraw);
			}
			isStartingListen = false;
			if (listenController.ensureEngineAvailable() && !listenController.startPlayback(restart) && ttsListener != null
					&& textDraw.getReadState().isPageEnd()) {
				ttsListener.onNextPage();
			}
		}
	}

	protected final void refreshState() {
		refreshRecommendation();
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.out_to_right);
	}

	private String ensureDefaultCover() {
		String coverPath = com.qd.smreader.bookshelf.BookShelfPathUtils.getCoverPath("defaultCover");
		File coverFile = new File(coverPath);
		if ((!coverFile.exists()) || (!coverFile.isFile())) {
			Drawable dw = getResources().getDrawable(R.drawable.shelf_default_cover);
			if ((dw != null) && (dw instanceof BitmapDrawable)) {
				Bitmap bitmap = ((BitmapDrawable) dw).getBitmap();
				try {
					com.qd.smreader.bookshelf.BookShelfPathUtils.saveCover(bitmap, "defaultCover");
				} catch (IOException e) {
					com.qd.smreaderlib.util.Logger.debug(e);
				}
			}
		}
		return coverPath;
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return menuDialog != null && menuDialog.isShowing();
	}

	public void onDownloadComplete(DownloadData data) {
		// Type 16 is a download for listening. When it finishes, listening starts.
		if (data.getType() == 16) {
			startListen(false);
		}
	}

	private void showWaitView() {
		hideWaiting();
		if (!isQuitMode && hintView == null) {
			hintView = LayoutInflater.from(this)
					.inflate(R.layout.open_book_wait_layout, null);
			((AnimationDrawable) ((ImageView) hintView
					.findViewById(R.id.loadBar)).getBackground())
					.start();
			((TextView) hintView.findViewById(R.id.textview_wait_title)).setText(getFileBaseName());
			((TextView) hintView.findViewById(R.id.loading_tips)).setText(com.qd.smreader.util.AppUtils.getRandomLoadingTip(this));
			hintView.findViewById(R.id.textview_load_cancel)
					.setOnClickListener(new CloseClickListener(this));
		}
	}

	/**
	 * 添加wait的view
	 */
	private void addWaitView() {
		if (hintView == null || isQuitMode) return;
		final android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.TYPE_APPLICATION, android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
		com.qd.smreader.util.AppUtils.hideNavigationBar(hintView);
		hintView.setVisibility(View.VISIBLE);
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(hintView, params);
		isQuitMode = true;
	}

	private void showLoading() {
		synchronized (TextViewerActivity.class) {
			if (!animating && com.qd.smreader.common.ActivityStack.isAppInForeground()) {
				try {
					showWaitView();
					if (hintView != null) {
						hintView.findViewById(R.id.load_fail).setVisibility(View.INVISIBLE);
						hintView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
					}
					addWaitView();
					if (pullDownGroup != null) {
						pullDownGroup.setRefreshEnable(false);
					}
				} catch (Throwable t) {
					com.qd.smreaderlib.util.Logger.error(t);
				}
			}
		}

	}

	/**
	 * 隐藏loading
	 */
	public final void hideLoading() {
		try {
			synchronized (TextViewerActivity.class) {
				if (hintView != null) {
					try {
						WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
						if (isQuitMode && hintView != null) {
							hintView.setVisibility(View.INVISIBLE);
							windowManager.removeView(hintView);
							hintView = null;
							isQuitMode = false;
						}

						if (pullDownGroup != null && com.qd.smreader.setting.ReaderSettings.getInstance().getPageMode() == 1) {
							pullDownGroup.setRefreshEnable(true);
						}
					} catch (Exception e) {
						com.qd.smreaderlib.util.Logger.debug(e);
					}
				}
			}
		} catch (Throwable t) {
			com.qd.smreaderlib.util.Logger.error(t);
		}
		hideWaiting();
	}

	public com.qd.smreader.zone.ndaction.NdActionHandler getNdActionHandler() {
		return null;
	}

	public final void finishIfAllowed() {
		if (!preventFinish) finish();
	}

	public final void postMenuUpdate() {
		if (menuDialog != null) {
			new DownloadProgressHandler(this, getMainLooper()).sendEmptyMessage(0);
		}
	}

	/**
	 * 设置底部按钮
	 *
	 * @param isLoadNetData 同父
	 */
	final void setupMenuBar(final boolean isLoadNetData) {
		if (hasReadSource || menuDialog == null) {
			if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(filePath)
					|| !TextUtils.isEmpty(this.fileExtension)) {
				hasReadSource = true;
			}
			return;
		}

		if (isEntityMode()) {// 网络
			loadComments(isLoadNetData);
			if (activityInfo == null && textPanel != null) {
				if ((textPanel instanceof ChapterDrawHelper)) {
					final ChapterDrawHelper srp = (ChapterDrawHelper) textPanel;
					activityInfo = srp.getActivityInfo();
				}
			}
			if (activityInfo != null) {
				captionBar = new com.qd.smreader.common.ActivityBanner(menuDialog
						.findViewById(R.id.caption_bar), activityInfo, activityInfo != null ? activityInfo.data : null, 1);
				captionBar.showDividers(false);
				captionBar.setBackgroundColor(getResources().getColor(R.color.local_background));
				captionBar.setTextColor(getResources().getColor(R.color.textviewer_caption_bar_text_color));
				captionBar.hide();
				menuDialog.setShowCaptionBar(captionBar.isShown());
			}
		} else {// 本地
			if (!TextUtils.isEmpty(this.fileExtension)) {
				String extendName = this.fileExtension;
				if (extendName.startsWith(".") && extendName.length() > 1) extendName.substring(1);
			}
		}
		updateAddBookMenu();
		menuDialog.findViewById(R.id.add_book_menu).setOnClickListener(new DismissClickListener(this));
		View item = menuDialog.findViewById(R.id.change_mode);
		if (com.qd.smreader.setting.ReaderSettings.getInstance().isNightMode()) {
			item.setBackgroundResource(R.drawable.icon_textview_night_mode);
		} else {
			item.setBackgroundResource(R.drawable.icon_textview_day_mode);
		}
		item.setOnClickListener(new NightModeClickListener(this, item));
		if (!TextUtils.isEmpty(bookName) || !TextUtils.isEmpty(filePath)
				|| !TextUtils.isEmpty(this.fileExtension)) {
			hasReadSource = true;
		}
	}

	final void syncBookShelf() {
		if (!TextUtils.isEmpty(bookName)) {
			String bookId = extractBookId(getIntent().getStringExtra("key_primeval_url"));
			// A book the shelf does not hold yet is put on it.
			if (!TextUtils.isEmpty(bookId)
					&& !com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager.getInstance().containsSymbol(bookId)) {
				BookshelfDataManager.getInstance().addBook(bookName, bookId, true, null);
			}
		}
	}

	final void updateAddBookMenu() {
		if (menuDialog == null) return;
		if (TextUtils.isEmpty(bookName)) {
			menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.GONE);
			return;
		}
		if (com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager.getInstance().containsSymbol(bookName)) {
			menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.GONE);
		} else {
			menuDialog.findViewById(R.id.add_book_menu).setVisibility(View.VISIBLE);
		}
	}

	/** The address of the book's comments (act 1022); null without a book id. */
	final String getCommentUrl() {
		String id = TextUtils.isEmpty(bookId) ? extractBookId(getIntent().getStringExtra("key_primeval_url")) : bookId;
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return ApplicationInit.channelId + "Service/Api.ashx?act=1022&bookid=" + Uri.encode(id);
	}

	/** True when the catalog of the chapters being read has a new revision. */
	final boolean isCatalogChanged() {
		return novelChapterLoader != null && novelChapterLoader.getSource() != null
				&& novelChapterLoader.getSource().hasUpdate();
	}

	/** The encoding code (as BookFile numbers them) of the text file at path; 1, GBK, when unread. */
	static int encodingCodeOf(String path) {
		BookFile file = new BookFile(path, 0L);
		try {
			file.open();
			return file.getEncoding();
		} catch (IOException e) {
			Logger.error(e);
			return 1;
		}
	}

	public final void loadComments(boolean isloadnet) {
		String commentUrl = getCommentUrl();
		if (!TextUtils.isEmpty(commentUrl) && dataPullover != null) {
			String lastDate = "";
			if (!TextUtils.isEmpty(bookName)) {
				// The request sends the time of the last comment read for this book, or an empty
				// value if none is stored. The callback stores the new time under the book's name.
				lastDate = getSharedPreferences("Read_comment_time", 0).getString(bookName, "");
			}
			commentUrl += "&lastdate=" + lastDate;
			String cacheName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT,
					1022, null, null, ReadCommentData.class);
			dataPullover.submitPull(DataPullover.Protocol.ACT, com.qd.smreader.common.UrlUtils.appendDefaultParams(commentUrl),
					ReadCommentData.class, cacheName, new ReadCommentTimeCallback(this, bookName), isloadnet);
		}
	}

	final void refreshRecommendation() {
		if (listenController != null) {
			listenController.refreshToneState();
		}
		StringBuffer extraParam = new StringBuffer(RecommendParams.getReadBookIds());
		String lastReadBookId = bookName;
		if (!TextUtils.isEmpty(lastReadBookId)) {
			if (extraParam.length() > 0) extraParam.append(',');
			extraParam.append(lastReadBookId);
		}
		if (readCount >= 2) {
			ROChapterCatalog catalog = com.qd.smreader.zone.novelzone.CatalogCache.getInstance().getCatalog(bookName, getFileBaseName());
			if (catalog != null) {
				if (catalog.isFinished()) {
					jumpState = 1;
				}
			}
		}
		if (com.qd.smreader.zone.style.ZoneManager.getZoneConfig() != null) {
			String baseUrlRecommended = RecommendParams.buildUrl(com.qd.smreader.zone.style.ZoneManager.getZoneConfig().MYRecommendUrl,
					extraParam.toString(), lastReadBookId);
			com.qd.smreader.util.AppUtils.handleUrlClick(this, baseUrlRecommended);
		}
	}

	public GlobalPushReadView getGlobalPushReadView() {
		return globalPushView;
	}

	final boolean shouldRefreshCatalog() {
		novelZoneHelper.load(bookName, getFileBaseName());
		return isCatalogChanged() || (novelZoneHelper.hasUpdate() && (bookmarkState != 1)) ||
				textPanel != null && !textPanel.isComplete();
	}

	@Override
	protected void onRestart() {
		if (isBroughtToBackground) {
			backgroundTime = 0L;
		}
		super.onRestart();
	}

	// 按书籍类型打开目录，2秒内的重复操作忽略
	static void showChapterCatalog(TextViewerActivity activity) {
		if (System.currentTimeMillis() - activity.lastActionTime >= 2000L) {
			activity.lastActionTime = System.currentTimeMillis();
			if (activity.isMagazine) {
				Bundle bundle = new Bundle(activity.getIntent().getExtras());
				long location = activity.textDraw.getReadState().getLocation();
				String magazineName = activity.getIntent().getStringExtra("magazineName");
				long magazineId = activity.getIntent().getLongExtra("magazineId", -1L);
				int chapterIndex = activity.getIntent().getIntExtra("chapterIndex", 0);
				String path = NdbRef.encode(201, magazineId,
						"nd:" + chapterIndex + "`~" + location + "`~" + activity.textDraw.getReadState().getIndex() + "`~" + magazineName);
				bundle.putString("from", "TextViewer");
				bundle.putString("filepath", path);
				bundle.putString("markBookId", String.valueOf(magazineId));
				bundle.putInt("chapterIndex", chapterIndex);
				bundle.putString("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
				bundle.putLong("read_location", activity.textDraw.getReadState().getLocation());
				bundle.putFloat("percent", PageTextInfo.getInstance().getLineSpacing());
				bundle.putInt("_index", activity.textDraw.getReadState().getIndex());
				bundle.remove("key_auto_scroll");
				bundle.remove("key_auto_playbook");
				activity.startActivityForResult(new Intent(activity, ChapterIdentify.class).putExtras(bundle), 989);
				activity.menuDialog.dismiss();
			} else if (activity.fromSource != null && activity.fromSource.equals("chapteractivity")) {
				String url = activity.getIntent().getStringExtra("key_primeval_url");
				if (url != null && (url.contains("ndaction:readonline")
						|| url.contains("ndaction:listenonline"))) {
					showBookDetail(activity);
				}
				activity.menuDialog.dismiss();
			} else if (activity.fromSource != null && activity.fromSource.equals("online") || activity.getIntent().getExtras()
					.getString("key_primeval_url") != null && (activity.getIntent().getExtras()
					.getString("key_primeval_url").contains("ndaction:readonline")
					|| activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				showBookDetail(activity);
				activity.menuDialog.dismiss();
			} else if (!activity.isFileType(".ndz") && !activity.isFileType(".qdz")) {
				if (!activity.isFileType(".ndb") && !activity.isFileType(".qdb")) {
					if (activity.isFileType(".umd")) {
						activity.openByFileType();
					} else if (activity.isFileType(".chm")) {
						activity.openByFileType();
					} else if (activity.isFileType(".epub")) {
						activity.openByFileType();
					} else if (!activity.isFileType(".rar") && !activity.isFileType(".zip")) {
						LogWriter.recordPageEvent(36);
						String path;
						if (activity.isFileTypeRes(R.array.fileEndingHTML)) {
							path = activity.textDraw.getRealFilePath();
						} else {
							path = activity.filePath;
						}
						Intent intent = new Intent(activity, ChapterIdentify.class);
						Bundle bundle = new Bundle();
						bundle.putString("absolutePath", path);
						if (activity.chapterName != null) {
							bundle.putString("chapterName", activity.chapterName);
						}
						bundle.putInt("code", encodingCodeOf(path));
						intent.putExtras(bundle);
						String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
						intent.putExtra("filepath", activity.filePath);
						intent.putExtra("markBookId", bookId);
						intent.putExtra("chapterIndex", activity.chapterIndex);
						intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
						intent.putExtra("chapterName", activity.chapterName);
						intent.putExtra("read_location", activity.textDraw.getReadState().getLocation());
						intent.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
						intent.putExtra("_index", activity.textDraw.getReadState().getIndex());
						activity.startActivityForResult(intent, 989);
					} else {
						Intent intent = new Intent(activity, CompressFileActivity.class);
						intent.putExtra("compressfilepath", activity.filePath);
						String bookId = extractBookId(activity.getIntent().getStringExtra("key_primeval_url"));
						intent.putExtra("filepath", activity.filePath);
						intent.putExtra("markBookId", bookId);
						intent.putExtra("chapterIndex", activity.chapterIndex);
						intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
						intent.putExtra("chapterName", activity.chapterName);
						intent.putExtra("read_location", activity.textDraw.getReadState().getLocation());
						intent.putExtra("percent", PageTextInfo.getInstance().getLineSpacing());
						intent.putExtra("_index", activity.textDraw.getReadState().getIndex());
						activity.startActivity(intent);
						activity.finish();
					}
				} else {
					activity.openByFileType();
				}
			} else {
				activity.openByFileType();
			}
		}
	}

	private com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup settingPopup;

	Runnable pageRunnable = new PageRefreshRunnable(this);

	public final class ChargeClickListener implements View.OnClickListener {
		@Override // android.view.View.OnClickListener
		public final void onClick(View v) {
			if (!menuDialog.isShowing())
			{
				menuDialog.dismiss();
				if (textDraw != null) {
					textDraw.setMenuShow(false);
				}
			}
			switch (v.getId()) {
				default:
					return;
				case R.id.top_back:
					if (!TextUtils.isEmpty(bookName) && StopCancelListener > 0 && !com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager.getInstance().containsSymbol(bookName)) {
						showAddShelfDialog();
						return;
					} else {
						closeReader();
						return;
					}
				case R.id.b_menu_catalog_btn:
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70002, "阅读—菜单—目录图标");
					showChapterCatalog(TextViewerActivity.this);
					return;
				case R.id.b_menu_play_btn:
					// listening ends a running 滚屏 as BACK does, and reads from where it stopped
					if (isTtsActive()) {
						autoPlayEnabled = false;
						autoScrollRequested = false;
						autoScrollHelper.stop(true);
					}
					startListen(false);
					return;
				case R.id.report_error:
					if (menuDialog != null) {
						menuDialog.dismiss();
					}
					if (!com.qd.smreader.util.AppUtils.checkFlag(v.hashCode(), 1500)) {
						return;
					}
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this.hostActivity, 60020, "报错有奖-阅读页—报错");
					return;
				case R.id.b_menu_setting_btn:
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70003, "阅读—菜单—设置");
					if (settingPopup == null) {
						settingPopup = new ReadSettingPopup(TextViewerActivity.this, jumpInfo);
					}
					settingPopup.updatePageTurnSelection();
					settingPopup.show();
					return;
				case R.id.textview_detail:
					try {
						showBookDetail(TextViewerActivity.this);
						return;
					} catch (Throwable t) {
						t.printStackTrace();
						return;
					}
				case R.id.b_menu_sroll_btn:
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70015, "阅读-滚屏按钮");
					startAutoScroll(TextViewerActivity.this, true);
					return;
				case R.id.add_or_delete_bookmark:
					addBookmark(TextViewerActivity.this);
					return;
				case R.id.textView_comment:
					openDiscussion(TextViewerActivity.this);
					return;
				case R.id.txt_booksearch:
					onMenuSearch();
					return;
				case R.id.txt_menu:
					if (brightnessPanel == null) {
						brightnessPanel = new BookDetailPopup(TextViewerActivity.this);
					}
					brightnessPanel.setDetailClickListener(this);
					isMenuVisible();
					brightnessPanel.updateBookmarkText();
					brightnessPanel.show();
					return;
				case R.id.b_menu_pre_btn:
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70007, "阅读—菜单—上一章");
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 20008, "文本阅读_上一篇");
					loadPrevChapter(false, false, true, 0);
					return;
				case R.id.b_menu_next_btn:
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 70008, "阅读—菜单—下一章");
					com.qd.smreader.StatisticsHelper.recordEvent(TextViewerActivity.this, 20009, "文本阅读_下一篇");
					loadNextChapter(false, false, 0, false, true);
					return;
			}
		}
	}

	final class RollingCallback implements RollingListener {
		private final AtomicBoolean rollingFlag = new AtomicBoolean(false);
		final TextViewerActivity owner = TextViewerActivity.this;

		RollingCallback(byte b) {
			this();
		}

		private RollingCallback() {
		}

		@Override // com.qd.smreader.bookread.text.scroll.RollingListener
		public final void onRollingFinished() {
			stopRolling(TextViewerActivity.this);
		}

		@Override // com.qd.smreader.bookread.text.scroll.RollingListener
		public final void onTouchAction(int direction, int offset, boolean force) {
			switch (direction) {
				case 1:
				case 3:
					// Only the first of a run of direction 1 or 3 events resumes auto-scroll;
					// compareAndSet clears the flag so repeats do nothing until a direction 2
					// event sets it again.
					if (rollingFlag.compareAndSet(true, false) && autoScrollHelper != null) {
						autoScrollHelper.resume();
						return;
					}
					return;
				case 2:
					// Direction 2 pauses auto-scroll only on the false-to-true change, so repeated
					// direction 2 events pause it once; it pairs with the resume for directions 1
					// and 3.
					if (rollingFlag.compareAndSet(false, true) && autoScrollHelper != null) {
						autoScrollHelper.pause();
						return;
					}
					return;
				default:
					return;
			}
		}

		@Override // com.qd.smreader.bookread.text.scroll.RollingListener
		public final void onRollingInterrupted() {
			if (autoScrollHelper != null) {
				autoScrollHelper.resume();
			}
		}

		@Override // com.qd.smreader.bookread.text.scroll.RollingListener
		public final void onRollingStopped() {
			if (autoScrollHelper != null) {
				autoScrollHelper.resume();
				autoScrollHelper.stop(false);
			}
			// The flag is cleared even when there is no helper to stop.
			autoScrolling = false;
		}

		@Override // com.qd.smreader.bookread.text.scroll.RollingListener
		public final void onRefreshRequested() {
			runOnUiThread(new RenderRefreshRunnable(this));
		}
	}

	final class TtsCallback implements com.qd.smreader.bookread.text.tts.TtsListener {
		private final AtomicBoolean speakingFlag = new AtomicBoolean(false);
		/** Set while a toggle has paused the speech, so the next toggle resumes it. */
		private final AtomicBoolean togglePaused = new AtomicBoolean(false);

		TtsCallback(byte b) {
			this();
		}

		private TtsCallback() {
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onTogglePlay() {
			if (listenController != null) {
				if (togglePaused.compareAndSet(true, false)) {
					listenController.resumeEngine();
					return;
				}
				togglePaused.set(true);
				listenController.pauseEngine();
				return;
			}
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onTouchAction(int type, int charOffset, int length) {
			switch (type) {
				case 1:
				case 3:
					if (speakingFlag.compareAndSet(true, false) && listenController != null) {
						listenController.resumeEngine();
						return;
					}
					return;
				case 2:
					if (speakingFlag.compareAndSet(false, true) && listenController != null) {
						listenController.pauseEngine();
						return;
					}
					return;
				default:
					return;
			}
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onSpeechRateChanged(int rate) {
			if (listenController != null) {
				listenController.onSpeedChanged(rate);
			}
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onSpeechPitchChanged(int pitch) {
			if (listenController != null) {
				listenController.refreshToneState();
			}
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onNextPage() {
			if (listenController != null) {
				listenController.stopSpeech(false);
			}
			if (textDraw != null) {
				if (settings.getPageTurnMode() == 0)
				{
					textDraw.turnNextPage();
				}
				else{
					textDraw.checkPageTurn(false);
				}
				postPageRunnable(TextViewerActivity.this, pageRunnable);
			}
		}

		@Override // com.qd.smreader.bookread.text.tts.TtsListener
		public final void onPreviousPage() {
			if (listenController != null) {
				listenController.stopSpeech(false);
			}
			if (textDraw != null) {
				if (settings.getPageTurnMode() == 0)
				{
					textDraw.turnPrevPage();
				}
				else{
					textDraw.turnPageBy();
				}
				removePageRunnable(TextViewerActivity.this, pageRunnable);
			}
		}
	}


	/** The reader the user is on, when the top screen is one. */
	private static TextViewerActivity frontReader() {
		BaseActivity top = ActivityStack.getInstance().getTopActivity();
		return top instanceof TextViewerActivity ? (TextViewerActivity) top : null;
	}

	/** The progress the reader in front shows is drawn again. */
	static void refreshProgressBar() {
		TextViewerActivity reader = frontReader();
		if (reader != null && reader.textDraw != null) {
			reader.textDraw.invalidate();
		}
	}

	/** A pull on the page starts or ends: the touch waiting to turn the page is dropped. */
	static void resetPullState() {
		TextViewerActivity reader = frontReader();
		if (reader != null && reader.textDraw != null) {
			reader.textDraw.cancelPendingTouch();
		}
	}

	/** A pull past the header keeps the page as a bookmark; the header then closes. */
	static void finishRefresh() {
		TextViewerActivity reader = frontReader();
		if (reader == null || reader.textDraw == null) {
			return;
		}
		addBookmark(reader);
		if (reader.pullDownGroup != null) {
			reader.pullDownGroup.doHeaderViewRefreshComplete();
		}
	}

	/** A chapter load ended without opening a chapter: the reader may load again. */
	static void refreshChapterState(TextViewerActivity activity) {
		activity.loading = false;
		activity.isLoadingChapter = false;
	}

	/** The chapter index stepped back after a failed load: the current chapter is that index again. */
	static void resetChapterState(TextViewerActivity activity) {
		activity.currentChapterIndex = activity.chapterIndex;
		refreshChapterState(activity);
	}

	/** With auto play off, a reader opened again from this intent does not play by itself. */
	static void resetAutoPlay(TextViewerActivity activity) {
		activity.getIntent().putExtra(KEY_AUTO_PLAYBOOK, 0);
	}

	/** Once the page is drawn: the comments of the book are asked for, at the place now read. */
	static void bindComments(TextViewerActivity activity, PendingLoad pendingLoad) {
		activity.fillReadPosition(pendingLoad);
		activity.loadComments(false);
	}

	/** The menu's progress bars follow the place read. */
	static void refreshMenuProgress(TextViewerActivity activity) {
		if (activity.menuDialog != null) {
			activity.menuDialog.refreshProgress(true);
		}
	}

	/** Once the page is drawn: the progress shown follows it, in the menu too when it shows. */
	static void updateDrawState(TextViewerActivity activity) {
		activity.refreshPercent();
		if (activity.menuDialog != null && activity.menuDialog.isShowing()) {
			activity.menuDialog.refreshProgress(true);
		}
	}

	/**
	 * Listening asked for in landscape waited for the turn to portrait (toggleListenMode set the
	 * flag): the listen panel shows now.
	 */
	static void resetJumpState(TextViewerActivity activity) {
		activity.JumpBottomAnimListener = false;
		activity.toggleListenMode();
	}

	/** Runs the task once the reading view has drawn its page. */
	static void runAfterDraw(TextViewerActivity activity, Runnable task) {
		postPageRunnable(activity, task);
	}

	/** Shows the reader's guide, once. */
	static void showReadWizard(TextViewerActivity activity) {
		WizardHelper.showWizard(activity, WizardHelper.Wizard.text_viewer, activity.wizardListener);
	}

	/** True while a chapter turn waits for the page animation to end. */
	final boolean hasPendingTransition() {
		return pendingTurn != null;
	}

	/** Draws the book's notes again after they changed. */
	final void updateNoteView() {
		if (textDraw != null) {
			textDraw.setBookNotes();
			textDraw.invalidate();
		}
	}

	/** The reading view's page state starts afresh; it is rebuilt on the next draw. */
	final void resetPageState() {
		if (textDraw != null) {
			textDraw.resetState();
		}
	}

	/** Shows or ends the waiting state of the reader and of its reading view. */
	static void setWaitingState(TextViewerActivity activity, boolean waiting) {
		if (activity.textDraw != null) {
			activity.textDraw.setWaiting(waiting);
		}
		if (waiting) {
			activity.showWaiting(0);
		} else if (activity.isWaiting()) {
			activity.hideWaiting();
		}
	}

	/** Redraws the shown page after a turn or a layout change. */
	static void runPageRefresh(TextViewerActivity activity) {
		if (activity.textDraw != null) {
			activity.textDraw.refreshPage();
			activity.textDraw.invalidate();
		}
	}

	/** Keeps the time of the last comment read for the book, read back by loadComments. */
	static void saveCommentTime(TextViewerActivity activity, String bookName, String lastCommentTime) {
		if (TextUtils.isEmpty(bookName) || lastCommentTime == null) {
			return;
		}
		activity.getSharedPreferences("Read_comment_time", 0).edit().putString(bookName, lastCommentTime).commit();
	}

	/** Deletes the given note from the note store. */
	static void removeNote(TextViewerActivity activity, NoteEditRecord note) {
		if (note == null) {
			return;
		}
		BookNoteWriter noteWriter = new BookNoteWriter();
		try {
			noteWriter.open();
			noteWriter.deleteNote(note.getChapterIndex());
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			noteWriter.close();
		}
	}

	/** Queues the page refresh on the reading view, once. */
	static void postPageRunnable(TextViewerActivity activity, Runnable runnable) {
		if (activity.textDraw != null) {
			activity.textDraw.removeCallbacks(runnable);
			activity.textDraw.post(runnable);
		}
	}

	static void removePageRunnable(TextViewerActivity activity, Runnable runnable) {
		if (activity.textDraw != null) {
			activity.textDraw.removeCallbacks(runnable);
		}
	}

	static void clearCurrentNote() {
		currentNote = null;
	}

	/** A note was shared: the note held for it is let go. */
	static void onShareRecorded() {
		clearCurrentNote();
	}

	/**
	 * The reader's side of the menus' progress bar and settings: a bar position is a percent of
	 * the chapter (the bar counts tenths of it), a setting change lays the pages out again.
	 */
	final class RenderControl implements com.qd.smreader.bookread.text.textpanel.RenderControlInterface {
		/** The place left by the last jump. */
		PendingLoad bookmark;
		boolean isJumping;
		/** Set when comments wait for the page to be drawn; ViewRefreshHandler binds them then. */
		boolean bindPending;
		PendingLoad pendingLoad;
		/** Set when a jump waits for the page to be drawn; ViewRefreshHandler applies it then. */
		boolean progressPending;
		/** Set once a waiting jump has been applied. */
		boolean applied;
		private float pendingPercent = -1.0F;

		RenderControl(byte b) {
			this();
		}

		private RenderControl() {
		}

		@Override
		public final boolean onScroll(float percent) {
			if (textDraw == null) {
				return false;
			}
			// While pages are being laid out the jump waits for the next drawn page.
			if (textDraw.isBusy()) {
				pendingPercent = percent;
				progressPending = true;
				return false;
			}
			jumpToPercent(TextViewerActivity.this, Math.max(0.0F, Math.min(percent, 100.0F)) / 100.0F);
			return true;
		}

		/** Makes the jump that waited for the page. */
		final void apply() {
			if (pendingPercent >= 0.0F) {
				float percent = pendingPercent;
				pendingPercent = -1.0F;
				applied = onScroll(percent);
			}
		}

		@Override
		public final float getProgress() {
			return textDraw == null ? 0.0F : textDraw.getPercent() * 100.0F;
		}

		@Override
		public final void onEditModeChanged(editMode mode) {
			applyTheme();
		}

		@Override
		public final void refresh() {
			runPageRefresh(TextViewerActivity.this);
		}
	}

	/**
	 * Searches the book for the typed keyword on its own reader, from the page shown or on from
	 * the last hit of the same keyword; a hit is message 102 (its paragraph's location), none is
	 * message 103.
	 */
	static final class SearchThread extends Thread {
		final TextViewerActivity activity;
		private final TextSearcher searcher;
		private final long from;

		SearchThread(TextViewerActivity activity) {
			this.activity = activity;
			String keyword = activity.keywordEdit == null ? "" : activity.keywordEdit.getText().toString().trim();
			if (activity.searcher != null && activity.searcher.getKeyword().equals(keyword)) {
				from = activity.searcher.getNextOffset();
			} else {
				if (activity.searcher != null) {
					activity.searcher.stop();
				}
				TextReader reader = activity.bookInfo;
				if (reader instanceof BookFile && !TextUtils.isEmpty(activity.realPath)) {
					reader = new BookFile(activity.realPath, 0L);
				}
				activity.searcher = new TextSearcher(reader, keyword);
				activity.searchDirection = 0;
				from = activity.textDraw == null ? 0L : activity.textDraw.getPageLayout().getLocation();
			}
			searcher = activity.searcher;
			activity.keywords = keyword;
			activity.searchFinished = false;
			activity.isMenuLocked = true;
		}

		@Override
		public final void run() {
			long found = -1L;
			try {
				if (searcher.getReader() != null && searcher.getKeyword().length() > 0) {
					found = searcher.find(from);
				}
			} catch (IOException e) {
				Logger.error(e);
			}
			if (activity.handler == null) {
				return;
			}
			if (found < 0L) {
				activity.handler.sendEmptyMessage(103);
				return;
			}
			activity.searchDirection = 1;
			Message msg = activity.handler.obtainMessage(102);
			Bundle data = new Bundle();
			data.putLong("location", found);
			data.putInt("index", 0);
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}

	/**
	 * Screen and storage events: the screen going off pauses auto scrolling, storage mounted
	 * again lays out the pages anew from the book file.
	 */
	static final class MediaStateReceiver extends BroadcastReceiver {
		final TextViewerActivity activity;

		MediaStateReceiver(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (activity.autoScrollHelper != null && activity.autoScrollHelper.getState() == 1) {
					activity.autoScrollHelper.pause();
				}
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				if (activity.textDraw != null) {
					activity.textDraw.reloadPages();
				}
			}
		}
	}

	/** Told by the page view after each draw: a loading view left over is taken away. */
	static final class DrawFinishHandler extends Handler {
		final TextViewerActivity activity;

		DrawFinishHandler(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (!activity.isLoadingChapter && activity.textDraw != null && activity.textDraw.isPageDrawn()) {
				activity.drawPending = false;
				activity.hideLoading();
			}
		}
	}

	/** Told by the page view when a scroll stops: the progress shown follows the place. */
	static final class AdjustScrollHandler extends Handler {
		final TextViewerActivity activity;

		AdjustScrollHandler(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (activity.textDraw != null) {
				activity.refreshPercent();
			}
		}
	}

	/** After a pinch, touches at the page side turn pages again. */
	static final class RestoreTouchSideTask extends java.util.TimerTask {
		final TextViewerActivity activity;

		RestoreTouchSideTask(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			if (activity.textDraw != null) {
				activity.textDraw.setTouchSide(false);
			}
		}
	}

	/**
	 * Shares a note's text through the system's share chooser: what 1 the text written for the
	 * bookshop, what 2 the one for Sina.
	 */
	static final class ShareHandler extends Handler {
		final TextViewerActivity activity;

		ShareHandler(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			String text = msg.what == 1 ? activity.bookshopShareText : msg.what == 2 ? activity.sinaShareText : null;
			if (TextUtils.isEmpty(text)) {
				return;
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(Intent.createChooser(send, activity.getString(R.string.app_name)));
			StatisticsHelper.recordEvent(activity, 20019, "\u6587\u672c\u9605\u8bfb_\u5206\u4eab");
		}
	}

	/**
	 * Keeps the chapters bought for the book under its name, so the reader asks once: the set is
	 * the one the pay replies fill.
	 */
	static final class PurchaseCheckTask implements Runnable {
		final TextViewerActivity activity;

		PurchaseCheckTask(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			String url = activity.getIntent().getStringExtra("key_primeval_url");
			TagSetCache.putTags(activity.bookName, com.qd.smreader.payment.PaymentResultParser.parseBookSet(
					activity.bookId, com.qd.smreader.zone.ResTypeParser.parseResType(url), false));
		}
	}

	/** Once logged in, the reader goes on as after a login it asked for (request 1). */
	static final class BookLoginCallback implements LoginChecker.LoginCallback {
		final TextViewerActivity activity;
		final String bookId;
		final String bookName;

		BookLoginCallback(TextViewerActivity activity, String bookId, String bookName) {
			this.activity = activity;
			this.bookId = bookId;
			this.bookName = bookName;
		}

		@Override
		public final void logined() {
			Intent intent = new Intent();
			intent.putExtra("bookId", bookId);
			intent.putExtra("bookName", bookName);
			activity.onActivityResult(1, 0, intent);
		}
	}

	/** When the text has slid back from a jump bar (top or bottom), it is left at its own place. */
	static final class JumpTopAnimListener implements Animation.AnimationListener {
		final TextViewerActivity activity;

		JumpTopAnimListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			if (activity.textDraw != null) {
				activity.textDraw.clearAnimation();
				activity.textDraw.invalidate();
			}
		}
	}

	/**
	 * Listening goes on although other audio plays (dialogs 457 and 458); the start asks no more
	 * about other audio.
	 */
	static final class ListenConfirmListener implements android.content.DialogInterface.OnClickListener {
		final TextViewerActivity activity;

		ListenConfirmListener(TextViewerActivity activity, int dialogId) {
			this.activity = activity;
		}

		@Override
		public final void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.otherAudioAccepted = true;
			activity.startListen(false);
		}
	}

	/** Leaving the reader is confirmed (dialog 460). */
	static final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
		final TextViewerActivity activity;

		ExitConfirmListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.closeReader();
		}
	}

	/** Downloading every free chapter of the book read online is confirmed (dialog 461). */
	static final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
		final TextViewerActivity activity;

		DownloadConfirmListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
			String catalogUrl = activity.getSourceDescription();
			if (!TextUtils.isEmpty(catalogUrl)) {
				com.qd.smreader.newreader.model.pay.DownloadManager.getInstance().downloadAllFree(catalogUrl);
			}
		}
	}

	/** Stopping the download is confirmed (dialog 462): its progress leaves the menu. */
	static final class StopConfirmListener implements android.content.DialogInterface.OnClickListener {
		final TextViewerActivity activity;

		StopConfirmListener(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.downloadHandler.sendEmptyMessage(0);
		}
	}

	/** The reading record has been saved: the reader can close now. */
	static final class RecordUploadCallback implements ReadingRecordManager.OnFinishCallback {
		final TextViewerActivity activity;

		RecordUploadCallback(TextViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onFinish() {
			activity.isExiting = true;
			activity.exitReader();
		}
	}

	/** The parameters of the recommendation asked for at a book's end. */
	static final class RecommendParams {
		private RecommendParams() {
		}

		/** Ids of the books in the reading history, comma separated, the last read first. */
		static String getReadBookIds() {
			StringBuilder ids = new StringBuilder();
			BookNoteWriter writer = new BookNoteWriter();
			Cursor c = null;
			try {
				writer.open();
				c = writer.database.rawQuery("SELECT DISTINCT book_id FROM histroy WHERE book_id IS NOT NULL AND book_id != ''"
						+ " ORDER BY time DESC", null);
				while (c.moveToNext()) {
					if (ids.length() > 0) {
						ids.append(',');
					}
					ids.append(c.getString(0));
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (c != null) {
					c.close();
				}
				writer.close();
			}
			return ids.toString();
		}

		/** The recommendation address: the base with the ids read and the book just read. */
		static String buildUrl(String baseUrl, String readBookIds, String lastReadBookId) {
			if (TextUtils.isEmpty(baseUrl)) {
				return baseUrl;
			}
			return Uri.parse(baseUrl).buildUpon().appendQueryParameter("readbookids", readBookIds)
					.appendQueryParameter("bookid", lastReadBookId == null ? "" : lastReadBookId).build().toString();
		}
	}
}
