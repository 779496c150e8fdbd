/*
 * Resizes EditAccountActivity's panel scroll view when the stack state changes. With inportrait
 * true, the height becomes the measured height minus pagesize, and code 3 carrying pagesize is
 * posted to the handler after 100 ms. Otherwise the height goes back to filling the parent.
 */
package com.qd.smreader.zone.account;

import android.os.Message;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;

/**
 * panel尺寸重置的监听
 */
final class PanelResizeListener implements BaseActivity.ActivityStateListener {
    @Override
    public final void onStackChanged(boolean inportrait, int pagesize) {
        // 显示时减去pagesize，否则恢复为铺满
        ScrollView panelScroll = (ScrollView) this.activity.findViewById(R.id.panel_scroll);
        ViewGroup.LayoutParams params = panelScroll.getLayoutParams();
        if (inportrait) {
            // Example: a measured height of 1600 px and a pagesize of 600 px give a height of 1000
            // px.
            params.height = panelScroll.getMeasuredHeight() - pagesize;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        panelScroll.setLayoutParams(params);
        if (inportrait) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pagesize;
            this.activity.handler.sendMessageDelayed(msg, 100L);
        }
    }

    final EditAccountActivity activity;

    PanelResizeListener(EditAccountActivity activity) {
        this.activity = activity;
    }
}
