/*
 * Touch listener that, on each finger-down, hides the soft keyboard for the input field and closes
 * the emoji and add panels when the emoji layout exists.
 */
package com.qd.smreader.chat;

import android.view.MotionEvent;
import android.view.View;

import com.qd.smreader.util.AppUtils;

final class TouchHideKeyboardListener implements View.OnTouchListener {

    final ChatRoomActivity activity;

    TouchHideKeyboardListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideSoftInputView(activity.inputEdit);
            if (activity.emojiLayout != null) {
                activity.emojiLayout.hideEmojiPanel(false);
                activity.emojiLayout.hideAddPanel(false);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }

}
