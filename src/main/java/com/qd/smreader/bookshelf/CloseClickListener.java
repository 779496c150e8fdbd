/*
 * Handles the close button of the top announcement panel: a click hides the whole panel layout and
 * records statistics event 10002, leaving the ad container untouched. Clicks on other view ids are
 * ignored.
 */
package com.qd.smreader.bookshelf;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;

final class CloseClickListener implements View.OnClickListener
{
    final BookshelfFormPanel controller;
    
    CloseClickListener(BookshelfFormPanel controller){
        this.controller = controller;
    }
    
    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            // createView attaches this listener to the close view; nothing happens before the
            // panel layout exists.
            case R.id.close:
            {
                if (controller.panelLayout != null)
                {
                    controller.panelLayout.setVisibility(View.GONE);
                    StatisticsHelper.recordEvent(controller.activity, 10002, "关闭按钮");
                }
                break;
            }
            default:
                break;
        }
    }
}
