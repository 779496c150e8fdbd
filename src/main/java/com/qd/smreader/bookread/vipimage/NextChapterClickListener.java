/*
 * Advances the viewer to the next page or chapter by one of three paths. Online read-only content
 * with siteFlag 1 goes to VipImage.nextChapter. Content outside a .zip or .rar archive uses the
 * precomputed nextFile. Archive content steps filePosition through the parallel lists filePathList
 * and compressEntryIds, extracts that entry to the temp directory and opens it in a new VipImage
 * or TextViewerActivity. The menu is hidden first in every case.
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

final class NextChapterClickListener implements View.OnClickListener {
//    vip图片阅读模式下作为下一章响应事件

    final VipImage vipImage;

    NextChapterClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public final void onClick(View v) {
        this.vipImage.hideMenu();
        if (this.vipImage.isReadOnly() && this.vipImage.siteFlag == 1) {
            VipImage.nextChapter(vipImage);
        } else if (this.vipImage.compressFilePath == null || !(this.vipImage.compressFilePath.endsWith(".zip") || this.vipImage.compressFilePath.endsWith(".rar"))) {
            if (this.vipImage.nextFile == null) {
                ToastUtils.showRes(R.string.vipImage_label_lastVipPicAlready);
            } else if (this.vipImage.fromSource.equals("NDZ")) {
                VipImage.openNdzChapter(this.vipImage, this.vipImage.nextFile);
                this.vipImage.finish();
                VipImage.onPageShown();
            } else {
                // Same-activity path: filePath is replaced and reported with an empty second
                // argument before deciding how to display it.
                this.vipImage.filePath = this.vipImage.nextFile.getAbsolutePath();
                System.gc();
                VipImage.reportToService(this.vipImage, this.vipImage.filePath, "");
                // The lowercased path must end in bmp, jpg or png, with no dot required; such
                // images are redrawn in this activity through showImageHandler and the viewer
                // stays open, while any other file only finishes it.
                if (this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("bmp") || this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("jpg") || this.vipImage.filePath.toLowerCase(Locale.getDefault()).endsWith("png")) {
                    this.vipImage.showImageHandler.sendEmptyMessage(0);
                    VipImage.onPageShown();
                    return;
                }
                this.vipImage.finish();
                VipImage.onPageShown();
            }
        } else if (this.vipImage.filePosition == this.vipImage.filePathList.size() - 1) {
            ToastUtils.showRes(R.string.last_chapter);
        } else {
            // filePosition is advanced before extraction, so the entry, entry id and extras below
            // all use the new index.
            this.vipImage.filePosition += 1;
            String compressFileDir = null;
            String filePath = this.vipImage.filePathList.get(this.vipImage.filePosition);
            int compressEntryId = -1;
            if (this.vipImage.compressFilePath.endsWith(".zip")) {
                // compressEntryIds is indexed in step with filePathList; only zip entries carry an
                // id, so rar content keeps -1.
                compressEntryId = Integer.parseInt(this.vipImage.compressEntryIds.get(this.vipImage.filePosition));
                ZipCompressFile zipFile = new ZipCompressFile(this.vipImage.compressFilePath);
                try {
                    zipFile.extractIndexToTemp(filePath, compressEntryId);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed zip extraction undoes the increment and returns, so the viewer
                    // stays on the current page.
                    this.vipImage.filePosition -= 1;
                    SafeToast.makeToast(vipImage, vipImage.getString(R.string.unzip_fail), 1).show();
                    return;
                } finally {
                    zipFile.close();
                }
                // The temp path is resolved once the zip entry has been extracted.
                compressFileDir = StoragePaths.resolveExistingPath("/temp/" + this.vipImage.filePathList.get(this.vipImage.filePosition));
            } else {
                try {
                    CompressFileFactory.createCompressFile(this.vipImage.compressFilePath).extractEntryToTemp(filePath, false);
                } catch (Exception e) {
                    SafeToast.makeToast(vipImage, vipImage.getString(R.string.unzip_fail), 1).show();
                    this.vipImage.finish();
                    return;
                }
                // Non-zip archives resolve the temp path from the list name with backslashes
                // converted to the platform separator.
                compressFileDir = StoragePaths.resolvePath("/temp/" + filePath.replace("\\", File.separator));
            }
            // The extracted path's suffix, checked against the fileEndingImage array, decides
            // between another image viewer and the text viewer.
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
                // History progress is 100 only for the last entry: with 5 paths, position 4 gives
                // option 1 and 100, while position 3 gives 0.
                int option = this.vipImage.filePosition < this.vipImage.filePathList.size()-1 ? 0 : 1;
                bookNoteWriter.saveReadHistory(this.vipImage.compressFilePath, filePath, compressEntryId, option == 1 ? 100 : 0);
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
                // Text entries also get the entry id and list path as chapterIndex and
                // chapterName; the rar path sends -1.
                bundle.putInt("chapterIndex", compressEntryId);
                bundle.putString("chapterName", filePath);
                intent.putExtras(bundle);
                this.vipImage.startActivity(intent);
            }
            // Reached on both launch paths, so in this branch the new entry opens in a new
            // activity and this one closes.
            this.vipImage.finish();
        }
    }
}
