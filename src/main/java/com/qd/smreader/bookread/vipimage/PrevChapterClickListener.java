/*
 * Moves the viewer back one page or chapter, mirroring NextChapterClickListener. Online read-only
 * content with siteFlag 1 goes to VipImage.previousChapter. Non-archive content uses previousFile.
 * For .zip or .rar content, filePosition is decremented, that entry is extracted to the temp
 * directory and reopened in a new VipImage or TextViewerActivity. The menu is hidden first in
 * every case.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.browser.compressfile.CompressFileFactory;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

final class PrevChapterClickListener implements View.OnClickListener {
	// vip图片阅读模式下作为上一章响应事件

	final VipImage vipImage;

	PrevChapterClickListener(VipImage vipImage) {
		this.vipImage = vipImage;
	}

	@Override
	public final void onClick(View v) {
		this.vipImage.hideMenu();
        if (this.vipImage.isReadOnly() && this.vipImage.siteFlag == 1) {
            VipImage.previousChapter(vipImage);
        } else if (this.vipImage.compressFilePath == null || !(this.vipImage.compressFilePath.endsWith(".zip") || this.vipImage.compressFilePath.endsWith(".rar"))) {
            // A null previousFile means there is no earlier file, so only a toast is shown.
            if (this.vipImage.previousFile == null) {
                ToastUtils.showRes(R.string.vipImage_label_firstVipPicAlready);
            } else if (this.vipImage.fromSource.equals("NDZ")) {
                VipImage.openNdzChapter(this.vipImage, this.vipImage.previousFile);
                this.vipImage.finish();
                VipImage.onPageShown();
            } else {
                this.vipImage.filePath = this.vipImage.previousFile.getAbsolutePath();
                VipImage.reportToService(this.vipImage, this.vipImage.filePath, "");
                // Names ending in bmp, jpg or png are redrawn in place through showImageHandler
                // and the viewer stays open; any other file finishes the viewer after the report.
                if (this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("bmp") || this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("jpg") || this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("png")) {
                    this.vipImage.showImageHandler.sendEmptyMessage(0);
                    VipImage.onPageShown();
                    return;
                }
                this.vipImage.finish();
                VipImage.onPageShown();
            }
        } else if (this.vipImage.filePosition <= 0) {
            ToastUtils.showFirstChapterToast();
        } else {
            // Decremented before extraction; the entry id, temp path and extras below all use the
            // new index.
            this.vipImage.filePosition -= 1;
            String compressFileDir = null;
            String filePath = this.vipImage.filePathList.get(this.vipImage.filePosition);
            int compressEntryId = -1;
            if (this.vipImage.compressFilePath.endsWith(".zip")) {
                // Entry ids run parallel to filePathList and exist only for zip archives; other
                // archives keep -1.
                compressEntryId = Integer.parseInt(this.vipImage.compressEntryIds.get(this.vipImage.filePosition));
                ZipCompressFile zipFile = new ZipCompressFile(this.vipImage.compressFilePath);
                try {
                    zipFile.extractIndexToTemp(filePath, compressEntryId);
                } catch (IOException e) {
                    e.printStackTrace();
                    SafeToast.makeToast(vipImage, vipImage.getString(R.string.unzip_fail), 1).show();
                    this.vipImage.finish();
                    return;
                } finally {
                    zipFile.close();
                }
                // Zip entries are looked up with resolveExistingPath on the raw list name after
                // extraction.
                compressFileDir = StoragePaths.resolveExistingPath("/temp/" + this.vipImage.filePathList.get(this.vipImage.filePosition));
            } else {
                try {
                    CompressFileFactory.createCompressFile(this.vipImage.compressFilePath).extractEntryToTemp(filePath, false);
                } catch (Exception e) {
                    SafeToast.makeToast(vipImage, vipImage.getString(R.string.unzip_fail), 1).show();
                    this.vipImage.finish();
                    return;
                }
                // Other archives build the temp path with resolvePath, turning backslashes in the
                // entry name into the platform separator, so a\b.jpg becomes a/b.jpg where the
                // separator is a slash.
                compressFileDir = StoragePaths.resolvePath("/temp/" + filePath.replace("\\", File.separator));
            }
            // The suffix check against fileEndingImage picks the image viewer; anything else opens
            // in the text viewer.
            if (AppUtils.hasSuffixInArray(compressFileDir, R.array.fileEndingImage)) {
                Intent intent = new Intent(this.vipImage, VipImage.class);
                intent.putStringArrayListExtra("fileList", this.vipImage.fileNameList);
                intent.putExtra("absolutePath", compressFileDir);
                intent.putExtra("scaleStep", this.vipImage.scaleStep);
                intent.putExtra("rotateSetp", this.vipImage.rotateStep);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("isFromHistory", true);
                bundle.putStringArrayList("filePathList", this.vipImage.filePathList);
                bundle.putStringArrayList("fileList", this.vipImage.fileNameList);
                bundle.putStringArrayList("compressEntryIdList", this.vipImage.compressEntryIds);
                bundle.putString("compressFileAbsolutePath", this.vipImage.compressFilePath);
                bundle.putInt("filePosition", this.vipImage.filePosition);
                intent.putExtras(bundle);
                this.vipImage.startActivity(intent);
                BookNoteWriter bookNoteWriter = new BookNoteWriter();
                bookNoteWriter.open();
                // Progress is always saved as 0 when going back, even from the last entry.
                bookNoteWriter.saveReadHistory(this.vipImage.compressFilePath, filePath, compressEntryId, 0);
                bookNoteWriter.close();
            } else {
                Intent intent = new Intent(this.vipImage, TextViewerActivity.class);
                intent.putStringArrayListExtra("fileList", this.vipImage.fileNameList);
                intent.putExtra("absolutePath", this.vipImage.compressFilePath);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putBoolean("isFromHistory", true);
                bundle.putStringArrayList("filePathList", this.vipImage.filePathList);
                bundle.putStringArrayList("fileList", this.vipImage.fileNameList);
                bundle.putStringArrayList("compressEntryIdList", this.vipImage.compressEntryIds);
                bundle.putString("compressFileAbsolutePath", this.vipImage.compressFilePath);
                bundle.putInt("filePosition", this.vipImage.filePosition);
                // chapterIndex carries the zip entry id, or -1 for other archives, and chapterName
                // carries the entry's list path.
                bundle.putInt("chapterIndex", compressEntryId);
                bundle.putString("chapterName", filePath);
                intent.putExtras(bundle);
                this.vipImage.startActivity(intent);
            }
            // Both launch paths end here, so this activity closes once the replacement screen has
            // been started.
            this.vipImage.finish();
        }
    }
}
