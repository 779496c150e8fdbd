package com.qd.smreader.setting.color;

import android.content.Context;
import android.graphics.Typeface;

import com.app.handyreader.R;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fonts the reader can use: the system's default font, then each font file (.ttf, .otf)
 * installed in the font folder, by name. The list is kept until clearCache.
 */
public final class FontListLoader {

    /** Told the font list once it is loaded off the calling thread. */
    public interface TypefaceListListener {
        void onListLoaded(ArrayList<TypefaceEntity> list);
    }

    private static ArrayList<TypefaceEntity> cache;

    private FontListLoader() {
    }

    private static Context context() {
        return ReaderSettings.getContext();
    }

    /** The folder fonts are installed in. */
    static File getFontDir() {
        return new File(StoragePaths.getStorageRoot() + StoragePaths.getSubDir(), context().getString(R.string.font));
    }

    private static File findFontFile(String name) {
        if (name == null) {
            return null;
        }
        for (String ext : new String[]{".ttf", ".otf", ".TTF", ".OTF"}) {
            File file = new File(getFontDir(), name + ext);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** At most count fonts, the default first; refresh reads the folder again. */
    public static synchronized ArrayList<TypefaceEntity> loadTypefaces(int count, boolean refresh) {
        if (cache == null || refresh) {
            ArrayList<TypefaceEntity> list = new ArrayList<TypefaceEntity>();
            TypefaceEntity system = new TypefaceEntity();
            system.setTitle(context().getString(R.string.string_defaule));
            list.add(system);
            File[] files = getFontDir().listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    String fileName = file.getName();
                    int dot = fileName.lastIndexOf('.');
                    String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
                    if (file.isFile() && (ext.equals("ttf") || ext.equals("otf"))) {
                        TypefaceEntity entity = new TypefaceEntity();
                        entity.setTitle(fileName.substring(0, dot));
                        entity.setFontPath(file.getAbsolutePath());
                        entity.setUrl(file.getAbsolutePath());
                        list.add(entity);
                    }
                }
            }
            cache = list;
        }
        return new ArrayList<TypefaceEntity>(cache.subList(0, Math.min(count, cache.size())));
    }

    public static ArrayList<TypefaceEntity> loadFonts(int count, boolean refresh) {
        return loadTypefaces(count, refresh);
    }

    public static ArrayList<TypefaceEntity> loadPage(int count, boolean refresh) {
        return loadTypefaces(count, refresh);
    }

    public static synchronized void clearCache() {
        cache = null;
    }

    /** Loads the list again on another thread and hands it to the listener. */
    public static void requestList(String url, final int count, final TypefaceListListener listener) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<TypefaceEntity> list = loadTypefaces(count, true);
                if (listener != null) {
                    listener.onListLoaded(list);
                }
            }
        }.start();
    }

    public static void loadFontsAfterPayment(TypefaceEntity entity, int count, TypefaceListListener listener) {
        clearCache();
        requestList(null, count, listener);
    }

    /** Whether the font at that address (a file path) is there. */
    public static boolean exists(String url) {
        return url != null && new File(url).isFile();
    }

    public static boolean isFontDownloaded(String name) {
        return findFontFile(name) != null;
    }

    /** Keeps a font's download progress on its entry of the list. */
    public static synchronized void saveProgress(int index, int progress) {
        if (cache != null && index >= 0 && index < cache.size()) {
            cache.get(index).setUsageCount(progress);
        }
    }

    /** The installed font of that name, or null. */
    public static Typeface loadTypeface(String name) {
        File file = findFontFile(name);
        if (file == null) {
            return null;
        }
        try {
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The font of that name, or the default font. */
    public static Typeface getTypeface(String name) {
        Typeface typeface = loadTypeface(name);
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
