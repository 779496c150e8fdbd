package com.qd.smreader.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qd.netprotocol.SystemBoxManager;
import com.qd.netprotocol.SystemBoxModel;
import com.qd.smreader.common.widget.dialog.GlobalPushDialog;

/**
 * The reading page's holder of global push boxes: the box manager shows no dialog over the
 * reader, it hands the box here, and the box is shown when the reader asks (when its menu
 * closes). Once closed, the manager goes on to its next box.
 */
public class GlobalPushReadView extends FrameLayout implements SystemBoxManager.GlobalPushDataListener {
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SystemBoxManager.getInstance().dismissBox();
            }
        }
    };

    private SystemBoxModel box;
    private boolean showing;
    private GlobalPushDialog dialog;

    public GlobalPushReadView(Context context) {
        super(context);
    }

    public GlobalPushReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SystemBoxManager.getInstance().addPushDataListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SystemBoxManager.getInstance().removePushDataListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPushDataPrepared(SystemBoxModel systemBoxModel) {
        box = systemBoxModel;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the box handed over last, if there is one. */
    public void show() {
        if (box == null || showing) {
            return;
        }
        dialog = new GlobalPushDialog(getContext(), box);
        dialog.setOnDismissListener(new PushReadDismissListener(this));
        showing = true;
        SystemBoxManager.getInstance().setShowing(true);
        dialog.show();
    }

    /** Closes the box on screen; the manager then goes on as when the reader closes it. */
    public void hide() {
        if (showing && dialog != null) {
            dialog.dismiss();
        }
    }

    void onDialogDismissed() {
        if (box != null) {
            SystemBoxManager.getInstance().remove(box);
            box = null;
        }
        showing = false;
        dialog = null;
    }
}
