/*
 * After login succeeds, hides the comment hint and refreshes the bookshelf with both flags false.
 * It then opens the reply-comment page: a styled activity that loads UrlConfig.readByteAct9002Url,
 * with the localized title and the user-grade flag set.
 */
package com.qd.smreader.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * 回复留言
 */
final class LoginReplyCommentCallback implements LoginChecker.LoginCallback {
    private final PersonalCenterClickListener owner;

    LoginReplyCommentCallback(final PersonalCenterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void logined() {
        // The hint is cleared and the shelf refreshed before the page starts, so both are already
        // updated when the user comes back.
        ShelfMenu.setVisible(owner.home.commentHintView, View.GONE);
        owner.home.notifyBookshelf(false, false);
        final Bundle bundle = new Bundle();
        bundle.putString("code_visit_url", UrlConfig.readByteAct9002Url);
        bundle.putString("param_key_title", owner.home.activity.getResources().getString(
                R.string.label_reply_comment_pyh));
        bundle.putBoolean("param_key_from_usergrade", true);
        final Intent intent = new Intent(owner.home.activity, AppUtils.getStyleActivityClass());
        intent.putExtras(bundle);
        owner.home.activity.startActivity(intent);

    }

}
