package com.qd.smreader.newreader.model.manager;

import android.text.TextUtils;

import com.qd.http.okhttp.OkHttpHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Fetches a chapter for reading: a free or bought chapter is downloaded into the chapter cache
 * and its file becomes the charge info's pay info; a charged chapter not bought gets no pay info,
 * so the reader asks for the purchase first.
 */
public final class ChargeInfoLoader {
    private static ChargeInfoLoader instance;

    private ChargeInfoLoader() {
    }

    public static synchronized ChargeInfoLoader getInstance() {
        if (instance == null) {
            instance = new ChargeInfoLoader();
        }
        return instance;
    }

    /** needPay is the callers' charge flag; a charged chapter not bought is not fetched either way. */
    public Single<NovelChargeInfo> loadChargeInfo(final ROBookChapter chapter, final boolean needPay) {
        return Single.fromCallable(() -> {
            NovelChargeInfo chargeInfo = new NovelChargeInfo();
            chargeInfo.setChapter(chapter);
            chargeInfo.setBookId(chapter.getBookId());
            boolean charged = chapter.isPaid() && !chapter.isFree();
            if (charged && !PurchaseManager.getInstance().isChapterPurchased(chapter)) {
                return chargeInfo;
            }
            String path = ChapterFileManager.getInstance().getExistingChapterPath(chapter);
            if (!TextUtils.isEmpty(path)) {
                chargeInfo.setPayInfo(StoragePaths.resolvePath(path));
            } else if (!TextUtils.isEmpty(chapter.getDownloadUrl())) {
                String target = StoragePaths.resolvePath(ChapterFileManager.getInstance().buildChapterPath(chapter));
                File file = OkHttpHelper.downloadFile(UrlUtils.appendDefaultParams(chapter.getDownloadUrl()), target + ".download");
                if (file != null && file.isFile() && file.length() > 0 && unpackText(file, new File(target))) {
                    chargeInfo.setPayInfo(target);
                }
                if (file != null) {
                    file.delete();
                }
            }
            return chargeInfo;
        });
    }

    /**
     * Puts the chapter's text at the cache path: the first entry of a chapter archive, or the
     * downloaded file itself when it is plain text.
     */
    private static boolean unpackText(File download, File target) throws IOException {
        try (ZipFile zip = new ZipFile(download)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            if (!entries.hasMoreElements()) {
                return false;
            }
            try (InputStream in = zip.getInputStream(entries.nextElement());
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (ZipException notZip) {
            return download.renameTo(target);
        }
    }
}
