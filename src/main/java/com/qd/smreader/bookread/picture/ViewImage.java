package com.qd.smreader.bookread.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.vipimage.VipImage;
import com.qd.smreader.browser.compressfile.CompressFileFactory;
import com.qd.smreader.browser.compressfile.ZipCompressFile;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one picture file ("filepath"), turned by quarter turns ("rotateSetp") and zoomed by steps
 * ("scaleStep"). A tap on the right third shows the next picture of the archive the opener names
 * (its entries and this picture's place in them), on the left third the previous one; without an
 * archive it asks the opener for them (RESULT_NEXT, RESULT_PREVIOUS). A tap in the middle closes the viewer.
 */
public class ViewImage extends Activity implements View.OnTouchListener {
    public static final int RESULT_NEXT = 1001;
    public static final int RESULT_PREVIOUS = 1002;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setOnTouchListener(this);
        setContentView(imageView);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("filepath"));
        if (bitmap == null) {
            ToastUtils.showRes(R.string.vipImage_label_pictureCanNotEncode);
            finish();
            return;
        }
        int rotateStep = getIntent().getIntExtra("rotateSetp", 0);
        float scale = (float) Math.pow(1.25, getIntent().getIntExtra("scaleStep", 0));
        if (rotateStep % 4 != 0 || scale != 1f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * (rotateStep % 4));
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        imageView.setScaleType(scale > 1f ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float third = view.getWidth() / 3f;
        if (event.getX() > 2 * third && turn(1) || event.getX() < third && turn(-1)) {
            return true;
        }
        if (event.getX() > 2 * third) {
            setResult(RESULT_NEXT);
        } else if (event.getX() < third) {
            setResult(RESULT_PREVIOUS);
        }
        finish();
        return true;
    }

    /**
     * Opens the archive's picture step places on, unpacked to temp, in the picture reader; at
     * either end the picture stays. False when the opener named no archive.
     */
    private boolean turn(int step) {
        Intent intent = getIntent();
        String archive = intent.getStringExtra("compressFileAbsolutePath");
        ArrayList<String> entries = intent.getStringArrayListExtra("filePathList");
        if (archive == null || entries == null) {
            return false;
        }
        int position = intent.getIntExtra("filePosition", 0) + step;
        if (position < 0 || position >= entries.size()) {
            if (step > 0) {
                ToastUtils.showRes(R.string.last_chapter);
            } else {
                ToastUtils.showFirstChapterToast();
            }
            return true;
        }
        String entry = entries.get(position);
        try {
            if (archive.endsWith(".zip")) {
                int index = Integer.parseInt(intent.getStringArrayListExtra("compressEntryIdList").get(position));
                ZipCompressFile zip = new ZipCompressFile(archive);
                try {
                    zip.extractIndexToTemp(entry, index);
                } finally {
                    zip.close();
                }
            } else {
                CompressFileFactory.createCompressFile(archive).extractEntryToTemp(entry, false);
            }
        } catch (Exception e) {
            ToastUtils.showRes(R.string.unzip_fail);
            return true;
        }
        startActivity(new Intent(intent).setClass(this, VipImage.class).putExtra("filePosition", position)
                .putExtra("absolutePath", StoragePaths.resolvePath("/temp/" + entry.replace("\\", File.separator))));
        finish();
        return true;
    }
}
