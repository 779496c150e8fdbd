/*
 * Long-click listener for BaseBrowserActivity that consumes every long press by returning true, so
 * no default long-press handling runs.
 */
package com.qd.smreader;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
    final BaseBrowserActivity activity;
    LongClickBlocker(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // 屏蔽长按事件
        return true;
    }
}
