package com.qd.smreader.common.view;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.handyreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    @Test
    public void touchPicksTheBackgroundColourUnderIt() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        picker.setColorPickerBitmapResource(R.drawable.text_color_rector, R.drawable.text_color_selected, R.drawable.text_color_selected);
        picker.setSecendColorPickerBitmapResource(R.drawable.ground_color_rector, R.drawable.ground_color_selected, R.drawable.ground_color_selected);
        picker.setColor(new int[]{0, 0}, new float[]{0f, 0f}, new PointF[]{new PointF(-99999f, -99999f), new PointF(-99999f, -99999f)});
        picker.layout(0, 0, 100, 200);
        final int[] picked = {-1, 0};
        picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int index, int color) {
                picked[0] = index;
                picked[1] = color;
            }
        });
        long now = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30f, 150f, 0));
        assertEquals(1, picked[0]);
        assertEquals(picker.colorAt(1, 30f, 150f), picked[1]);
        assertEquals(0, picker.colorAt(1, 30f, 50f));
    }
}
