package com.qd.smreader.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookread.ndz.NdzLauncher;
import com.qd.smreader.bookread.pdf.view.PdfViewActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.browser.compressfile.CompressFileActivity;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The file browser's file work: which files are books and of which type, their rows and icons,
 * the listing and searching, and opening a book in its reader.
 */
public final class FileListUtils {
    /** The types of the whole-disk search (list_whole_search): 0 all books, then TXT to archives. */
    private static final String[][] TYPES = {
            {".txt", ".epub", ".umd", ".chm", ".pdf", ".zip", ".rar", ".html", ".htm", ".ndb", ".qdb", ".ndz", ".qdz"},
            {".txt"}, {".epub"}, {".umd"}, {".chm"}, {".pdf"}, {".zip", ".rar"}};
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    private final Activity activity;

    private FileListUtils(Activity activity) {
        this.activity = activity;
    }

    public static FileListUtils getInstance(Activity activity) {
        return new FileListUtils(activity);
    }

    public static FileListUtils create(Activity activity) {
        return getInstance(activity);
    }

    public static FileListUtils forActivity(Activity activity) {
        return getInstance(activity);
    }

    private static boolean endsWithAny(String name, String[] suffixes) {
        String lower = name.toLowerCase(Locale.getDefault());
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the name is of the search type (an index of list_whole_search; others: any book). */
    public static boolean matchesType(String name, int type) {
        return endsWithAny(name, TYPES[type > 0 && type < TYPES.length ? type : 0]);
    }

    public static boolean isSupportedFile(String name) {
        return name != null && (matchesType(name, 0) || endsWithAny(name, IMAGES));
    }

    public static boolean isRootDir(File dir) {
        return dir == null || dir.getParent() == null || dir.getAbsolutePath().equals(StoragePaths.externalDir);
    }

    /** Folders and book files pass; with a search type, only the books of that type. */
    public FileFilter filterFor(final int type) {
        return type > 0 ? new FileTypeFilter(this, type) : new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isHidden() && (file.isDirectory() || isSupportedFile(file.getName()));
            }
        };
    }

    /** The books under dir whose names hold keyword. */
    public static File[] searchFiles(File dir, final String keyword) {
        final String key = keyword == null ? "" : keyword.toLowerCase(Locale.getDefault());
        return FileUtil.listFiles(dir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || (matchesType(file.getName(), 0)
                        && file.getName().toLowerCase(Locale.getDefault()).contains(key));
            }
        }, true);
    }

    /** Stops a whole-disk listing. */
    public static void cancelLoading() {
        FileUtil.disableListing();
    }

    public static Drawable getIcon(File file) {
        android.content.res.Resources res = com.qd.smreader.base.app.AppContext.getContext().getResources();
        if (file.isDirectory()) {
            return res.getDrawable(R.drawable.file_folder);
        }
        String name = file.getName().toLowerCase(Locale.getDefault());
        if (endsWithAny(name, IMAGES)) {
            return res.getDrawable(R.drawable.image);
        } else if (name.endsWith(".txt")) {
            return res.getDrawable(R.drawable.text);
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            return res.getDrawable(R.drawable.html);
        } else if (name.endsWith(".pdf")) {
            return res.getDrawable(R.drawable.pdf);
        }
        return isSupportedFile(name) ? res.getDrawable(R.drawable.book_icon) : null;
    }

    /** Puts the folders of files into dirList and the others into fileList, each sorted by name. */
    public static void splitFiles(File base, File[] files, List<File> fileList, List<File> dirList) {
        if (files != null) {
            for (File file : files) {
                (file.isDirectory() ? dirList : fileList).add(file);
            }
        }
        Collections.sort(fileList, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(dirList, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }

    /** Rows of the files; returns the name of the one that is previous (null when none is). */
    private static String buildItems(List<File> files, List<IconifiedText> items, File previous) {
        String selected = null;
        for (File file : files) {
            Drawable icon = getIcon(file);
            if (icon != null) {
                items.add(new IconifiedText(icon, file.getName(), file.getAbsolutePath()));
                if (file.equals(previous)) {
                    selected = file.getName();
                }
            }
        }
        return selected;
    }

    public static String buildFolderItems(List<File> dirs, List<IconifiedText> items, File previous) {
        return buildItems(dirs, items, previous);
    }

    public static String buildFileItems(List<File> files, List<IconifiedText> items, File previous) {
        return buildItems(files, items, previous);
    }

    /** Folders first, then files. */
    public static void mergeItems(List<IconifiedText> display, List<IconifiedText> files, List<IconifiedText> folders) {
        display.addAll(folders);
        display.addAll(files);
    }

    public static int findPosition(List<IconifiedText> items, String name) {
        for (int i = 0; name != null && i < items.size(); i++) {
            if (name.equals(items.get(i).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** The sort type a sort dialog's choice stands for: the number its view is tagged with, else 0 (name). */
    public static int sortTypeOf(View selected) {
        Object tag = selected != null ? selected.getTag() : null;
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    public static Dialog createRefreshDialog(Activity activity, DialogInterface.OnClickListener listener) {
        return new BaseAlertDialog.Builder(activity).setTitle(R.string.menu_search_whole_disk)
                .setPositiveButton(R.string.common_btn_confirm, listener)
                .setNegativeButton(R.string.cancel, null).create();
    }

    public static void prepareRefreshDialog(BaseAlertDialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens a book in its reader: archives list their entries, a PDF opens in the PDF viewer, an
     * NDZ on its contents, pictures show, an online book's shelf file opens the book online, the rest is read.
     */
    public void openFile(File file) {
        String path = file.getAbsolutePath();
        Intent intent;
        if (endsWithAny(path, TYPES[6])) {
            intent = new Intent(activity, CompressFileActivity.class);
            intent.putExtra("compressfilepath", path);
            intent.putExtra("filepath", file.getName());
        } else if (endsWithAny(path, TYPES[5])) {
            intent = new Intent(activity, PdfViewActivity.class);
            intent.putExtra("absolutePath", path);
        } else if (endsWithAny(path, new String[]{".ndz"})) {
            NdzLauncher.openContent(activity, path);
            return;
        } else if (endsWithAny(path, new String[]{".qdo"})) {
            // an online book's shelf file names the book and its link (ndaction:readonline), which opens it online
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().startsWith("ndaction:")) {
                        AppUtils.handleUrlClick(activity, line.trim());
                    }
                }
            } catch (IOException e) {
                // an unreadable shelf file opens nothing
            }
            return;
        } else if (endsWithAny(path, IMAGES)) {
            intent = new Intent(activity, VipImage.class);
            intent.putExtra("absolutePath", path);
            intent.putExtra("from", "directory");
        } else {
            intent = new Intent(activity, TextViewerActivity.class);
            intent.putExtra("absolutePath", path);
            intent.putExtra("from", "FileBrowser");
            // A book read before opens where its history row left it.
            BookNoteWriter writer = new BookNoteWriter();
            writer.open();
            try {
                HistoryData history = writer.getHistory(path);
                if (history != null) {
                    intent.putExtra("location", history.getLocation());
                    intent.putExtra("sectOffset", history.getSectOffset());
                    intent.putExtra("chapterIndex", history.getChapterIndex());
                }
            } finally {
                writer.close();
            }
        }
        activity.startActivity(intent);
    }
}
