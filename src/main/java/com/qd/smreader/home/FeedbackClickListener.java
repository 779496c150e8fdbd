/*
 * Click handler for the feedback entry that starts the chat on the hosting NewBookshelf and
 * records statistics event 50014.
 */
package com.qd.smreader.home;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;

final class FeedbackClickListener implements View.OnClickListener {

    final ShelfMenu home;

    FeedbackClickListener(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final void onClick(View view) {
        // With any host other than NewBookshelf the click does nothing and no event is recorded.
        if (home.activity != null && home.activity instanceof NewBookshelf) {
            ((NewBookshelf) home.activity).onChatStart();
            StatisticsHelper.recordEvent(home.activity, 50014, "个人中心—意见反馈");
        }

    }
}
