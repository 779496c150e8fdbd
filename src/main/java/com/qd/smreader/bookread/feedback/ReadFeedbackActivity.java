/*
 * Shows a feedback page whose content is a server-described style layout loaded from the
 * code_visit_url extra, with a title, a back button and a send button. When
 * isInShuChengActivityGroup() is true, onCreate inflates the layout without a parent instead of
 * setting it as content, and findViewById is redirected to match. Send checks the edit field in
 * the list's first row against the form's length limits and submits it through
 * NdActionDispatcher.readUserDo, with FeedbackSendCallback handling the reply. Back asks for
 * confirmation while a draft exists. The helper listener classes reach back through the
 * package-private title, styleBuilder and updateTitle.
 */
package com.qd.smreader.bookread.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.StyleListView;
import com.qd.smreader.zone.style.view.StyleView;
import com.qd.smreader.zone.style.view.SuperStyleView;
import com.qd.smreader.zone.style.view.form.WinEditFormView;

/**
 * 意见反馈
 */
public class ReadFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回按钮
     */
    private TextView backButton;

    /**
     * 发送按钮
     */
    private TextView sendButton;

    /**
     * Renders the style items fetched from visitUrl; the first row of its list holds the edit form
     * that send and back look up.
     */
    private StyleLayout styleLayout;

    /**
     * The same instance goes to ZoneManager.loadZoneConfigIfAbsent and to styleLayout.
     */
    private DataPullover dataPullover;

    /**
     * 访问地址
     */
    private String visitUrl;

    /**
     * 最少字数
     */
    private int minWords = 5;

    /**
     * 最多字数
     */
    private int maxWords = 100;

    /**
     * 容器view
     */
    private ViewGroup rootView;

    /**
     * 标题文字
     */
    String title;

    /**
     * Package-private so StyleClickHandler can see, by its being null, that onDestroy has already
     * released it.
     */
    ZoneManager styleBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inside the activity group the inflated view is never set as content, so it is reachable
        // only through rootView and getRootView().
        if (isInShuChengActivityGroup()) {
            rootView = (ViewGroup) View.inflate(this, R.layout.layout_book_feedback, null);
        } else {
            setContentView(R.layout.layout_book_feedback);
            rootView = (ViewGroup) findViewById(R.id.root_view_id);
        }

        styleBuilder = new ZoneManager();

        dataPullover = new DataPullover();
        ZoneManager.loadZoneConfigIfAbsent(dataPullover, null);
        visitUrl = getIntent().getStringExtra("code_visit_url");
        title = getIntent().getStringExtra("param_key_title");
        if (null != rootView) {
            backButton = (TextView) rootView.findViewById(R.id.back);
            backButton.setOnClickListener(this);
            sendButton = (TextView) rootView.findViewById(R.id.feedback_send);
            sendButton.setOnClickListener(this);
            sendButton.setEnabled(false);
            titleView = (TextView) rootView.findViewById(R.id.title);
            updateTitle();

            styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
            styleLayout.setMode(0);
            styleLayout.setCallback(styleLayoutListener);
            styleLayout.setStyleViewBuilder(styleBuilder);
            styleLayout.setDataPullover(dataPullover);
            styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPxRound(0.0F));
            styleLayout.setOnStyleClickListener(styleClickListener);
            // Loading starts last, after the callback and click listener are set, so title updates
            // and taps are handled when data arrives.
            styleLayout.loadWithFlag(visitUrl, false);
        }
    }

    @Override
    public View findViewById(int id) {
        // Must agree with onCreate: inside the group the layout is not the content view, so
        // lookups go to rootView instead of the window.
        return (isInShuChengActivityGroup() ? rootView.findViewById(id) : super.findViewById(id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Style views and cached builder views are released before super; nulling styleBuilder
        // makes StyleClickHandler ignore any later taps.
        if (styleLayout != null) {
            styleLayout.releaseStyleViews();
        }
        if (styleBuilder != null) {
            styleBuilder.releaseCachedViews();
            styleBuilder = null;
        }
        super.onDestroy();
    }

    /**
     * 找到ednittext的容器
     * 
     * @return WinEditFormView
     */
    private WinEditFormView findEditFormView() {
        WinEditFormView formEdit = null;
        if (styleLayout != null) {
            StyleListView list = styleLayout.getListView();
            // Only the first row of the list is searched. The loop keeps going after a match, so
            // if that row has several edit forms the last one is returned; the result is null when
            // the list is empty or no edit form exists.
            if (list != null && list.getChildCount() > 0) {
                View child = list.getChildAt(0); // 第一个
                if (child != null && child instanceof StyleView) {
                    StyleView styleView = (StyleView) child;
                    int count = styleView.getFormViewCount();
                    for (int i = 0; i < count; i++) {
                        FormView formView = styleView.getFormView(i);
                        if (formView != null && formView instanceof WinEditFormView) {
                            formEdit = (WinEditFormView) formView;
                            continue;
                        }
                    }
                }
            }
        }
        return formEdit;
    }

    /**
     * 取得根结点
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 取得styleLayout
     */
    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_send:
            // The network check comes first; when offline, a send only shows a toast and reads
            // nothing.
            if (DownloadManager.isNetworkAvailable()) {
                WinEditFormView formEditView = findEditFormView();
                if (formEditView != null) {
                    EditText ed = formEditView.getEditText();
                    FormEntity.StyleForm14 style = formEditView.getStyleForm14();
                    if (ed != null && style != null) {
                        String text = "";
                        if (ed.getText() != null && ed.getText().toString() != null) {
                            text = ed.getText().toString();

                            // The form's limits replace the defaults of 5 and 100 only when
                            // positive, and the replaced values stay in the fields for later
                            // sends.
                            if (style.minLength > 0) {
                                minWords = style.minLength;
                            }
                            if (style.maxLength > 0) {
                                maxWords = style.maxLength;
                            }

                            // The minimum counts trimmed text, while the maximum counts the raw
                            // text including spaces. Example with a minimum of 5: "  abc  " trims
                            // to 3 characters and is rejected. Each break leaves the switch, so
                            // nothing is sent.
                            if (text.trim().length() < minWords) {
                                ToastUtils.showAtGravity(getString(R.string.few_words, minWords), Gravity.CENTER, Toast.LENGTH_SHORT);
                                break;
                            }
                            if (text.length() > maxWords) {
                                ToastUtils.showAtGravity(getString(R.string.too_much_words, maxWords), Gravity.CENTER,
                                        Toast.LENGTH_SHORT);
                                break;
                            }
                        }

                        ed.clearFocus();
                        // No request is made when the form has no href; FeedbackSendCallback
                        // clears the field and closes the page on success.
                        if (!TextUtils.isEmpty(style.href)) {
                            NdActionDispatcher.readUserDo(this, style.href, text, null, new FeedbackSendCallback(this, ed));
                        }
                    }
                }
            } else {
                ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
            }
            break;
        case R.id.back:
            WinEditFormView formEditView = findEditFormView();
            if (formEditView != null && formEditView.getEditText() != null) {
                // A non-empty draft asks for confirmation before leaving. If the form view or its
                // edit text is missing, back just finishes.
                if (!TextUtils.isEmpty(formEditView.getEditText().getText().toString())) {
                    // Confirm runs ConfirmExitListener, which hides the keyboard and finishes;
                    // cancel only dismisses the dialog and keeps the draft.
                    BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(ReadFeedbackActivity.this);
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(R.string.give_up_edit);
                    builder.setPositiveButton(R.string.common_btn_confirm, new ConfirmExitListener(ReadFeedbackActivity.this, formEditView));
                    builder.setNegativeButton(R.string.cancel, new CancelExitListener(ReadFeedbackActivity.this));
                    builder.show();
                } else {
                    if (formEditView.getEditText() != null) {
                        // 收键盘
                        AppUtils.hideSoftInputView(formEditView.getEditText());
                    }
                    finish();
                }
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 更新标题
     */
    final void updateTitle() {
        // Does nothing while titleView is unbound, as when rootView was null in onCreate.
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    /**
     * 点击样式时的回调
     */
    private SuperStyleView.OnStyleClickListener styleClickListener = new StyleClickHandler(this);

    /**
     * 样式加载
     */
    private StyleLayout.Callback styleLayoutListener = new StyleLoadListener(this);
}
