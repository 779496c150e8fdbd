/*
 * Application entry point that, on process start, fills static fields shared across the app:
 * context, session, device, server, version and screen values. It also sets up storage paths,
 * cookies, the HTTP client, the image pipeline, skins and HTML span handlers, and starts
 * AppInitThread. Values are set in dependency order: appContext and the root path come first
 * because later setup reads them. Server values come from AppConfig when it is ready, and
 * otherwise from ServerConfig properties. buildResourceUrl must run before autoLogin, which does
 * nothing while autoLoginUrl is null.
 */
package com.qd.smreader;

import com.qd.smreader.setting.ReaderSettings;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.app.handyreader.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.iflytek.cloud.SpeechUtility;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.http.okhttp.interceptor.HttpDnsInterceptor;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.bookshelf.AppPaths;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.richtext.spans.ImageSpanHandler;
import com.qd.smreader.richtext.spans.LinkSpanHandler;
import com.qd.smreader.share.helper.WXApiHolder;
import com.qd.smreader.skin.loader.ApkSkinLoader;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ChineseConverter;
import com.qd.smreader.util.ContextHolder;
import com.qd.smreader.util.ServerConfig;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.InitSettings;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.welreza.lockview.LockViewController;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.TbsDownloader;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ApplicationInit extends Application {

	public static boolean debugEnabled = true;
	public static boolean logEnabled = true;

	public static boolean offlineMode = false;

	/**
	 * Filled in onCreate from the device key when empty; autoLogin later replaces it with the
	 * parsed token, which may be null.
	 */
	public static String sessionId;
	public static Context appContext;
	public static String packageName;

	/**
	 * Replaced in onCreate with the value of AppUtils.getChannelId and sent as chl in the
	 * auto-login URL.
	 */
	public static String deviceId = "00000000";
	/**
	 * Width x height from AppUtils.getScreenSize, for example 1080x1920; sent as resolution.
	 */
	public static String screenResolution = null;

	private static ArrayList<NoteEditRecord> favorites;
	private static NoteEditRecord selectedFavorite = null;

	private static LockViewController lockView;

	public static String serverHost = null;
	public static String rechargeUrlHead = null;
	public static String channelId = null;

	/**
	 * Stays null if the package lookup throws.
	 */
	public static String versionName = null;
	/**
	 * Holds UrlConfig.appVersionCode as text, sent as sysver.
	 */
	public static String osVersion = null;
	/**
	 * Set by buildResourceUrl from BookReader.getDeviceId.
	 */
	public static String mobileKey = null;

	/**
	 * 注意：  以“/”字符结尾
	 */
	public static String imageBaseUrl = "http://res.reader.example/tx/";
	/**
	 * The image base URL above is replaced by AppConfig's sync head when AppConfig is ready, else by
	 * server.properties' SYNC_HEAD.
	 */
	public static String deviceToken=null;

	private static String [] themeColorNames = new String [] {"RGB(246,45,43)","RGB(209, 219, 237)","RGB(43,243,246)",
		"RGB(68,234,55)","RGB(119,55,234)"};
	private static int[] noteDrawables = {
		R.drawable.note_red,
		R.drawable.note_yellow,
		R.drawable.note_blue,
		R.drawable.note_green,
		R.drawable.note_purple,
		R.drawable.note_gray
	};

	/**
	 * Returns the shared array itself, so a caller that writes to it changes the colors for every
	 * caller.
	 */
	public static int[] getThemeColors() {
		return themeColors;
	}

	public static int[] getNoteDrawables() {
		return noteDrawables;
	}

	/**
	 * Five colors built from the same RGB values as themeColorNames, in the same order.
	 */
	private static int[] themeColors = new int[] {
			Color.rgb(246, 45, 43),
			Color.rgb(209, 219, 237),
			Color.rgb(43, 243, 246),
			Color.rgb(68, 234, 55),
			Color.rgb(119, 55, 234)
	};

	/**
	 * Sent as pid in the auto-login URL.
	 */
	private String productId = "1";

	@Override
	public void onCreate() {
		super.onCreate();

		// touching the singleton loads its class
		com.sdk.core.SdkEntry sdkEntry = com.sdk.core.SdkEntry.INSTANCE;
		// Set first, because the global config, the session key and the cookie managers below all
		// read it.
		appContext = getBaseContext();

		AppContext.init(this);
		ReaderSettings.init(this);
		EventTracker.init(this);

		ContextHolder contextHolder = ContextHolder.getInstance();
		packageName = getPackageName();
		contextHolder.init(getApplicationContext());

		//initialize ROOT Directory
		AppGlobalDataManager.getInstance().loadGlobalConfig(appContext);
		// The same root path from the global config is copied into each module's static setting,
		// so they all resolve files under one directory.
		StoragePaths.setSubDir(AppGlobalDataManager.getInstance().getRootPath());
		AppPaths.rootDir = AppGlobalDataManager.getInstance().getRootPath();
		FileBrowser.smReaderDir = AppGlobalDataManager.getInstance().getRootPath();
		AdaptConfig.defaultPathRoot = AppGlobalDataManager.getInstance().getRootPath();
		StoragePaths.defaultSubDir = AppGlobalDataManager.getInstance().getRootPath();

		deviceId = AppUtils.getChannelId(getBaseContext());

		StoragePaths.detectSecondaryStorage();

		ServerConfig.getInstance().isIntranet();

		deviceToken = InitSettings.getInitial();

		// 锁屏
		lockView = new LockViewController(this);
		//init Toast Handler
		ToastUtils.initHandler();

		InitSettings.setNetworkDisabled();

		// An existing session id is kept; only a null or empty one is replaced by the device key.
		if (sessionId==null || sessionId.equals(""))
			sessionId = AppUtils.getDeviceKey(appContext);

		// When AppConfig is ready, all four server values come from it. Otherwise logging is
		// limited to errors and the values come from AppUtils and ServerConfig properties.
		if (AppConfig.getInstance().isReady()) {
			serverHost = AppConfig.getInstance().getHost();
			channelId = AppConfig.getInstance().getPanda3gHead();
			imageBaseUrl = AppConfig.getInstance().getSyncHead();
			rechargeUrlHead = AppConfig.getInstance().getRechargeHead();
		} else {
			Logger.restrictToErrors();
			serverHost = AppUtils.getServerUrl();
			rechargeUrlHead = ServerConfig.getInstance().getProperty("RECHARGE_URL_HEAD");
			channelId = ServerConfig.getInstance().getPanda3gHead();
			imageBaseUrl = ServerConfig.getInstance().getProperty("SYNC_HEAD");
		}

		try {
			versionName = getPackageManager()
				.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		osVersion = Integer.toString(UrlConfig.appVersionCode);

		int [] sizes = AppUtils.getScreenSize();
		screenResolution = sizes [0]+ "x" + sizes[1];


		// Cookies are enabled separately for the platform WebView, for java.net connections
		// through the default CookieHandler, for the OkHttp client, and further down for the
		// com.tencent.smtt WebView classes, because each keeps its own store.
		CookieSyncManager.createInstance(appContext);
		CookieManager.getInstance().setAcceptCookie(true);

		CookieHandler.setDefault(new com.qd.smreader.util.pull.AppCookieManager(
				CookiePolicy.ACCEPT_ALL));
		AppInitThread appInitTask = new AppInitThread(this);
		// The thread runs alongside the rest of onCreate, including the client and image pipeline
		// setup below.
		appInitTask.start();

		try {
			// Called only to build the converter early; a failure is printed and startup
			// continues.
			ChineseConverter.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 科大讯飞语音引擎初始化
		SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");

		com.qd.http.okhttp.cookie.AppCookieJar cookieJar = new com.qd.http.okhttp.cookie.AppCookieJar(new com.qd.http.okhttp.cookie.store.PersistentCookieStore(getApplicationContext()));
		// One client serves both HttpClient and Fresco's network fetcher, so both use the DNS
		// interceptor, then the domain URL converter, the persistent cookie jar and the 15-second
		// connect timeout.
		okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
				.addInterceptor(new HttpDnsInterceptor())
				.addInterceptor(DomainUrlConvertor.getInstance())
				.cookieJar(cookieJar)
				.connectTimeout(15L, TimeUnit.SECONDS)
				.build();
		HttpClient.setClient(okHttpClient);

		// Downsampling and RGB_565 bitmaps, which use two bytes per pixel instead of four for
		// ARGB_8888, reduce image memory.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setNetworkFetcher(new com.qd.http.okhttp.fresco.OkHttpFetcher(okHttpClient)).setDownsampleEnabled(true)
				.setBitmapsConfig(Bitmap.Config.RGB_565).setResizeAndRotateEnabledForNetwork(true)
				.build());

		TbsDownloader.needDownload(getApplicationContext(), false);

		AppGlobalDataManager.ThemeColorType themeColorType = AppGlobalDataManager.getInstance().getThemeColor();
		// The skin manager starts with the normal and selected theme colors from the global config
		// and is given the storage root directory.
		SkinManager.getInstance().init(this, themeColorType.themeColorNor,
				themeColorType.themeColorSel,
				StoragePaths.getOrCreateRootDir(),
				new ApkSkinLoader(), packageName);

		net.nightwhistler.htmlspanner.HtmlSpanner.a().a(this);
		// Handlers are registered for a and img tags, so links and images in rendered HTML go
		// through LinkSpanHandler and ImageSpanHandler.
		net.nightwhistler.htmlspanner.HtmlSpanner.a().registerHandler("a", new LinkSpanHandler(
				net.nightwhistler.htmlspanner.HtmlSpanner.wrap(new net.nightwhistler.htmlspanner.handlers.StyledElementHandler())));
		net.nightwhistler.htmlspanner.HtmlSpanner.a().registerHandler("img", new ImageSpanHandler());

		com.tencent.smtt.sdk.CookieSyncManager.createInstance(appContext);
		com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptCookie(true);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		PayConfigParser.getInstance().requestConfig();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private String autoLoginUrl = null;


	/**
	 * Runs only while the stored loadingtimes counter is below 2 and buildResourceUrl has set
	 * autoLoginUrl. It fetches the reply text and takes the token between the sessionid tags.
	 */
	public final void autoLogin() {
		getBaseContext();
		int retryTime = (Integer)SharedPrefsUtil.getPrefValue(
			"smreader_init", "loadingtimes", 0, int.class
		);
		if (retryTime < 2 && autoLoginUrl != null) {
			Logger.info("Auto Login url：" + " + " + autoLoginUrl);
			String retStr = DownloadManager.getDownloader(DownloadFactory.HttpType.get)
				.downloadText(autoLoginUrl);
			int beginIndex = retStr==null ? -1 : retStr.indexOf("<sessionid>");
			String token = null;
			if (beginIndex>=0) {
				// Skips the 11 characters of <sessionid>. In <r><sessionid>abc</sessionid></r> the
				// tag starts at 3, the token starts at 14, and the end tag is found 3 characters
				// later, giving abc.
				beginIndex+=11;
				String tmpStr = retStr.substring(beginIndex);
				int endIndex = tmpStr.indexOf("</sessionid>");
				if (endIndex >= 0)
					token = tmpStr.substring(0, endIndex);
			}
			// sessionId is overwritten even with null when no tag pair was found, and that value
			// is also stored in preferences.
			sessionId = token;

			AppUtils.putStringPref(token, appContext);
			Logger.info("session id received: " + (sessionId != null));

			// The counter grows only when a non-empty session id comes back, so at most two
			// successful auto-logins are made while the stored counter persists.
			if (sessionId != null && !sessionId.equals("")) {
				getBaseContext();
				SharedPrefsUtil.setPrefValue(
					"smreader_init", "loadingtimes", retryTime + 1, int.class
				);
			}
		}
	}

	/**
	 * Builds autoLoginUrl from the static device and version values, so it must run after onCreate
	 * has set them. The sign is the MD5 of mobileKey joined to a fixed suffix, and
	 * clientapp=weixin is added only when WXApiHolder reports that app as installed.
	 */
	public final void buildResourceUrl() {
		mobileKey = BookReader.getDeviceId(appContext);
		String derivedKey = mobileKey + "YOUR_SIGN_SALT";
		derivedKey = CommonUtils.md5(derivedKey);
		String clientApp = "";
		if (WXApiHolder.getInstance().isWeixinInstalled()) {
			clientApp = "&clientapp=weixin";
		}

		autoLoginUrl = UrlConfig.serverBaseUrl
			+ "Service/GetResourceData.aspx?mt=4&qt=601"
			+ clientApp + "&pid=" + productId + "&ver=" + versionName + "&chl=" + deviceId + "&sysver=" + osVersion
			+ "&mobilekey=" + mobileKey + "&sign=" + derivedKey+ "&resolution=" + screenResolution;
	}

	/** Puts the application's context in AppContext again, for screens that save through it. */
	public static void initialize() {
		AppContext.init(appContext);
	}

	public static ArrayList<NoteEditRecord> getFavorites() {
		return favorites;
	}

	public static void setFavorites(ArrayList<NoteEditRecord> favorites) {
		ApplicationInit.favorites = favorites;
	}

	public static NoteEditRecord getSelectedFavorite() {
		return selectedFavorite;
	}

	public static void setSelectedFavorite(NoteEditRecord selectedFavorite) {
		ApplicationInit.selectedFavorite = selectedFavorite;
	}

	public static LockViewController getLockView() {
		return lockView;
	}

	/**
	 * Needs appContext, so it works only after onCreate. Returns null when decoding fails or
	 * throws; a thrown exception is logged.
	 */
	public static Bitmap decodeResourceBitmap(int id) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeResource(appContext.getResources(), id, options);
		} catch (Exception e) {
			Logger.error(e);
		}
		return bitmap;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
		// during startup.
		android.support.multidex.MultiDex.install(this);
	}
}
