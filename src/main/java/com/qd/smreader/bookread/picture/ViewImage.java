package com.qd.smreader.bookread.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one picture file ("filepath"), turned by quarter turns ("rotateSetp") and zoomed by steps
 * ("scaleStep"). A tap on the right third asks the opener for the next picture (result 1001), on
 * the left third for the previous one (1002); a tap in the middle closes the viewer.
 */
public class ViewImage extends Activity implements View.OnTouchListener {
    static final int RESULT_NEXT = 1001;
    static final int RESULT_PREVIOUS = 1002;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setOnTouchListener(this);
        setContentView(imageView);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("filepath"));
        if (bitmap == null) {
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
        if (event.getX() > 2 * third) {
            setResult(RESULT_NEXT);
        } else if (event.getX() < third) {
            setResult(RESULT_PREVIOUS);
        }
        finish();
        return true;
    }
}
