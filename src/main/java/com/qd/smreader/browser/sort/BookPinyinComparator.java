/*
 * Orders files, zip entries, bookshelf folders or any other objects by name, ranking CJK
 * ideographs through a per-character value table read from the raw pinyin resource. The table is
 * static and is read by the first construction that succeeds, so all instances share it.
 */
package com.qd.smreader.browser.sort;

import android.util.Log;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

public class BookPinyinComparator implements SortComparator<Object> {
    private static boolean tableLoaded = false;
    /**
     * The table holds one short per code point from 0x4E00 to 0x9FA5 inclusive: 0x9FA5 - 0x4E00 +
     * 1 = 20902, so the index is char - 0x4E00.
     */
    private static short[] pinyinTable = new short[20902];
    private static final String TAG = AppUtils.classTag(BookPinyinComparator.class);

    /**
     * 构造函数，初始拼音对照表
     */
    public BookPinyinComparator() {
        try {
            // A failed read is logged and tableLoaded stays false, so the next construction reads
            // the resource again.
            if (!tableLoaded) {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(
                        ApplicationInit.appContext.getResources().openRawResource(R.raw.pinyin)));
                for (int i = 0; i < 20902; i++) {
                    pinyinTable[i] = dis.readShort();
                }
                dis.close();
                tableLoaded = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[ComparatorFileByPinyin]", e);
        }

    }

    @Override
    public final void release() {
    }
    
    @Override
    public final void setReversed(Boolean isReversed) {
    }

    @Override
    public int compare(Object a, Object b) {

        if (pinyinTable == null)
            return 0;

        String nameA, nameB;

        if (a instanceof java.util.zip.ZipEntry && b instanceof java.util.zip.ZipEntry) {
            nameA = ((java.util.zip.ZipEntry) a).getName();
            nameB = ((java.util.zip.ZipEntry) b).getName();
        } else if (a instanceof java.io.File && b instanceof java.io.File) {
            nameA = ((java.io.File) a).getName();
            nameB = ((java.io.File) b).getName();
        } else if (a instanceof BookshelfFolder && b instanceof BookshelfFolder) {
            BookshelfFolder fa = (BookshelfFolder) a;
            BookshelfFolder fb = (BookshelfFolder) b;

            // Only a directory-versus-file pair is decided here, with directories first; two
            // directories or two files fall through to the name comparison.
            if (fa.getFile().isDirectory() && fb.getFile().isFile()) {
                return -1;
            }
            if (fb.getFile().isDirectory() && fa.getFile().isFile()) {
                return 1;
            }

            nameA = fa.getFile().getName();
            nameB = fb.getFile().getName();
        } else {
            // Mixed or other types, such as a File against a ZipEntry, compare by their
            // String.valueOf text.
            nameA = String.valueOf(a);
            nameB = String.valueOf(b);
        }

        int sa = nameA.length();
        int sb = nameB.length();

        int x, y;
        // Characters are compared one by one up to the shorter name. If one name is a prefix of
        // the other, the shorter sorts first via sa - sb.
        for (int i = 0; i < sa && i < sb; ++i) {
            x = nameA.charAt(i);
            y = nameB.charAt(i);
            if (x != y) {
                if (x >= 0x4e00 && x <= 0x9fa5 && y >= 0x4e00 && y <= 0x9fa5) {
                    // Two CJK characters order by table value, and equal values fall back to code
                    // point order. A CJK character always sorts after a non-CJK one.
                    return pinyinTable[x - 0x4e00] == pinyinTable[y - 0x4e00] ? x - y : (pinyinTable[x - 0x4e00] > pinyinTable[y - 0x4e00] ? 1 : -1);
                } else if (!(x >= 0x4e00 && x <= 0x9fa5) && (y >= 0x4e00 && y <= 0x9fa5)) {
                    return -1;
                } else if (x >= 0x4e00 && x <= 0x9fa5) {
                    return 1;
                } else {
                    // ASCII letters of different case compare case-insensitively unless they are
                    // the same letter. 'B' against 'a' becomes 'b' - 'a' = 1, but 'A' against 'a'
                    // stays 'A' - 'a' = -32, so uppercase comes first.
                    if (x >= 'A' && x <= 'Z' && y >= 'a' && y <= 'z' && x + 32 != y) {
                        x += 32;
                    }
                    if (y >= 'A' && y <= 'Z' && x >= 'a' && x <= 'z' && y + 32 != x) {
                        y += 32;
                    }
                    return x - y;
                }
            }
        }

        return sa - sb;
    }

}
