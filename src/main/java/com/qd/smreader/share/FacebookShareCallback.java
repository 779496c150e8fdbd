/*
 * Reports the outcome of a Facebook share to ShareManager and then closes the share dialog
 * activity. Success sends state 1 with the success text, while cancel and error both send state 0
 * with their own text and log a debug line. Each of the three paths ends in finish, so the
 * activity never stays open after a result.
 */
package com.qd.smreader.share;

import android.util.Log;

import com.app.handyreader.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    final ShareDialogActivity activity;

    FacebookShareCallback(ShareDialogActivity shareDialogActivity) {
        this.activity = shareDialogActivity;
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        // State 1 is the only value that lets ShareManager record the share event and start the
        // share-link download.
        ShareManager.getInstance().notifyShareResult(ShareMedia.FACEBOOK, activity.shareData.buildShareInfo(), 1,
                activity.getString(R.string.share_success));
        activity.finish();
    }

    @Override
    public final void onCancel() {
        ShareManager.getInstance().notifyShareResult(ShareMedia.FACEBOOK, activity.shareData.buildShareInfo(), 0,
                activity.getString(R.string.share_cancel));
        Log.d("HelloFacebook", "Canceled");
        activity.finish();
    }

    @Override
    public final void onError(FacebookException exception) {
        ShareManager.getInstance().notifyShareResult(ShareMedia.FACEBOOK, activity.shareData.buildShareInfo(), 0,
                activity.getString(R.string.share_fail));
        Log.d("HelloFacebook", String.format("Error: %s", exception.toString()));
        activity.finish();
    }
}
