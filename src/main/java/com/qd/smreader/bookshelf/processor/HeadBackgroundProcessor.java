/*
 * Keeps one process-wide instance that builds and updates the bookshelf header background and
 * forwards several bookshelf actions. setupHeadViews must run first. It puts a black container at
 * the bottom of the header and shows a downsampled default image in it. It then lets the
 * superclass set up the head controller and attaches a HeadBackgroundCallback, so later panel
 * bitmaps replace the image. The static helpers delegate to BookshelfDataManager, and the import
 * methods record a statistics event before starting the WiFi server or the file browser.
 * releaseHeader drops the shared instance, so the next getInstance builds one for the activity it
 * is given.
 */
package com.qd.smreader.bookshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.miniserver.ServerLauncher;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfHeadView;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.browser.filebrowser.FileListUtils;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.util.AppUtils;

import java.io.File;

public class HeadBackgroundProcessor extends BookshelfCoverLoader {
    /**
     * Shared instance: created by getInstance and cleared by releaseHeader.
     */
    private static HeadBackgroundProcessor instance = null;
    private static String TAG = "BookshelfProcessor";

    /**
     * header组件
     */
    private RelativeLayout container;// 背景容器

    /**
     * Created by the first showHeadBitmap call that finds a container; every later bitmap is set
     * into this same view.
     */
    private ImageView backgroundImage;
    /**
     * 打开本地文件
     */
    private FileListUtils fileBrowserHelper;

    /**
     * Header height in pixels, cached after the first computation; -1 means not yet computed.
     */
    private int headHeight = -1;

    /**
     * activity is the inherited field that setup, the import methods and the callback read.
     */
    private HeadBackgroundProcessor(Activity activity) {
        this.activity = activity;
        fileBrowserHelper = FileListUtils.getInstance(activity);
    }

    /**
     * Double-checked creation. While an instance exists, the activity passed to later calls is
     * ignored, so the first activity stays in use until releaseHeader resets the instance.
     */
    public static HeadBackgroundProcessor getInstance(Activity activity) {
        if (instance == null) {
            synchronized (HeadBackgroundProcessor.class) {
                if (instance == null) {
                    instance = new HeadBackgroundProcessor(activity);
                }
            }
        }
        return instance;
    }

    public static void clearData() {
        BookshelfDataManager.getInstance().clearData();
    }

    public static void updateBookshelfItem(int position, String bookPath) {
        BookshelfDataManager.getInstance().updateBookshelfItem(position, bookPath);
    }

    /** Moves the books chosen in edit mode into the classifier group; the count of books moved. */
    public static int indexOf(BookshelfFolder position) {
        return BookshelfDataManager.getInstance().moveSelectedInto(position);
    }


    public final void openBookFile(BookshelfFolder book) {
        File file = book.getFile();

        if (!file.exists()) {
            file = new File(file.getAbsolutePath());
        }
        fileBrowserHelper.openFile(file);

    }

    /**
     * Each import entry first records its own statistics event under ApplicationInit's context,
     * then acts on the stored activity.
     */
    public final void startWifiImport() {
        StatisticsHelper.recordEvent(ApplicationInit.appContext, 10035, "无书籍引导_WIFI传输");
        ServerLauncher.getInstance().start(activity, null, -1);
    }

    public final void startLocalImport() {
        StatisticsHelper.recordEvent(ApplicationInit.appContext, 10036, "无书籍引导_本地书籍");
        Intent intent = new Intent(activity, FileBrowser.class);
        intent.putExtra("FromAddbook", true);
        activity.startActivity(intent);
    }

    @Override
    public final void setupHeadViews(BookshelfHeadView headtabs, BookshelfHeadView guidetabs,
                                     SuperBookshelfActivity activity) {
        // Runs once per instance; later calls skip straight to the superclass setup and attach a
        // fresh listener.
        if (container == null) {
            container = new RelativeLayout(ApplicationInit.appContext);
            int height = getHeadHeight();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            container.setLayoutParams(params);
            // The params object is the one the container now holds, so the bottom rule added after
            // setLayoutParams still applies at layout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.setBackgroundColor(Color.BLACK);
            headtabs.addView(container);
            Resources res = this.activity.getResources();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of each dimension, and RGB_565 uses two bytes
            // per pixel. The default image therefore takes about one thirty-second of the memory
            // of a full-size ARGB decode.
            opts.inSampleSize = 4;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap head =
                    BitmapFactory.decodeResource(res, R.drawable.topgbdefult, opts);
            // The container is now set and backgroundImage is still null, so this call takes the
            // branch that builds the image and its dimming overlay.
            showHeadBitmap(head);
        }
        super.setupHeadViews(headtabs, guidetabs, activity);
        // headController comes from the superclass setup; without it no panel events reach this
        // processor.
        if (headController != null) {
            headController.setListener(new HeadBackgroundCallback(this, headtabs));
        }
    }

    /**
     * Falls back to showing the guide in the header; nothing happens before setup has created the
     * controller.
     */
    public final void cancelLoad() {
        if (headController != null) {
            headController.showGuide();
        }

    }

    private int getHeadHeight() {
        // Computed once from the activity and reused by both setup and image display. The status
        // bar height is included so the header covers that strip as well.
        if (headHeight == -1) {
            headHeight = AppUtils.dpToPxRound(183.0F) + AppUtils.getStatusBarHeight((Context) activity);
        }
        return headHeight;
    }

    void showHeadBitmap(Bitmap bitmap) {
        // For the first bitmap, this adds a full-width image aligned to the top at header height,
        // then a black overlay filling the container. The overlay is added second so it draws
        // above the image and dims it.
        if (container != null && bitmap != null && backgroundImage == null) {
            ImageView imageView = new ImageView(ApplicationInit.appContext);
            backgroundImage = imageView;
            imageView.setImageBitmap(bitmap);
            int height = getHeadHeight();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(imageView, params);

            View sub = new View(ApplicationInit.appContext);
            RelativeLayout.LayoutParams subparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            subparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sub.setBackgroundColor(0XFF000000);
            sub.getBackground().setAlpha(76);// 百分之30的透明度
            container.addView(sub, subparams);
        } else {
            // Later calls reuse the first image view and reset its params to fill the whole
            // container.
            backgroundImage.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            backgroundImage.setLayoutParams(params);
            backgroundImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        }
    }

    public static void deleteFile(File file) {
        BookshelfDataManager.getInstance().deleteFile(file);
    }

    @Override
    public final void releaseHeader() {
        super.releaseHeader();
        // Cleared after the superclass release so the next getInstance creates a new instance.
        HeadBackgroundProcessor.instance = null;
    }
}
