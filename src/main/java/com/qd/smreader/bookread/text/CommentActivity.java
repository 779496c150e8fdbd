/*
 * Lets the user write a comment with a star score (type 0) or a reply (type 1), and posts it to
 * the action address passed in the launching intent. onCreate reads the intent extras, wires the
 * back and publish views, and puts an @name prefix in the editor when a user name is given. It
 * also sets up the word counter and the rating bar. Publishing checks the network and the text
 * length, then builds the url; type 0 adds the integer score. It then posts the multipart body
 * from buildRequestBody through DataPullover, and CommentPullListener gets the reply. Closing
 * hides the keyboard first and then sends a delayed message to closeHandler.
 */
package com.qd.smreader.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.common.view.QdRatingView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.skin.attr.AttrFactory;
import com.qd.smreader.skin.attr.SkinTheme;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.UrlCodec;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base action address; the score and the default parameters are appended to it on publish.
     */
    private String commentUrl;
    /**
     * 0 is a comment with a score and 1 is a reply. A reply hides the recommendation layout and
     * must contain text.
     */
    int commentType;
    private String userName;

    TextView publishButton;
    View commentContentView;

    private DataPullover dataPullover;
    Handler messageHandler = new CommentResultHandler(this);

    private TextView textNumStatistics;
    EditText contentEdit;

    View rootView;
    TextView ratingTextView;
    private TextView nameLabel;
    private String title;

    /**
     * Only read for replies, to pick the editor hint and the title label.
     */
    boolean isPyh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment);

        Intent intent = getIntent();
        commentUrl = intent.getStringExtra("ndAction_url");
        commentType = intent.getIntExtra("comment_type", 0);
        userName = intent.getStringExtra("ndAction_username");
        title = intent.getStringExtra("pyh_title");
        isPyh = intent.getBooleanExtra("pyh_tag", false);

        if (AppUtils.isKitKatOrLater()) {
            addSoftKeyboardChangedListener(new CommentLayoutListener(this));
        }

        String[] titles = getResources().getStringArray(R.array.commentScore);

        rootView = findViewById(R.id.comment_main);

        rootView.findViewById(R.id.common_back).setOnClickListener(this);

        if (commentType == 1) {
            findViewById(R.id.commentRecommendationLayout).setVisibility(View.GONE);
        }
        publishButton = (TextView) rootView.findViewById(R.id.right_view);
        publishButton.setOnClickListener(this);
        publishButton.setText(getResources().getString(R.string.label_comment_publish));
        publishButton.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
        publishButton.setTextSize(14.5f);
        publishButton.setVisibility(View.VISIBLE);

        List<SkinTheme> list = new ArrayList<SkinTheme>();

        list.add(AttrFactory.create("textColor", R.color.main_theme_color, "main_theme_color", "color"));

        dynamicAddView(publishButton, list);

        textNumStatistics = (TextView) rootView.findViewById(R.id.textNumStatistics);

        // Needs textNumStatistics, found on the line above; the counter starts at "0/500".
        updateWordCount(0);

        contentEdit = (EditText) rootView.findViewById(R.id.editText_content);

        contentEdit.setOnFocusChangeListener(new CommentFocusListener(this));

        contentEdit.requestFocus();

        // Attached before the @name prefix is set below, so that setText also goes through the
        // watcher.
        contentEdit.addTextChangedListener(new CommentTextWatcher(this));

        if (!TextUtils.isEmpty(userName)) {
            // Example: "abc" becomes "@abc：" with a full-width colon. The cursor is placed after
            // the prefix so typing follows it.
            userName = "@" + userName + "\uff1a";
            contentEdit.setText(userName);
            contentEdit.setSelection(userName.length());
        }

        nameLabel = (TextView) rootView.findViewById(R.id.name_label);

        // For any type other than 0 or 1, the label keeps the text from the layout.
        if (commentType == 0) {
            nameLabel.setText(getResources().getString(R.string.label_comment));
        } else if (commentType == 1) {
            if (isPyh) {
                contentEdit.setHint(R.string.comment_content_hint);
                nameLabel.setText(R.string.label_reply_comment_pyh);
            } else {
                nameLabel.setText(R.string.label_reply_comment);
            }
        }

        nameLabel.setVisibility(View.VISIBLE);

        ratingTextView = (TextView) rootView.findViewById(R.id.tv_rating_str);

        // The label starts at the first score title, and the score listener is given the same
        // array.
        ratingTextView.setText(titles[0]);

        QdRatingView ratingBar = (QdRatingView) rootView.findViewById(R.id.ratingBar);

        int _paddingX = AppUtils.dpToPxRound(2f);

        int _paddingY = AppUtils.dpToPxRound(12.5f);

        Padding _departPadding = new Padding(_paddingX, _paddingY, _paddingX, _paddingY);

        int starWidth = AppUtils.dpToPxRound(22f);

        int starHeight = AppUtils.dpToPxRound(20f);

        ratingBar.setStarSize(starWidth, starHeight, _departPadding);

        //设置星星间隔宽度
        ratingBar.setSpaceWidth(AppUtils.dpToPxRound(3.5f));
        ratingBar.setOnStarScoreChangeListener(new RatingScoreListener(this, titles));
        // The stars start at the full score of 5.
        ratingBar.setStarScore(5.0f);
        commentContentView = findViewById(R.id.commentContent);

        runOnUiThread(new ShowKeyboardRunnable(this), 998);
    }

    Handler closeHandler = new CommentCloseHandler(this);

    /**
     * The keyboard is hidden before message 2 reaches closeHandler 200 ms later.
     */
    private void closeActivity() {
        AppUtils.hideSoftInputView(rootView);
        closeHandler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and takes the same close path as the on-screen back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The same confirm dialog is returned whatever the id.
        return new BaseAlertDialog.Builder(this).setTitle(R.string.hite_humoral)
                .setMessage(R.string.comment_content_back).setPositiveButton(R.string.common_btn_confirm, new DismissDialogListener(this))
                .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).create();
    }

    private byte[] buildRequestBody() {
        byte[] body = null;
        // Reads the editor again by id. Empty text is replaced by the score title shown next to
        // the stars, so a score-only comment still sends content.
        String content = ((EditText) rootView.findViewById(R.id.editText_content)).getText().toString();
        if (TextUtils.isEmpty(content)) {
            content = ratingTextView.getText().toString();
        }

        try {
            // Type 0 sends only content; other types also send title when the intent supplied one.
            // Each value goes through UrlCodec.encode. If building fails, the trace is printed and
            // null is returned.
            if (commentType == 0) {
                body = MultipartBody.buildBody(new MultipartBody.MultipartPart("content", UrlCodec.encode(content)));
            } else {
                if (!TextUtils.isEmpty(title)) {
                    body = MultipartBody.buildBody(new MultipartBody.MultipartPart("content", UrlCodec.encode(content)), new MultipartBody.MultipartPart("title",
                            UrlCodec.encode(title)));
                } else {
                    body = MultipartBody.buildBody(new MultipartBody.MultipartPart("content", UrlCodec.encode(content)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.common_back:
            closeActivity();
            break;

        case R.id.right_view:

            if (commentType == 0) {
                // Recorded on every type 0 publish tap, before the network and length checks.
                StatisticsHelper.recordEvent(this, 20014, "文本阅读_评论入口_评论功能(评论完成按钮)");
            }

            if (DownloadManager.isNetworkAvailable()) {

                String oldUrl = commentUrl;
                String content = ((EditText) rootView.findViewById(R.id.editText_content)).getText().toString();
                String url = null;

                // The limit applies after trimming; for example, 498 letters followed by 5 spaces
                // pass. When this check fails, url stays null and nothing is sent.
                if (!TextUtils.isEmpty(content) && content.trim().length() > 500) {
                    ToastUtils.showResAtCenter(R.string.comment_content_max_hint, Toast.LENGTH_SHORT);
                } else {
                    StringBuffer param = new StringBuffer(oldUrl);
                    if (commentType == 0) {
                        QdRatingView ratingBar = (QdRatingView) rootView.findViewById(R.id.ratingBar);
                        // The score is cast to int, so 4.5 stars sends score=4. The "&" assumes
                        // the address already carries a query.
                        param.append("&score=").append((int)ratingBar.getStarScore());
                        url = UrlUtils.appendDefaultParams(param.toString());
                    } else if (commentType == 1 && (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()))) {
                        ToastUtils.showResAtCenter(R.string.comment_content_min_hint, Toast.LENGTH_SHORT);
                    } else {
                        url = UrlUtils.appendDefaultParams(param.toString());
                    }
                }

                // url is set only when every check passed. The waiting indicator is shown only if
                // it is not already up.
                if (!StringUtil.isEmpty(url)) {
                    if (!isWaiting()) {
                        showWaiting(false, 1, true);
                    }

                    byte[] body = buildRequestBody();

                    // A new DataPullover is made for each publish and kept in the field.
                    dataPullover = new DataPullover();

                    dataPullover.submitPost(DataPullover.Protocol.ACT, 7001, url, NdActionData.class, null, null, new CommentPullListener(this),
                            body);
                }

            } else {
                ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
            }

            break;

        default:
            break;
        }

    }

    final void updateWordCount(int count) {
        // Example: a count of 12 shows "12/500", with "12" passed as the part to mark in
        // common_text_red.
        Spannable str = ViewHelper.highlightFirst(count + "/500",
                String.valueOf(count),
                getResources(),
                R.color.common_text_red);

        textNumStatistics.setSpannedText(str, str);

    }
}
