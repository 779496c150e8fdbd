package com.qd.smreader.newreader.model.sale;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the sale view from reaching what lies under it. */
final class SaleTouchListener implements View.OnTouchListener {
    final SaleDialogManager manager;

    SaleTouchListener(SaleDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
