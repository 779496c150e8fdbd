/*
 * Static helpers that the rest of the reader app calls for small jobs: unit and screen
 * conversions, package and version lookups, building request URLs with device and session
 * parameters, choosing the server host and channel id, launching screens for URLs and actions,
 * soft keyboard control, file and preference storage, gzip, image fetching and a few reflective
 * platform calls. Many methods read ApplicationInit.appContext directly, so that field has to be
 * set before they are called. Beyond that context, shared state is small: getServerUrl caches its
 * answer in ApplicationInit.serverHost, setWakeLockHeld lazily creates one static wake lock, and
 * debugEnabled is a process-wide flag. URL builders are meant to be chained on a URL that already
 * has a query: appendDeviceParams and appendSessionParams both add '&'-joined parameters to
 * whatever they are given.
 */
package com.qd.smreader.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qd.http.okhttp.HttpClient;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.support.AppConfig;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.personal.adapter.ViewHolder;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.qd.smreaderlib.util.XmlUtils;
import com.spreada.utils.chinese.ZHConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class AppUtils {

    /** 常见转义SQL字符 */
    public static final String[] escapeChars = new String[] {"_", "%", };

    /**
     * 是否为主线程
     * 
     * @return
     */
    public static final boolean isMainThread() {
        // Compares thread identity with the main looper's thread; unlike isMainLooper further
        // down, this works even on a thread that has no Looper prepared.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取application全局变量
     */
    public static Context getAppContext() {
        // Returns the static context held by ApplicationInit as is; most helpers here read that
        // same field, so they all fail in the same way if it has not been assigned yet.
        return ApplicationInit.appContext;
    }

    public static Context getApplicationContextCompat() {
        // Asks the stored context for its application context, so callers get the
        // application-level object even if the stored one were an activity.
        return ApplicationInit.appContext.getApplicationContext();
    }

    /***
     * 加载库
     * 
     * @param libName
     *            库名(不带后缀点文件名)
     * @return
     */
    public static boolean loadNativeLibrary(String libName) {
        // The short name goes through the normal library search first; only when that throws
        // UnsatisfiedLinkError is the absolute-path fallback tried, and false is returned only
        // when both attempts fail.
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            // The retry loads the full path "/system/lib/lib<name>.so" directly.
            StringBuffer buffer = new StringBuffer(libDirectory).append("lib").append(libName).append(".so");
            try {
                System.load(buffer.toString());
            } catch (UnsatisfiedLinkError le) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 获取渠道ID
     * 
     * @param c
     * @return
     */
    public static String getChannelId(Context c) {
        // Precedence of the result, lowest to highest: the hard-coded default, the PokebookChecker
        // override, then a non-empty id read from the XML file on storage.
        String channelId = "20000";
        if (PokebookChecker.isPokebook()) {
            channelId = "81000";
        }
        // The storage copy is read before the bundled asset, so once the file exists it wins on
        // every later call and the asset is not copied again.
        String filepath = StoragePaths.resolvePath("/download/backup/" + "NdChannelId.xml");
        try {
            Logger.debug("$$$ 1.Read ChannelID.");
            String id = readChannelIdFromXml(filepath);
            if (!TextUtils.isEmpty(id)) {
                channelId = id;
            } else {
                // Only reached when the storage file gave no id: the asset is copied over the path
                // and then parsed. If the copy throws, the catch below logs it and the id chosen
                // so far is returned.
                if (hasAsset("NdChannelId.xml")) {
                    Logger.debug("$$$ 2.Copy ChannelID.");
                    FileUtil.copyAsset(c, "NdChannelId.xml", filepath);
                    Logger.debug("$$$ 3.Read ChannelID.");
                    id = readChannelIdFromXml(filepath);
                    if (!TextUtils.isEmpty(id)) {
                        channelId = id;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return channelId;
    }

    /**
     * 解析文件中的渠道ID
     * 
     * @param filepath
     * @return
     */
    private static String readChannelIdFromXml(String filepath) {
        // Returns the text of the root's "chl" child, or null when there is no document, no root,
        // or the text is empty, so callers only need a single isEmpty check.
        String id = null;
        Document doc = XmlUtils.parseFilePath(filepath);
        if (null != doc) {
            Element root = doc.getDocumentElement();
            if (null != root) {
                id = XmlUtils.getChildText(root, "chl");
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * 将sessionId保存到手机
     * 
     * @param sessionId
     */
    public static synchronized void putStringPref(String sessionId, Context c) {
        // Being static synchronized, this locks AppUtils.class, the same monitor as
        // appendSessionParams and getDeviceKey, so those three never run at the same time.
        com.qd.smreaderlib.util.CommonUtils.saveAutoLoginSession(sessionId, c);
    }

    /**
     * 网络请求拼接客户端及设备信息
     * 
     * @param url
     * @return
     */
    public static String appendDeviceParams(String url) {
        StringBuffer sb = new StringBuffer(url);

        // 屏幕分辨率
        int[] result = getScreenSize();
        String resolution = result[0] + "x" + result[1];
        sb.append("&resolution").append("=").append(resolution);
        // 客户端版本
        if (!url.contains("&ver=")) {// 不重复添加ver
            sb.append("&ver").append("=").append(getVersionCode());
        }
        return sb.toString();
    }

    /**
     * 返回当前屏幕分辨率
     */
    public static int[] getScreenSize() {
        // Width and height come from the current display metrics, which follow the current
        // orientation, so the pair swaps after a rotation.
        int[] result = new int[2];
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        result[0] = dm.widthPixels;
        result[1] = dm.heightPixels;
        return result;
    }

    /**
     * @return 根据客户端versionCode得到的接口版本号
     */
    private static int getVersionCode() {
        // Maps the installed versionCode to an interface version: 1800 to 1899 inclusive gives 5,
        // anything else gives 6. A failed lookup keeps the initial 1901 and so also yields 6; for
        // example 1850 gives 5 and 1950 gives 6.
        int result = 6;
        int versionCode = 1901;
        try {
            // Package lookups in this class synchronize on the shared application context, so they
            // run one at a time against each other.
            synchronized (ApplicationInit.appContext) {
                PackageInfo packageInfo = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionCode < 1900 && versionCode >= 1800) {
            result = 5;
        }
        return result;
    }

    /**
     * 拼接用户session/imei/厂商渠道等公有信息在参数后
     * 
     * @param url
     * @return
     */
    public static synchronized String appendSessionParams(String url) {
        StringBuffer sb = new StringBuffer(url);
        // sessionId
        if (null != AppUtils.getSessionId()) {
            // getSessionId falls back to ApplicationInit.sessionId, so this branch is skipped only
            // when both the login session and that fallback are null.
            String ud = AppUtils.getSessionId();
            if (url.endsWith("?")) {
                sb.append("sessionId=");
                sb.append(ud);
            } else {
                sb.append("&sessionId=");
                sb.append(ud);
            }
            String imei = BookReader.getDeviceId(ApplicationInit.appContext);
            String sign = PhoneInfoUtil.md5Hex(imei);
            // imei
            sb.append("&MobileKey=").append(imei);
            // 签名
            sb.append("&sign=").append(sign);
        } else {
            String keyStr = BookReader.getDeviceId(ApplicationInit.appContext);
            String sign = PhoneInfoUtil.md5Hex(keyStr);
            // imei
            if (url.endsWith("?")) {
                sb.append("MobileKey=").append(keyStr);
            } else {
                sb.append("&MobileKey=").append(keyStr);
            }
            // 签名
            sb.append("&sign=").append(sign);
        }

        // ver and mt are appended in both branches, without checking whether the URL already holds
        // them.
        sb.append("&ver=" + UrlConfig.appVersionCode).append("&mt=4");
        return sb.toString();
    }

    /**
     * 获取保存在手机里的session_key
     * 
     * @return session_key
     */
    public static synchronized String getDeviceKey(Context c) {
        // Reads back through CommonUtils.getAutoLoginSession, the counterpart of the
        // saveAutoLoginSession call in putStringPref, under the same class lock.
        return com.qd.smreaderlib.util.CommonUtils.getAutoLoginSession(c);
    }

    /**
     * 获取扩展卡路径
     * 
     * @return
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 拷贝Assets下文件
     * 
     * @param c
     *            拷贝时使用的上下文
     * @param sourceName
     *            在Assets下的文件名
     * @param targetName
     *            要拷贝且命名为targetName
     * @throws IOException
     */
    public static void copyAssetToFile(Context c, String sourceName, String targetName) throws IOException {
        // The asset is opened before the try, so a missing asset throws straight to the caller
        // with nothing to close. An existing target file is truncated and overwritten by the
        // FileOutputStream.
        InputStream in = null;
        OutputStream out = null;
        in = c.getAssets().open(sourceName);
        try {
            File file = new File(targetName);
            if (!file.exists()) {
                try {
                    // A bare file name has no parent and getParentFile returns null; the
                    // NullPointerException lands in this catch and is rethrown as an IOException
                    // with the original message text.
                    file.getParentFile().mkdirs();
                } catch (Exception e) {
                    throw new IOException(e.toString());
                }
            }
            // Checked again because mkdirs only creates the directories; the empty file is created
            // separately, and a failure here is also turned into an IOException.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    Logger.debug(e);
                    throw new IOException(e.toString());
                }
            }
            out = new FileOutputStream(targetName);
            byte[] buffer = new byte[1024];
            int read = -1;
            // Copies in 1 KB chunks until read returns -1; close errors in the finally block are
            // only logged, so a successful copy is never reported as a failure because of them.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * 生成类名标签，以供TAG调用
     * 
     * @return
     */
    public static String classTag(Class<?> cls) {
        // Example: AppUtils.class gives "[AppUtils]".
        return "[" + cls.getSimpleName() + "]";
    }

    /**
     * @param key
     * @param value
     * @return
     */
    public static int getIntPref(String key, int value) {
        // No preferences are read here: key and value are handed to CommonUtils.parseIntSafe and
        // its result is returned unchanged.
        return com.qd.smreaderlib.util.CommonUtils.parseIntSafe(key, value);
    }

    /**
     * @param key
     * @return
     */
    public static long getLongPref(String key) {
        // Likewise no preference lookup: key goes to CommonUtils.parseLongSafe with -1 as the
        // second argument.
        return com.qd.smreaderlib.util.CommonUtils.parseLongSafe(key, -1l);
    }

    /**
     * @param name
     * @return
     */
    public static final String getPref(String name) {
        // Returns CommonUtils.md5 of the given name; nothing is read from preferences.
        return com.qd.smreaderlib.util.CommonUtils.md5(name);
    }

    /**
     * Sets "historychangestate" to true in the "setting" preferences; commit writes synchronously.
     * A null context does nothing.
     */
    public static void markHistoryChanged(Context c) {
        if (null != c) {
            SharedPreferences sp = c.getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("historychangestate", true);
            editor.commit();
        }
    }

    /**
     * 数组中存放的文件类型后缀
     * 
     * @param path
     *            文件路径
     * @param arrayId
     *            字符串数组id R.array...
     * @return 如果是后缀则返回true
     */
    public static boolean hasSuffixInArray(String path, int arrayId) {
        // Only the path is lowercased, with the default locale; resource entries are compared as
        // written, so they must already be lowercase to match. Example: "/a/Book.TXT" becomes
        // "/a/book.txt" and matches ".txt". A null path returns false.
        boolean isSuffix = false;
        if (null != path) {
            String[] types = ApplicationInit.appContext.getResources().getStringArray(arrayId);
            for (String suffix : types) {
                if (path.toLowerCase(Locale.getDefault()).endsWith(suffix)) {
                    isSuffix = true;
                    break;
                }
            }
        }
        return isSuffix;
    }

    /**
     * 获取服务器地址
     * 
     * @return
     */
    public static String getServerUrl() {
        // 1 手机的定制化配置
        if (!TextUtils.isEmpty(ApplicationInit.serverHost)) {
            // Order of sources: the cached ApplicationInit.serverHost, then AppConfig, then
            // ServerConfig, then the built-in default. The first two return at once and leave the
            // cache filled.
            return ApplicationInit.serverHost;
        } else {
            String serverHost = AppConfig.getInstance().getHost();
            if (!TextUtils.isEmpty(serverHost)) {
                ApplicationInit.serverHost = serverHost;
                return serverHost;
            }
        }

        // 3 系统定制化配置
        String serverHost = ServerConfig.getInstance().getHost();
        // The ServerConfig value is cached even when empty; an empty cache fails the first check,
        // so every such call queries both configs again and the built-in default is never cached.
        ApplicationInit.serverHost = serverHost;
        if (TextUtils.isEmpty(serverHost)) {
            serverHost = "http://server.example/";
        }
        return serverHost;
    }

    /**
     * 数组中存在，则返回相应的角标
     * 
     * @param value
     * @param array
     * @return -1为不存在
     */
    public static int indexOfString(String value, ArrayList<String> array) {
        // Returns the first index whose element equals value. Example: "b" in [a, b, b] gives 1; a
        // null list or null value gives -1.
        int r = -1;
        if (null == array || null == value) {
            return r;
        }
        for (int i = 0, size = array.size(); i < size; i++) {
            if (array.get(i).equals(value)) {
                r = i;
                break;
            }
        }
        return r;
    }

    /**
     * 获取sessionId，为空时使用默认值
     * 
     * @return
     */
    public static String getSessionId() {
        // An empty login session counts as missing, the same as null, and
        // ApplicationInit.sessionId takes its place.
        String sessionId = LoginState.getSessionId();
        if (sessionId == null || sessionId.equals("")) {
            sessionId = ApplicationInit.sessionId;
        }
        return sessionId;
    }

    /**
     * @return 用户id
     */
    public static String getUserId() {
        // The fallback is ApplicationInit.sessionId, the same value getSessionId falls back to.
        String userId = LoginState.getUserId();
        if (userId == null || userId.equals("")) {
            userId = ApplicationInit.sessionId;
        }
        return userId;
    }

    public static int randomDigit() {
        // Math.random is in [0, 1), so after multiplying by 9 and truncating the result is 0 to 8;
        // 9 never comes out.
        return (int) (Math.random() * 9);
    }

    /**
     * 把地址里的书名字段提取出来
     * 
     * @param url
     * @return
     */
    public static String getBookNameFromUrl(String url) {
        // An NdAction URL is first unwrapped to its inner URL. The string is split on '&' only, so
        // a parameter that directly follows '?' stays attached to the path and does not match. The
        // first segment whose lowercased text starts with bookname=, jname=, cartoonname= or name=
        // supplies the value.
        if (null == url || url.equals("")) {
            return null;
        }
        String target = url;
        NdAction.Entity ent = NdAction.Entity.parse(url);
        if (null != ent) {
            target = ent.getUrl();
        }
        String orgUrl, locUrl;
        String bookName = null;
        String[] strArray = target.split("&");
        for (int i = 0, n = strArray.length; i < n; i++) {
            locUrl = strArray[i].toLowerCase(Locale.getDefault());
            orgUrl = strArray[i];
            if (locUrl.startsWith("bookname=")) {
                // Each prefix has the same length in any letter case, so the original-case segment
                // is cut right after '=' and keeps its own casing before being URL-decoded.
                bookName = URLDecoder.decode(orgUrl.substring("bookName=".length()));
                if (null == bookName) {
                    bookName = orgUrl.substring("bookName=".length());
                }
                break;
            } else if (locUrl.startsWith("jname=".toLowerCase(Locale.getDefault()))) {
                bookName = URLDecoder.decode(orgUrl.substring("jname=".length()));
                if (null == bookName) {
                    bookName = orgUrl.substring("jname=".length());
                }
                break;
            } else if (locUrl.startsWith("cartoonname=".toLowerCase(Locale.getDefault()))) {
                bookName = URLDecoder.decode(orgUrl.substring("cartoonname=".length()));
                if (null == bookName) {
                    bookName = orgUrl.substring("cartoonname=".length());
                }
                break;
            } else if (locUrl.startsWith("name=".toLowerCase(Locale.getDefault()))) {
                bookName = URLDecoder.decode(orgUrl.substring("name=".length()));
                if (null == bookName) {
                    bookName = orgUrl.substring("name=".length());
                }
                break;
            }
        }
        // With no name parameter the bookId is used instead, read from the original url. Example:
        // "...&bookId=123" with no name parameter gives "123".
        if (TextUtils.isEmpty(bookName)) {
            bookName = getBookIdFromUrl(url);
        }
        return bookName;
    }

    /**
     * 从地址中获取bookId
     * 
     * @param url
     * @return
     */
    public static String getBookIdFromUrl(String url) {
        // Unlike getBookNameFromUrl, empty input and a missing parameter give "" rather than null,
        // and the value is not URL-decoded. Example: "&bookid=77&x=1" gives "77".
        if (null == url || url.equals("")) {
            return "";
        }
        NdAction.Entity ent = NdAction.Entity.parse(url);
        if (null != ent) {
            url = ent.getUrl();
        }
        String orgUrl, locUrl;
        String bookId = "";
        String[] strArray = url.split("&");
        for (int i = 0, n = strArray.length; i < n; i++) {
            locUrl = strArray[i].toLowerCase(Locale.getDefault());
            orgUrl = strArray[i];
            if (locUrl.startsWith("bookid=")) {
                bookId = orgUrl.substring("bookId=".length());
                break;
            }
        }
        return bookId;
    }

    /**
     * @param encoded
     * @return
     */
    public static String urlDecodeCustom(String encoded) {
        // Returns CommonUtils.sanitizeFileName of the input; no URL decoding is done here.
        return com.qd.smreaderlib.util.CommonUtils.sanitizeFileName(encoded);
    }

    public static boolean shouldShowPayTip(String bookId) {
        // The flag is stored per book and, when logged in, per user id as well, so each account
        // keeps its own answer; a key never written defaults to true.
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        String key = "cmread_show_pay_tip_" + bookId;
        if (LoginState.isLoggedIn()) {
            key += ("_" + LoginState.getUserInfo().getUserId());
        }
        return sp.getBoolean(key, true);
    }

    public static String getLocalValue(String key) {
        // Returns CommonUtils.trimIdeographicSpaces of the argument; nothing is looked up.
        return com.qd.smreaderlib.util.CommonUtils.trimIdeographicSpaces(key);
    }

    /**
     * 是否到了更新时间
     * 
     * @param c
     * @return
     */
    public static boolean shouldUpdatePush(Context c) {
        // The interval is in hours and the last time in milliseconds. With no "UpdateHour" stored
        // the interval is 0 and the result is always true. Example: interval 6 and a last update 5
        // hours ago gives 5 h < 6 h, so false.
        SharedPreferences settings = c.getSharedPreferences("PushInfo", Context.MODE_PRIVATE);
        int interval = settings.getInt("UpdateHour", 0);
        long lastUpdateTime = settings.getLong("lastUpdateTime", 0);
        if (System.currentTimeMillis() - lastUpdateTime >= interval * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /***
     * 自动搜索书籍时的字符处理
     * 
     * @param name
     * @return
     */
    public static String stripLeadingSpace(String name) {
        // When the name is longer than five characters and index 4 is a space, the first four
        // characters are dropped and the space is kept. Example: "1234 abc" becomes " abc", while
        // "12 abc" is returned unchanged.
        String newName = name;
        if (name.length() > 5) {
            String temp = name.substring(0, 5);
            if (temp.charAt(4) == ' ') {
                newName = name.substring(4);
            }
        }
        return newName;
    }

    public static int getDefaultTextDimen() {
        // 19 dp rounded half up; at density 2.0 this is 38 + 0.5, truncated to 38.
        return (int) (AppUtils.dpToPx(19) + 0.5f);
    }

    /**
     * Adds 0.5 and truncates, which rounds positive values to the nearest pixel. Example: 3 dp at
     * density 1.5 is 4.5, plus 0.5 gives 5.
     */
    public static int dpToPxRound(float dp) {
        return (int) (dpToPx(dp) + 0.5f);
    }

    /**
     * Before the application context exists the value is returned unchanged, as if the density
     * were 1; spToPx below does the same.
     */
    public static float dpToPx(float dp) {
        return (ApplicationInit.appContext != null) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ApplicationInit.appContext.getResources().getDisplayMetrics()) : dp;
    }

    public static float spToPx(float sp) {
        return (ApplicationInit.appContext != null) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                ApplicationInit.appContext.getResources().getDisplayMetrics()) : sp;
    }

    /**
     * Adds 0.5 to the float dimension and truncates, the same rounding used by dpToPxRound.
     */
    public static int getDimenPx(final int resId) {
        return (int) (ApplicationInit.appContext.getResources().getDimension(resId) + 0.5f);
    }

    /**
     * 指定的Activity是否支持软件盘弹出重置高度
     * 
     * @return
     */
    public static boolean isSoftInputAdjustResize(Activity activity) {
        // A null activity, window or attributes leaves the mode at 0, which yields false.
        boolean isSupportResize = false;
        int softInputMode = 0;
        if (null != activity) {
            Window window = activity.getWindow();
            if (null != window) {
                android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
                if (null != windowParams) {
                    softInputMode = windowParams.softInputMode;
                }
            }
        }
        // Keeps only the adjust bits and drops the state bits. Example: STATE_HIDDEN (0x02) |
        // ADJUST_RESIZE (0x10) = 0x12, masked to 0x10, gives true.
        softInputMode = (softInputMode & 0x000000f0);// 软键盘调整模式
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            isSupportResize = true;
        }
        return isSupportResize;
    }

    /**
     * 设置指定Activity的软键盘模式为平移窗口并隐藏软键盘，仅在onCreate中调用
     * 
     * @param activity
     */
    public static void setSoftInputAdjustResize(Activity activity) {
        if (null != activity) {
            // The mode set is ADJUST_PAN with the keyboard hidden, so isSoftInputAdjustResize
            // returns false for an activity configured here (0x20 after masking).
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * 隐藏软键盘
     * 
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        if (null != activity) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no focused view getCurrentFocus returns null; the resulting exception is
                // swallowed, so the call then does nothing.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 隐藏指定焦点view的键盘
     * 
     * @param view
     */
    public static void hideSoftInputView(View view) {
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's own window token, so this works without an activity reference, as
            // long as the view is attached.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 延时执行指定view的任务
     * 
     * @param view
     * @param delayMillis
     */
    public static void postRunnable(View view, long delayMillis) {
        if (null != view) {
            // postDelayed runs the DelayedViewRunnable built for this view on the UI thread after
            // delayMillis; a null view posts nothing.
            view.postDelayed(new DelayedViewRunnable(view), delayMillis);
        }
    }

    /**
     * 弹出软键盘
     * 
     * @param view
     */
    public static void showSoftInputIfAccepting(View view) {
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard only when the input method is already accepting text for some
            // view; otherwise nothing happens.
            if (imm.isAcceptingText()) {
                imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 弹出软键盘
     * 
     * @param view
     */
    public static void showSoftInputForced(Context context, View view) {
        // Runs three steps in order: a direct show request for the view, a toggle of the input
        // method, and a ViewFocusHandler message delivered 250 ms later. A null context or view
        // skips all three.
        if (null != context && null != view) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
            new ViewFocusHandler(view).sendEmptyMessageDelayed(0, 250);
        }
    }

    /**
     * 检查存储空间是否足够，不足时提示
     * 
     * @return
     */
    public static boolean checkShelfAvailable() {
        // The toast is shown only when StoragePaths reports too little space; the same flag is
        // returned either way.
        boolean available = StoragePaths.hasFreeSpace();
        if (!available) {
            ToastUtils.showRes(R.string.availale_not_enough_shelf);
        }
        return available;
    }

    /**
     * @return 获取当前主题标签
     */
    public static String getThemeLabel() {
        // Always of the form "<day or night label>_<custom colour label>", so isCustomColorLabel
        // returns true for every value this produces.
        boolean isDayMode = ReaderSettings.getInstance().isDayMode();
        String theme = ApplicationInit.appContext.getString(isDayMode ? R.string.set_label_day : R.string.set_label_night);
        theme += ("_" + ApplicationInit.appContext.getString(R.string.custom_color));
        return theme;
    }

    /**
     * @param theme
     * @return 是否为自定义主题
     */
    public static boolean isCustomColorLabel(String theme) {
        // Accepts the bare custom label and both day and night forms built by getThemeLabel; null
        // gives false.
        boolean isCustomColorLabel = false;
        if (null != theme) {
            String customLabel = ApplicationInit.appContext.getString(R.string.custom_color);
            String customDayLabel = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + customLabel;
            String customNightLabel = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + customLabel;
            if (theme.equals(customLabel) || theme.equals(customDayLabel) || theme.equals(customNightLabel)) {
                isCustomColorLabel = true;
            }
        }
        return isCustomColorLabel;
    }

    /**
     * Cuts at the last dot in the whole string. Examples: "a.b.txt" gives "a.b", ".hidden" gives
     * "", "readme" is unchanged, and "dir.v1/file" gives "dir".
     */
    public static String stripFileExtension(String fileName) {
        String name = fileName;
        int lastPosition = fileName.lastIndexOf('.');
        if (lastPosition >= 0) {
            name = fileName.substring(0, lastPosition);
        }
        return name;
    }

    /**
     * Process-wide and held only in memory; it resets to false when the process restarts.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 应用程序是否处于前台
     * 
     * @return true是在前台显示
     */
    public static boolean isAppForeground() {
        // The first process entry with this app's package name decides the answer at once. Only
        // when the list is null or has no such entry is the top task from ActivityStack checked
        // instead.
        boolean isForeground = false;
        String appProcessName = ApplicationInit.appContext.getPackageName();
        ActivityManager am = (ActivityManager) ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processOfAllApp = am.getRunningAppProcesses();
        if (null != processOfAllApp) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processOfAllApp) {
                if (processInfo.processName.equals(appProcessName)) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeground = true;
                        Logger.info("Foreground App:" + processInfo.processName);
                    } else {
                        Logger.info("Foreground App:" + processInfo.processName);
                    }
                    return isForeground;
                }
            }
        }
        // 未取得本进程信息时，根据栈顶任务判断
        ActivityManager.RunningTaskInfo info = ActivityStack.getTopTask();
        // Foreground here means the top task's top activity belongs to this package.
        if (null != info && info.topActivity.getPackageName().equals(appProcessName)) {
            isForeground = true;
        }
        return isForeground;
    }

    /**
     * 加载网络图片到图片控件
     * 
     * @param url
     *            图片网络地址
     * @param imageView
     * @param width
     * @param height
     */
    public static void loadImageInto(final String url, final ImageView imageView, final int width, final int height) {
        if (!TextUtils.isEmpty(url)) {
            // The request is queued on the shared HttpClient and handled by ImageSizeCallback with
            // the given target size and ARGB_4444 configuration; an empty url leaves the image
            // view untouched.
            HttpClient.getInstance().url(url).build().enqueue(new ImageSizeCallback(width, height, imageView).withConfig(Bitmap.Config.ARGB_4444));
        }
    }

    /**
     * 根据报名获取版本号
     * 
     * @param pkgName
     * @return
     */
    public static int getVersionCodeOf(String pkgName) {
        // Gives 0 when the package is not installed or the lookup throws.
        int versionCodeInner = 0;
        // get versionCode
        try {
            synchronized (ApplicationInit.appContext) {
                PackageInfo packageInfo = ApplicationInit.appContext.getPackageManager().getPackageInfo(pkgName, 0);
                versionCodeInner = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCodeInner;
    }

    /**
     * 客户端是否有新版
     * 
     * @return true:有新版，false:当前是最新版
     */
    public static boolean isVersionNewer(String pkgName, String serverVer) {
        // Starts as true so that a package that cannot be found reports a newer version.
        boolean isNew = true;
        try {
            synchronized (ApplicationInit.appContext) {
                PackageInfo packageInfo = ApplicationInit.appContext.getPackageManager().getPackageInfo(pkgName, 0);
                String versionName = packageInfo.versionName;
                // Versions are compared part by part, numerically where both parts are numbers. With
                // a null serverVer or a lookup failure, the result is false and true respectively.
                if (serverVer == null || compareVersionNames(serverVer, versionName) <= 0) {
                    isNew = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isNew;
    }

    /**
     * Compares part by part, with a missing part treated as "0". Examples: "1.10" vs "1.9" gives
     * 1, since 10 > 9; "1.0" vs "1" gives 0; "1.2b" vs "1.2a" is not numeric and falls back to a
     * case-insensitive string compare, giving a positive value.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0, n = Math.max(pa.length, pb.length); i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int r;
            try {
                long x = Long.parseLong(sa);
                long y = Long.parseLong(sb);
                r = x < y ? -1 : (x == y ? 0 : 1);
            } catch (NumberFormatException e) {
                r = sa.compareToIgnoreCase(sb);
            }
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

    /***
     * 检测安装包是否存在
     * 
     * @param c
     * @param pkgName
     * @return true:已安装，false:未安装
     */
    public static boolean isPackageInstalled(Context c, String pkgName) {
        // Only whether a PackageInfo comes back matters; any exception, including an unknown
        // package, leaves the answer false.
        boolean isExist = false;
        try {
            synchronized (c) {
                PackageInfo info = c.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (null != info) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return isExist;
    }

    /**
     * Walks the path from the root and runs chmod for each prefix: 755 for directories and 644
     * otherwise. Example: "/data/x/a.apk" runs chmod 755 /data, chmod 755 /data/x, chmod 644
     * /data/x/a.apk. Each chmod is a separate process that is not waited for, and a failure is
     * logged before moving to the next component.
     */
    private static void chmodPath(String p) {
        if (!TextUtils.isEmpty(p)) {
            String[] subs = p.split("/");
            String assemPath = "";
            for (String sub : subs) {
                if (!TextUtils.isEmpty(sub)) {
                    assemPath = assemPath + "/" + sub;
                    try {
                        String mode = new File(assemPath).isDirectory() ? "755" : "644";
                        java.lang.Runtime.getRuntime().exec(new String[] { "chmod", mode, assemPath });
                    } catch (Exception e) {
                        com.qd.smreaderlib.util.Logger.error(e);
                    }
                }
            }
        }
    }

    /**
     * 根据apk绝对路径进行安装
     * @param context
     * @param path apk绝对路径
     */
    public static void installApk(Context context, String path) {
        // Permissions are opened along the whole chain of directories first, then the file itself
        // is set to 644 again, before the installer is asked to open it.
        if (null != context) {
            File f = new File(path);
            String newPath = f.getPath();
            chmodPath(newPath);

            try {
                Runtime.getRuntime().exec(new String[] { "chmod", "644", path });
            } catch (Exception e) {
                Logger.error(e);
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            context.startActivity(intent);

        }
    }

    /**
     * 启动应用卸载
     * 
     * @param c
     * @param packageName
     */
    public static void uninstallPackage(Context c, String packageName) {
        if (c != null) {
            // ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that
            // package; a null context does nothing.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            c.startActivity(uninstallIntent);
        }
    }

    /**
     * 打开网页，能作为Action处理时交给Action处理
     * 
     * @param ctx
     * @param url
     */
    public static void openUrl(Activity ctx, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The dispatcher gets the first chance; only when dispatchUrl returns false is the
            // built-in browser opened, with the common parameters added to the URL under
            // "code_visit_url".
            if (!com.qd.smreader.zone.ndaction.NdActionDispatcher.create(ctx).dispatchUrl(url, false)) {
                Intent intent = new Intent(ctx, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", com.qd.smreader.common.UrlUtils.appendCommonParams(ctx, url));
                ctx.startActivity(intent);
            }
        }
    }

    /** The screen's density in dots per inch. */
    public static int getDpi() {
        return getAppContext().getResources().getDisplayMetrics().densityDpi;
    }

    /** The detail page of a book of the given resource type. */
    public static String getBookDetailUrl(int resType, String bookId) {
        // The book id fills the format string BOOK_DETAIL_URL and the resource type is appended
        // after it. Example: bookId "9" and resType 2 give the formatted URL followed by
        // "&restype=2".
        return String.format(com.qd.smreader.UrlConfig.BOOK_DETAIL_URL, bookId) + "&restype=" + resType;
    }

    /** Opens a detail page: as an action when one handles it, else in the built-in browser. */
    public static void openBookDetail(Activity activity, String url) {
        openUrl(activity, url);
    }

    /** A one-pixel line in the divider colour, for a view's background. */
    public static Drawable getDividerDrawable() {
        // A width of -1 leaves the drawable with no intrinsic width, so it stretches to its
        // bounds; only the 1 px height is fixed.
        GradientDrawable line = new GradientDrawable();
        line.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_div_line));
        line.setSize(-1, 1);
        return line;
    }

    public static int dpToPxInt(float dp) {
        // Density times dp, rounded half up; unlike dpToPx this needs the application context to
        // exist. Example: 1.2 dp at density 3 is 3.6, plus 0.5 gives 4.
        return (int) ((ApplicationInit.appContext.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static float applyDimension(int unit, float value) {
        // unit is one of the TypedValue.COMPLEX_UNIT_* constants; the current display metrics do
        // the conversion.
        return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    /**
     * Enables hardware acceleration for the window.
     * 
     * @param w
     *            window
     */
    public static void enableHardwareAccel(Window w) {
        if (w != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The constant is read by reflection; since the field is static, the params
                    // object passed to get is ignored. setFlags with the same value as mask sets
                    // just that bit.
                    int flagHardwareAccelerated = (Integer) WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED").get(params);
                    w.setFlags(flagHardwareAccelerated, flagHardwareAccelerated);
                } catch (Exception e) {
                    Logger.error("** Older OS, no HW acceleration anyway! **");
                }
            }
        }
    }

    /**
     * SDK版本不小于Android 3.0时，通过反射将view设置为软件绘制层
     * 
     * @param view
     */
    public static void enableLayerHardware(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The layer type passed is LAYER_TYPE_SOFTWARE with a null Paint, called through
                // reflection.
                Method method = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
                method.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodException ex) {
                Logger.error("** Older OS, no HW acceleration anyway! **");
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    /**
     * 判断触摸点是否越界
     * 
     * @param event
     * @return
     */
    public static boolean isTouchOutOfBounds(MotionEvent event) {
        // A pointer exactly on an edge counts as inside. Example: with a width of 1080, x = 1080
        // is inside and x = 1080.5 is out. A null event returns false.
        boolean isOurOfBounds = false;
        if (null != event) {
            int pointerCount = event.getPointerCount();
            ScreenSize screenSize = com.qd.smreader.common.ScreenSize.current();
            float x, y;
            for (int i = 0; i < pointerCount; i++) {
                x = event.getX(i);
                y = event.getY(i);
                // The first pointer that lies outside the bounds stops the loop.
                if (x > screenSize.width + 0 || x < 0 || y > screenSize.height + 0 || y < 0) {
                    // 只要有一个越界即终止
                    Logger.error("** E.R.R.O.R **");
                    isOurOfBounds = true;
                    break;
                }
            }
        }
        return isOurOfBounds;
    }

    /**
     * 判断gif是否有效
     * 
     * @param filePath
     * @return
     */
    public static boolean isGifValid(String filePath) {
        boolean isValid = false;
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] head = new byte[16];
            // The number of bytes actually read is not checked; a file shorter than 16 bytes
            // leaves the remaining slots at zero. A missing file ends in the catch below and the
            // result stays false.
            is.read(head);
            // Requires the first four bytes to spell "GIF8" and the byte at index 7 to be at least
            // 2.
            if (head[0] == 0x47 // G
                    && head[1] == 0x49 // I
                    && head[2] == 0x46 // F
                    && head[3] == 0x38 // 8
                    && head[7] >= 0x02) {
                isValid = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return isValid;
    }

    /**
     * 有SmartBar时隐藏导航栏
     * 
     * @param view
     */
    public static void hideNavigationBar(View view) {
        // Only runs where hasSmartBar reports true; the flag is read and applied through
        // reflection, and any failure is logged.
        if (hasSmartBar()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                method.invoke(view, View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION").get(null));
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    /***
     * 获取虚拟按键的高度
     * 
     * @param isLandscape
     *            屏幕是否为横向
     * @return
     */
    public static int getNavigationBarHeight(boolean isLandscape) {
        // Reads the dimension id from the platform's internal R$dimen class by field name, then
        // resolves it to pixels. Any failure leaves 0, and the height is always logged at error
        // level.
        int result = 0;
        try {
            // 获取navigationbar和landscape的资源对象的字符
            // 例如 navigation_bar_height ，navigation_bar_height_landscape
            Class<?> dimensClassRes = Class.forName("com.android.internal.R$dimen");
            // An instance is created and passed to Field.get, which ignores it for a static field.
            Object dimeObj = dimensClassRes.newInstance();
            String name = isLandscape ? "navigation_bar_height_landscape" : "navigation_bar_height";
            Field field = dimensClassRes.getField(name);
            // 获取种类资源对象ID
            int resId = Integer.parseInt(field.get(dimeObj).toString());
            // 获取尺寸
            result = ApplicationInit.appContext.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.error("navbar height: " + result);
        return result;
    }

    /**
     * 是否有Smartbar return true:有false无
     * 
     * @return
     */
    private static boolean hasSmartBar() {
        // Prefers the Build.hasSmartBar() method when reflection finds it. Otherwise only the
        // device name "mx2" gives true; every other device name gives false.
        boolean hasSmartbar = false;
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            hasSmartbar = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                // 魅族MX2
                hasSmartbar = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                hasSmartbar = false;
            } else {
                hasSmartbar = false;
            }
        }
        return hasSmartbar;
    }

    /**
     * 反射方式为ProgressBar设置属性值
     * 
     * @param progressBar
     * @param fieldName
     * @param value
     */
    public static void setProgressField(ProgressBar progressBar, String fieldName, int value) {
        // Writes a private int field of ProgressBar by name. A missing field, a non-int field or
        // any access failure is silently ignored.
        if (null != progressBar) {
            try {
                Field fieldObject = ProgressBar.class.getDeclaredField(fieldName);
                if (null != fieldObject) {
                    fieldObject.setAccessible(true);
                    fieldObject.setInt(progressBar, value);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 当前屏幕是否为锁定状态
     * 
     * @param context
     * @return true:锁屏
     */
    public static final boolean isKeyguardLocked(Context context) {
        // inKeyguardRestrictedInputMode is true while the lock screen is showing or input is
        // otherwise restricted by it.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    public static final boolean isKeyguardLockedNow() {
        // Same check as isKeyguardLocked, but it uses the application context so no caller context
        // is needed.
        KeyguardManager km = (KeyguardManager) ApplicationInit.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 标示某一个动作状态
     * 
     * @param actionId
     *            动作ID
     */
    public static final void markAction(final int actionId) {
        // The four wrappers here (mark, query, query with interval, clear) all share the action id
        // space kept by ViewActionRepeatController.
        ViewActionRepeatController.markAction(actionId);
    }

    /**
     * 获取某一个动作状态
     * 
     * @param actionId
     *            动作ID
     * @return 是否允许执行
     */
    public static boolean getStatusFlag(final int actionId) {
        return ViewActionRepeatController.isActionEnabled(actionId);
    }

    /**
     * 标示某一个动作状态
     * 
     * @param actionId
     *            动作ID
     * @param interval
     *            时间间隔
     * @return 是否可以执行本动作，是：可以执行本动作
     */
    public static final boolean checkFlag(final int actionId, final int interval) {
        return ViewActionRepeatController.isActionEnabledWithInterval(actionId, interval);
    }

    /**
     * Drops what was recorded for the action id, so that it may run again at once.
     */
    public static void cancelPendingAction(final int actionId) {
        ViewActionRepeatController.clearAction(actionId);
    }

    /**
     * 显示书城
     * 
     * @param context
     * @param url
     */
    public static final void openShuCheng(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            // REORDER_TO_FRONT brings an existing ShuCheng instance forward instead of creating a
            // new one; the url travels under "intent_url". A null context or empty url does
            // nothing.
            Intent intent = new Intent(context, ShuCheng.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("intent_url", url);
            context.startActivity(intent);
        }
    }

    /**
     * 生成书籍的详细链接
     * 
     * @param bookType
     * @param id
     * @return
     */
    public static final String buildDetailAction(final int bookType, final String id) {
        // Maps the book type to a kind: 11 → 4, 6 → 3, 8 → 2, anything else → 1, with a matching
        // detail URL per type for the WEB frame type. Other frame types get an ndaction template.
        // Example: type 8, id "42", not WEB gives "ndaction:readbyte({detailurl},&id=42&type=2)".
        int kind;
        StringBuilder builder = new StringBuilder();
        NdDataConst.ClientFrameType type = ZoneManager.getClientFrameType();
        // An empty id leaves the builder empty, so "" is returned, after the zone-mark pass when
        // the frame type is CLIENT.
        if (!TextUtils.isEmpty(id)) {
            switch (bookType) {
            case 11:
                kind = 4;
                if (type == NdDataConst.ClientFrameType.WEB) {
                    builder.append(UrlUtils.appendDefaultParams(UrlConfig.cartoonDetailUrl));
                    builder.append("&id=").append(id);
                } else {
                    builder.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, kind));
                }
                break;
            case 6:
                kind = 3;
                if (type == NdDataConst.ClientFrameType.WEB) {
                    builder.append(UrlUtils.appendDefaultParams(UrlConfig.zineDetailUrl));
                    builder.append("&id=").append(id);
                } else {
                    builder.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, kind));
                }
                break;
            case 8:
                kind = 2;
                if (type == NdDataConst.ClientFrameType.WEB) {
                    builder.append(UrlUtils.appendDefaultParams(UrlConfig.bookDetailUrl));
                    builder.append("&id=").append(id);
                } else {
                    builder.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, kind));
                }
                break;
            default:
                kind = 1;
                if (type == NdDataConst.ClientFrameType.WEB) {
                    builder.append(UrlUtils.appendDefaultParams(UrlConfig.novelDetailUrl));
                    builder.append("&id=").append(id);
                } else {
                    builder.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, kind));
                }
                break;
            }
        }
        String url = builder.toString();
        // Only the CLIENT frame type has its {detailurl} placeholder filled by ZoneManager; any
        // frame type that is neither WEB nor CLIENT keeps the placeholder as written.
        if (type == NdDataConst.ClientFrameType.CLIENT) {
            url = ZoneManager.replaceZoneMark(url);
        }
        return url;
    }

    /**
     * 指定的Activity不是书架
     * 
     * @param activity
     * @return
     */
    public static boolean isNotBookshelf(Activity activity) {
        // Null gives false, so a missing activity is never treated as "not the bookshelf".
        return activity != null && !(activity instanceof SuperBookshelfActivity);
    }

    /**
     * 判断是否为文字阅读器
     * 
     * @return
     */
    public static boolean isTextViewer(Activity activity) {
        // On a device whose Build.MODEL is "M032" this is always false.
        return !Build.MODEL.equals("M032") && activity != null && activity instanceof TextViewerActivity;
    }

    /***
     * 当前是否位于UI线程中
     * 
     * @return
     */
    public static final boolean isMainLooper() {
        // Compares the calling thread's Looper with the main one, so a thread without a Looper
        // (myLooper is null) gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /***
     * 获取当前Style样式所属的Activity类
     * 
     * @return
     */
    public static Class<? extends Activity> getStyleActivityClass() {
        return StyleActivity.class;
    }

    /**
     * 保证array有inCap长度，并且array中的值不变
     * 
     * @param array
     * @param inCap
     * @return
     */
    public static float[] ensureFloatCapacity(float[] array, int inCap) {
        // Null gives an array of exactly inCap. A shorter array is replaced by one of twice inCap
        // with the old values copied and the rest zero. A large enough array is returned itself.
        // Example: length 3, inCap 5 gives a new length-10 array. Callers must keep the returned
        // reference.
        float[] newArray;
        if (array == null) {
            newArray = new float[inCap];
        } else if (array.length < inCap) {
            int newCap = inCap * 2;
            newArray = new float[newCap];
            for (int i = 0, n = array.length; i < n; i++) {
                newArray[i] = array[i];
            }
        } else {
            newArray = array;
        }
        return newArray;
    }

    public static long getSystemLong(Context context, String key) {
        // All four SYSTEM_SETTING helpers share this file; missing keys read as 0 or false.
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static void putSystemLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when the call returns.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean getSystemBool(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putSystemBool(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 删除文件
     * 
     * @param destFileName
     */
    public static void deleteFile(String destFileName) {
        if (!TextUtils.isEmpty(destFileName)) {
            File file = new File(destFileName);
            // Only regular files are deleted; directories and missing paths are left alone, and
            // the result of delete is ignored.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 重命名文件
     * 
     * @param oldName
     * @param newName
     */
    public static void renameFile(String oldName, String newName) {
        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
            File file = new File(oldName);
            // The rename happens only when the old path is an existing regular file; whether
            // renameTo succeeded is not reported.
            if (file.exists() && file.isFile()) {
                file.renameTo(new File(newName));
            }
        }
    }

    /**
     * 批量删除文件
     * 
     * @param files
     */
    public static void deleteFiles(String... files) {
        // Each entry goes through deleteFile, so null or empty names inside the list are skipped.
        for (int i = 0, length = files.length; i < length; i++) {
            deleteFile(files[i]);
        }
    }

    /**
     * 如果文件不存在，则使用异步方式下载到本地
     * 
     * @param destFileName
     * @param onlineUrl
     */
    public static void ensureFileDownloaded(String destFileName, String onlineUrl) {
        if (!TextUtils.isEmpty(destFileName)) {
            File file = new File(destFileName);
            // A missing path, a non-file, or a zero-length file all trigger a download. The call
            // returns before the download finishes.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                downloadFileAsync(destFileName, onlineUrl);
            }
        }
    }

    /**
     * 以异步方式下载到本地
     * 
     * @param destFileName
     * @param onlineUrl
     */
    public static void downloadFileAsync(String destFileName, String onlineUrl) {
        if (!TextUtils.isEmpty(destFileName) && !TextUtils.isEmpty(onlineUrl)) {
            // Each call starts its own FileDownloadThread; both arguments must be non-empty.
            new FileDownloadThread(destFileName, onlineUrl).start();
        }
    }

    /**
     * 获取该Activity窗口可见区域的顶部位置
     * 
     * @param activity
     * @return top
     */
    public static int getStatusBarTop(Activity activity) {
        Rect frame = new Rect();
        // The top of the visible display frame in window coordinates; with a status bar shown this
        // equals the height it covers.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 处理URL请求，包括打开本地文件、打开网络页面或页面解析请求
     * 
     * @param activity
     * @param url
     */
    public static void handleUrlClick(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Zone marks are replaced first, so the prefix checks below see the final URL.
            String convertedUrl = ZoneManager.replaceZoneMark(url);
            // readbyte is tested before the general "ndaction:" prefix because it also starts with
            // that prefix. Reordering would send page-parse requests to the dispatcher instead of
            // StyleActivity.
            if (convertedUrl.indexOf("ndaction:readbyte") == 0) {
                // 页面解析请求
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", convertedUrl);
                Intent intent = new Intent(activity, StyleActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (convertedUrl.indexOf("ndaction:") == 0) {
                // 其它Action
                com.qd.smreader.zone.ndaction.NdActionDispatcher.create(activity).dispatchUrl(convertedUrl, false);
            } else if (convertedUrl.startsWith("http://") || convertedUrl.startsWith("https://")) {
                // 网络页面
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", UrlUtils.appendDefaultParams(convertedUrl));
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                // Any other scheme goes to the system with ACTION_VIEW; when no app handles it, or
                // the start fails, the exception is swallowed and nothing happens.
                Uri uri = Uri.parse(convertedUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ne) {
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 保存对象到指定名称的文件中
     * 
     * @param toSave
     *            要保存的对象
     * @param fileName
     *            文件名
     */
    public static void saveObject(Object toSave, String fileName) {
        // Stored under the fixed key "object" in the preferences file named fileName; loadObject
        // reads the same key.
        saveObjectToPrefs(toSave, fileName, "object");
    }

    /**
     * 从Prefs文件中保存对象
     * 
     * @param object
     *            要保存的对象
     * @param fileName
     *            文件名
     * @param keyValue
     *            关键字
     */
    public static void saveObjectToPrefs(Object object, String fileName, String keyValue) {
        // The object is Java-serialized, Base64-encoded and stored as a string. A non-Serializable
        // object throws NotSerializableException, which is an IOException, so it is logged and the
        // previous value stays in place.
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] bytes = baos.toByteArray();
            String objectVal = new String(Base64.encodeBase64(bytes));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(keyValue, objectVal);
            editor.commit();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * 从指定名称的文件中读取对象
     * 
     * @param fileName
     *            文件名
     */
    public static Object loadObject(String fileName) {
        return loadObjectFromPrefs(fileName, "object");
    }

    /**
     * 清除提定文件名称的内容
     * 
     * @param fileName
     */
    public static void clearPrefs(String fileName) {
        // Removes every key in that file, including the one saveObject uses.
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 从Prefs文件中读取对象
     * 
     * @param fileName
     *            文件名
     * @param keyValue
     *            关键字
     */
    public static Object loadObjectFromPrefs(String fileName, String keyValue) {
        // A missing or empty entry gives null, as does any decode or deserialization failure such
        // as changed class versions; the caller has to cast the result.
        Object returnVal = null;
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String objectVal = sp.getString(keyValue, "");
        if (!TextUtils.isEmpty(objectVal)) {
            try {
                byte[] bytes = Base64.decodeBase64(objectVal.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois;
                ois = new ObjectInputStream(bais);
                returnVal = ois.readObject();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return returnVal;
    }

    /**
     * dp转成px
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPxContext(Context context, float dpValue) {
        // Example: 10 dp at density 2.0 is 20 + 0.5, truncated to 20.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转成dp
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxToDpContext(Context context, float pxValue) {
        // Example: 15 px at density 2.0 is 7.5 + 0.5, truncated to 8 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Assets根目录下是否有名为filename的文件
     * 
     * @param filename
     *            名称
     * @return true:存在,false不存在
     */
    private static boolean hasAsset(String filename) {
        // Only the root of the assets is listed, and names are matched case-insensitively; the
        // result is always logged at error level from the finally block.
        boolean hasAsset = false;
        try {
            AssetManager asset = ApplicationInit.appContext.getAssets();
            String[] files = asset.list("");
            if (files != null && files.length > 0) {
                String name;
                for (int i = 0, n = files.length; i < n; i++) {
                    name = files[i];
                    if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(filename)) {
                        hasAsset = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            Logger.error("Has " + filename + " ? " + (hasAsset ? "Yes!" : "No!"));
        }
        return hasAsset;
    }

    /**
     * 把16进制的色值转为android的颜色值
     * 
     * @param color
     *            16进制的色值
     * @param defaultColor
     *            字符串无效时转换使用的默认色值
     * @return
     */
    public static int parseColor(String color, String defaultColor) {
        // Takes hex digits without a leading '#': 6 digits give an opaque RGB colour and 8 give
        // ARGB. Example: "80FF0000" gives alpha 0x80, red 0xFF. The loop only exits after a
        // successful parse, so defaultColor must itself be 6 or 8 hex digits.
        int nightColor = 0x00;
        while (true) {
            // 如果色值无效则使用默认色值
            if (TextUtils.isEmpty(color)) {
                color = defaultColor;
                continue;
            }
            // 根据有无alpha进行分别处理
            int len = color.length();
            if (len == 6) {
                int r = Integer.valueOf(color.substring(0, 2), 16);
                int g = Integer.valueOf(color.substring(2, 4), 16);
                int b = Integer.valueOf(color.substring(4, 6), 16);
                nightColor = Color.rgb(r, g, b);
            } else if (len == 8) {
                int a = Integer.valueOf(color.substring(0, 2), 16);
                int r = Integer.valueOf(color.substring(2, 4), 16);
                int g = Integer.valueOf(color.substring(4, 6), 16);
                int b = Integer.valueOf(color.substring(6, 8), 16);
                nightColor = Color.argb(a, r, g, b);
            } else {
                // 格式异常时改用默认色值
                color = defaultColor;
                continue;
            }
            return nightColor;
        }
    }

    /**
     * 获取虚线drawable
     * 
     * @return
     */
    public static Drawable getDottedLineDrawable() {
        // Decodes the tile resource each time and repeats it in both directions, so the drawable
        // fills any bounds with the dotted pattern.
        Bitmap bm = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.dotted_line_part);
        BitmapDrawable bd = new BitmapDrawable(bm);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        return bd;
    }

    /**
     * 打开指定ID的聊天室页面
     * 
     * @param packageContext
     * @param roomID
     * @param roomName
     * @param userCount
     */
    public static void openChatRoom(Context packageContext, String roomID, String roomName, int userCount, int roomType, String bookID, String bookName) {
        if (packageContext != null) {
            // The book name is passed as the "room_tag" extra, separate from "room_name"; a null
            // context starts nothing.
            Intent intent = new Intent(packageContext, ChatRoomActivity.class);
            intent.putExtra("room_id", roomID);
            intent.putExtra("room_type", roomType);
            intent.putExtra("room_name", roomName);
            intent.putExtra("user_count", userCount);
            intent.putExtra("book_id", bookID);
            intent.putExtra("room_tag", bookName);
            packageContext.startActivity(intent);
        }
    }

    /***
     * 打开指定书籍的聊天室
     * 
     * @param packageContext
     * @param bookID
     */
    public static void openBookChatRoom(Context packageContext, String bookID, String bookName) {
        if (packageContext != null) {
            // Room type 0 and no room id: the chat room is found by book id, with the book name
            // used as the room name.
            Intent intent = new Intent(packageContext, ChatRoomActivity.class);
            intent.putExtra("book_id", bookID);
            intent.putExtra("room_type", 0);
            intent.putExtra("room_name", bookName);
            packageContext.startActivity(intent);
        }
    }

    /***
     * 指定TextView随机显示一项Tip
     * 
     * @param c
     * @param inTip
     */
    public static void setRandomTip(Context c, com.qd.smreader.common.view.TextView inTip) {
        // Picks the text through getRandomLoadingTip with the given context.
        String tips = getRandomLoadingTip(c);
        inTip.setText(tips);
    }

    /***
     * 获取随机的一条Loading提示文案
     * 
     * @param c
     * @return
     */
    public static String getRandomLoadingTip(Context c) {
        String[] tips = c.getResources().getStringArray(R.array.tips_when_loading);
        int last = tips.length - 1;
        // Math.random times the last index, rounded half up, so the index ranges 0 to last.
        // Example: 5 tips give last = 4, and random 0.9 gives 3.6 + 0.5 → floor 4.
        int randomResult = (int) Math.floor(Math.random() * (last) + 0.5);
        return tips[randomResult];
    }

    /**
     * TextView的行间距
     * 
     * @param view
     * @return
     */
    public static float getLineSpacingAdd(TextView view) {
        float lineSpacingAdd = 0;
        try {
            // Reads TextView's private mSpacingAdd by reflection; any failure is logged and 0 is
            // returned.
            Field fieldObject = TextView.class.getDeclaredField("mSpacingAdd");
            fieldObject.setAccessible(true);
            lineSpacingAdd = Float.parseFloat(fieldObject.get(view).toString());
        } catch (Exception e) {
            Logger.error(e);
        }
        return lineSpacingAdd;
    }

    /***
     * 相关的两个时间之间是否相差一天
     * 
     * @param frontTime
     * @param backTime
     * @return
     */
    public static boolean isOneDayPassed(long frontTime, long backTime) {
        boolean isOneDayPassed = false;
        // Elapsed milliseconds, not calendar days. Example: 23:00 to 01:00 the next day is 2
        // hours, so false even though the date changed.
        if (backTime - frontTime >= (1000 * 60 * 60 * 24)) {
            isOneDayPassed = true;
        }
        return isOneDayPassed;
    }

    /**
     * Created once from the first caller's activity and shared by every later call to
     * setWakeLockHeld.
     */
    @SuppressLint("InlinedApi")
    private static PowerManager.WakeLock wakeLock = null;

    /***
     * 将Activity对应的窗口锁定在可用性状态
     * 
     * @param inActivity
     * @param inIsHeld
     */
    public static void setWakeLockHeld(Activity inActivity, boolean inIsHeld) {
        // The lock is reused from then on, so the PowerManager of the first activity is the one
        // that owns it.
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) inActivity.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WanMeiZhuiShu");
        }
        try {
            // Wake locks are reference counted by default, so each acquire needs its own release;
            // releasing a lock that is not held throws, which the catch prints and ignores.
            if (inIsHeld) {
                wakeLock.acquire();
            } else {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 当前OS版本是否为Android 4.4及以上
     * 
     * @return
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Reads until read returns 0 or less and collects everything into one array. Null input gives
     * null; data that is not gzip makes the GZIPInputStream constructor throw IOException to the
     * caller.
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        byte[] zip = null;
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bis);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int num = -1;
            while ((num = gzip.read(buf)) > 0) {
                out.write(buf, 0, num);
            }
            out.flush();
            zip = out.toByteArray();
        }
        return zip;
    }

    /***
     * byte数组压缩为gzip格式
     * 
     * @param input
     * @return
     * @throws IOException
     */
    public static byte[] gzip(byte[] input) throws IOException {
        byte[] output = null;
        if (input != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(input);
            // The stream is closed before toByteArray because closing writes the gzip trailer;
            // reading the bytes earlier would give an incomplete stream.
            gos.close();
            output = bos.toByteArray();
            bos.close();
        }
        return output;
    }

    /***
     * 打开URL或Action方法，提供一个统一的入口。
     * 
     * @param activity
     *            当前的窗口
     * @param url
     *            为空时不做处理
     */
    public static void openAction(Activity activity, String url) {
        // Unlike handleUrlClick, zone marks are not replaced, readbyte is not singled out, and
        // every non-ndaction URL, whatever its scheme, opens in the built-in browser with default
        // parameters.
        if (activity != null && !TextUtils.isEmpty(url)) {
            if (url.indexOf("ndaction:") == 0) {
                // 其它Action
                com.qd.smreader.zone.ndaction.NdActionDispatcher.create(activity).dispatchWithClickId(null, url, null, null, true, 0);
            } else {
                // 网络页面
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", UrlUtils.appendDefaultParams(url));
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }

    /***
     * 获取当前的状态栏高度
     * 
     * @param c
     * @return
     */
    public static int getStatusBarHeight(Context c) {
        int statusBarHeight = 0;
        // Below Android 4.4 the height is reported as 0; above it, the platform
        // "status_bar_height" dimension is used when the resource id is found.
        if (isKitKatOrLater()) {
            int resourcedId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourcedId > 0) {
                statusBarHeight = c.getResources().getDimensionPixelSize(resourcedId);
            }
        }
        return statusBarHeight;
    }

    /***
     * 用来标识是否是进入阅读界面后，首次退出阅读界面
     * 
     * @return
     */
    public static boolean isReadBeforeQuit() {
        // Shares the "isReadBeforeQuit" key in SYSTEM_SETTING with setReadBeforeQuit; false until
        // set.
        return getSystemBool(ApplicationInit.appContext, "isReadBeforeQuit");
    }

    /***
     * 设置对应初次读书后退出的状态
     * 
     * @param isReadBeforeQuit
     */
    public static void setReadBeforeQuit(boolean isReadBeforeQuit) {
        putSystemBool(ApplicationInit.appContext, "isReadBeforeQuit", isReadBeforeQuit);
    }

    /***
     * 重新布局
     * 
     * @param inActivity
     */
    public static void refreshStyleLayout(Activity inActivity) {
        // instanceof is false for null and for any other activity, so only a StyleActivity reloads
        // its layout.
        if (inActivity instanceof StyleActivity) {
            StyleActivity styleActivity = (StyleActivity) inActivity;
            styleActivity.getStyleLayout().reloadWithLatch(false, false, null);
        }
    }

    /***
     * 根据设置转换字符串的简繁体
     * 
     * @param content
     * @return
     */
    public static String toSimplifiedIfEnabled(String content) {
        String simpliedContent = content;
        // Converts only when the reader setting is on and the text is non-empty; a conversion
        // error is logged and the original text is returned.
        if (ReaderSettings.getInstance().isSimplifiedEnabled()) {
            if (!TextUtils.isEmpty(content)) {
                try {
                    ChineseConverter.getInstance();//加载静态块
                    simpliedContent = ZHConverter.convert(simpliedContent, 0);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return simpliedContent;
    }

    /***
     * 将字符串转换为繁體中文
     * 
     * @param content
     * @return
     */
    public static String toTraditionalChinese(String content) {
        // Makes the same ZHConverter.convert(..., 0) call as toSimplifiedIfEnabled, but runs it
        // regardless of the reader setting.
        String simpliedContent = content;
        try {
            if (!TextUtils.isEmpty(content)) {
                ChineseConverter.getInstance();//加载静态块
                simpliedContent = ZHConverter.convert(simpliedContent, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return simpliedContent;
    }

    /***
     * @return 默认返回false
     */
    public static boolean isFalse() {
        return false;
    }

    /**
     * 获取客户端版本号
     * 
     * @return
     */
    public static String getVersionName() {
        // Null when the package lookup fails.
        String sVersionName = null;
        // get versionName
        try {
            synchronized (ApplicationInit.appContext) {
                PackageInfo packageInfo = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0);
                sVersionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sVersionName;
    }

    /**
     * 全角转半角
     * 
     * @param input
     * @return
     */
    public static String toHalfWidth(String input) {
        String result = input;
        if (!TextUtils.isEmpty(result)) {
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                // The ideographic space U+3000 maps to an ASCII space.
                if (c[i] == '　') {
                    c[i] = ' ';
                } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                    // Characters U+FF01 to U+FF5E shift down by 65248 (0xFEE0) onto U+0021 to
                    // U+007E. Example: '１' U+FF11 becomes '1' U+0031.
                    c[i] = (char) (c[i] - 65248);

                }
            }
            result = new String(c);
        }
        return result;
    }

    /**
     * @param x
     * @param y
     * @param v
     *            只支持api大于等于11的view
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isPointInView(int x, int y, View v) {
        boolean isPointInRect;
        if (null == v) {
            isPointInRect = false;
        } else {
            // getX and getY include translation and are relative to the parent, so x and y must be
            // in the parent's coordinate space.
            int left = (int) v.getX();
            int top = (int) v.getY();
            isPointInRect = isPointInRect(x, y, left, top, left + v.getWidth(), top + v.getHeight());
        }
        return isPointInRect;
    }

    /**
     * @param x
     * @param y
     * @param rect
     * @return
     */
    public static boolean isPointInRect(int x, int y, Rect rect) {
        boolean isPointInRect;
        // A null rect gives false.
        if (null == rect) {
            isPointInRect = false;
        } else {
            isPointInRect = isPointInRect(x, y, rect.left, rect.top, rect.right, rect.bottom);
        }
        return isPointInRect;
    }

    /**
     * 指定的点是否位于指定区域内
     * 
     * @param x
     * @param y
     * @param r_left
     * @param r_top
     * @param r_right
     * @param r_bottom
     * @return
     */
    public static boolean isPointInRect(int x, int y, int r_left, int r_top, int r_right, int r_bottom) {
        // Uses strict comparisons, so edges are outside. Example: with the rect 0, 0, 10, 10, the
        // point (0, 5) gives false and (5, 5) gives true.
        return (x > r_left && x < r_right && y > r_top && y < r_bottom);
    }

    /**
     * @param holder
     * @return
     */
    public static void loadHolderImage(ViewHolder holder) {
        // No default image (0) and no fade.
        loadHolderImage(holder, 0, false);
    }

    /**
     * @param holder
     * @param defaultImage
     * @return
     */
    public static void loadHolderImage(ViewHolder holder, int defaultImage) {
        loadHolderImage(holder, defaultImage, false);
    }

    /**
     * @param holder
     * @param defaultImageRes
     * @param fadeIn
     * @return
     */
    public static void loadHolderImage(ViewHolder holder, int defaultImageRes, boolean fadeIn) {
        // fadeIn picks the animated callback, otherwise the plain one; an empty holder.imageUrl
        // reaches onFetchBitmapFailed immediately through fetchBitmap.
        if (fadeIn) {
            fetchBitmap(holder.imageUrl, new ViewHolderAnimatedCallback(holder, defaultImageRes));
        } else {
            fetchBitmap(holder.imageUrl, new ViewHolderBitmapCallback(holder, defaultImageRes));
        }
    }

    /**
     * 获取当前设备语言
     * 
     * @return
     */
    public static String getLanguageCode() {
        String language;
        // PokebookChecker forces "en". Otherwise "cn" is kept only when the default time zone ID
        // is one of the four listed, and any other zone gives "en".
        if (PokebookChecker.isPokebook()) {// 判断是否为PB
            language = "en";
        } else {
            language = "cn";
            TimeZone tz = TimeZone.getDefault();
            if (!(TextUtils.equals(tz.getID(), "Asia/Shanghai") || TextUtils.equals(tz.getID(), "Asia/Harbin") || TextUtils.equals(tz.getID(),
                    "Asia/Chongqing") || TextUtils.equals(tz.getID(), "Asia/Urumqi"))) {
                language = "en";
            }
        }
        return language;
    }

    /**
     * 关闭所有Activity
     */
    public static void showAllActivities() {

        // The size is read once up front; each of that many passes finishes the activity then at
        // the bottom of ActivityStack.
        int count = ActivityStack.getInstance().getSize();
        for (int i = 0; i < count; ++i) {
            Activity activity = ActivityStack.getInstance().getBottomActivity();
            if (activity != null) {
                ActivityStack.getInstance().getTopActivity();
                activity.finish();
            }
        }
    }

    /**
     * 调用接口，获取图片资源
     * 
     * @param url
     * @param callback
     */
    public static void fetchBitmap(String url, final BitmapFetchCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            // A full fetch of the decoded image through Fresco; results are delivered on the UI
            // thread, and BitmapFetchSubscriber passes them on to the callback.
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, UiThreadImmediateExecutorService.getInstance(), ImageRequest.RequestLevel.FULL_FETCH)
                    .subscribe(new BitmapFetchSubscriber(callback), UiThreadImmediateExecutorService.getInstance());
        } else {
            // An empty url fails synchronously, before fetchBitmap returns, so callback must not
            // be null.
            callback.onFetchBitmapFailed();
        }
    }

    /**
     * Results from fetchBitmap arrive through it; for an empty url only onFetchBitmapFailed is
     * called.
     */
    public interface BitmapFetchCallback {

        /***
         * 图片获取完成
         * 
         * @param inBitmap
         */
        public void onBitmapFetched(Bitmap inBitmap);

        /***
         * 图片获取失败
         */
        public void onFetchBitmapFailed();
    }

    /**
     * 将图片压缩并转化成base64格式
     * 
     * @param filePath
     *            文件地址
     * @return
     */
    @SuppressLint("NewApi")
    public static String[] getImageBase64AndMd5(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions so the sample size can be chosen before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        //获得所设备分辨率
        int screenWidth = AppUtils.getScreenSize()[0];
        int screenHeight = AppUtils.getScreenSize()[1];
        //计算截取的宽高
        BitmapFactory.decodeFile(filePath, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used. Example: a 4000x3000 photo on a 1080x1920
        // screen gives heightRatio round(1.56) = 2 and widthRatio round(3.70) = 4, so inSampleSize
        // = 2.
        if (height > screenHeight || width > screenWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) screenHeight);
            final int widthRatio = Math.round((float) width / (float) screenWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        //获得原图压缩后的图片
        Bitmap myBitmap = null;
        myBitmap = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (myBitmap != null) {
            //将图片压缩成jpeg格式  质量100
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            //转换成BASE64
            String base64 = android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.DEFAULT);
            String md5 = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(bitmapBytes);
                // MD5 of the JPEG bytes as uppercase hex; it stays null if MD5 is unavailable. A
                // file that cannot be decoded makes the whole method return null.
                md5 = toHexString(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return new String[] { base64, md5 };
        }
        return null;
    }

    private static String toHexString(byte[] b) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        int j = b.length;
        char hexChars[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte value = b[i];
            // The byte is promoted to int with its sign, so the shift is masked with 0xf. Example:
            // 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 & 0xf gives 0xA, and the low nibble gives 0xB,
            // so "AB".
            hexChars[k++] = hexDigits[value >>> 4 & 0xf];
            hexChars[k++] = hexDigits[value & 0xf];
        }
        return new String(hexChars);
    }

    /**
     * Read only by the fallback in loadNativeLibrary; static initializers run before any method of
     * the class, so its late position does not matter.
     */
    private static String libDirectory = "/system/lib/";

    @SuppressLint("NewApi")
    public static boolean canPostNotification(Context context) {
        boolean canPoast = true;
        // Before Android 4.4 the answer is true without any check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo myAppInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = myAppInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);

                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
                // The answer is true only when checkOpNoThrow returns MODE_ALLOWED for this uid
                // and package; any reflection failure below gives false.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                canPoast = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                canPoast = false;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                canPoast = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                canPoast = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                canPoast = false;
            } catch (Exception e) {
                e.printStackTrace();
                canPoast = false;
            }
        }
        return canPoast;
    }

    public static Notification buildNotification(Context context, String contentTitle, String contentText, PendingIntent pandingIntent, long when) {
        // Uses the app icon as the small icon; the caller supplies the title, text, tap intent and
        // timestamp.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(contentTitle).setContentText(contentText)
                .setSmallIcon(R.drawable.icon).setContentIntent(pandingIntent).setWhen(when);

        return builder.build();
    }

    public static Bitmap createWatermarkBitmap(int drawable, String text) {
        // A drawable that is not a BitmapDrawable gives null. Otherwise the bitmap is copied as
        // mutable ARGB_8888 so it can be drawn on.
        Drawable mainDrawable = ApplicationInit.appContext.getResources().getDrawable(drawable);
        Bitmap bitmap = null;
        if ((mainDrawable != null) && (mainDrawable instanceof BitmapDrawable)) {
            bitmap = ((BitmapDrawable) mainDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            canvas.save();

            // After rotating 45° counter-clockwise about the top-left corner, the point (0, half
            // diagonal) lands on the bitmap's centre for a square bitmap, so the centred text runs
            // along the diagonal through the middle.
            canvas.rotate(-45);

            // Text is cut to five characters; the size then shrinks as the text gets longer: 5
            // chars → 10 dp with a 3 dp offset, 4 → 11/3, 3 → 12/4, 2 → 13/5, and 1 → 14/6.
            if (!TextUtils.isEmpty(text) && text.length() > 5) {
                text = text.substring(0, 5);

            }
            float offset = dpToPx(6);
            float tSize = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14);
            if (text.length() >= 5) {
                offset = dpToPx(3);
                tSize = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else if (text.length() >= 4) {
                offset = dpToPx(3);
                tSize = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else if (text.length() >= 3) {
                offset = dpToPx(4);
                tSize = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (text.length() >= 2) {
                offset = dpToPx(5);
                tSize = applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13);

            }
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setSubpixelText(true);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(tSize);
            paint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.common_white));
            // Half the diagonal, used as the baseline distance. Example: a 100x100 bitmap gives
            // 70.7 px, and the offset moves the baseline back toward the corner so the glyphs sit
            // centred on the diagonal.
            float sqrt = (float) (Math.sqrt((w * w) * 1.0f + (h * h) * 1.0f) / 2);
            canvas.drawText(text, 0, sqrt - offset, paint);
            canvas.rotate(45);
            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();

        }

        return bitmap;
    }

    /***
     * 系统默认存储，主要用来存储整个系统维度的配置
     */
    public static void putSystemString(String key, String value) {
        // Writes a system-wide setting shared with other apps; this needs the WRITE_SETTINGS
        // permission.
        Settings.System.putString(ApplicationInit.appContext.getContentResolver(), key, value);
    }

    public static String getSystemString(String key) {
        // Returns null when the key has never been set.
        return Settings.System.getString(ApplicationInit.appContext.getContentResolver(), key);
    }

    /***
     * 从父容器中移除指定的View，但要确保指定的View有父容器
     * 
     * @param child
     */
    public static void removeFromParent(View child) {
        // child must be non-null; a parent that is not a ViewGroup, including null, makes this a
        // no-op.
        ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        group.removeView(child);
    }
}
