/*
 * Shows a randomly chosen downloaded HTML ad page in a WebView layer that slides in from the
 * right. Construction schedules message 4 for three seconds later and asks AdCacheManager to check
 * for updates. Handling message 4 builds a near-opaque white frame that holds a WebView with
 * network access, JavaScript and form saving turned off. setBaseLayer does nothing until that
 * WebView exists; after that it loads a page from the content directory, or blanks the view if it
 * finds none. Horizontal gestures and other moves are reported through the integer callback, and
 * detaching clears the page and removes a pending build message.
 */
package com.qd.smreader.bookread.ndb.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.qd.smreader.bookread.ndb.gesture.GestureState;
import com.qd.smreader.zone.AdCacheManager;
import com.qd.smreaderlib.parser.ndb.bean.Layer;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.Locale;

public class AdView extends BaseLayerView {

    /**
     * Relative directory for magazine ads, built with the platform separator, so it reads
     * "/download/magazineAd/" on Android; the two paths below extend it.
     */
    public static final String magazineAdDir = new StringBuilder().append(File.separator).append("download")
            .append(File.separator).append("magazineAd").append(File.separator).toString();

    public static final String adZipPath = new StringBuilder().append(magazineAdDir).append("ad.zip").toString();

    /**
     * Directory whose HTML files setBaseLayer chooses from; it is resolved against device storage
     * through StoragePaths.findFile.
     */
    public static final String contentDirPath = new StringBuilder().append(magazineAdDir).append("content")
            .append(File.separator).toString();

