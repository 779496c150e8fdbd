/*
 * Closes SmsDetailActivity with an OK result when it receives message 1000, which the back button
 * sends after a delay.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** activity关闭时的回调处理，返回结果 */
final class ResultHandler extends Handler {

    final SmsDetailActivity activity;

    ResultHandler(final SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Any message code other than 1000 is ignored.
        case 1000:
            Intent result = new Intent();
            // The isEmpty extra carries hasMore. When it is true, the detail entry is returned as
            // removeEntry; otherwise the last entry in messageList, if there is one, is returned
            // as lastSendEntry.
            result.putExtra("isEmpty", activity.hasMore);
            if (activity.hasMore) {
                result.putExtra("removeEntry", activity.detailEntry);
            } else {
                if (activity.messageList != null && !activity.messageList.isEmpty()) {
                    result.putExtra("lastSendEntry", activity.messageList.get(activity.messageList.size() - 1));
                }
            }
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            break;
        }
    }
}
