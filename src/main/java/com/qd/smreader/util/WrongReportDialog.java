/*
 * Sends an error report for a book and shows the dialog where a user picks report reasons. The
 * setter chain fills the fields that send passes to UrlUtils.buildFeedbackBody. send posts that
 * body through HttpClient to the zone config's clientErrorUrl. showReportDialog builds its view
 * tree in code: one toggle row for each label but the last, then a row pairing the last label with
 * a text field, then cancel and confirm buttons. The toggle flags and the text field go to
 * WrongReportListener, which is attached to confirm.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.ZoneManager;

public final class WrongReportDialog {
    private String bookId;
    private String chapterId;
    private String type;
    private String content;
    private String remark;
    private String source;
    private String category;

    /**
     * category can be replaced through setCategory. No setter changes source.
     */
    public WrongReportDialog() {
        this.source = "0";
        this.category = "6";
    }

    public final WrongReportDialog setBookId(String str) {
        this.bookId = str;
        return this;
    }

    /**
     * Also clears content, so call setContent after setType or the content is lost.
     */
    public final WrongReportDialog setType(String str) {
        this.type = str;
        this.content = null;
        return this;
    }

    public final WrongReportDialog setContent(String str) {
        this.content = str;
        return this;
    }

    public final WrongReportDialog setRemark(String str) {
        this.remark = str;
        return this;
    }

    public final WrongReportDialog setCategory(String str) {
        this.category = str;
        return this;
    }

    /**
     * A null zone config or an empty clientErrorUrl skips the request completely. Otherwise the
     * default parameters are appended to the URL, and the body is posted with multipart headers.
     */
    public final void send() {
        if (!(ZoneManager.getZoneConfig() == null || TextUtils.isEmpty(ZoneManager.getZoneConfig().clientErrorUrl))) {
            String appendDefaultParams = UrlUtils.appendDefaultParams(ZoneManager.getZoneConfig().clientErrorUrl);
            byte[] buildFeedbackBody = UrlUtils.buildFeedbackBody(this.bookId, this.chapterId, this.type, this.content, this.remark, this.category, this.source);
            HttpClient.post().bytes(buildFeedbackBody).url(appendDefaultParams).tag(new ReportHolder()).headers(MultipartBody.getHeaders()).build().execute(null);
        }
    }

    /**
     * Empty class; each send tags its request with a new instance.
     */
    public static final class ReportHolder {

    }

    /**
     * wrong_report_arr must hold at least one label. The last label becomes the caption of the
     * free-text row, and every earlier one becomes a toggle row; an empty array throws when the
     * caption is read.
     */
    public static void showReportDialog(Activity context, final String bookId, final String chapterId, String defaultContent) {
        final EditText editText = new EditText(context);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        String[] labels = context.getResources().getStringArray(R.array.wrong_report_arr);
        // One flag per label. Only rows 0 to n-2 get a listener, so the slot for the last label is
        // never toggled.
        final boolean[] selected = new boolean[labels.length];
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(40.0f));
        rowParams.gravity = Gravity.CENTER_VERTICAL;
        int padding = AppUtils.dpToPxRound(10.0f);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(0.5f));
        // With labels A, B and C, rows A and B get ids 0 and 1, each followed by a divider, and C
        // becomes the input row's caption.
        for (int i = 0; i < labels.length - 1; i++) {
            TextView optionView = new TextView(context);
            optionView.setTextSize(14.0f);
            optionView.setTextColor(context.getResources().getColor(R.color.new_common_black));
            optionView.setText(labels[i]);
            optionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            optionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dummy_radio_selector, 0);
            SkinHelper.addSkinView(context, optionView, "compoundDrawableTintColor", "common_gray|main_theme_color");
            contentLayout.addView(optionView, rowParams);
            // The id is also the index into selected that ToggleClickListener flips, so it must
            // stay equal to i.
            optionView.setId(i);
            optionView.setPadding(padding, 0, padding, 0);
            optionView.setBackgroundResource(R.drawable.bg_item_nor_press_selector);
            optionView.setOnClickListener(new ToggleClickListener(selected));
            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(R.color.line_color));
            contentLayout.addView(line, lineParams);
        }
        // The frame stacks the input row, a divider 40dp down, and the button row also 40dp down.
        // The text field's 65dp bottom padding makes the frame tall enough to show the buttons.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView inputLabel = new TextView(context);
        inputLabel.setTextSize(14.0f);
        inputLabel.setTextColor(context.getResources().getColor(R.color.new_common_black));
        inputLabel.setText(labels[labels.length - 1]);
        inputLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPxRound(40.0f));
        labelParams.leftMargin = padding;
        inputRow.addView(inputLabel, labelParams);
        editText.setImeOptions(6);
        editText.setInputType(1);
        editText.setSingleLine(true);
        editText.setHint(context.getResources().getString(R.string.wrong_input_tip));
        editText.setHintTextColor(context.getResources().getColor(R.color.uniform_light_gray));
        editText.setTextSize(14.0f);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setPadding(AppUtils.dpToPxRound(5.0f), AppUtils.dpToPxRound(8.0f), AppUtils.dpToPxRound(5.0f), AppUtils.dpToPxRound(65.0f));
        editText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // Zero width with weight 1 lets the text field fill the row width left over after the
        // label.
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        frameLayout.addView(inputRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View inputLine = new View(context);
        inputLine.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        FrameLayout.LayoutParams inputLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(0.5f));
        inputLineParams.topMargin = AppUtils.dpToPxRound(40.0f);
        frameLayout.addView(inputLine, inputLineParams);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelButton = new TextView(context);
        cancelButton.setBackgroundResource(R.drawable.adg_btn_gray_border_selector);
        cancelButton.setTextSize(14.0f);
        cancelButton.setText(R.string.cancel);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(context.getResources().getColor(R.color.gray_cancel));
        // Both buttons use these weighted params, so they split the row equally around a 20px
        // spacer.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(30.0f), 1.0f);
        buttonRow.addView(cancelButton, buttonParams);
        buttonRow.addView(new View(context), new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView confirmButton = new TextView(context);
        confirmButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.adg_btn_default_selector));
        confirmButton.setTextColor(SkinManager.getInstance().getColor(R.color.common_white));
        confirmButton.setTextSize(14.0f);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(R.string.label_confirm);
        buttonRow.addView(confirmButton, buttonParams);
        FrameLayout.LayoutParams buttonRowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Both buttons share buttonParams, so this right margin applies to each of them.
        buttonRowParams.leftMargin = buttonParams.rightMargin = AppUtils.dpToPxRound(10.0f);
        buttonRowParams.topMargin = AppUtils.dpToPxRound(40.0f);
        frameLayout.addView(buttonRow, buttonRowParams);
        contentLayout.addView(frameLayout);
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitle(R.string.label_report_reward);
        builder.setView(contentLayout);
        // Touching outside cancels the dialog, and the cancel listener then hides the keyboard for
        // the text field.
        builder.setCanceledOnTouchOutside(true);
        builder.setOnCancelListener(new HideKeyboardOnCancelListener(editText));
        final BaseAlertDialog dialog = builder.create();
        dialog.setSelfCancelable(false);
        dialog.show();
        // The confirm listener is given the text field, defaultContent, the selected flags, the
        // dialog, the labels and both ids.
        confirmButton.setOnClickListener(new WrongReportListener(editText, defaultContent, selected, dialog, labels, bookId, chapterId));
        cancelButton.setOnClickListener(new CancelClickListener(dialog));
    }
}