    /**
     * Null until message 4 is handled, three seconds after construction; setBaseLayer and
     * clearLayer skip their work while it is null.
     */
    private WebView webView;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the page and removes a still-pending message 4, so the WebView is not built after
        // the view has left the window.
        clearLayer();
        cancelMessages(4);
        super.onDetachedFromWindow();
    }

    @Override
    protected final int getLayoutId() {
        // Zero makes the base class skip inflation, so onLayoutInflated receives null and this
        // layer builds its views in code.
        return 0;
    }

    @Override
    protected final void onLayoutInflated(ViewGroup layerLayout) {
        // Runs from the base constructor, so the WebView build is deferred 3000 ms through the
        // handler instead of happening during construction.
        sendDelayed(4, 3000);
        AdCacheManager.checkForUpdates();
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // Any exception thrown while focus changes are passed to children is logged and swallowed,
        // not thrown out of the view.
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void setBaseLayer(Layer l, Object... args) {
        if (webView != null) {
            // The returned path is used only when the storage info reports space available;
            // otherwise no files are listed and the page is blanked.
            StorageInfo storageInfo = StoragePaths.findFile(contentDirPath, 0);
            String baseDir;
            if (storageInfo.spaceAvailable) {
                baseDir = storageInfo.getPath();
            } else {
                baseDir = null;
            }
            File[] htmlFiles = null;
            if (baseDir != null) {
                File dir = new File(baseDir);
                // listFiles returns null if the path is not a readable directory; in that case
                // item stays null.
                htmlFiles = dir.listFiles(new HtmlFileFilter());
            }

            File item = null;
            if (htmlFiles != null && htmlFiles.length != 0) {
                // Math.random() is in [0, 1), so the index stays in 0..count-1; with 3 files a
                // draw of 0.99 gives 2.97, which is cast to 2.
                int count = htmlFiles.length;
                // pick one of the ad pages at random
                item = htmlFiles[(int) (Math.random() * count)];
            }
            if (item != null) {
                webView.loadUrl(Uri.fromFile(item).toString());
            } else {
                // With no page to show, the old content is cleared, but the layer is still made
                // visible and animated.
                webView.clearView();
            }
            setVisibility(VISIBLE);
            View container = (View) webView.getParent();
            // Slides the WebView's frame in from one full width of its own to the right, back to
            // its resting place, over 300 ms.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animation.setFillEnabled(false);
            animation.setDuration(300);
            container.startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event updates GestureState first, and the horizontal checks below read that shared
        // state.
        int action = event.getAction();
        GestureState.update(event);
        boolean ret = false;
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            // A move during an active gesture with key FOCUS_LEFT or FOCUS_RIGHT is consumed once
            // and reported as 4 or 5; any other move reports 0.
            if (GestureState.isActive()) {
                if (GestureState.isKey(View.FOCUS_LEFT)) {
                    GestureState.consume();
                    dispatchIntCallback(4);
                } else if (GestureState.isKey(View.FOCUS_RIGHT)) {
                    GestureState.consume();
                    dispatchIntCallback(5);
                }

            } else {
                dispatchIntCallback(0);
            }
            super.dispatchTouchEvent(event);
            // Only ACTION_MOVE returns true; other actions still reach the children, but the
            // method returns false for them.
            ret = true;
            break;
        default:
            super.dispatchTouchEvent(event);
        }
        return ret;
    }

    @Override
    public final void clearLayer() {
        if (webView != null) {
            webView.clearView();
        }
    }

    @Override
    protected final void onLayerMessage(Message message) {
        switch (message.what) {

        case 4:
            // Builds the view tree once the delayed message arrives: a full-size frame filled with
            // white at alpha 240 of 255, holding a full-size WebView.
            FrameLayout backingFrame = new FrameLayout(getContext());
            ViewGroup.LayoutParams fillParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            backingFrame.setBackgroundColor(Color.argb(240, 0xff, 0xff, 0xff));
            addView(backingFrame, fillParams);

            // The WebView is given the application context rather than this view's context.
            webView = new WebView(getContext().getApplicationContext());
            backingFrame.addView(webView, fillParams);

            try {
                // Network access, JavaScript, network images and password and form saving are all
                // turned off, and the default, fixed and minimum font sizes are all set to 15.
                webView.setNetworkAvailable(false);
                webView.setSaveEnabled(false);
                WebSettings s = webView.getSettings();
                s.setBuiltInZoomControls(false);
                s.setSupportZoom(false);
                s.setJavaScriptEnabled(false);
                int size = 15;
                s.setDefaultFixedFontSize(size);
                s.setDefaultFontSize(size);
                s.setMinimumFontSize(size);
                s.setDefaultTextEncodingName("GBK");
                s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                s.setSavePassword(false);
                s.setSaveFormData(false);
                s.setBlockNetworkImage(true);
                s.setCacheMode(1);
                s.setPluginState(WebSettings.PluginState.ON);
                try {
                    // setNavDump is looked up by reflection; if WebSettings lacks it, getMethod
                    // throws, and the inner catch skips it while the other settings stay applied.
                    Method m = WebSettings.class.getMethod("setNavDump", new Class[] { Boolean.TYPE });
                    if (m != null) {
                        m.invoke(s, new Object[] { new Boolean(true) });
                    }
                } catch (Exception e) {
                    // ignore.
                }
            } catch (Exception e) {
                // A failure in any setting is logged; the frame and the WebView have already been
                // added and stay in place.
                Logger.error(e);
            }

            break;
        }
    }

    /**
     * Accepts regular files whose text after the last dot is html or htm in any case, e.g.
     * "Page.HTM"; for a name with no dot, lastIndexOf gives -1, so the whole name is compared.
     */
    public static final class HtmlFileFilter implements FileFilter {
        @Override
        public final boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }
            String fileName = file.getName();
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());
            return "html".equals(ext) || "htm".equals(ext);
        }
    }

    /**
     * Static helpers that write the ad version and update time into the private "magazine_ad"
     * preferences; each call opens its own editor and commits one key synchronously.
     */
    public static final class AdPrefs {
        public static void saveVersion(Context context, String versionToken) {
            SharedPreferences.Editor editor = getPrefsEditor(context);
            editor.putString("ad_version", versionToken);
            editor.commit();
        }

        public static void saveUpdateTime(Context context, long updateTime) {
            SharedPreferences.Editor editor = getPrefsEditor(context);
            editor.putLong("ad_update_time", updateTime);
            editor.commit();
        }

        private static SharedPreferences.Editor getPrefsEditor(Context context) {
            return context.getSharedPreferences("magazine_ad", 0).edit();
        }
    }

}
