/*
 * Shows one picture as a full-screen, scrollable reader page, opened from a source named by the
 * "from" extra (NDZ chapter package, folder, archive, online chapter, history, text viewer).
 * onCreate reads the extras and, for most sources, the saved history row, then does a bounds-only
 * decode; large pictures and NDZ pictures are fully decoded and laid out by PageLayoutThread, and
 * the rest go to the show-image handler. Touches scroll the ImageView or turn a screen at a time,
 * while paired show and hide methods run the menu and the top and bottom jump panels. Chapter
 * moves go through goToPrevious and goToNext, which adjust chapterIndex before a load thread
 * starts. onPause writes a history row shaped by the source, and the static helpers act on the
 * activity passed to them, as the listener and handler objects built from this activity do.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.SuperViewerActivity;
import com.qd.smreader.bookread.ndb.task.TaskRunner;
import com.qd.smreader.bookread.ndz.NdzChapterResolver;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookshelf.processor.BookshelfDataManager;
import com.qd.smreader.browser.sort.FileComparator;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class VipImage extends SuperViewerActivity {
    public static int activeCount = 0;
    /**
     * Three screen-sized bitmaps lent by BitmapPool; prepareBitmapCache fills only the slots that
     * are still null.
     */
    Bitmap[] bitmapCache = new Bitmap[3];
    /**
     * Starts true, so onKeyDown returns false for every key until something clears it;
     * onActivityResult sets it again when the layout is rebuilt.
     */
    public boolean needsReload = true;
    ArrayList<ArrayList<Rect>> pageRects = null;
    /**
     * Y of the last touch point; each MOVE scrolls by the difference from it and then stores the
     * new Y.
     */
    private float touchStartY;

    protected String chapterUrl = null;
    /**
     * Used by findAdjacentFiles to list the picture files beside filePath.
     */
    public FileFilter imageFileFilter = new ImageFileFilter(this);
    public Handler dismissHandler = new ChargeResultHandler(this);
    /**
     * Position of this picture in filePathList; for zip or rar archives, onPause compares it with
     * the list size to choose the saved progress.
     */
    int filePosition = -1;
    protected String siteId;
    protected Bundle intentExtras = null;

    protected String bookId;
    ImageView imageView;
    ArrayList<String> chapterNames = null;
    String chapterName = null;
    ArrayList<String> filePathList = null;
    ArrayList<String> fileNameList = null;
    int scaleStep = 0;
    int rotateStep = 0;
    NovelReader chapterLoader = null;
    /**
     * Current chapter; goToPrevious and goToNext change it before loading, and
     * previousChapterIndex keeps the value from before the move.
     */
    protected int chapterIndex = 0;
    protected int previousChapterIndex = 0;
    protected int siteFlag = 0;
    protected ArrayList<String> chapterUrls = null;
    /**
     * Screen orientation and style id seen at the last rebuild; onActivityResult compares them
     * with ReaderSettings to decide whether to relayout. Both start at 0, so the first result
     * rebuilds whenever either setting is nonzero.
     */
    int lastScreenDirection = 0;
    int lastLayoutStyle = 0;
    int lastSettingX = 0;
    int lastSettingL = 0;
    ReaderSettings settingContent = ReaderSettings.getInstance();
    public static int zoomLevel;
    public static int viewMode;
    public static int pageTotal;

    RelativeLayout menuLayout = null;

    Bitmap bitmap = null;
    Handler rotateHandler = new PlayHandler(this);
    Handler showImageHandler = new ViewImageHandler(this);
    Handler errorHandler = new LayoutInitHandler(this);
    /**
     * When set, the next onPause keeps the bitmaps even if exitRequested is set; onPause clears it
     * again, so it covers a single pause.
     */
    boolean skipRecycle = false;

    boolean touchHandled = false;
    /**
     * The "from" extra; onCreate turns a missing value into "", so later code can call equals on
     * it without a null check.
     */
    String fromSource = null;
    String filePath = null;
    String compressFilePath = null;
    String ndzPath = null;
    ArrayList<String> fileList = null;
    ArrayList<String> compressEntryIds = null;
    TestService remoteService = null;
    /**
     * Set when the activity is leaving (BACK or markExitRequested); onPause frees the bitmaps and
     * the ImageView only when this is set.
     */
    boolean exitRequested = false;
    /**
     * Neighbouring chapter or file found by findAdjacentFiles; for NDZ, onPause saves progress 100
     * when nextFile is null.
     */
    File nextFile = null;
    File previousFile = null;

    View topJumpView = null;
    View bottomJumpView = null;

    /**
     * True once a drag has moved more than 3 pixels; the touch that ends the drag clears it, so
     * that touch does not also count as a tap.
     */
    private boolean isScrolling = false;

    /**
     * True while a top or bottom jump panel is open; touches and the MENU key then close the
     * panels instead of scrolling.
     */
    boolean jumpVisible = false;

    Animation showAnim = null;

    Animation hideAnim = null;
    Handler imageHandler = new UiActionHandler(this);

    View.OnClickListener FinishClickListener = new FinishClickListener(this);
    View.OnClickListener MenuClickListener = new MenuClickListener(this);
    View.OnTouchListener TouchToggleListener = new TouchToggleListener(this);

    Resources resources;
    /**
     * Default display size read in onCreate; it sizes the cached bitmaps, sets the decode
     * threshold and splits the screen into tap zones.
     */
    int screenWidth;
    int screenHeight;

    public static String lastUrl;
    /**
     * Last result string, logged after each onActivityResult.
     */
    public static String lastResult;

    Client pageLoadListener = new ClientImpl(this);
    ServiceConnection serviceConnection = new ReaderServiceConnection(this);

    /**
     * Wires the eight menu items to their listeners. When opened from "chapteractivity", items 2
     * and 3 get the previous and next article labels. The two animations loaded here are the ones
     * showMenu and hideMenu play.
     */
    static void initMenu(VipImage image) {
        TextView item6View = (TextView) image.findViewById(R.id.vip_menu_item_6);
        TextView item1View = (TextView) image.findViewById(R.id.vip_menu_item_1);
        TextView previousView = (TextView) image.findViewById(R.id.vip_menu_item_2);
        TextView nextView = (TextView) image.findViewById(R.id.vip_menu_item_3);
        if (image.fromSource != null && image.fromSource.equals("chapteractivity")) {
            previousView.setText(image.resources.getString(R.string.pre_article));
            nextView.setText(image.resources.getString(R.string.next_article));
        }
        item6View.setOnClickListener(new BackClickListener(image));
        item1View.setOnClickListener(new CatalogMenuClickListener(image));
        previousView.setOnClickListener(new PrevChapterClickListener(image));
        nextView.setOnClickListener(new NextChapterClickListener(image));
        image.findViewById(R.id.vip_menu_item_5).setOnClickListener(new RotateMenuClickListener(image));
        image.findViewById(R.id.vip_menu_item_4).setOnClickListener(new ZoomMenuClickListener(image));
        image.findViewById(R.id.vip_menu_item_7).setOnClickListener(new SettingMenuClickListener(image));
        image.findViewById(R.id.vip_menu_item_8).setOnClickListener(new PlayClickListener(image));
        image.hideAnim = AnimationUtils.loadAnimation(image, R.anim.hide_anim);
        image.showAnim = AnimationUtils.loadAnimation(image, R.anim.show_anim);
    }

    static void previousChapter(VipImage image) {
        image.goToPrevious(false);
    }

    static void nextChapter(VipImage image) {
        image.goToNext(false);
    }

    static void onPageShown() {}

    /**
     * Fills previousFile, nextFile and fileList by source, and relies on fromSource being
     * non-null. NDZ looks the chapter up in chapterNames: with 5 names and the current one at
     * index 4, previous is index 3, and next is null because 4 > 5 - 2. Index 0 gives no previous.
     * A name that is not found gives index -1, so previous is null and, with at least two names,
     * next is the first chapter.
     */
    static void findAdjacentFiles(VipImage image) {
        int i = 0;
        if (image.fromSource.equals("NDZ")) {
            int index = image.chapterNames.indexOf(image.chapterName);
            if (index <= 0) {
                image.previousFile = null;
            } else {
                image.previousFile = new File(StoragePaths.resolvePath("/temp/" + image.chapterNames.get(index - 1)));
            }
            if (index > image.chapterNames.size() - 2) {
                image.nextFile = null;
            } else {
                image.nextFile = new File(StoragePaths.resolvePath("/temp/" + image.chapterNames.get(++index)));
            }
        } else if (image.fromSource.equals("directory")) {
            // Siblings of the current picture that pass imageFileFilter, sorted by FileComparator,
            // so neighbours follow that sort order.
            File[] files = new File(image.filePath).getParentFile().listFiles(image.imageFileFilter);
            Arrays.sort(files, new FileComparator());
            image.fileList = new ArrayList<>();
            for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
                Logger.debug("AbsolutePath = " + files[fileIndex].getAbsolutePath());
                image.fileList.add(files[fileIndex].getAbsolutePath());
            }
            // With zero or one picture in the folder, there are no neighbours.
            if (image.fileList.size() <= 1) {
                image.nextFile = null;
                image.previousFile = null;
            } else {
                // Scans the whole list for an exact path match; the first and last positions get
                // no previous or next, and if nothing matches, both fields keep their old values.
                for (; i < image.fileList.size(); i++) {
                    if (image.fileList.get(i).equals(image.filePath)) {
                        if (i == image.fileList.size() - 1) {
                            image.nextFile = null;
                        } else {
                            image.nextFile = new File(image.fileList.get(i + 1));
                        }
                        if (i == 0) {
                            image.previousFile = null;
                        } else {
                            image.previousFile = new File(image.fileList.get(i - 1));
                        }
                    }
                }
            }
        } else if (image.fileList == null) {
            File[] files = new File(image.filePath).getParentFile().listFiles(image.imageFileFilter);
            Arrays.sort(files, new FileComparator());
            image.fileList = new ArrayList<>();
            for (; i < files.length; i++) {
                image.fileList.add(files[i].getAbsolutePath());
            }
        }
    }

    /**
     * Opens another NDZ chapter as a new activity. NdzChapterResolver returns 1 for a chapter the
     * text viewer shows from the package path; any other value reopens this class on the chapter's
     * extracted temp file.
     */
    static void openNdzChapter(VipImage image, File file) {
        image.chapterName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
        int chapterType = NdzChapterResolver.resolve(image.ndzPath, image.chapterName);
        new Intent();
        Bundle bundle = new Bundle();
        Intent intent;
        if (chapterType == 1) {
            intent = new Intent(image, TextViewerActivity.class);
            bundle.putString("absolutePath", image.ndzPath);
        } else {
            intent = new Intent(image, VipImage.class);
            String tempPath = StoragePaths.resolvePath("/temp/" + image.chapterName);
            // A temp name ending in ".zip" has every ".zip" replaced by ".gif", so "/temp/a.zip"
            // becomes "/temp/a.gif".
            bundle.putString("absolutePath", tempPath.endsWith(".zip") ? tempPath.replace(".zip", ".gif") : tempPath);
            bundle.putString("ndzpath", image.ndzPath);
            bundle.putString("from", "NDZ");
        }
        // The chapter list is forwarded so the next activity can find neighbours again, and it
        // starts at location 0 and section offset 0.
        bundle.putStringArrayList("chaptersList", image.intentExtras.getStringArrayList("chaptersList"));
        bundle.putString("chapterName", image.chapterName);
        bundle.putLong("location", 0L);
        bundle.putInt("sectOffset", 0);
        intent.putExtras(bundle);
        image.startActivity(intent);
    }

    /**
     * Sends two strings to the bound service; does nothing when no service is connected, and drops
     * a RemoteException.
     */
    static void reportToService(VipImage image, String first, String second) {
        try {
            if (image.remoteService != null) {
                image.remoteService.sendTestData(first, second);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Only for read-only books with siteFlag 1: asks the chapter loader for the info of
     * chapterIndex and refreshes chapterUrls from its chapter list. In every other case it returns
     * null, and chapterUrls is at least an empty list.
     */
    static NovelChargeInfo loadChapterList(VipImage image, boolean refresh) {
        NovelChargeInfo info = null;
        if (image.chapterUrls == null) {
            image.chapterUrls = new ArrayList<>();
        }
        if (image.isReadOnly() && image.siteFlag == 1) {
            info = image.chapterLoader.loadChapterInfo(image, image.chapterIndex, true, refresh, false, true, false);
            if (image.chapterLoader != null) {
                ROBookChapter[] chapters = image.chapterLoader.getChapters();
                // An empty or missing chapter array leaves the previous URL list untouched instead
                // of clearing it.
                if (chapters != null && chapters.length > 0) {
                    image.chapterUrls.clear();
                    for (int i = 0; i < chapters.length; i++) {
                        image.chapterUrls.add(chapters[i].getDownloadUrl());
                    }
                }
            }
        }
        return info;
    }

    static void onChapterChanged() {}

    /**
     * Runs a LoginCheckCallback for the given chapter index through TaskRunner.
     */
    static void startChargeCheck(VipImage image, int index) {
        TaskRunner.run(image, new LoginCheckCallback(image, index));
    }

    /**
     * Runs gc first, then lends a bitmap for each empty slot. After a failed lend it runs gc again
     * and tries once more; a second failure is thrown to the caller, and slots filled earlier stay
     * filled.
     */
    static void prepareBitmapCache(VipImage image) {
        System.gc();
        for (int i = 0; i < 3; i++) {
            if (image.bitmapCache[i] == null) {
                try {
                    image.bitmapCache[i] = BitmapPool.getInstance().lend(image.screenWidth, image.screenHeight);
                } catch (Exception e) {
                    Logger.error(e);
                    System.gc();
                    System.gc();
                    System.gc();
                    System.gc();
                    System.gc();
                    image.bitmapCache[i] = BitmapPool.getInstance().lend(image.screenWidth, image.screenHeight);
                }
            }
        }
    }

    /**
     * Always returns true after setting the flag, so a caller can return the call's value
     * directly.
     */
    static boolean markSkipRecycle(VipImage image) {
        image.skipRecycle = true;
        return true;
    }

    static void previousChapterByJump(VipImage image) {
        image.goToPrevious(true);
    }

    static boolean markExitRequested(VipImage image) {
        image.exitRequested = true;
        return true;
    }

    static void nextChapterByJump(VipImage image) {
        image.goToNext(true);
    }

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.vip_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Size of the default display, read before any layout exists.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        System.gc();
        // requestWindowFeature has to run before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hideMenu adds fullscreen back after the menu
        // closes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resources = getResources();

        intentExtras = getIntent().getExtras();

        filePath = getIntent().getStringExtra("absolutePath");
        compressFilePath = getIntent().getStringExtra("compressFileAbsolutePath");
        fromSource = getIntent().getStringExtra("from");
        // The extras Bundle is used without a null check, so the starting Intent must carry
        // extras.
        compressEntryIds = intentExtras.getStringArrayList("compressEntryIdList");
        filePathList = intentExtras.getStringArrayList("filePathList");
        fileNameList = intentExtras.getStringArrayList("fileList");
        chapterUrl = intentExtras.getString("chapterURL");
        // filePosition defaults to 0 when the extra is missing, while scaleStep and rotateStep
        // default to 0 explicitly.
        filePosition = intentExtras.getInt("filePosition");
        scaleStep = intentExtras.getInt("scaleStep", 0);
        rotateStep = intentExtras.getInt("rotateSetp", 0);

        if (fromSource != null) {
            if (fromSource.equals("NDZ")) {
                chapterNames = getIntent().getStringArrayListExtra("chaptersList");
                chapterName = getIntent().getStringExtra("chapterName");
                ndzPath = getIntent().getStringExtra("ndzpath");
            } else if (fromSource.equals("directory")) {
                fileList = getIntent().getStringArrayListExtra("fileList");
            } else if (fromSource.equals("zip")) {
            }
        } else {
            fromSource = "";
        }

        // Read-only books and chapter-activity launches take the chapter, site and book ids from
        // the extras; other sources except TextViewer load them from the saved history row of
        // filePath.
        if (intentExtras.getBoolean("ro", false)
                || (fromSource != null && fromSource.equals("chapteractivity"))) {
            chapterIndex = intentExtras.getInt("chapterIndex");
            siteId = intentExtras.getString("siteID");
            bookId = intentExtras.getString("bookID");
            siteFlag = intentExtras.getInt("siteFlag");
        } else if (fromSource == null || !fromSource.equals("TextViewer")) {
            BookNoteWriter noteWriter = new BookNoteWriter();
            noteWriter.open();
            // The columns are read by fixed position, so they must match the column order of the
            // history query; with no row, the fields keep their defaults.
            Cursor cursor = noteWriter.queryHistory(filePath);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chapterIndex = cursor.getInt(9);
                siteId = cursor.getString(10);
                bookId = cursor.getString(11);
                siteFlag = cursor.getInt(12);
            }
            if (cursor != null) {
                cursor.close();
            }
            noteWriter.close();
        }

        // An "online" launch without a book id is handled as a plain folder of pictures, using the
        // file list from the extras.
        if (fromSource.equals("online") && (bookId == null || bookId.equals(""))) {
            fromSource = "directory";
            fileList = getIntent().getStringArrayListExtra("fileList");
        }
        if (fromSource != null
                && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
            // These sources override chapterIndex with the extra even after the history lookup.
            chapterIndex = intentExtras.getInt("chapterIndex");
        }
        // previousChapterIndex starts equal to chapterIndex, so onPause saves the current chapter
        // if no move happens.
        previousChapterIndex = chapterIndex;
        imageView = new ImageView(this, screenHeight);

        imageView.setHintHandler(imageHandler);

        setContentView(R.layout.waiting_layout);
        String theme = getSharedPreferences("theme", 0).getString("theme", "null");
        Logger.debug((new StringBuilder("theme = ")).append(theme).toString());
        BitmapPool.getInstance().recycleIdle();
        BookshelfDataManager.init();
        // When this check fails, no decode is done here and the show-image handler gets message 0.
        if (!AppUtils.isGifValid(filePath)) {
            showImageHandler.sendEmptyMessage(0);
            return;
        }

        // Read only the size first; small images are shown directly.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        // Full decode, with no subsampling, when the picture comes from an NDZ package or is wider
        // or taller than the screen; for example, 800x2400 on a 720x1280 screen goes this way. A
        // smaller picture goes straight to the show-image handler.
        if (fromSource.equals("NDZ") || options.outWidth > screenWidth
                || options.outHeight > screenHeight) {
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // A file that cannot be decoded closes the activity and shows the cannot-encode
            // message.
            if (bitmap == null) {
                finish();
                ToastUtils.showRes(R.string.vipImage_label_pictureCanNotEncode);
                Logger.debug((new StringBuilder("path = ")).append(filePath).toString());
                return;
            }
            // A fully transparent top-left pixel marks the image as transparent.
            if ((bitmap.getPixel(0, 0) & 0xFF000000) == 0) {
                imageView.setImageIsTransparent(true);
            } else {
                imageView.setImageIsTransparent(false);
            }
            startImageLoad();
        } else {
            showImageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Lays the page out on a worker thread; each call starts a new PageLayoutThread.
     */
    private void startImageLoad() {
        new PageLayoutThread(this).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is closed on every return to the screen, which also restores fullscreen.
        hideMenu();
        imageView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (remoteService != null) {
                // The page-load listener is registered again with the service after returning from
                // another activity.
                remoteService.registerClient(pageLoadListener);
            }
        } catch (RemoteException e) {
        }
        hideMenu();
        imageView.invalidate();
        // A changed orientation or style rebuilds the ImageView from scratch, shows the waiting
        // layout, and lays the page out again from the bitmap already held.
        if (lastScreenDirection != settingContent.getScreenOrientation()
                || lastLayoutStyle != settingContent.getStyleId()) {
            // Input stays blocked until the relayout is done.
            needsReload = true;
            lastScreenDirection = settingContent.getScreenOrientation();
            lastLayoutStyle = settingContent.getStyleId();
            imageView = new ImageView(this, screenHeight);
            imageView.setHintHandler(imageHandler);
            setContentView(R.layout.waiting_layout);
            BitmapPool.getInstance().recycleIdle();
            if ((bitmap.getPixel(0, 0) & 0xFF000000) == 0) {
                imageView.setImageIsTransparent(true);
            } else {
                imageView.setImageIsTransparent(false);
            }
            startImageLoad();
        }

        Logger.debug((new StringBuilder("result")).append(lastResult).toString());
    }

    /** Opening the menu leaves fullscreen, so the status bar shows with it. */
    final void showMenu() {
        // Does nothing when the menu is missing or already visible, so the show animation never
        // restarts.
        if (menuLayout != null && menuLayout.getVisibility() != View.VISIBLE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(showAnim);
        }
    }

    /**
     * A missing menu falls through to showMenu, which does nothing in that case.
     */
    final void toggleMenuVisiable() {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /** A picture chapter of an online book closes onto the online reader that opened it. */
    final void backToReadOnline() {
        finish();
    }

    /** The picture is decoded in onCreate; it is decoded again only when it is gone. */
    final void loadBitmap() {
        // A recycled bitmap cannot be drawn, so it is decoded again at full size with default
        // options.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
    }

    /**
     * Closing the menu also restores fullscreen.
     */
    final void hideMenu() {
        // Only acts on a visible menu, so a repeated call does not replay the hide animation.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            menuLayout.setVisibility(View.INVISIBLE);
            menuLayout.startAnimation(hideAnim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        touchHandled = false;
        // Returning false leaves the key to the system while the page is not ready.
        if (needsReload) {
            return false;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // When no jump panel is open, MENU only closes an open menu; it never opens it.
            if (isScrolling || !jumpVisible) {
                if (menuLayout.getVisibility() == View.INVISIBLE) {
                    return true;
                }
                hideMenu();
                return true;
            }
            // With a jump panel open and no drag going on, MENU closes both panels.
            hideJumpBottom();
            hideJumpTop();
            return true;
        case KeyEvent.KEYCODE_BACK:
            if (menuLayout.getVisibility() == View.VISIBLE) {
                hideMenu();
            } else {
                // Leaving by BACK sets exitRequested, so the following onPause frees the bitmaps.
                finish();
                exitRequested = true;
            }
            return true;
        default:
            // Every other key is consumed and does nothing.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a jump panel open and no drag going on, any touch only closes both panels.
        if (isScrolling || !jumpVisible) {
            if (needsReload) {
                return false;
            }
            // Every other action is handled as the
            // end of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Only reachable when a drag opened a jump panel; later moves are then left
                // unhandled.
                if (jumpVisible && isScrolling) {
                    return false;
                }
                // Positive when the finger moves up: from Y 500 to 490, dif is 10, which is over
                // 3, so the gesture becomes a drag and the view scrolls 10 pixels.
                int dif = (int) (touchStartY - event.getY());
                if (Math.abs(dif) > 3) {
                    isScrolling = true;
                }
                if (imageView != null) {
                    imageView.scroll(dif);
                }
                touchStartY = event.getY();
                return true;
            } else {
                // The end of a drag only clears the flag, so it does not also count as a tap.
                if (isScrolling) {
                    isScrolling = false;
                } else {
                    int y = (int) event.getY();
                    // Taps split the screen into thirds: with a height of 1200, Y up to 400
                    // scrolls back one screen, Y from 800 scrolls forward one screen, and the
                    // middle band closes a visible menu.
                    if (y <= screenHeight / 3 || y >= (screenHeight * 2) / 3) {
                        if (y <= screenHeight / 3) {
                            imageView.scroll(-screenHeight);
                        } else if (y >= (screenHeight * 2) / 3) {
                            imageView.scroll(screenHeight);
                        }
                    } else if (menuLayout.getVisibility() != View.INVISIBLE) {
                        hideMenu();
                    }
                }
                return true;
            }
        } else {
            hideJumpTop();
            hideJumpBottom();
            return true;
        }
    }

    @Override
    public void onPause() {
        boolean isPlain;
        super.onPause();

        touchHandled = false;
        // Bitmaps and the ImageView are freed only when leaving and not asked to skip; imageView
        // is null afterwards.
        if (!skipRecycle && exitRequested) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageView.releaseBackground();
            imageView.recycleBitmap();
            imageView = null;
            System.gc();
        }
        skipRecycle = false;
        // Compressed-file, RAR browser and TextViewer launches save no history here.
        if ((fromSource != null && fromSource.equals("compressFile"))
                || fromSource != null && fromSource.equals("RARBrowser")
                || (fromSource != null && fromSource.equals("TextViewer"))) {
        } else if (fromSource != null && fromSource.equals("NDZ")) {
            BookNoteWriter noteWriter = new BookNoteWriter();
            noteWriter.open();
            try {
                // The old NDZ entry is replaced by a new row for the package path at location 0.
                noteWriter.removeHistory(ndzPath);
                HistoryData historyInfo = new HistoryData();
                historyInfo.setPath(ndzPath);
                historyInfo.setLocation(0L);
                historyInfo.setSummary("");
                // Outside zip or rar archives, an NDZ chapter counts as finished when it has no
                // next file. Inside an archive, it counts as finished when filePosition is the
                // last index: with 5 paths, position 4 saves progress 100 and positions 0 to 3
                // save 0.
                if (compressFilePath == null
                        || !(compressFilePath.endsWith(".zip") || compressFilePath
                                .endsWith(".rar"))) {
                    isPlain = !(fromSource.equals("NDZ") && nextFile != null);
                } else {
                    isPlain = !(filePosition < filePathList.size() - 1);
                }
                if (isPlain) {
                    historyInfo.setProgress(100);
                } else {
                    historyInfo.setProgress(0);
                }
                historyInfo.setTime(System.currentTimeMillis());
                historyInfo.setSectOffset(0);
                historyInfo.setChapterIndex(previousChapterIndex);
                historyInfo.setBookId(bookId);
                historyInfo.setSiteId(siteId);
                historyInfo.setSiteFlag(siteFlag);
                historyInfo.setChapterName(chapterName);
                noteWriter.addHistory(historyInfo);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                noteWriter.close();
            }
        } else {
            BookNoteWriter noteWriter = new BookNoteWriter();
            noteWriter.open();
            try {
                String fav = getIntent().getExtras().getString("from");
                // Read-only and chapter-activity launches with a book id also drop any other row
                // with that book id, so the book keeps one entry.
                if ((isReadOnly() || (fav != null && fav.equals("chapteractivity")))
                        && !(bookId == null || bookId.equals(""))) {
                    noteWriter.removeHistory(filePath);
                    noteWriter.removeHistoryByBookId(bookId);
                } else {
                    noteWriter.removeHistory(filePath);
                }
                if (siteFlag == 1) {
                    noteWriter.removeSiteHistory(filePath);
                }
                HistoryData historyInfo = new HistoryData();
                historyInfo.setPath(filePath);
                // Pictures are saved with location -1 and progress 100.
                historyInfo.setLocation(-1L);
                historyInfo.setSummary("");
                historyInfo.setProgress(100);
                historyInfo.setTime(System.currentTimeMillis());
                historyInfo.setSectOffset(0);
                historyInfo.setChapterIndex(previousChapterIndex);
                historyInfo.setBookId(bookId);
                historyInfo.setSiteId(siteId);
                historyInfo.setSiteFlag(siteFlag);
                // The original URL is saved with its volatile parameters stripped. For a call form
                // such as "f ( abc )", the prefix "f" and the stripped inner text are rebuilt as
                // "f('abc')". With "(" at index 0, or with no "(", the whole string is stripped.
                // With no ")" after the "(", it is kept unchanged.
                String primevalUrl = getIntent().getStringExtra("key_primeval_url");
                if (primevalUrl != null && !primevalUrl.equals("")) {
                    int start = primevalUrl.indexOf('(');
                    if (start > 0) {
                        int end = primevalUrl.lastIndexOf(')');
                        if (end > start) {
                            String prefix = primevalUrl.substring(0, start).trim();
                            start++;
                            primevalUrl = prefix + "('"
                                    + UrlUtils.stripVolatileParams(primevalUrl.substring(start, end).trim())
                                    + "')";
                        }
                    } else {
                        primevalUrl = UrlUtils.stripVolatileParams(primevalUrl);
                    }
                } else {
                    primevalUrl = "";
                }
                historyInfo.setUrl(primevalUrl);
                // The read type comes from the first matching action in the URL: readonline 0,
                // readcomic 1, readbook 2, readmag 3; otherwise -1.
                int readType = -1;
                if (primevalUrl != null && !primevalUrl.equals("")) {
                    if (primevalUrl.contains("ndaction:readonline")) {
                        readType = 0;
                    } else if (primevalUrl.contains("ndaction:readcomic")) {
                        readType = 1;
                    } else if (primevalUrl.contains("ndaction:readbook")) {
                        readType = 2;
                    } else if (primevalUrl.contains("ndaction:readmag")) {
                        readType = 3;
                    }
                }
                historyInfo.setReadType(readType);
                historyInfo.setFileType(1);
                // The chapter name is the file name after the last '/', or the whole path when
                // there is none.
                String name = filePath.substring(filePath.lastIndexOf('/') + 1);
                historyInfo.setChapterName(name);
                noteWriter.addHistory(historyInfo);
                // Online or read-only launches with siteFlag 1 also write the row to the online
                // history.
                if ((fav != null && fav.equals("online")
                        || getIntent().getExtras().getBoolean("ro", false))
                        && siteFlag == 1) {
                    noteWriter.addOnlineHistory(historyInfo);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                noteWriter.close();
            }
        }
        // The unbind runs on every pause, whichever history branch ran, while the service is connected
        // (ReaderServiceConnection clears remoteService when it goes).
        if (remoteService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * True for "online" launches or when the "ro" extra is set.
     */
    final boolean isReadOnly() {
        String fav = getIntent().getExtras().getString("from");
        return (fav != null && fav.equals("online"))
                || intentExtras.getBoolean("ro", false);
    }

    /**
     * At the first chapter, the decrement is undone and a toast shows instead of a load; otherwise
     * the waiting view shows before the thread starts.
     */
    final void goToPrevious(boolean isJump) {
        previousChapterIndex = chapterIndex;
        chapterIndex--;
        if (chapterIndex < 0) {
            chapterIndex++;
            ToastUtils.showFirstChapterToast();
            return;
        }
        showWaiting(0);
        // This thread steps chapterIndex forward again when the load fails, undoing the step back.
        new NextChapterLoadThread(this, isJump).start();
    }

    final void goToNext(boolean isJump) {
        // The load thread checks the upper bound and steps chapterIndex back when the load fails.
        previousChapterIndex = chapterIndex;
        chapterIndex++;
        showWaiting(0);
        new PreviousChapterLoadThread(this, isJump).start();
    }

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (fromSource == null || !fromSource.equals("TextViewer")) {
            BitmapPool.getInstance().recycleIdle();
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Clears jumpVisible, so touches and the MENU key go back to normal handling.
     */
    final void hideJumpTop() {
        // The click listeners are removed so the hidden panel cannot trigger
        // a jump.
        if (topJumpView.getVisibility() == View.VISIBLE) {
            jumpVisible = false;
            Animation jumpAnim = AnimationUtils.loadAnimation(this,
                    R.anim.hide_jump_top_anim);
            Animation textAnim = AnimationUtils.loadAnimation(this,
                    R.anim.hide_jump_top_text_anim);
            textAnim.setFillAfter(true);
            topJumpView.setVisibility(View.GONE);
            topJumpView.startAnimation(jumpAnim);
            imageView.startAnimation(textAnim);
            // The top panel's buttons are found through the activity, while the bottom panel's are
            // found through bottomJumpView.
            findViewById(R.id.jumpother_head).setOnClickListener(null);
            findViewById(R.id.jumpi_head).setOnClickListener(null);
        }
    }

    final void hideJumpBottom() {
        if (bottomJumpView.getVisibility() == View.VISIBLE) {
            jumpVisible = false;
            Animation jumpAnim = AnimationUtils.loadAnimation(this,
                    R.anim.hide_jump_bottom_anim);
            Animation textAnim = AnimationUtils.loadAnimation(this,
                    R.anim.hide_jump_bottom_text_anim);
            textAnim.setFillAfter(true);
            bottomJumpView.setVisibility(View.GONE);
            bottomJumpView.startAnimation(jumpAnim);
            imageView.startAnimation(textAnim);
            bottomJumpView.findViewById(R.id.jumpother_end)
                    .setOnClickListener(null);
            bottomJumpView.findViewById(R.id.jumpi_end).setOnClickListener(
                    null);
        }
    }

    @Override
    public void finish() {
        // For TextViewer launches, the idle pool bitmaps are freed here on finish; onDestroy frees
        // them for every other source.
        if (fromSource != null && fromSource.equals("TextViewer")) {
            BitmapPool.getInstance().recycleIdle();
        }
        super.finish();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        // True only while the menu is visible.
        return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE ? true
                : false;
    }

    /**
     * Closes the menu, then opens the top panel with the previous-article label, at most once
     * while it is visible. Any exception, for example a null menu or panel view, is logged and
     * leaves the panel closed.
     */
    static void showJumpTop(VipImage image) {
        try {
            if (image.menuLayout.getVisibility() == View.VISIBLE) {
                image.hideMenu();
            }
            if (image.topJumpView.getVisibility() != View.VISIBLE) {
                image.jumpVisible = true;
                ((TextView) image.topJumpView.findViewById(R.id.jumplabel_head)).setTextSize(20.0F);
                ((TextView) image.topJumpView.findViewById(R.id.jumplabel_head))
                        .setText(image.resources.getString(R.string.pre_article));
                image.topJumpView.setVisibility(View.VISIBLE);
                Animation jumpAnim = AnimationUtils.loadAnimation(image, R.anim.show_jump_top_anim);
                Animation textAnim = AnimationUtils.loadAnimation(image, R.anim.show_jump_top_text_anim);
                textAnim.setFillAfter(true);
                image.imageView.startAnimation(textAnim);
                image.topJumpView.startAnimation(jumpAnim);
                // The buttons get their listeners only while the panel is shown; hideJumpTop
                // removes them.
                image.topJumpView.findViewById(R.id.jumpother_head).setOnClickListener(image.FinishClickListener);
                image.topJumpView.findViewById(R.id.jumpi_head).setOnClickListener(image.MenuClickListener);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same as showJumpTop for the bottom panel, with the next-article label; it also clears
     * touchHandled first.
     */
    static void showJumpBottom(VipImage image) {
        try {
            image.touchHandled = false;
            if (image.menuLayout.getVisibility() == View.VISIBLE) {
                image.hideMenu();
            }
            if (image.bottomJumpView.getVisibility() != View.VISIBLE) {
                image.jumpVisible = true;
                ((TextView) image.bottomJumpView.findViewById(R.id.jumplabel_end)).setTextSize(20.0F);
                ((TextView) image.bottomJumpView.findViewById(R.id.jumplabel_end))
                        .setText(image.resources.getString(R.string.next_article));
                image.bottomJumpView.setVisibility(View.VISIBLE);
                Animation jumpAnim = AnimationUtils.loadAnimation(image, R.anim.show_jump_bottom_anim);
                Animation textAnim = AnimationUtils.loadAnimation(image, R.anim.show_jump_bottom_text_anim);
                textAnim.setFillAfter(true);
                image.imageView.startAnimation(textAnim);
                image.bottomJumpView.startAnimation(jumpAnim);
                image.bottomJumpView.findViewById(R.id.jumpother_end).setOnClickListener(image.FinishClickListener);
                image.bottomJumpView.findViewById(R.id.jumpi_end).setOnClickListener(image.MenuClickListener);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
