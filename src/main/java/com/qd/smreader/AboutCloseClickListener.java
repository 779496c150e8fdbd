/*
 * Closes the about screen by calling finish on the owning AboutActivity whenever the view it is
 * set on is clicked.
 */
package com.qd.smreader;

import android.view.View;

/**
 * 文件描述：关闭按钮监听器<br>
 */
final class AboutCloseClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutCloseClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
