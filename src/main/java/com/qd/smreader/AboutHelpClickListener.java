/*
 * Opens the bundled help.htm asset page in ShowInfoBrowserActivity from the about screen, but only
 * when AppUtils.checkFlag accepts the click.
 */
package com.qd.smreader;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

/**
 * 文件描述：帮助按钮监听器<br>
 */
final class AboutHelpClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutHelpClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            // 以网页形式显示帮助
            Intent helpIntent = new Intent(activity, ShowInfoBrowserActivity.class);
            // The code_visit_url key has to match the key the browser activity reads, or the page
            // address is not found there.
            helpIntent.putExtra("code_visit_url", "file:///android_asset/help.htm");
            activity.startActivity(helpIntent);
        }
    }

}
