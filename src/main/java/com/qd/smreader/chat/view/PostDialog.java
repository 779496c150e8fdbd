package com.qd.smreader.chat.view;

import android.content.Context;
import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.CommunityActivity;

/**
 * The community's free post offer: confirming hands on to the callback (which opens the
 * red-package share page); cancelling only closes the dialog.
 */
public class PostDialog extends BaseAlertDialog {

    private CommunityActivity.Callback callback;

    public PostDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.shenma_send_red_package));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.shenma_send_red_package), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult();
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), null);
    }

    public final void setCallback(CommunityActivity.Callback callback) {
        this.callback = callback;
    }
}
