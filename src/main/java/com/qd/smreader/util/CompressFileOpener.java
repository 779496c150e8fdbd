/*
 * Opens one entry of an archive in the matching viewer. Text and HTML entries go to
 * TextViewerActivity, image entries go to VipImage, and any other suffix opens nothing. Both
 * public methods build the same sorted browse list from the archive's entries and locate the
 * requested entry in it. They record history through BookNoteWriter and pass the paths, both lists
 * and the entry's position as Intent extras. openCompressFile resolves the archive path and reads
 * a saved place from the note store, while openCompressFileFromNote takes both from a
 * BookNoteData. The callback fires only after an image viewer starts.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.browser.compressfile.CompressFile;
import com.qd.smreader.browser.compressfile.CompressFileFactory;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.browser.sort.FilePinyinComparator;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;

public final class CompressFileOpener {
    /**
     * Hook for callers of the open methods. onOpened is empty by default and is called only after
     * an image entry's viewer starts.
     */
    public static abstract class OpenCallback {
        public void onOpened() {
            // empty implementation
        }
    }

    /**
     * Any listed entry makes the matching loop call chapterName.contains, so chapterName must be
     * non-null. callback must also be non-null whenever an image entry is opened.
     */
    public static void openCompressFile(Activity context, String fileUrl, String chapterName, OpenCallback callback) {
        String absolutePath;

        // 转换路径
        StorageInfo info = StoragePaths.findFile(fileUrl, 0L);

        // Prefers the primary location when findFile reports that it exists, otherwise takes the
        // fallback; a null choice falls back to fileUrl as given.
        if (info.primaryExists) {
            absolutePath = info.primaryPath;
        } else {
            absolutePath = info.fallbackPath;
        }

        absolutePath = (absolutePath != null ? absolutePath : fileUrl);

        // The archive object built from the resolved path supplies both entry lists and, for
        // images, the extraction.
        CompressFile tmpFile = CompressFileFactory.createCompressFile(absolutePath);

        ArrayList<IconifiedText> listObjects = new ArrayList<IconifiedText>();
        ArrayList<String> listPath = new ArrayList<String>();
        int filePosition = -1;

        // If either list is null, nothing opens. entryList is sorted in place and passed as
        // fileList, while allEntryList builds the browse list.
        ArrayList<String> entryList = tmpFile.getImageEntries();
        ArrayList<String> allEntryList = tmpFile.getAllEntryNames();

        if (entryList != null && allEntryList != null) {
            Collections.sort(entryList, new FilePinyinComparator(context));
            for (int i = 0; i < allEntryList.size(); i++) {
                String filepath = allEntryList.get(i);
                Drawable drawable = null;
                // Only entries with an image, text or HTML suffix get an icon and a place in the
                // list. The checks run in that order, so the first matching array picks the icon.
                if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingImage)) {
                    drawable = context.getResources().getDrawable(R.drawable.image);
                } else if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingText)) {
                    drawable = context.getResources().getDrawable(R.drawable.text);
                } else if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingHTML)) {
                    drawable = context.getResources().getDrawable(R.drawable.html);
                }
                if (drawable != null) {
                    IconifiedText icon = new IconifiedText(drawable, filepath, filepath);
                    // The icon keeps the entry's position in allEntryList, which the sort below
                    // does not change.
                    icon.setIndex(i);
                    listObjects.add(icon);
                }
            }
            // The browse list is reordered here, so filePosition refers to this sorted order and
            // not to the archive's order.
            Collections.sort(listObjects, new FilePinyinComparator(context));

            // filePathList follows the sorted order. filePosition stays -1 when no entry matches
            // and takes the last match if names repeat.
            for (int i = 0; i < listObjects.size(); i++) {
                listPath.add(listObjects.get(i).getText());
                String tempChapter = listObjects.get(i).getText();
                // When chapterName has no backslash, backslashes in entry names become slashes
                // before comparing. For example, entry dir\x.txt matches dir/x.txt, yet
                // filePathList keeps dir\x.txt.
                if (!chapterName.contains("\\")) {
                    tempChapter = tempChapter.replaceAll("\\\\", "/");
                }
                if (tempChapter.equals(chapterName)) {
                    filePosition = i;
                }
            }
            Bundle b;
            Intent i;

            // The viewer is chosen by chapterName's suffix, tested as text, then HTML, then image.
            if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingText)) {
                i = new Intent(context, TextViewerActivity.class);
                b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putString("absolutePath", absolutePath);
                b.putString("chapterName", chapterName);// 书名或者文件名
                b.putString("compressFileAbsolutePath", fileUrl);
                // Restores the saved place from the first note row: columns 2, 3 and 15 become
                // location, sectOffset and actualOffset. With no row, those extras are omitted.
                if (chapterName != null) {
                    BookNoteWriter ds = new BookNoteWriter();
                    ds.open();
                    Cursor c = ds.queryNote(fileUrl, chapterName);

                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        b.putLong("location", c.getLong(2));
                        b.putInt("sectOffset", c.getInt(3));
                        b.putInt("actualOffset", c.getInt(15));
                    }

                    c.close();
                    ds.close();
                }
                b.putInt("filePosition", filePosition);
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏
                i.putExtras(b);

                context.startActivity(i);
            } else if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingHTML)) {
                // The HTML branch also writes a history record. Any exception from the note store
                // is logged and the viewer still starts, without the saved place if the read
                // failed.
                BookNoteWriter note = new BookNoteWriter();

                i = new Intent(context, TextViewerActivity.class);
                b = new Bundle();
                b.putString("from", "RARBrowser");

                b.putString("absolutePath", absolutePath);
                b.putString("chapterName", chapterName);
                b.putString("compressFileAbsolutePath", fileUrl);

                if (chapterName != null) {
                    try {
                        note.open();

                        Cursor c = note.queryNote(fileUrl, chapterName);

                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();

                            b.putLong("location", c.getLong(2));
                            b.putInt("sectOffset", c.getInt(3));
                            b.putInt("actualOffset", c.getInt(15));
                        }

                        if (c != null && !c.isClosed()) {
                            c.close();
                        }

                        note.saveHistory(fileUrl, "", 0, chapterName);

                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {

                        note.close();
                    }

                }

                b.putInt("filePosition", filePosition);
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏

                i.putExtras(b);

                context.startActivity(i);
            } else if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingImage)) {

                // History is saved before extraction, so the record stays even if extraction then
                // fails.
                BookNoteWriter ds = new BookNoteWriter();
                ds.open();
                ds.saveHistory(fileUrl, "", 100, chapterName);
                ds.close();

                i = new Intent(context, VipImage.class);
                b = new Bundle();
                // The entry is extracted only when /temp/<chapterName> cannot be resolved. A
                // failed extraction shows a toast and returns without opening the viewer or
                // calling callback.
                String chapterAbsolute = "/temp/" + chapterName;
                String chapterSubAbsolute = StoragePaths.resolveExistingPath(chapterAbsolute);
                if (chapterSubAbsolute == null) {
                    try {
                        tmpFile.extractEntryToTemp(chapterName, true);
                    } catch (Exception e) {
                        SafeToast.makeToast(context, context.getString(R.string.unzip_fail),
                            Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // absolutePath points at the extracted copy under the temp folder, while
                // compressFileAbsolutePath keeps the archive.
                b.putString("absolutePath", StoragePaths.resolveExistingPath("/temp/") + chapterName);
                b.putBoolean("isFromHistory", true);
                b.putString("chapterName", chapterName);
                b.putString("from", "RARBrowser");// 打开连续欣赏
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", fileUrl);

                i.putExtras(b);
                context.startActivity(i);

                callback.onOpened();
            }
        }
    }

    /**
     * Same list building and dispatch as openCompressFile, but the note's path is used unchanged
     * as the archive, and the saved place comes from the note instead of a query.
     */
    public static void openCompressFileFromNote(Context context, BookNoteData csdn, OpenCallback callback) {
        String chapterAbPath = csdn.getPath();
        String chapterName = csdn.getChapterName();
        // This one path is the archive to open, the key given to saveHistory, and the
        // compressFileAbsolutePath extra.
        CompressFile tmpFile = CompressFileFactory.createCompressFile(chapterAbPath);
        ArrayList<IconifiedText> listObjects = new ArrayList<IconifiedText>();
        ArrayList<String> listPath = new ArrayList<String>();
        int filePosition = -1;

        ArrayList<String> entryList = tmpFile.getImageEntries();
        ArrayList<String> allEntryList = tmpFile.getAllEntryNames();

        if (entryList != null && allEntryList != null) {
            Collections.sort(entryList, new FilePinyinComparator(context));
            for (int i = 0; i < allEntryList.size(); i++) {
                String filepath = allEntryList.get(i);
                Drawable drawable = null;
                if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingImage)) {
                    drawable = context.getResources().getDrawable(R.drawable.image);
                } else if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingText)) {
                    drawable = context.getResources().getDrawable(R.drawable.text);
                } else if (AppUtils.hasSuffixInArray(filepath, R.array.fileEndingHTML)) {
                    drawable = context.getResources().getDrawable(R.drawable.html);
                }
                if (drawable != null) {
                    IconifiedText icon = new IconifiedText(drawable, filepath, filepath);
                    icon.setIndex(i);
                    listObjects.add(icon);
                }
            }
            Collections.sort(listObjects, new FilePinyinComparator(context));

            // Matching follows the same slash rule as in openCompressFile.
            for (int i = 0; i < listObjects.size(); i++) {
                listPath.add(listObjects.get(i).getText());
                String tempChapter = listObjects.get(i).getText();
                if (!chapterName.contains("\\")) {
                    tempChapter = tempChapter.replaceAll("\\\\", "/");
                }
                if (tempChapter.equals(chapterName)) {
                    filePosition = i;
                }
            }
            Bundle b;
            Intent i;

            // The note store is not touched here: location, sectOffset and actualOffset come from
            // the note, and no history is written.
            if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingText)) {
                i = new Intent(context, TextViewerActivity.class);
                b = new Bundle();
                b.putString("from", "RARBrowser");
                b.putString("absolutePath", chapterAbPath);
                b.putString("chapterName", chapterName);// 书名或者文件名
                b.putString("compressFileAbsolutePath", chapterAbPath);
                b.putLong("location", csdn.getLocation());
                b.putInt("sectOffset", csdn.getSectOffset());
                b.putInt("filePosition", filePosition);
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏
                b.putInt("actualOffset", csdn.getActualOffset());
                i.putExtras(b);

                context.startActivity(i);
            } else if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingHTML)) {
                BookNoteWriter note = new BookNoteWriter();

                i = new Intent(context, TextViewerActivity.class);
                b = new Bundle();
                b.putString("from", "RARBrowser");

                b.putString("absolutePath", chapterAbPath);
                b.putString("chapterName", chapterName);
                b.putString("compressFileAbsolutePath", chapterAbPath);

                // Only history is written; of the saved place, only actualOffset is passed for
                // HTML entries.
                if (chapterName != null) {
                    try {
                        note.open();
                        note.saveHistory(chapterAbPath, "", 0, chapterName);

                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        note.close();
                    }

                }

                b.putInt("filePosition", filePosition);
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏
                b.putInt("actualOffset", csdn.getActualOffset());
                i.putExtras(b);

                context.startActivity(i);
            } else if (AppUtils.hasSuffixInArray(chapterName, R.array.fileEndingImage)) {

                BookNoteWriter ds = new BookNoteWriter();
                ds.open();
                ds.saveHistory(chapterAbPath, "", 100, chapterName);
                ds.close();

                i = new Intent(context, VipImage.class);
                b = new Bundle();
                // A copy already resolvable under /temp/ is reused. Otherwise a failed extraction
                // shows a toast and returns before the viewer starts, with history already saved.
                if (StoragePaths.resolveExistingPath("/temp/" + chapterName) == null) {
                    try {
                        tmpFile.extractEntryToTemp(chapterName, true);
                    } catch (Exception e) {
                        SafeToast.makeToast(context, context.getString(R.string.unzip_fail),
                            Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                b.putString("absolutePath", StoragePaths.resolveExistingPath("/temp/") + chapterName);
                b.putBoolean("isFromHistory", true);
                b.putString("chapterName", chapterName);
                b.putString("from", "RARBrowser");// 打开连续欣赏
                b.putStringArrayList("filePathList", listPath);// 打开连续欣赏
                b.putStringArrayList("fileList", entryList);// 打开连续欣赏
                b.putInt("filePosition", filePosition);
                b.putString("compressFileAbsolutePath", chapterAbPath);

                i.putExtras(b);
                context.startActivity(i);

                // Runs only after the image viewer starts, never on the text or HTML paths.
                callback.onOpened();
            }
        }

    }
}
