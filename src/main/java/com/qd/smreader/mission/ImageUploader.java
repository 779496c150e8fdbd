/*
 * Compresses the images listed in BitmapLoader.imgItems to JPEGs 480 px wide in a temp directory,
 * zips them into one file, and POSTs the zip bytes to a URL. startUpload starts UploadTask on a
 * new thread; the task compresses each image and builds the zip, then sends an async request.
 * UploadCallback turns the response into a boolean passed to notifyUploadResult. The static image
 * list and the lazily resolved cacheDir are shared by every task of this uploader.
 */
package com.qd.smreader.mission;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.util.ZipUtil;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片上传工具
 */
public final class ImageUploader {
    /**
     * 图片上传回调接口
     */
    public interface UploadListener {
        /**
         * 图片上传回调
         *
         * @param success 上传是否成功
         */
        public void onUploadResult(boolean success);
    }

    /**
     * 上传任务
     */
    final class UploadTask implements Runnable {
        /**
         * Lets UploadCallback reach the uploader's listener through the task.
         */
        final ImageUploader outer = ImageUploader.this;

        private String uploadUrl;

        public UploadTask(String url) {
            this.uploadUrl = url;
        }

        @Override
        public final void run() {
            // BitmapLoader.imgItems is shared static state read on this background thread; its
            // size is captured once.
            int paths_length = BitmapLoader.imgItems.size();
            String[] images = new String[paths_length];
            for (int index = 0; index < paths_length; index++) {
                images[index] = BitmapLoader.imgItems.get(index).path;
            }
            // Index-aligned with images; an entry stays null when its image failed to compress.
            String[] files = new String[paths_length];
            // Becomes true once at least one image has compressed.
            boolean flag = false;
            for (int index = 0; index < paths_length; index++) {
                File targetFile = compressToFile(images[index]);
                if (targetFile != null) {
                    flag = true;
                    files[index] = targetFile.getAbsolutePath();
                }
            }

            // Failure is reported when no image compressed, and nothing is zipped or uploaded.
            if (!flag) {
                // This runs on the upload thread, so the listener is called off the UI thread
                // here.
                notifyUploadResult(false);
                return;
            }

            String zipFile = ensureCacheDir() + "image.zip";
            File dest = new File(zipFile);
            // An old zip is deleted first so that the exists check below reflects only this run.
            if (dest.exists()) {
                dest.delete();
            }
            try {
                ZipUtil.zipFiles(files, zipFile, "upload_image");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If zipping failed, nothing is sent and the listener is told the upload failed.
            if (dest.exists()) {
                // The whole zip is read into memory and sent as the body of an async POST with
                // multipart headers; UploadCallback reports the outcome.
                UploadCallback callback = new UploadCallback(this);
                DownloadFactory.RequestBuilder request = DownloadManager.create(DownloadFactory.HttpType.post);
                request.setBody(FileUtil.readBytes(dest));
                request.setHeaders(MultipartBody.getHeaders());
                request.downloadBytesAsync(uploadUrl, callback);
            } else {
                notifyUploadResult(false);
            }
        }
    }

    private UploadListener listener;

    /**
     * Resolved on first use and then reused.
     */
    private String cacheDir;

    public ImageUploader(UploadListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Resolves the temp upload directory and creates it on the first call; later calls return the
     * cached path.
     */
    private String ensureCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = StoragePaths.resolveFilePath("/Temp/upload_img/", 20 * 1024 * 1024L);
            File dir = new File(cacheDir);
            dir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Returns null for an empty path or when writing the JPEG fails.
     */
    private File compressToFile(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        // 我们规定压缩到宽度480
        final int BITMAP_COMPRESS_WIDTH = 480;

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读边,不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int originWidth = newOpts.outWidth;
        int originHeight = newOpts.outHeight;

        // For 1200x900 the target is 480x360. If the width is 0, the target keeps width 0 and the
        // original height, and is used only when scaling.
        int targetWidth = 0;
        int targetHeight = originHeight;
        if (originWidth != 0) {
            targetWidth = BITMAP_COMPRESS_WIDTH;
            targetHeight = (targetWidth * originHeight / originWidth);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // Only images wider than 480 px are scaled; narrower ones are written at their own size.
        if (originWidth > BITMAP_COMPRESS_WIDTH) {
            // 缩放图片的尺寸
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // For 1200x900 both factors are 0.4, so the aspect ratio holds apart from integer
            // rounding of the height.
            matrix.postScale((float) targetWidth / width, (float) targetHeight / height);
            // 产生缩放后的Bitmap对象
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        // The file is named by the current time in ms.
        String destPath = new File(ensureCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
        File dest = new File(destPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            // Written as JPEG at quality 60.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns null, so run leaves that slot empty.
            dest = null;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return dest;
    }

    /**
     * 开始上传图片
     *
     * @param url 上传地址
     * @return 是否开始上传
     */
    public final boolean startUpload(String url) {
        // Returns false without starting a thread when the url is empty or there are no images;
        // otherwise default parameters are appended to the url.
        if (!TextUtils.isEmpty(url) && BitmapLoader.imgItems.size() > 0) {
            new Thread(new UploadTask(UrlUtils.appendDefaultParams(url))).start();
            return true;
        }
        return false;
    }

    /**
     * 通过监听通知上传的结果
     *
     * @param success 上传结果
     */
    public final void notifyUploadResult(boolean success) {
        // With a null listener, results are dropped.
        if (listener != null) {
            listener.onUploadResult(success);
        }
    }
}
