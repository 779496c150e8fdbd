package com.qd.smreader.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookread.book.Book;
import com.qd.smreader.bookread.ndb.NdbType1Activity;
import com.qd.smreader.bookread.ndb.loader.NdbLoader;
import com.qd.smreader.bookread.text.scroll.AutoScrollController;
import com.qd.smreader.bookread.text.scroll.AutoScrollHelper;
import com.qd.smreader.bookread.text.scroll.RollingListener;
import com.qd.smreader.bookread.text.scroll.ScrollListener;
import com.qd.smreader.bookread.text.textpanel.LongPressState;
import com.qd.smreader.bookread.text.textpanel.StateBannerView;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;
import com.qd.smreader.bookread.text.textpanel.TimeBatteryMonitor;
import com.qd.smreader.bookread.text.tts.TtsListener;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.ActivityBanner;
import com.qd.smreader.common.RollingController;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.counter.PageCounter;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.db.ChapterDatabase;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.LengthLimitWatcher;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.NoteDatabase;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.listen.ListenController;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.popup.colorpicker.BookDetailPopup;
import com.qd.smreader.setting.popup.colorpicker.ReadSettingPopup;
import com.qd.smreader.setting.readmenu.ReadMenu;
import com.qd.smreader.util.Utils;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.html.TextReader;
import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity {

	final class PageScrollListener implements ScrollListener {
		PageScrollListener(byte b) {
			this();
		}

		private PageScrollListener() {
		}

		/**
		 * Preloads the pages that follow the one auto scrolling has reached.
		 */
		@Override
		public final void onPageChanged(int page) {
			if (TextViewerActivity.this.textDraw != null) {
				TextViewerActivity.this.textDraw.preloadNextPages(page);
			}
		}

		/**
		 * Rolling state is reset before pull-down is enabled again, which pull-down needs after
		 * auto scrolling.
		 */
		@Override
		public final void onRollingStopped() {
			if (TextViewerActivity.this.textDraw != null) {
				TextViewerActivity.this.textDraw.resetRolling();
				TextViewerActivity.this.textDraw.setRollingNextPage(false);
			}
			TextViewerActivity.this.enablePullDown();
		}
	}

	static NoteEditRecord currentNote;
	private FrameLayout mainContainer;
	ReaderAidl audioPlayer;
	ReaderSettings readSettings;
	Resources resources;
	public boolean isRolling;
	DataPullover dataPullover;
	BaseAlertDialog dialog;
	StateBannerView stateBanner;
	private TimeBatteryMonitor timeBatteryMonitor;
	boolean bannerBlinking;
	FrameLayout contentFrame;
	private ViewGroup contentParent;
	ReadMenu readMenu;
	private ReadSettingPopup readSettingPopup;
	TextViewerActivity.MenuListener menuListener;
	TextDrawPullDownGroup pullDownGroup;
	private AutoScrollHelper autoScrollHelper;
	AutoScrollController autoScrollController;
	private ActivityInfoModel activityInfo;
	private ActivityBanner activityBanner;
	private Thread loadThread;
	PopupWindow menuPopup;
	PopupWindow firstPopup;
	PopupWindow chapterPopup;
	private View menuView;
	private TextView pageInfoText;
	private int currentTextSize;
	private float pinchStartY;
	RollingController rollingController;
	public int currentChapter;
	private View hintView;
	GlobalPushReadView globalPushView;
	private BookshelfItemStatusManager.StatusListener bookshelfListener;
	private ChapterSource chapterSource;
	Activity hostActivity;
	private BookDetailPopup brightnessPanel;
	private float pinchStartX;
	public long lastKeyTime;
	TextReader textReader = null;
	TextDraw textDraw = null;
	private int currentPageIndex = 0;
	private long charOffset = 0L;
	volatile boolean autoScrolling = false;
	private ChapterDatabase bookDatabase = new ChapterDatabase();
	View searchPanel = null;
	Button searchButton = null;
	EditText keywordEdit = null;
	Animation showAnim = null;
	Animation hideAnim = null;
	File currentFile = null;
	private boolean pageInitReady = true;
	private float jumpPercent = 0.0F;
	private View jumpHeadBar = null;
	private View jumpBottomLayout = null;
	String jumpName = null;
	boolean firstLoad = true;
	boolean isMenuLocked = false;
	String chapterName = null;
	BookFile bookFile = null;
	boolean jumpHandled = false;
	int searchDirection = 0;
	boolean isSearchRunning = false;
	boolean needRefresh = false;
	private boolean isPaused = false;
	private Book book = null;
	long readDuration = 0L;
	private Bundle savedState = null;
	private Bundle savedState2 = null;
	long openTime = 0L;
	StringBuffer pageTextBuffer = null;
	int pageIndex = 0;
	private int lastTextSize = 0;
	int noteButtonHeight = -1;
	int touchMode = 0;
	private float pinchSize = -1.0F;
	private int pinchTextSize = 0;
	boolean isNextChapter = false;
	private long lastClickTime = 0L;
	private boolean keepPosition = false;
	boolean needShowMenu = false;
	public ListenController listenController = null;
	public int autoPlaybook = 0;
	Boolean pageTurnEnabled = false;
	String resumeUrl = null;
	String resumeChapter = null;
	LongPressState longPressState = null;
	private long lastLoadTime = 0L;
	private int targetChapter = -1;
	private int targetPage = -1;
	boolean loadingChapter = false;
	private boolean splitMode = false;
	private boolean suspended = false;
	private boolean quitMode = false;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	boolean needShowPopMenu = false;
	boolean menuShown = false;
	boolean showingGuide = false;
	int pageTurnCount = 0;
	private long startReadTime = 0L;
	private long lastSaveTime = 0L;
	private String lastChapterUrl = "";
	private TimeBatteryMonitor.Callback timeBatteryCallback = new TimeBatteryCallback(this);
	ServiceConnection serviceConnection = new ListenServiceConnection(this);
	ReadCallback readCallback = new TextReadCallback(this);
	private Runnable hideRunnable = new HideMenuRunnable(this);
	private final BroadcastReceiver stateReceiver = new ReaderBroadcastReceiver(this);
	private Handler mainHandler = new MainHandler(this);
	int autoScrollMode = 3;
	int autoScrollSpeed = 30;
	View.OnClickListener searchClickListener = new SearchClickListener(this);
	private View.OnClickListener moreMenuListener = new MoreMenuClickListener(this);
	private View.OnClickListener chapterClickListener = new ChapterClickListener(this);
	boolean ttsStarted = false;
	private TtsListener ttsListener = new TextViewerActivity.PageTtsListener((byte) 0);
	ScrollListener scrollListener = new PageScrollListener((byte) 0);
	RollingListener rollingListener = new TextViewerActivity.PageRollingListener((byte) 0);
	public Handler uiHandler = new UiHandler(this);
	private Handler privateNoteHandler = new PrivateNoteHandler(this);
	Handler openNoteHandler = new OpenNoteHandler(this);
	Runnable refreshRunnable = new RefreshRunnable(this);
	private Handler refreshNoteCountHandler = new NoteCountHandler(this);
	private Handler chargeHandler = new ChargeHandler(this);
	private Handler downloadHandler = new DownloadHandler(this);
	private RollingController.Callback rollingCallback = new RollingControlCallback(this);
	PlayerListener playerListener = new ListenPlayerListener(this);
	TextViewerActivity.RenderControl jumpInfo = new TextViewerActivity.RenderControl((byte) 0);
	private Handler delayHandler = new DelayHandler(this);
	private boolean forbiddenSaveNote = false;
	private View.OnClickListener noteClickListener = new NoteClickListener(this);
	boolean styleThemeChanged = false;
	private TextDrawPullDownGroup.PullDownListener pullDownListener = new PullDownCallback(this);
	WizardHelper.WizardCallback wizardListener = new GuideCallback(this);
	private SystemBoxManager.GlobalPushDataListener globalPushListener = new GlobalPushCallback(this);
	ChargeClickListener clickListener = new ChargeClickListener((byte) 0);

	static void openDiscussion(TextViewerActivity activity) {
		StatisticsHelper.onEvent(activity, 70006, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u8ba8\u8bba");
		Logger.debug("no chatRoomInfo!");
		// Opens the chat room for the current book and hides the unread comment hint.
		Utils.openChatRoom(activity, activity.bookId, activity.getBookName());
		if (activity.readMenu != null) {
			activity.readMenu.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(8);
		}
	}

	static void addBookmark(TextViewerActivity activity) {
		StatisticsHelper.onEvent(activity, 20001, "\u6587\u672c\u9605\u8bfb_\u4e66\u7b7e");
		StatisticsHelper.onEvent(activity, 70010, "\u9605\u8bfb\u2014\u83dc\u5355\u2014\u6dfb\u52a0\u4e66\u7b7e");
		// Only the start offset is stored. The getters called after it do not change any state.
		String text = activity.textDraw.getPageInfo().getText();
		activity.bookmarkOffset = (int) activity.textDraw.getPageInfo().getStartOffset();
		text.trim().replace('\n', ' ');
		activity.textDraw.getPageInfo().getChapterStart();
		activity.textDraw.updateBookmarkFlag();
		activity.textDraw.getPageInfo().getPageOffset();
	}

	/**
	 * The book id comes from the intent URL when the activity has none. The detail page opens only
	 * if an id is found.
	 */
	static void showBookDetail(TextViewerActivity activity) {
		StatisticsHelper.onEvent(activity, 70010,
				"\u9605\u8bfb\u2014\u83dc\u5355\u2014\u67e5\u770b\u4e66\u7c4d\u8be6\u60c5");
		String url = normalizeUrl(activity.getIntent().getStringExtra("key_primeval_url"));
		String bookId = activity.bookId;
		if (TextUtils.isEmpty(bookId)) {
			bookId = parseBookId(url);
		}
		Utils.parseUrl(url);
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
	 * Does nothing when textDraw is null. Percent is expected in 0..1 and is stored on the
	 * activity even when the jump is later abandoned.
	 */
	static void jumpToPercent(TextViewerActivity activity, float percent) {
		if (activity.textDraw != null) {
			activity.jumpPercent = percent;
			if (activity.textDraw.isBitmapInitializing()) {
				// Only one caller waits at a time; a second jump that arrives while a wait is
				// already running is dropped, not queued.
				if (!activity.pageInitReady) {
					return;
				}
				activity.pageInitReady = false;
				// wait for the page bitmap to finish initializing
				int retry;
				// Polls at most 17 times, 100 ms apart, so this blocks the calling thread for up
				// to about 1.7 s while the page bitmap is still initializing.
				for (retry = 0; retry <= 16 && activity.textDraw.isBitmapInitializing(); retry++) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						Logger.error(e);
					}
				}
				activity.pageInitReady = true;
				// The jump is abandoned only when the loop ran past 12 retries, which is about 1.2
				// s of waiting. A shorter wait falls through and jumps anyway.
				if (retry > 12) {
					Logger.info("Page bitmap init too long ...");
					return;
				}
			}
			long offset = 0L;
			try {
				// The target is a character offset proportional to the book length. For example, a
				// length of 10000 at 0.25 gives 2500. If getLength throws, the offset stays 0 and
				// the jump goes to the start.
				offset = (long) (activity.textReader.getLength() * activity.jumpPercent);
				// A jump to exactly 100% steps back 40 characters so the last page has text to
				// show. For example, 10000 becomes 9960. Offsets of 40 or less are kept as they
				// are.
				offset = activity.jumpPercent == 1.0F && offset > 40L ? offset - 40L : offset;
			} catch (IOException e) {
				Logger.error(e);
			}
			// The jump state is filled before setOffset, so the draw that follows sees isJumping
			// together with a bookmark of the place being left.
			activity.jumpInfo.bookmark = new Bookmark();
			activity.fillBookmark(activity.jumpInfo.bookmark);
			activity.jumpInfo.isJumping = true;
			activity.textDraw.setOffset(offset, 0, false, true);
			Logger.info("jump to" + offset + "," + activity.jumpPercent);
			activity.requestPageDraw();
		}
	}

	static void checkNdbChapter(TextViewerActivity activity, int chapter, boolean retry, int offset, int page) {
		NdbLoader.load(activity, new ChapterPurchaseCallback(activity, retry, page, offset, chapter));
	}

	static void requestCharge(TextViewerActivity activity, NovelChargeInfo info) {
		StyleDataLoader.load(activity.dataPullover, new ChargeInfoCallback(activity, info));
	}

	/**
	 * Both times use the pattern yyyy-MM-dd HH:mm:ss. If either fails to parse, the hint is left
	 * as it was and the error is only logged.
	 */
	static void updateCommentHint(TextViewerActivity activity, String readTime, String commentTime) {
		if (activity.readMenu != null) {
			try {
				if (!TextUtils.isEmpty(readTime) && !TextUtils.isEmpty(commentTime)) {
					// compareTo returns exactly -1 for a Date that is earlier, so the hint shows
					// only when the last read time comes before the newest comment time.
					if (activity.dateFormat.parse(readTime).compareTo(activity.dateFormat.parse(commentTime)) == -1) {
						activity.readMenu.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(0);
					} else {
						activity.readMenu.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(8);
					}
				} else if (TextUtils.isEmpty(commentTime)) {
					activity.readMenu.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(8);
				} else if (TextUtils.isEmpty(readTime) && !TextUtils.isEmpty(commentTime)) {
					activity.readMenu.findViewById(com.app.handyreader.R.id.comment_hint).setVisibility(0);
				}
			} catch (ParseException e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Page turns are counted even when pageTurnEnabled is false, in which case nothing else
	 * happens.
	 */
	static void turnToPreviousPage(TextViewerActivity activity, boolean immediate, boolean toPageEnd, boolean silent,
			int autoPlay) {
		int defaultDirection = -1;
		activity.dismissPopups();
		activity.pageTurnCount++;
		if (activity.pageTurnEnabled) {
			// The intent built here is not started or used further in this branch.
			if (activity.needRestart) {
				Intent intent = new Intent(activity.getIntent());
				intent.putExtra("key_auto_scroll", false);
				intent.putExtra("key_jump_state", -1);
				intent.putExtra("key_auto_playbook", autoPlay);
			} else if (activity.isOnlineBook() && activity.getIntent().getExtras().getString("key_primeval_url") != null
					&& (activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
					|| activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
				activity.openPreviousOnline(toPageEnd, silent, autoPlay);
			} else if (activity.fromSource != null && activity.fromSource.equals("RARBrowser")) {
				// For files inside an archive, the previous page means the previous file in
				// fileList. Index 0 has nothing before it.
				if (activity.fileIndex <= 0) {
					ToastHelper.showNoPreviousPage();
				} else if (activity.textDraw != null && activity.textDraw.canScrollWithinPage() && toPageEnd) {
					activity.textDraw.rollScreen(1);
				} else {
					activity.fileIndex--;
					if (activity.chapterIndexes != null) {
						// chapterIndexes is parallel to fileList and holds numeric strings. A
						// non-numeric entry throws NumberFormatException.
						activity.chapterIndex = Integer.parseInt(activity.chapterIndexes.get(activity.fileIndex));
					}
					activity.currentFilePath = activity.fileList.get(activity.fileIndex);
					// -1 opens the previous file at its end, and 0 opens it at its start.
					activity.openFile(false, toPageEnd ? -1 : 0, 0);
				}
			} else if (!activity.hasSuffix(".umd") && !activity.hasSuffix(".ndb") && !activity.hasSuffix(".qdb")) {
				if (activity.isTextBook() && activity.textDraw != null && activity.textDraw.canScrollWithinPage()
						&& toPageEnd) {
					activity.textDraw.rollScreen(1);
				} else {
					PageCounter.add(30);
					activity.beforeChapterChange();
					if (activity.audioPlayer != null) {
						try {
							activity.audioPlayer.pause();
						} catch (Exception e) {
							Logger.debug(e);
						}
					}
					// When immediate is false, -3 is passed instead of -1. If loading fails, the
					// current page is reset instead of animated.
					if (!activity.loadPreviousChapter(!immediate ? -3 : defaultDirection)) {
						activity.textDraw.resetPage();
					} else {
						activity.startPageAnimation(com.app.handyreader.R.anim.in_from_left);
					}
				}
			} else {
				// For umd, ndb and qdb books the position is chapter start plus page offset,
				// truncated to int.
				int currentOffset = (int) (activity.textDraw.getPageInfo().getChapterStart()
						+ activity.textDraw.getPageInfo().getPageOffset());
				int targetOffset;
				if (!activity.hasSuffix(".umd")) {
					if (!NdbType1Activity.isLoaded(activity.filePath)) {
						NdbType1Activity.load(activity.filePath);
					}
					// umd files always get -1 here, so for them the previous chapter is reported
					// as missing.
					targetOffset = NdbType1Activity.findChapterOffset((long) currentOffset, 1);
				} else {
					targetOffset = -1;
				}
				if (targetOffset == -1) {
					ToastHelper.showNoPreviousPage();
				} else {
					activity.showWaiting(false, 2);
					if (activity.textDraw != null) {
						activity.textDraw.setWaiting(true);
					}
					activity.textDraw.setOffset(targetOffset, 0, true, false);
					activity.requestPageDraw();
				}
			}
		}
	}

	/**
	 * The menu views and animations are built once, on the first call while readMenu is null.
	 * Later calls only show the menu when needShowPopMenu was requested.
	 */
	static void initPopMenu(TextViewerActivity activity) {
		int gone = 8;
		Logger.error("initPopMenu start");
		if (activity.readMenu == null) {
			activity.searchPanel = activity.findViewById(com.app.handyreader.R.id.search_panel);
			activity.searchButton = (Button) activity.findViewById(com.app.handyreader.R.id.search_start_button);
			activity.searchButton.setOnClickListener(activity.searchClickListener);
			activity.keywordEdit = (EditText) activity.findViewById(com.app.handyreader.R.id.keyword_text);
			if (AdaptConfig.getInstance().isSmallScreen()) {
				EditText edit = activity.keywordEdit;
				EditText target = activity.keywordEdit;
				// Keyword input is capped at 100 characters on small screens only.
				edit.addTextChangedListener(new LengthLimitWatcher(target, 100));
			}
			activity.keywordEdit.setOnFocusChangeListener(new KeywordFocusListener(activity));
			activity.hideAnim = AnimationUtils.loadAnimation(activity, com.app.handyreader.R.anim.hide_anim);
			activity.showAnim = AnimationUtils.loadAnimation(activity, com.app.handyreader.R.anim.show_anim);
			activity.hideAnim.setDuration(200L);
			activity.showAnim.setDuration(200L);
			boolean nightMode = activity.readSettings.nightMode;
			TextViewerActivity.RenderControl jumpInfo = activity.jumpInfo;
			activity.readMenu = new ReadMenu(activity, jumpInfo);
			activity.menuListener = activity.new MenuListener();
			activity.readMenu.setMenuListener(activity.menuListener);
			activity.updateMenuState(true);
			if (activity.isOnlineBook()) {
				activity.readMenu.findViewById(com.app.handyreader.R.id.txt_download)
						.setVisibility(activity.isFullyDownloaded() ? 8 : 0);
				activity.readMenu.findViewById(com.app.handyreader.R.id.textView_comment).setVisibility(0);
				activity.readMenu.findViewById(com.app.handyreader.R.id.txt_menu).setVisibility(0);
			} else {
				activity.readMenu.findViewById(com.app.handyreader.R.id.txt_download).setVisibility(8);
			}
		}
		// The download entry's visibility is rechecked on each show, because download state may
		// have changed since the menu was built.
		if (activity.needShowPopMenu) {
			if (activity.isOnlineBook()) {
				activity.readMenu.findViewById(com.app.handyreader.R.id.txt_download)
						.setVisibility(!activity.isFullyDownloaded() ? 0 : gone);
			}
			activity.refreshMenu();
			activity.readMenu.show();
			activity.updateMenuState(false);
			activity.needShowPopMenu = false;
		}
		Logger.error("initPopMenu end ");
	}

	/**
	 * Wraps the book name in Chinese title marks.
	 */
	static String getQuotedBookName(TextViewerActivity activity) {
		return "\u300a" + activity.getBookName() + "\u300b";
	}

	/**
	 * The height is cached once it is computed. -1 means not computed yet.
	 */
	static int getNoteButtonHeight(TextViewerActivity activity) {
		if (activity.noteButtonHeight == -1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the image size, so no bitmap is allocated. The pixel
			// height is then scaled by density. For example, 20 px at density 1.5 gives 30.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(), com.app.handyreader.R.drawable.note_btn_leftup,
					options);
			float density = activity.getResources().getDisplayMetrics().density;
			activity.noteButtonHeight = Float.valueOf(options.outHeight * density).intValue();
		}
		return activity.noteButtonHeight;
	}

	/**
	 * If the update fails, the error is only logged and the caller is not told. The database is
	 * closed in every case.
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
	 * Pull-down is disabled while scrolling. PageScrollListener re-enables it when rolling stops.
	 */
	static void startAutoScroll(TextViewerActivity activity, boolean showTip) {
		activity.disablePullDown();
		// The controller and its listener are created once and reused on later starts.
		if (activity.autoScrollController == null) {
			activity.autoScrollController = new AutoScrollController(activity, activity.textDraw);
			activity.autoScrollController.setScrollListener(activity.scrollListener);
		}
		activity.autoScrollController.start();
		// first use: show the auto scroll guide once
		if (!ReaderSettings.isAutoScrollGuideShown()) {
			// The guide flag is stored before message 116 is sent, so the guide is scheduled only
			// once even if scrolling restarts within the 4.5 s delay.
			ReaderSettings.setAutoScrollGuideShown();
			activity.handler.sendEmptyMessageDelayed(116, 4500L);
		}
		if (showTip) {
			ToastHelper.show(com.app.handyreader.R.string.start_scroll_tip);
		}
	}

	/**
	 * Manual rolling is not stopped while auto scrolling is running.
	 */
	static void stopRolling(TextViewerActivity activity) {
		if (activity.rollingController != null && !activity.autoScrolling) {
			activity.isRolling = false;
			activity.rollingController.stop();
		}
	}

	/**
	 * The search button stays disabled and the waiting state stays on until SearchThread finishes.
	 */
	static void startSearch(TextViewerActivity activity) {
		if (AdaptConfig.getInstance().isSmallScreen() && activity.searchPanel != null) {
			activity.searchPanel.setVisibility(8);
		}
		activity.searchButton.setEnabled(false);
		activity.showWaiting(false, 2);
		if (activity.textDraw != null) {
			activity.textDraw.setWaiting(true);
		}
		new SearchThread(activity).start();
	}

	/**
	 * Focus is moved to a separate view first so the keyword field really loses focus, and the
	 * soft keyboard is hidden before that.
	 */
	static void clearKeywordFocus(TextViewerActivity activity) {
		if (activity.keywordEdit != null && activity.keywordEdit.isFocusable()) {
			Utils.hideSoftInput((View) activity.keywordEdit);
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

}
