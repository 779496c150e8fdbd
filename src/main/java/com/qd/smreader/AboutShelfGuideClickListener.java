/*
 * Shows the bookshelf guide from the about screen, sliding it in from the bottom, when AdaptConfig
 * has the wizard enabled.
 */
package com.qd.smreader;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.util.AppUtils;

/**
 * 文件描述：书架帮助按钮监听器<br>
 */
final class AboutShelfGuideClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutShelfGuideClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            // If adapt_config.xml sets the wizard element's enabled attribute to false, the click
            // does nothing.
            if (AdaptConfig.getInstance().isWizardEnabled()) {
                Intent shelfguideIntent = new Intent(activity, ShelfGuideActivity.class);
                // Passes a tutorials extra of 1 to ShelfGuideActivity.
                shelfguideIntent.putExtra("tutorials", 1);
                activity.startActivity(shelfguideIntent);
                // Called after startActivity so the animations apply to the launch just started.
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        }
    }

}
