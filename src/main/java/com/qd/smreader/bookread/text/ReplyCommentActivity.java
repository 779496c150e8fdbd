/*
 * Runs a screen for replying to a comment whose submit address comes in as ndAction_url. onCreate
 * can prefill "@name:", and the send button starts disabled until ReplyCommentTextWatcher acts on
 * it. sendReply checks that the text is non-blank and at most 5000 characters, wraps it in a
 * multipart body and posts it through DataPullover. The back key goes through handleExit, which
 * either closes after hiding the keyboard or asks for confirmation with dialog 0. pyhTag only
 * switches hint, title and message strings.
 */
package com.qd.smreader.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.StringUtil;

import java.net.URLEncoder;

public class ReplyCommentActivity extends BaseActivity {
    View rootView;
    String actionUrl;
    private String replyUsername;
    String pyhTitle;
    boolean pyhTag = false;

    /**
     * The waiting indicator is shown before validation, so each rejecting branch below must hide
     * it again.
     */
    static void sendReply(ReplyCommentActivity activity) {
        if (!activity.isWaiting()) {
            activity.showWaiting(false, 1, true);
        }
        String content = ((EditText) activity.rootView.findViewById(R.id.editText_content)).getText().toString();
        // Text that is only whitespace counts as empty.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            //内容不能超过5000字
            if (content.length() > 5000) {
                if (activity.pyhTag) {
                    ToastHelper.showToast(R.string.comment_content_max_hint, 0);
                } else {
                    ToastHelper.showToast(R.string.reply_comment_content_max_hint, 0);
                }
                activity.hideWaiting();
            } else {
                byte[] postBody;
                try {
                    // The title part is included only when a pyh_title extra was passed.
                    if (!TextUtils.isEmpty(activity.pyhTitle)) {
                        postBody = MultipartBody.buildBody(
                                new MultipartBody.MultipartPart("content", URLEncoder.encode(content)),
                                new MultipartBody.MultipartPart("title", URLEncoder.encode(activity.pyhTitle))
                        );
                    } else {
                        postBody = MultipartBody.buildBody(
                                new MultipartBody.MultipartPart("content", URLEncoder.encode(content))
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postBody = null;
                }
                // Posts to the comment's own action URL plus default params, with no other fields
                // in the query.
                String url = UrlUtils.appendDefaultParams(activity.actionUrl);
                new DataPullover().submitPost(DataPullover.Protocol.ACT, 7001, url, NdActionData.class, null, null,
                        new ReplyCommentDataCallback(activity), postBody);
            }
        } else {
            if (activity.pyhTag) {
                ToastHelper.showToast(R.string.comment_content_min_hint, 0);
            } else {
                ToastHelper.showToast(R.string.reply_comment_content_empty, 0);
            }
            activity.hideWaiting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reply_comment);

        Intent i = getIntent();
        actionUrl = i.getStringExtra("ndAction_url");
        replyUsername = i.getStringExtra("ndAction_username");
        pyhTitle = i.getStringExtra("pyh_title");
        pyhTag = i.getBooleanExtra("pyh_tag", false);

        rootView = findViewById(R.id.reply_comment_main);

        View back = findViewById(R.id.tv_back);
        back.setOnClickListener(new ReplyCommentClickListener(this));


        View tvSubmit = findViewById(R.id.tv_send);
        // Send starts disabled; ReplyCommentTextWatcher handles it after that.
        tvSubmit.setEnabled(false);
        tvSubmit.setOnClickListener(new ReplyCommentSendClickListener(this));

        EditText editText = (EditText) findViewById(R.id.editText_content);
        if (pyhTag) {
            editText.setHint(R.string.comment_content_hint);

            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(R.string.label_reply_comment_pyh);
        }

        // For a name "x" the text becomes "@x:", and the cursor moves to index 3, just after the
        // colon.
        if (!TextUtils.isEmpty(replyUsername)) {
            replyUsername = "@" + replyUsername + ":";
            editText.setText(replyUsername);
            int selectionIndex = replyUsername.length();
            editText.setSelection(selectionIndex);
        }


        editText.setOnFocusChangeListener(new ReplyCommentFocusListener(this));
        editText.addTextChangedListener(new ReplyCommentTextWatcher(this));
        // Moves focus from the editor to the send view once setup is done.
        editText.clearFocus();
        View sendView = findViewById(R.id.tv_send);
        sendView.requestFocus();
    }

    Handler sendHandler = new ReplyCommentHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Back is taken over so that unsent text triggers the confirm dialog rather than an
        // instant close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    final void handleExit() {
        EditText editText = (EditText) findViewById(R.id.editText_content);
        String content = editText.getText().toString();
        // A prefilled "@name:" counts as content, so with a username, back always asks for
        // confirmation.
        if (StringUtil.isEmpty(content)) {
            AppUtils.hideSoftInputView(rootView);
            // The close runs 200 ms after the keyboard is hidden, through message 2 to
            // finishHandler.
            finishHandler.sendEmptyMessageDelayed(2, 200L);
        } else {
            showDialog(0);

        }
    }

    Handler finishHandler = new ReplyFinishHandler(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every dialog request builds the same discard confirmation.
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this)

                .setTitle(R.string.hite_humoral);

        if (pyhTag) {
            builder.setMessage(R.string.comment_content_back);
        } else {
            builder.setMessage(R.string.reply_content_back);
        }

        builder.setPositiveButton(R.string.common_btn_confirm, new ReplyCommentDismissListener(this)).setNegativeButton(R.string.cancel, new ReplyCommentCancelListener(this));
        return builder.create();
    }

}
