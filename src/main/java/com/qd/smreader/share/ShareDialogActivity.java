package com.qd.smreader.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.share.helper.ShareToWeixin;
import com.qd.smreader.share.helper.TencentShareHelper;
import com.qd.smreader.share.qq.QqShareListener;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * The share panel: one button a medium (WeChat, moments, QQ, QZone, Weibo, chat room, copy,
 * more, Facebook) for the ShareData handed in as "share_data" (or "shareData"); an intent whose
 * int "share_target" names a medium (its sortOrder, as a share action's target) shares there
 * straight away.
 */
public class ShareDialogActivity extends BaseActivity {

    static final ShareMedia[] PANEL = {ShareMedia.WEIXIN, ShareMedia.WEIXIN_CIRCLE, ShareMedia.QQ,
            ShareMedia.QZONE, ShareMedia.SINA, ShareMedia.CHATROOM, ShareMedia.COPY, ShareMedia.MORE,
            ShareMedia.FACEBOOK};

    ShareData shareData;
    WeiboAuthListener weiboListener = new WeiboShareListener(this);
    View loadingView;
    final ShareActionHandler actionHandler = new ShareActionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shareData = (ShareData) intent.getSerializableExtra("share_data");
        if (shareData == null) {
            shareData = (ShareData) intent.getSerializableExtra("shareData");
        }
        if (shareData == null) {
            finish();
            return;
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        for (final ShareMedia media : PANEL) {
            TextView button = new TextView(this);
            button.setText(media.label);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setCompoundDrawablesWithIntrinsicBounds(media.iconResId, 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionHandler.share(media);
                }
            });
            panel.addView(button);
        }
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.INVISIBLE);
        panel.addView(loadingView);
        setContentView(panel);
        int target = intent.getIntExtra("share_target", 0);
        for (ShareMedia media : ShareMedia.values()) {
            if (media.sortOrder == target) {
                actionHandler.share(media);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        actionHandler.askClose();
    }

    /**
     * Sends the share data to one medium; the helpers report the outcome to ShareManager and
     * close this activity.
     */
    public static final class ShareActionHandler {
        final ShareDialogActivity activity;

        ShareActionHandler(ShareDialogActivity activity) {
            this.activity = activity;
        }

        public void share(ShareMedia media) {
            ShareData data = activity.shareData;
            switch (media) {
                case WEIXIN:
                    ShareToWeixin.shareToWeixin(data, 0, activity);
                    break;
                case WEIXIN_CIRCLE:
                    ShareToWeixin.shareToWeixin(data, 1, activity);
                    break;
                case QQ:
                case QZONE:
                    QqShareListener listener = new QqShareListener(activity);
                    listener.prepare(media, data.buildShareInfo());
                    if (media == ShareMedia.QQ) {
                        TencentShareHelper.shareToQQ(activity, data, listener);
                    } else {
                        TencentShareHelper.shareToQZone(activity, data, listener);
                    }
                    break;
                case SINA:
                    activity.loadingView.setVisibility(View.VISIBLE);
                    new ShareDataTask(this, data).execute();
                    break;
                case CHATROOM:
                    Intent intent = new Intent(activity, ShareChatRoom.class);
                    intent.putExtra("shareData", data);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                case COPY:
                    ClipboardManager clipboard = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(data.getTitle(), data.getTargetUrl()));
                    ToastUtils.showShort(activity.getString(R.string.share_success));
                    activity.finish();
                    break;
                case MORE:
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                    send.putExtra(Intent.EXTRA_TEXT, data.getSummary() + " " + data.getTargetUrl());
                    activity.startActivity(Intent.createChooser(send, media.label));
                    activity.finish();
                    break;
                case FACEBOOK:
                    // No Facebook client is served here: the share ends as failed.
                    new FacebookShareCallback(activity).onError(new com.facebook.FacebookException("Facebook is not available"));
                    break;
                default:
                    activity.finish();
                    break;
            }
        }

        /** Back asks before the panel closes. */
        void askClose() {
            SimpleDialog dialog = new SimpleDialog(activity);
            dialog.setMessageText(activity.getString(R.string.share_cancel));
            dialog.setListener(new ShareCloseListener(this, dialog));
            dialog.show();
        }
    }
}
