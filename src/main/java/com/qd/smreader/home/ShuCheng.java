/*
 * Hosts the app's main shell: an activity group that runs the tab screens (bookshelf, bookstore,
 * community, search, style) inside one container, with a bottom tab bar, a sliding shelf menu, a
 * loading/ad layer and the whole start-up sequence. onCreate sets up push, updates, the
 * connectivity receiver, the tab bar and the splash overlay. Unless a gesture lock must be passed
 * first, it posts message 1100 and pulls the zone config through StartupPullCallback; getStackId
 * resumes that path after unlocking. Message 1100 picks the first tab and posts
 * scheduleDelayedLoad, which shows the necessary tips or runs initPostTipsWork, which ends in
 * setupSlidingMenu and its messages 1111 and 1112. The static instance lets other screens reach
 * the live shell, and only that instance clears the shared managers in onDestroy.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.baidu.android.pushservice.PushManager;
import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfFileObserver;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.bookstore.FloatEntryManager;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.chat.socket.SocketNetStateBroadcast;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.display.GrayModeManager;
import com.qd.smreader.common.display.NightModeManager;
import com.qd.smreader.common.guide.GuidePrefs;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.common.widget.slidingmenu.CustomViewAbove;
import com.qd.smreader.common.widget.slidingmenu.SlidingMenu;
import com.qd.smreader.download.DownloadNotifier;
import com.qd.smreader.hometab.HomeTabBar;
import com.qd.smreader.hometab.TabBarController;
import com.qd.smreader.hometab.TabSelectListener;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.push.PushDispatchActivity;
import com.qd.smreader.service.LoadNightGrayService;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.tips.Tip;
import com.qd.smreader.tips.TipsBuilder;
import com.qd.smreader.tips.TipsManager;
import com.qd.smreader.tips.TipsType;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.SwipeGestureListener;
import com.qd.smreader.util.UpdateFileHelper;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.ChapterUpdateManager;
import com.qd.smreader.zone.CommunityActivity;
import com.qd.smreader.zone.SearchHomeActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.account.ZoneAccountManager;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.task.LoginTask;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.InitSettings;
import com.qd.smreaderlib.util.Logger;
import com.welreza.lockview.GestureLock;
import com.welreza.lockview.UnlockGesturePasswordActivity;

import java.net.URLDecoder;
import java.util.Locale;

public class ShuCheng extends AbstractActivityGroup {

    /**
     * Saved-state key for alreadyCreated; onSaveInstanceState always writes true under it, so a
     * recreated shell skips the loading layer and the start-up ad.
     */
    private static String keyAlreadyCreated = "shucheng_already_created";
    /**
     * Saved-state key for currentTab; openBookStore also uses it as the bundle key that passes
     * restoredFromState to the bookstore.
     */
    static String keyTabIndex = "tab_index";

    /**
     * Set in onCreate after UpdateManager.init, which must come first.
     */
    public static BackgroundUpdate.UpdateManager backgroundUpdater;

    /**
     * URL from the "intent_url" extra, read in onCreate and onNewIntent; openBookStore consumes it
     * and sets it back to null, and while it is set the start-up ad is skipped.
     */
    String pendingUrl = null;
    boolean urlHandled = false;
    /**
     * Returned by createContainer; stays null until message 1100 looks it up.
     */
    ViewGroup shellContainer;
    SlidingMenu slidingMenu;
    long startTime;
    /**
     * Tab index that is saved, restored and returned by getGroupId; it starts as the mapped index
     * of tab 0.
     */
    int currentTab;
    int noTabSentinel;
    boolean backExitEnabled;
    /**
     * Set by onWizardFinished or setWizardDone; handleResumeGuide shows the novice gift only after
     * it is true.
     */
    private boolean wizardDone;
    /**
     * Set only by message 1109 when the menu is open, in place of a direct tab select.
     */
    boolean pendingTabReset;
    boolean firstLaunch;
    /**
     * The live shell; set in onCreate, put back to the previous value when a duplicate launch
     * finishes at once, and cleared in onDestroy only by the instance it points to.
     */
    public static ShuCheng instance;

    /**
     * True when InitSettings does not report the current version as initial; setupSlidingMenu then
     * calls onFirstStartup on the bookshelf.
     */
    private boolean initialLoad;

    private boolean guestMode;

    /**
     * Created only in setupSlidingMenu, so every use of it checks for null.
     */
    ShelfMenu slideMenuHelper;

    /**
     * Counts refreshBookshelfData runs; reset to 0 in each onCreate and capped at 3.
     */
    int loadStep;
    private DataPullover dataPullover;

    /**
     * True while the shelf guide started by message 1100 is open; scheduleDelayedLoad then skips
     * its delayed message and tips. onPause, clearPendingLoad and onCreate clear it.
     */
    boolean pendingLoad;

    private AdvLoader adLoader;
    /**
     * Volatile because callbacks may read it from another thread; onDestroy closes it and sets it
     * to null.
     */
    volatile AdvManager splashOverlay;

    private SocketNetStateBroadcast connectivityReceiver;
    private SwipeGestureListener gestureDetector;

    /**
     * Process-wide: false on a fresh start, restored from saved state, and reset in onDestroy by
     * the live instance. It decides whether the loading layer shows and whether an ad may load.
     */
    public static boolean alreadyCreated;

    /**
     * True when onCreate found saved state; openBookStore passes it to a new bookstore.
     */
    boolean restoredFromState;
    /**
     * Set when a gesture lock is enabled at start-up; while true, onCreate defers the start-up
     * message and zone pull to getStackId.
     */
    private boolean unlockRequired;

    /**
     * Time of the last back press that showed the exit toast, or 0 when none is pending.
     */
    private long lastBackPressTime;

    /**
     * Field initialisers, including the listener objects built with this, run before this body;
     * resumeCount also starts at 0 there.
     */
    public ShuCheng() {
        gestureDetector = null;
        pendingTabReset = false;
        firstLaunch = true;
        noTabSentinel = -9874;
        pendingUrl = null;
        urlHandled = false;
        backExitEnabled = false;
        wizardDone = false;
        pendingLoad = false;
    }

    // 手势事件回调
    private SwipeGestureListener.SwipeCallback gestureListener = new ShuChengFlingExitListener(this);

    // 启动加载回调
    AdvManager.OnAdvFinishListener loadCallback = new ShuChengDataListener(this);

    // 广告加载回调
    private AdvLoader.AdvCallback adCallback = new ShuChengAdvListener(this);

    /**
     * Built, like the listeners around it, during field initialisation with this activity.
     */
    AdvManager.OnRootInfoClickListener pullCallback = new RootInfoCallback(this);

    // 消息处理器
    Handler mainHandler = new ShuChengMessageHandler(this);

    // 后台加载延迟处理
    Handler pauseHandler = new ShuChengLoadHandler(this);

    // 底部导航切换监听
    private TabSelectListener tabListener = new ShuChengNavListener(this);

    // 侧边菜单切换监听
    private SlidingMenu.OnMenuListener onMenuListener = new ShuChengSlidingListener(this);

    // 侧边菜单过滤
    private SlidingMenu.MenuFilter menuFilter = new ShuChengSlidingMenuListener(this);

    /**
     * The window flags are set before super.onCreate. When a launcher intent only brings an
     * already open task to the front, this copy finishes at once; everything after the early steps
     * is done only for a shell that stays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatisticsHelper.recordEvent(this, 1, "启动次数");
        DomainUrlConvertor.getInstance().loadRootConfig();
        gestureDetector = new SwipeGestureListener(this, gestureListener);
        startTime = System.currentTimeMillis();
        lastBackPressTime = 0L;
        // Kept so that a duplicate which finishes at once can hand the static back to the shell
        // that is already running.
        ShuCheng previousInstance = instance;
        instance = this;
        pendingLoad = false;
        String appVer = AppGlobalDataManager.getInstance().getVersionName();
        // guestMode and initialLoad are both the negation of this flag; StartupPullCallback gets
        // the same negation.
        boolean isInit = InitSettings.isInitial(appVer);
        guestMode = !isInit;
        initialLoad = !isInit;
        AppUtils.hideNavigationBar(getWindow().getDecorView());
        AppUtils.enableHardwareAccel(getWindow());
        // The mask holds only the FULLSCREEN bit, so this call clears full screen and sets no
        // other bit.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Push starts only when Lt mode is off and a "Baidu" push platform entry exists; without
        // that entry, work is not started.
        if (!AdaptConfig.getInstance().isLtEnabled()) {
            PushManager.listTags(AppContext.getAppContext());
            Context mContext = AppContext.getAppContext();
            PlatformConfig.BasePushPlatform pushData =
                    AppGlobalDataManager.getInstance().getPushPlatform("Baidu");
            if (pushData != null) {
                String pushApiKey = pushData.apiKey;
                PushManager.startWork(mContext.getApplicationContext(),
                        0, pushApiKey);
            }
        }
        // init must run before getInstance; pending updates are applied before the cache files are
        // deleted.
        BackgroundUpdate.UpdateManager.init(new UpdateFileHelper());
        backgroundUpdater = BackgroundUpdate.UpdateManager.getInstance();
        backgroundUpdater.applyPendingUpdates();
        backgroundUpdater.deleteCacheFiles();
        // Registered before the duplicate check, so even a shell that finishes at once has a
        // receiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        connectivityReceiver = new SocketNetStateBroadcast();
        registerReceiver(connectivityReceiver, intentFilter);
        Intent launchIntent = getIntent();
        // An exact equality test, so an intent carrying any further flag bit does not set
        // hasOpened.
        if (null != launchIntent && launchIntent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            SharedPrefsUtil
                    .setPrefValue("APPINFO", "hasOpened", Boolean.valueOf(true), Boolean.TYPE);
        }
        // Finish when hasOpened is set and the flags equal exactly one of three bring-to-front
        // sets. Example: NEW_TASK | BROUGHT_TO_FRONT | RESET_TASK_IF_NEEDED matches the first set;
        // the same set plus CLEAR_TOP matches none. exitApp clears hasOpened, so the first launch
        // after an exit always continues.
        boolean shouldFinish = ((Boolean) SharedPrefsUtil
                .getPrefValue("APPINFO", "hasOpened", Boolean.valueOf(false), Boolean.TYPE))
                .booleanValue() && launchIntent != null && null != launchIntent &&
                (launchIntent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        || launchIntent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        || launchIntent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        if (shouldFinish) {
            instance = previousInstance;
            finish();
            finish();
        } else {
            // Registered under the class name; exitApp removes every listener through
            // clearListeners.
            SharedPrefsUtil.addListener(
                    getClass().getName(),
                    new ShuChengPrefListener(this)
                    );
            // The tab bar must exist before toHomeTabIndex and attachLayout, since both fall back
            // to doing nothing or returning the raw index while it is null.
            homeTabProxy = new HomeTabBar(this, tabListener);
            currentTab = toHomeTabIndex(0);
            setContentView(R.layout.layout_shell);
            //获得测试按钮
            final Button btnTestJava = (Button) findViewById(R.id.btnTestJavaCrash);
            final Button btnTestANR = (Button) findViewById(R.id.btnTestANRCrash);
            btnTestJava.setOnClickListener(new CrashTestJavaListener(this));
            btnTestANR.setOnClickListener(new CrashTestAnrListener(this));
            if (AppUtils.isKitKatOrLater()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            attachLayout((RelativeLayout) findViewById(R.id.panel_main));
            pendingUrl = getIntent().getStringExtra("intent_url");
            // Saved state overrides the tab chosen above and marks the shell as restored, which
            // also suppresses the loading layer and the ad.
            if (savedInstanceState != null) {
                alreadyCreated = savedInstanceState.getBoolean(keyAlreadyCreated, false);
                currentTab = savedInstanceState.getInt(keyTabIndex);
                restoredFromState = true;
            }
            ImageView logoView = (ImageView) findViewById(R.id.image_logo);
            // getIdentifier returns 0 when no such drawable exists, and the logo then keeps the
            // layout's own image and size.
            int logoResId = getResources().getIdentifier("loading_logo",
                    "drawable", getPackageName());
            if (logoResId > 0) {
                logoView.setImageResource(logoResId);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The cast assumes the logo sits in a FrameLayout; when the block above ran, these are
            // the MATCH_PARENT params it just set.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoView
                    .getLayoutParams();
            // Gravity 1 is CENTER_HORIZONTAL, so the logo sits centred at the bottom, 34 dp above
            // the edge.
            lp.gravity = 1 | Gravity.BOTTOM;
            lp.bottomMargin = AppUtils.dpToPxRound(34.0f);
            logoView.setLayoutParams(lp);
            BookshelfFileObserver.getInstance().startWatching();
            ViewGroup loadingLayout = (ViewGroup) findViewById(R.id.loading);
            adLoader = new AdvLoader();
            // Closing the overlay calls loadCallback, which drives the rest of the start-up.
            splashOverlay = new AdvManager(this, loadingLayout);
            splashOverlay.setCloseListener(loadCallback);
            // The overlay counts as already finished unless InitSettings reports this version as
            // initial.
            if (isInit) {
                splashOverlay.setFinished(false);
            } else {
                splashOverlay.setFinished(true);
            }
            // A stored has_adv of true hides the logo so that the ad layer is not covered.
            SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("ADV_STATE", 0);
            boolean hasAd = prefs.getBoolean("has_adv", false);
            logoView.setVisibility(hasAd ? View.INVISIBLE : View.VISIBLE);
            dataPullover = new DataPullover();
            loadStep = 0;
            // Only the first creation in a process shows the loading layer; a restored or
            // recreated shell goes straight to content.
            if (!alreadyCreated) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
            if (!AdaptConfig.getInstance().isKeepOnRecordEnabled() && AdaptConfig.getInstance().isPushEnabled()) {
                PushAlarmScheduler.scheduleNotifications();
            }
            // When the shelf community guide was already seen, counting starts at 3, so
            // handleResumeGuide can offer the novice gift three resumes sooner.
            if (GuidePopHelper.isShown(GuidePopHelper.PopType.shelf_community.toString())) {
                resumeCount = 3;
            }

            // The five sign notifications, keyed 1, 3, 7, 15 and 30, are cancelled while the app
            // is open; exitApp schedules them again.
            if (ReaderSettings.getInstance().isSignRemindEnabled()) {
                SignNotificationScheduler.cancelSignNotification(1);
                SignNotificationScheduler.cancelSignNotification(3);
                SignNotificationScheduler.cancelSignNotification(7);
                SignNotificationScheduler.cancelSignNotification(15);
                SignNotificationScheduler.cancelSignNotification(30);
            }

            if (!ReaderSettings.getInstance().isNightGrayServiceDisabled()) {
                startNightGrayService();
            }

            AppUtils.isFalse();

            // Called before every GestureLock.isEnabled check in this class; message 1111 does the
            // same.
            ApplicationInit.getLockView();
            if (GestureLock.isEnabled()) {
                unlockRequired = true;
                // 跳转解锁页
                final Intent lockIntent = new Intent(this, UnlockGesturePasswordActivity.class);
                startActivity(lockIntent);
            }
            // Without a lock, start-up continues here after 500 ms; otherwise getStackId does the
            // same after unlocking, with a 100 ms delay.
            if (!unlockRequired) {
                mainHandler.sendEmptyMessageDelayed(1100, 500);
                ZoneManager.loadZoneConfig(dataPullover, guestMode, new StartupPullCallback(!isInit));
            }
            // Removed again in onDestroy, but only by the live instance.
            ShareBookManager.getInstance().addListener(shareListener);
        }
    }


    /**
     * Does work only while unlockRequired is set, and clears it first, so a second call does
     * nothing. The flag passed to StartupPullCallback works out to !isFirstLaunch, the same value
     * onCreate passes.
     */
    public final void getStackId() {
        boolean shouldShowAd = false;
        if (((unlockRequired))) {
            String currentVersion = AppGlobalDataManager.getInstance().getVersionName();
            boolean isFirstLaunch = InitSettings.isInitial(currentVersion);
            unlockRequired = false;
            mainHandler.sendEmptyMessageDelayed(1100, 100);
            ZoneManager.loadZoneConfig(dataPullover, guestMode, new StartupPullCallback(!isFirstLaunch ? true : shouldShowAd));
        }
    }

    /**
     * Started from onCreate unless the night-gray service is disabled in settings;
     * stopNightGrayService is its counterpart in onDestroy.
     */
    public final void startNightGrayService() {
        Intent intent = new Intent(this, LoadNightGrayService.class);
        startService(intent);
    }

    public final void stopNightGrayService() {
        Intent intent = new Intent(this, LoadNightGrayService.class);
        stopService(intent);
    }

    @Override
    protected void onResume() {
        // The guide is handled before super.onResume, and resumeCount is increased on every
        // resume. A return to the shell is no home click: past the third the shelf's community
        // guide shows, and once it was seen the novice gift.
        handleResumeGuide(false);
        super.onResume();
    }

    /**
     * When the stack change does not select the current tab, the highlighted tab follows the type
     * of the top child activity; other types leave it as it is. When it does select the current
     * tab, currentTab is selected again.
     */
    @Override
    public final void onStackChanged(boolean selectCurrent, int tabIndex) {
        super.onStackChanged(selectCurrent, tabIndex);
        if (!selectCurrent) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null && homeTabProxy != null) {
                if (currentActivity instanceof SuperBookshelfActivity) {
                    homeTabProxy.selectTabAnimated(toHomeTabIndex(0), false,
                            true);
                } else if (currentActivity instanceof BookStoreActivity) {
                    homeTabProxy.selectTabAnimated(toHomeTabIndex(1), false,
                            true);
                } else if (currentActivity instanceof CommunityActivity) {
                    homeTabProxy.selectTabAnimated(toHomeTabIndex(4), false,
                            true);
                } else if (currentActivity instanceof SearchHomeActivity) {
                    homeTabProxy.selectTabAnimated(toHomeTabIndex(5), false,
                            true);
                } else if (currentActivity instanceof StyleActivity) {
                    // A style page keeps the given index unless it is above the mapped index of 6;
                    // it then shows the index used for the bookstore.
                    homeTabProxy.selectTabAnimated(
                            tabIndex > toHomeTabIndex(6) ? toHomeTabIndex(1) : tabIndex,
                            false, true);
                }
            }
        } else if (homeTabProxy != null)
            homeTabProxy.selectTab(currentTab);
    }

    /**
     * The slide menu gets the result first; 1220 is the request code of the shelf guide that
     * message 1100 starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (slideMenuHelper != null && slideMenuHelper.onActivityResult(
                requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 1220) {
            onWizardFinished();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the wizard done, reads the first-install flag and pulls a call-up unless the Pokebook
     * language check blocks it. Necessary tips follow only in keep-on-record mode.
     */
    public final void onWizardFinished() {
        wizardDone = true;
        // isFirstInstall defaults to true and is set to false right after, so logEnabled is true
        // only on the first completion after an install.
        ApplicationInit.logEnabled = ((Boolean) SharedPrefsUtil
                .getPrefValue("PushInfo", "isFirstInstall", Boolean.valueOf(true), Boolean.TYPE))
                .booleanValue();
        if (ApplicationInit.logEnabled) {
            SharedPrefsUtil.setPrefValue("PushInfo", "isFirstInstall",
                    Boolean.valueOf(false), Boolean.TYPE);
        }
        // On a Pokebook the call-up pull runs only when the stored system_language is 1; 0 and any
        // other value skip it. Other devices always pull.
        if (PokebookChecker.isPokebook()) {
            int systemLanguage = ((Integer) SharedPrefsUtil
                    .getPrefValue("setting_wizards", "system_language", Integer.valueOf(0),
                            Integer.TYPE)).intValue();
            if (0 != systemLanguage) {
                if (systemLanguage == 1) {
                    NdDataLoader.pullCallUp(dataPullover, null, 2);
                }
            }
        } else {
            NdDataLoader.pullCallUp(dataPullover, null, 2);
        }
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            showNecessaryTips();
        }
    }

    /**
     * Null until message 1100 has looked up the shell panel.
     */
    @Override
    protected final ViewGroup createContainer() {
        return shellContainer;
    }

    /**
     * The branches are tried in order, and the first match decides. While the loading layer is
     * visible, keys not taken by the first two branches return false and never reach the child
     * activities.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null
                && currentActivity instanceof SuperBookshelfActivity
                && slidingMenu != null && slidingMenu.isMenuShowing()
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consumed even when canKeyBack refuses, so a quick second back press neither closes
            // the menu nor exits.
            if (((BaseActivity) currentActivity).canKeyBack(300L)) {
                slidingMenu.closeMenu();
            }
            handled = true;
        } else if (backExitEnabled
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Goes straight to the double-press exit, without asking the child activity.
            exitOnDoubleBack();
            handled = true;
        } else if (this.findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
            handled = false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && currentActivity != null
                    && currentActivity instanceof SuperBookshelfActivity) {
            // The key-up is consumed too, so one menu press toggles the menu only once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                toggleMenu(true);
            }
            handled = true;
        } else if (currentActivity != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The child gets the back press first; only when it does not handle it does the
            // double-press exit logic run.
            if (!currentActivity.onKeyDown(event.getKeyCode(), event) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                exitOnDoubleBack();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Example: a press at 10,000 ms shows the toast and stores 10,000. A press at 11,500 is 1,500
     * ms later, under 2,000, so the app exits. A press at 12,100 instead starts a new window from
     * 12,100.
     */
    private void exitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            lastBackPressTime = 0L;
            exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showRes(R.string.exit_tip);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees every touch first; a touch it claims never reaches the child
        // views.
        if (gestureDetector.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Every key except volume up and down is reported as handled here, so only the volume keys
     * reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed=false;
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            consumed = true;
        }
        if(consumed){
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With no necessary tips the post-tips work starts at once; otherwise the tips are shown with
     * TipsCallback.
     */
    private synchronized void showNecessaryTips() {
        TipsBuilder builder = new TipsBuilder(this);
        builder.setType(TipsType.NECESSARY);
        Tip tip = builder.build();
        if (tip.hasTips()) {
            tip.show(new TipsCallback(this));
        } else {
            initPostTipsWork();
        }
    }

    /**
     * 在初始化提示全部关闭之后才初始化刚开始进入书城需要初始化的内容，
     * 如果外部调用该方法，则应该注意在有弹框的情况下弹框结束之后再调用
     */
    synchronized final void initPostTipsWork() {
        // The resource URLs are built before InitThread starts; both are skipped when the
        // application is not an ApplicationInit.
        Application app = getApplication();
        if (app != null && app instanceof ApplicationInit) {
            final ApplicationInit application = (ApplicationInit) app;
            application.buildResourceUrl();
            InitThread init_thread = new InitThread(this, application);
            init_thread.start();
        }
        refreshBookshelfData();
        loadNoviceGift();
        if (AdaptConfig.getInstance().isPushEnabled()) {
            PushAlarmScheduler.scheduleNotifications();
        }
        // Both PendingIntents use request code 0 and the same action. Extras do not count in
        // Intent matching, so the cancel removes any earlier alarm, and the second one, with flag
        // 1, replaces the first.
        if (!AdaptConfig.getInstance().isNoSysPushEnabled()) {
            // 取消掉之前的定时推送
            Intent intent = new Intent("com.qd.smreader.PushNotificationReceiver.PushNotification").setPackage(ApplicationInit.appContext.getPackageName());
            intent.putExtra("push_notification_flag", 0);
            PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) ApplicationInit.appContext.getSystemService(ALARM_SERVICE);
            am.cancel(pi);
            // Example: the default of 4 hours gives 4 × 60 × 60 × 1000 = 14,400,000 ms; once
            // AppConfig has loaded, its interval replaces this.
            int pushTime = ApplicationInit.appContext.getSharedPreferences("setting", MODE_PRIVATE).getInt(
                    "PushTimeInterval", 4);
            long timeInterval = pushTime * 60 * 60 * 1000;
            if (AppConfig.getInstance().isLoaded()) {
                timeInterval = AppConfig.getInstance().getNotificationInterval();
            }
            intent = new Intent("com.qd.smreader.PushNotificationReceiver.PushNotification").setPackage(ApplicationInit.appContext.getPackageName());
            intent.putExtra("push_notification_flag", 1);
            pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am = (AlarmManager) ApplicationInit.appContext.getSystemService(ALARM_SERVICE);
            // The first alarm fires one interval from now, then repeats at that interval.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval, timeInterval, pi);
        }
        // The activity at the bottom of the stack is told that initialisation finished, if it is
        // the bookshelf.
        BaseActivity currentActivity = ActivityStack.getInstance().getActivityAt(0);
        if (currentActivity != null && currentActivity instanceof SuperBookshelfActivity) {
            SuperBookshelfActivity superBookshelfActivity = (SuperBookshelfActivity) currentActivity;
            superBookshelfActivity.onInitFinished();
        }
        setupSlidingMenu();
    }

    /**
     * Runs as the last step of initPostTipsWork. It moves the main panel into the sliding menu,
     * builds the shelf menu, and then handles the launch intent: a push dispatch, a pending URL or
     * a data URI.
     */
    private void setupSlidingMenu() {
        BaseActivity activity = ActivityStack
                .getInstance()
                .findActivity(
                        new ShuChengActivityFilter(this));
        slidingMenu = (SlidingMenu) findViewById(R.id.sliding_pane_layout);
        // A view may have only one parent, so the panel is detached before setContent takes it.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.panel_main);
        ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setTouchModeBehind(1);
        slidingMenu.setContent(mainLayout);
        if (getCurrentActivity() instanceof SuperBookshelfActivity) {
            slidingMenu.addIgnoredView(((SuperBookshelfActivity) getCurrentActivity())
                    .getIgnoredView());
        }
        // The menu view is inflated with no parent and handed to both ShelfMenu and the sliding
        // menu.
        View menuView = View.inflate(this,
                R.layout.layout_shelf_menu, null);
        slideMenuHelper = new ShelfMenu(getCurrentActivity(),
                dataPullover, menuView);
        slidingMenu.setMenu(menuView);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        Resources resource = getResources();
        // inJustDecodeBounds reads only the bitmap's size and allocates no pixels; outWidth is all
        // that is used.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        BitmapFactory.decodeResource(resource,
                R.drawable.background_slide_menu_top, opts);
        // Example: on a 1080 px wide screen with outWidth 600, the offset is 1080 −
        // dpToPxRound(300.0f).
        slidingMenu.setLeftBehindOffset(screenWidth
                - AppUtils.dpToPxRound(opts.outWidth / 2.0f));
        slidingMenu.setShadowDrawable(R.drawable.slide_menu_shadow);
        slidingMenu.setShadowWidth(getResources().getDrawable(
                R.drawable.slide_menu_shadow).getIntrinsicWidth());
        slidingMenu.setOnMenuListener(onMenuListener);
        slidingMenu.setMenuFilter(menuFilter);
        // The activity found by the filter, not the current one, gets onFirstStartup.
        if (initialLoad && activity != null
                && activity instanceof SuperBookshelfActivity) {
            ((SuperBookshelfActivity) activity).onFirstStartup();
        }
        DownloadNotifier.getInstance().reloadAndBind();
        Intent intent = getIntent();
        // A push_type of 1 is forwarded with all its extras to PushDispatchActivity, and any
        // pending URL is then left untouched.
        if (intent != null
                && intent.getIntExtra("push_type", -1) == 1) {
            Intent i = new Intent(this,
                    PushDispatchActivity.class);
            i.putExtras(intent);
            startActivity(i);
        } else {
            if (!TextUtils.isEmpty(pendingUrl)) {
                AppUtils.handleUrlClick(this, pendingUrl);
            }
        }
        // Queued before 1112, so the tab selection and the last-book check run before a data URI
        // is handled.
        mainHandler
                .sendEmptyMessage(1111);
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                String uriString = uri.toString();
                Message msg = Message.obtain(mainHandler,
                        1112);
                msg.obj = uriString;
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Stores true, not the current flag, so any recreation counts as already created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(keyAlreadyCreated, true);
        outState.putInt(keyTabIndex, currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Counts onResume calls made through handleResumeGuide; onCreate may start it at 3.
     */
    private int resumeCount = 0;

    @Override
    public void finish() {
        super.finish();
        Logger.debug("$$  finish activity: "
                + this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Message 0 reaches pauseHandler 2 seconds after the pause.
        pauseHandler.sendEmptyMessageDelayed(0, 2000);
        pendingLoad = false;
    }

    /**
     * The receiver is unregistered by every copy, including a duplicate that finished at once. The
     * shared clean-up further down runs only for the instance the static points to, so a finishing
     * duplicate leaves the live shell's state alone.
     */
    @Override
    protected void onDestroy() {
        if (null != connectivityReceiver) {
            unregisterReceiver(connectivityReceiver);
        }

        // The service is stopped only when it is enabled and this is the live instance.
        if (ReaderSettings.getInstance().isNightGrayServiceDisabled()) {
        } else if (instance == this) {
            stopNightGrayService();
        }

        AppUtils.isFalse();
        if (null != slideMenuHelper) {
            slideMenuHelper.release();
        }
        super.onDestroy();
        if (adLoader != null) {
            adLoader.close();
            adLoader = null;
        }
        if (splashOverlay != null) {
            splashOverlay.close();
            splashOverlay = null;
        }
        // Only message 1106 is removed; other pending messages stay queued.
        if (null != mainHandler) {
            mainHandler.removeMessages(1106);
        }
        if (instance == this) {
            NightModeManager.getInstance().clear();
            GrayModeManager.getInstance().clear();
            ZoneAccountManager.getInstance().clear();
            instance = null;
            alreadyCreated = false;
            BookshelfFileObserver.getInstance().stopWatching();
            BookshelfItemStatusManager.getInstance().clearAll();
            ShareBookManager.getInstance().removeListener(shareListener);
            ShareManager.getInstance().clearInstance();
            FloatEntryManager.getInstance().reset();
        }
    }

    /**
     * setIntent makes later getIntent calls return the new intent. For a URL, the menu closes
     * without animation and the current tab is selected silently before the URL is opened.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        pendingUrl = getIntent().getStringExtra("intent_url");
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isSlidingMenuOpen()) {
                toggleMenu(false);
            }
            if (homeTabProxy != null) {
                urlHandled = true;
                homeTabProxy.selectTabSilently(currentTab);
            }
            AppUtils.handleUrlClick(this, pendingUrl);
        }
        // Marked whether or not a URL came, so the personal data reloads next time.
        if (slideMenuHelper != null) {
            slideMenuHelper.markPersonalDirty();
        }
    }

    public final void toggleMenu(boolean withAnimation) {
        if (slidingMenu != null) {
            // The menu toggles only when AppUtils.checkFlag passes for the content view's hash and
            // 350; otherwise the call does nothing.
            if (AppUtils.checkFlag(slidingMenu.getContent().hashCode(), 350)) {
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.showContent(withAnimation);
                } else {
                    slidingMenu.showMenu(withAnimation);
                }
            }
        }
    }

    /**
     * Works only when the activity's parent is a ShuCheng with a tab bar. An index of 0 shows the
     * bar, 8 hides it, and any other value is ignored.
     */
    public static void selectTabForActivity(Activity activity, int tabIndex) {
        if (activity != null) {
            Activity parent = activity.getParent();
            if (parent != null && parent instanceof ShuCheng
                    && ((ShuCheng) parent).homeTabProxy != null) {
                switch (tabIndex) {
                    case 0:
                        ShuCheng group = (ShuCheng) parent;
                        if (group.homeTabProxy != null) {
                            group.homeTabProxy.show();
                        }
                        break;
                    case 8:
                        group = (ShuCheng) parent;
                        if (group.homeTabProxy != null) {
                            group.homeTabProxy.hide();
                        }
                        break;
                }
            }
        }
    }

    HomeTabBar homeTabProxy;

    /**
     * Before the tab bar exists, indices pass through unchanged.
     */
    int toHomeTabIndex(int index) {
        return homeTabProxy != null ? HomeTabBar.toTabIndex(index) : index;
    }

    void attachLayout(RelativeLayout parent) {
        if (homeTabProxy != null && parent != null) {
            homeTabProxy.attachTo(parent);
        }
    }

    /** Builds the tab bar anew, after its icon type changed. */
    void updateTabIcons(RelativeLayout parent) {
        // Detach comes first so the bar is not attached twice.
        detachLayout(parent);
        attachLayout(parent);
    }

    void detachLayout(RelativeLayout parent) {
        if (homeTabProxy != null && parent != null) {
            homeTabProxy.detachFrom(parent);
        }
    }

    /**
     * True whenever a tab bar exists.
     */
    public final boolean isHomeTabAttached() {
        return homeTabProxy != null && homeTabProxy instanceof HomeTabBar;
    }

    @Override
    public final int getGroupId() {
        return currentTab;
    }

    /**
     * Opens the last book only when auto-open is on in the settings and AppUtils reports reading
     * before quitting.
     */
    public final void openLastReadIfNeeded() {
        ReaderSettings.getInstance();
        if (ReaderSettings.isAutoOpenLastBook() && AppUtils.isReadBeforeQuit()) {
            openLastReadBook();
        }
    }

    final void openLastReadBook() {
        StatisticsHelper.recordEvent(ShuCheng.this,
                10013, "书架_按钮_上次");
        Activity curActivity = getCurrentActivity();
        // Nothing opens when the cache holds no last-read book; the reader starts from the current
        // child activity.
        CollectedBookBean bookBean = CacheManager.getInstance().getLastReadBook();
        if (bookBean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookBean", bookBean);
            ReadActivity.start(curActivity, bundle);
        }
    }

    /**
     * Example: the first three calls after onCreate each start a background refresh; from the
     * fourth on, nothing happens until onCreate resets loadStep to 0.
     */
    final void refreshBookshelfData() {
        if (loadStep < 3) {
            ++loadStep;
            new Thread(new ShuChengRefreshTask(this)).start();
        }
    }

    /**
     * Started from message 1100 only when keep-on-record is off.
     */
    final void fetchRemoteConfig() {
        new LoginTask(getBaseContext(),
                new ShuChengSlideListener(this)).execute("");
    }

    /**
     * A pending URL wins and is consumed, so only the first open uses it: "BOOK_SHOP" opens the
     * bookstore, and any other value opens a style page for that URL. Without a URL, an existing
     * child is resumed; otherwise a new bookstore starts.
     */
    void openBookStore() {
        if (pendingUrl != null) {
            if (pendingUrl.equals("BOOK_SHOP")) {
                startChildActivity(BookStoreActivity.class, null, 537001984);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pendingUrl);
                bundle.putBoolean("from_book_shop", true);
                startChildActivityNamed(null, StyleActivity.class, bundle, 4194304);
            }
            pendingUrl = null;
        } else if (hasChildActivity()) {
            resumeTopActivity();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(keyTabIndex, restoredFromState);
            startChildActivity(BookStoreActivity.class, bundle, 537001984);
        }
    }

    public static void refreshAll() {
        refreshSlideMenuIfNeeded();
    }

    /** After a login: the slide menu loads the account's data again when it opens. */
    public static void showPersonalData() {
        // Only marks the data as dirty; nothing loads here.
        if (instance != null && instance.slideMenuHelper != null) {
            instance.slideMenuHelper.markPersonalDirty();
        }
    }

    final void refreshSlideMenu() {
        if (slideMenuHelper != null) {
            slideMenuHelper.loadPersonalData();
        }
    }

    /**
     * Does nothing when no user is logged in or no shell exists.
     */
    public static void refreshSlideMenuIfNeeded() {
        if (LoginState.isLoggedIn() && instance != null) {
            instance.refreshSlideMenu();
        }
    }

    /**
     * False until setupSlidingMenu has created the menu.
     */
    final boolean isSlidingMenuOpen() {
        return slidingMenu != null && slidingMenu.isMenuOpened();
    }

    /**
     * Tears down the socket, the activity stack, the reader and the statistics before finishing.
     */
    final void exitApp() {
        SocketManager.getInstance().disconnect(true);
        ActivityStack.getInstance().clear();
        BookReader.clearInstance();
        StatisticsHelper.resetStatistics();

        // Cancelling before scheduling leaves exactly one pending notification per key.
        if (ReaderSettings.getInstance().isSignRemindEnabled()) {
            SignNotificationScheduler.cancelSignNotification(1);
            SignNotificationScheduler.cancelSignNotification(3);
            SignNotificationScheduler.cancelSignNotification(7);
            SignNotificationScheduler.cancelSignNotification(15);
            SignNotificationScheduler.cancelSignNotification(30);

            SignNotificationScheduler.scheduleSignNotification(1);
            SignNotificationScheduler.scheduleSignNotification(3);
            SignNotificationScheduler.scheduleSignNotification(7);
            SignNotificationScheduler.scheduleSignNotification(15);
            SignNotificationScheduler.scheduleSignNotification(30);
        }

        TipsManager.getInstance().reset();
        // Cleared so the next launch is not treated as a bring-to-front duplicate and finished at
        // once.
        SharedPrefsUtil.setPrefValue("APPINFO", "hasOpened", Boolean.valueOf(false), Boolean.TYPE);
        SharedPrefsUtil.clearListeners();
        BookShelfFileManager.getInstance().release();
        finish();
    }

    /**
     * Posted by message 1100 after the tab selection.
     */
    public final void scheduleDelayedLoad() {
        // Example: if the guide set pendingLoad, neither the 100 ms message (arg1 = arg2 = 1) nor
        // the tips are sent.
        if (!pendingLoad) {
            pauseHandler.sendMessageDelayed(pauseHandler.obtainMessage(0, 1, 1), 100);
            if (AdaptConfig.getInstance()
                    .isKeepOnRecordEnabled()) {
                showNecessaryTips();
            }
        }

        // With keep-on-record off no necessary tips wait: the post-tips work, which ends in the
        // sliding menu, runs now. With it on, it runs once the tips are answered.
        if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            initPostTipsWork();
        }
    }

    /**
     * Sends message 1109 after 100 ms, but only while a shell with a handler exists.
     */
    public static void scheduleBookstoreRefresh() {
        if (instance != null && instance.mainHandler != null) {
            instance.mainHandler.sendEmptyMessageDelayed(
                    1109, 100L);
        }
    }

    final void setSlidingEnabled(boolean enabled) {
        if (slidingMenu != null) {
            slidingMenu.setSlidingEnabled(enabled);
        }
    }

    // 根据当前标签把主面板放入或移出侧边菜单
    void updateSlidingForTab(int tabIndex) {
        // Does nothing until the panel has a parent and the sliding menu exists, that is, before
        // setupSlidingMenu.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.panel_main);
        if (mainLayout != null && mainLayout.getParent() != null && slidingMenu != null) {
            switch (tabIndex) {
                case 0:
                    // Tab 0 puts the panel back inside the menu's content holder if it is not
                    // already there, and enables sliding.
                    if (!(mainLayout.getParent() instanceof CustomViewAbove)) {
                        ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
                        slidingMenu.setContent(mainLayout);
                    }
                    setSlidingEnabled(true);
                    break;
                case 1:
                case 4:
                case 5:
                    // Tabs 1, 4 and 5 take the panel out of the menu and add it to the menu's
                    // parent at the menu's index, which places it before the menu. Sliding is then
                    // turned off. Other indices change nothing.
                    if (mainLayout.getParent() instanceof CustomViewAbove) {
                        ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
                        int index = ((ViewGroup) slidingMenu.getParent()).indexOfChild(slidingMenu);
                        ((ViewGroup) slidingMenu.getParent()).addView(mainLayout, index);
                    }
                    setSlidingEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    public ShelfMenu getSlideMenuHelper() {
        return slideMenuHelper;
    }

    public final void refreshSlideMenuData() {
        if (slideMenuHelper != null) {
            slideMenuHelper.markRecommendDirty();
        }
    }

    /**
     * Null when no shell or no shelf menu exists yet.
     */
    public static NdPersonalData getNdPersonalData() {
        return instance != null && instance.getSlideMenuHelper() != null ? instance.getSlideMenuHelper().getPersonalData() : null;
    }

    /**
     * Returns the menu helper's update-hint state, and false while no shell or menu exists.
     */
    public static boolean hasSlideMenuUser() {
        return instance != null && instance.slideMenuHelper != null && instance.slideMenuHelper.isUpdateHintShown();
    }

    /**
     * Pulls only while a shell exists, using that shell's pullover.
     */
    public static void loadNoviceGift() {
        if (instance != null) {
            NoviceGiftHelper.pullNoviceGiftData(instance, instance.dataPullover);
        }
    }

    /**
     * The onResume comment covers the rules. Trace without the guide seen: calls 0 to 3 take the
     * first branch, and the gift needs a count above 5, so none shows. Call 4 takes the second
     * branch and refreshes a NewBookshelf when the menu is closed.
     */
    public final void handleResumeGuide(boolean isHomeClick) {
        if (isHomeClick || (GuidePopHelper.isShown(GuidePopHelper.PopType.shelf_community.toString())) ||
                resumeCount <= 3) {
            // The gift needs the wizard done, the menu built and closed, and at least six earlier
            // resumes.
            if (wizardDone && slidingMenu != null && !slidingMenu.isMenuShowing()
                    && resumeCount > 5) {
                NoviceGiftHelper.showNoviceGift(instance);
            }
        } else {
            if (!GuidePopHelper.isShown(GuidePopHelper.PopType.shelf_community.toString()) && null != slidingMenu && !slidingMenu.isMenuShowing()) {
                Activity activity = getCurrentActivity();
                if (activity != null && activity instanceof NewBookshelf) {
                    ((NewBookshelf) activity).onDataChanged();
                }
            }
        }
        // Incremented on every call, whichever branch ran.
        resumeCount++;
    }

    public final void setWizardDone() {
        wizardDone = true;
    }

    public final void clearPendingLoad() {
        pendingLoad = false;
    }

    public static void setSlidingEnabledGlobal(boolean enabled) {
        if (instance != null && instance.slidingMenu != null) {
            instance.slidingMenu.setSlidingEnabled(enabled);
        }
    }

    /**
     * Message 1110 carries the index in arg1 and arrives after 100 ms.
     */
    public final void sendDelayedTabSelect(int tabIndex) {
        Message message = mainHandler.obtainMessage();
        message.what = 1110;
        message.arg1 = tabIndex;
        mainHandler.sendMessageDelayed(message, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static ShuCheng getInstance() {
        return instance;
    }

    /**
     * The tab bar as its TabBarController type; null before onCreate builds it.
     */
    public TabBarController getHomeTabProxy() {
        return homeTabProxy;
    }

    /**
     * Only highlights the tab; no child activity starts.
     */
    public final void refreshCurrentTab() {
        if (homeTabProxy != null) {
            homeTabProxy.highlightTab(currentTab);
        }
    }

    /**
     * Runs on the main handler; each message code picks one branch. Message 1113 is checked last.
     */
    void handleMainMessage(Message message) {
        int what = message.what;
        if (1100 == what) {
            // While the guide is open, pendingLoad holds back the delayed load in
            // scheduleDelayedLoad.
            if (AdaptConfig.getInstance().isWizardEnabled() && GuidePrefs.getInstance().needsCodeGuide()) {
                pendingLoad = true;
                // The guide shows over the start: the shell's pause then takes the loading layer
                // away, and the guide's return (1220) finishes the wizard.
                startActivityForResult(new Intent(this, ShelfGuideActivity.class), 1220);
            }
            if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
                fetchRemoteConfig();
            }
            // Must be set before the tab selection below starts a child activity, since
            // createContainer returns this view.
            shellContainer = (ViewGroup) findViewById(R.id.panel_shell);
            // With a URL or a restored non-zero tab, message 0 reaches pauseHandler after 500 ms.
            if ((pendingUrl != null || currentTab != 0) && pauseHandler != null) {
                pauseHandler.sendEmptyMessageDelayed(0, 500L);
            }
            // A pending URL always opens the bookstore's mapped index; otherwise the current tab
            // is selected again silently.
            if (pendingUrl != null) {
                if (homeTabProxy != null) {
                    homeTabProxy.selectTabSilently(toHomeTabIndex(1));
                }
            } else if (homeTabProxy != null) {
                if (currentTab == toHomeTabIndex(1)) {
                    homeTabProxy.selectTabSilently(toHomeTabIndex(1));
                } else {
                    homeTabProxy.selectTabSilently(currentTab);
                }
            }
            // Once the chosen tab's screen has started (the tab bar starts it on its next message),
            // the loading layer, the tips and the shelf menu follow.
            mainHandler.post(this::scheduleDelayedLoad);
        } else if (1101 == what) {
            if (homeTabProxy != null) {
                homeTabProxy.selectTab(toHomeTabIndex(0));
            }
        } else if (1102 == what) {
            if (isSlidingMenuOpen()) {
                toggleMenu(false);
            }
        } else if (1104 == what) {
            exitApp();
        } else if (1108 == what) {
            // Posts 1105 for 2.5 s later after hiding the waiting view.
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof BaseActivity) {
                ((BaseActivity) currentActivity).hideWaiting();
            }
            mainHandler.sendEmptyMessageDelayed(1105, 2500L);
        } else if (1107 == what) {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof BaseActivity) {
                ((BaseActivity) currentActivity).showWaiting(R.string.comment_signing, true);
            }
        } else if (1109 == what) {
            // Drops a bookshelf on top of the stack, refreshes the bookstore found in the stack,
            // and then returns to tab 1, either now or once the open menu has closed.
            if (instance != null) {
                if (instance.getCurrentActivity() instanceof SuperBookshelfActivity) {
                    ActivityStack.getInstance().removeActivity((BaseActivity) instance.getCurrentActivity());
                }
                BaseActivity activity = ActivityStack.getInstance().findActivity(new ShuChengBookStoreChecker(this));
                if (activity != null && activity instanceof BookStoreActivity) {
                    ((BookStoreActivity) activity).refreshStore();
                }
                // With the menu open, only the flag is set and the menu closes; no tab is selected
                // here.
                if (instance.isSlidingMenuOpen()) {
                    instance.pendingTabReset = true;
                    instance.toggleMenu(false);
                } else if (instance.homeTabProxy != null) {
                    instance.homeTabProxy.selectTabSilently(1);
                }
            }
        } else if (1110 == what) {
            // The current child is removed from the stack before the new tab is selected.
            int tabIndex = message.arg1;
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                ActivityStack.getInstance().removeActivity((BaseActivity) currentActivity);
            }
            if (isSlidingMenuOpen()) {
                toggleMenu(false);
            }
            if (homeTabProxy != null) {
                homeTabProxy.selectTab(tabIndex);
            }
        } else if (1111 == what) {
            if (homeTabProxy != null) {
                homeTabProxy.selectTabAnimated(1, true, false);
            }
            ReaderSettings.getInstance();
            if (ReaderSettings.isAutoOpenLastBook() && AppUtils.isReadBeforeQuit()) {
                ApplicationInit.getLockView();
                if (!GestureLock.isEnabled()) {
                    openLastReadBook();
                }
            }
        } else if (1112 == what) {
            Object obj = message.obj;
            if (obj != null && obj instanceof String) {
                String url = (String) obj;
                if (!TextUtils.isEmpty(url) && url.startsWith("smreader://")) {
                    String action = url.substring("smreader://".length());
                    if (!action.contains("href=")) {
                        NdActionDispatcher.create(this).dispatchWithClickId(null, action, null, null, true, 0L);
                    } else {
                        String[] params = action.split("&");
                        if (params != null) {
                            int length = params.length;
                            String bookId = "";
                            int resType = 5;
                            for (int i = 0; i < length; i++) {
                                // Key names match in any case. A later repeat of a key overwrites
                                // an earlier one, and only the text between the first and second
                                // '=' is used.
                                if (params[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                                    String[] pair = params[i].split("=");
                                    if (pair != null && pair.length >= 2 && !TextUtils.isEmpty(pair[1].trim())) {
                                        // A missing or blank bookid leaves the empty default.
                                        bookId = URLDecoder.decode(pair[1].trim());
                                    }
                                } else if (params[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                                    String[] pair = params[i].split("=");
                                    if (pair != null && pair.length >= 2 && !TextUtils.isEmpty(pair[1].trim())) {
                                        // A restype value that is not a number leaves the
                                        // default.
                                        try {
                                            resType = Integer.valueOf(URLDecoder.decode(pair[1].trim()));
                                        } catch (NumberFormatException e) {
                                            resType = 5;
                                        }
                                    }
                                }
                            }
                            // Runs even when no bookid was found, passing the empty id.
                            AppUtils.openBookDetail(this, AppUtils.getBookDetailUrl(resType, bookId));
                        }
                    }
                }
            }
        } else if (1113 == what && !(ApplicationInit.logEnabled = (Boolean) SharedPrefsUtil.getPrefValue("PushInfo",
                "isFirstInstall", Boolean.valueOf(true), Boolean.TYPE))) {
            // Reached only for message 1113, after logEnabled was set from isFirstInstall, and
            // only when that flag is false, that is, after onWizardFinished has cleared it.
            NdDataLoader.pullCallUp(new DataPullover(), null, 1);
        }
    }

    /**
     * Handles the result of the start-up zone-config pull: it loads the splash ad when allowed, or
     * otherwise ends the splash as if no ad came.
     */
    final class StartupPullCallback implements PullListener {

        /**
         * True when this version is not the initial one, as computed by the caller; it is passed
         * on to the ad loader.
         */
        private boolean showAdFlag;

        public StartupPullCallback(boolean showAd) {
            this.showAdFlag = showAd;
        }

        @Override
        public final void onPulled(int result, Object data, DataPullover.RequestOptions options) {
            boolean showAd = true;
            // Runs on every pulled result, before the ad decision.
            ChapterUpdateManager.getInstance().uploadPushBookIds(new BookshelfRefreshCallback(this), false);
            // In keep-on-record mode, the ad shows only when no necessary tips are waiting.
            if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
                TipsBuilder builder = new TipsBuilder(ShuCheng.this);
                builder.setType(TipsType.NECESSARY);
                showAd = !builder.build().hasTips();
            }
            // Example: a shell opened from a URL, restored to a non-zero tab, or created before in
            // this process skips the ad and goes to onError.
            if (showAd && adLoader != null && TextUtils.isEmpty(pendingUrl)
                    && currentTab == toHomeTabIndex(0) && !alreadyCreated) {
                adLoader.load(ShuCheng.this, showAdFlag, adCallback);
                return;
            }
            // Passes the result with error code 0; onError ignores all its arguments.
            onError(result, 0, null);
        }

        @Override
        public final void onError(int result, int errorCode, DataPullover.RequestOptions options) {
            // The splash ends as with no ad found: the logo shows, and the loading layer goes
            // when its hide message has already passed.
            adCallback.onAdvResult(false, null, 0L, null, null, null);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy by the live instance; it is set during field
     * initialisation, before onCreate runs.
     */
    private ShareBookManager.ShareListener shareListener = new ShuChengChatListener(this);

}
