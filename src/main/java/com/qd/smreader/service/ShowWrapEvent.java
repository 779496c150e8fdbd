/*
 * A started service that shows a small text label in the top-right corner of the screen as a
 * system overlay window and updates the label from broadcasts. onCreate adds the overlay and
 * registers a receiver for the action com.showevent.RECEIVER. Each broadcast's tip extra replaces
 * the label text. onDestroy unregisters the receiver and removes the overlay window.
 */
package com.qd.smreader.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qd.smreader.common.view.TextView;

public class ShowWrapEvent extends Service {

    private LinearLayout overlayView = null;
    private TextView tipView;

    private MsgReceiver receiver; // 加载广播

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; returning null means clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayView = new LinearLayout(this);
        // TYPE_SYSTEM_OVERLAY windows are drawn above other apps and receive no touch input.
        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT); // 类型
        TextView view = new TextView(this);
        view.setText("测试");
        view.setTextColor(0xff00ff00);
        view.setTextSize(20);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setGravity(Gravity.CENTER);
        overlayView.addView(view, viewLp);
        tipView = view;
        windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;// 布局在整个屏幕内
        windowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP; // 右上角
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, windowManagerParams);

        receiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.showevent.RECEIVER");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (overlayView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tip = intent.getStringExtra("tip");
            // A missing tip extra yields null, and that null is what the label is given.
            tipView.setText(tip);
        }

    }

}
