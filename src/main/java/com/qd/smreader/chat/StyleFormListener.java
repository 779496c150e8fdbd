/*
 * Style-layout callback that hands the form data to the activity's comment button. For a book room
 * of type 0 whose form title contains the comment-room title string, it also uses that title as
 * the text of tab 1.
 */
package com.qd.smreader.chat;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleFormListener implements StyleLayout.Callback {

    final ChatRoomActivity activity;

    StyleFormListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFormData(NdStyleFormData formData) {
        activity.showCommentButton(formData);
        if ((activity.bookId != null) && (activity.roomType == 0) && formData.title
                .contains(activity.activity.getResources().getString(R.string.comment_room_title))) {
            activity.tabText = formData.title;
            activity.tabBar.setTabsText(1, activity.tabText);
        }
    }

    @Override
    public void onError() {
    }

}
