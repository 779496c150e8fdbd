package com.qd.smreader.util;

import android.app.Activity;
import android.text.TextUtils;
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

import java.util.Map;

/**
 * Collects error-report fields and posts them to the zone config's client error URL.
 */
public final class WrongReportDialog {
    private String bookId;
    private String chapterId;
    private String type;
    private String content;
    private String remark;
    private String source;
    private String category;

    /**
     * source defaults to "0" and category to "6" unless they are set.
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
     * Setting a type clears any previously set content.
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
     * Nothing is sent when there is no zone config or no error URL. The post is asynchronous, and
     * its result is not observed.
     */
    public final void send() {
        if (!(ZoneManager.getZoneConfig() == null || TextUtils.isEmpty(ZoneManager.getZoneConfig().clientErrorUrl))) {
            String appendDefaultParams = UrlUtils.appendDefaultParams(ZoneManager.getZoneConfig().clientErrorUrl);
            byte[] buildFeedbackBody = UrlUtils.buildFeedbackBody(this.bookId, this.chapterId, this.type, this.content, this.remark, this.category, this.source);
            Map headerMap = MultipartBody.getHeaders();
            HttpClient.post().bytes(buildFeedbackBody).url(appendDefaultParams).tag(new ReportHolder()).headers(headerMap).build().execute(null);
        }
    }

    /**
     * Marker object used as the request tag.
     */
    public static final class ReportHolder {

    }

    /**
     * Builds a report dialog. Every entry of wrong_report_arr except the last becomes a toggle
     * row, and the last entry labels the free-text field.
     */
    public static void showReportDialog(Activity context, final String bId, final String cId, String defaultContent) {
        final EditText editText = new EditText(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        String[] strArray = context.getResources().getStringArray(R.array.wrong_report_arr);
        // Holds one selection flag per array entry. The last slot is never toggled, because that
        // entry has no toggle row.
        final boolean[] is = new boolean[strArray.length];
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, AppUtils.dpToPxRound(40.0f));
        layoutParams2.gravity = 16;
        int dpToPxRound = AppUtils.dpToPxRound(10.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, AppUtils.dpToPxRound(0.5f));
        // Each row's view id is its array index, and ToggleClickListener uses that id to index the
        // flags array.
        for (int i = 0; i < strArray.length - 1; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(14.0f);
            textView.setTextColor(context.getResources().getColor(R.color.new_common_black));
            textView.setText(strArray[i]);
            textView.setGravity(19);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dummy_radio_selector, 0);
            SkinHelper.addSkinView(context, textView, "compoundDrawableTintColor", "common_gray|main_theme_color");
            linearLayout.addView(textView, layoutParams2);
            textView.setId(i);
            textView.setPadding(dpToPxRound, 0, dpToPxRound, 0);
            textView.setBackgroundResource(R.drawable.bg_item_nor_press_selector);
            textView.setOnClickListener(new ToggleClickListener(is));
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.line_color));
            linearLayout.addView(view, layoutParams3);
        }
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(0);
        TextView textView2 = new TextView(context);
        textView2.setTextSize(14.0f);
        textView2.setTextColor(context.getResources().getColor(R.color.new_common_black));
        textView2.setText(strArray[strArray.length - 1]);
        textView2.setGravity(17);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, AppUtils.dpToPxRound(40.0f));
        layoutParams4.leftMargin = dpToPxRound;
        linearLayout2.addView(textView2, layoutParams4);
        // 6 is IME_ACTION_DONE and 1 is TYPE_CLASS_TEXT, single line.
        editText.setImeOptions(6);
        editText.setInputType(1);
        editText.setSingleLine(true);
        editText.setHint(context.getResources().getString(R.string.wrong_input_tip));
        editText.setHintTextColor(context.getResources().getColor(R.color.uniform_light_gray));
        editText.setTextSize(14.0f);
        editText.setGravity(19);
        editText.setPadding(AppUtils.dpToPxRound(5.0f), AppUtils.dpToPxRound(8.0f), AppUtils.dpToPxRound(5.0f), AppUtils.dpToPxRound(65.0f));
        editText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        linearLayout2.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        frameLayout.addView(linearLayout2, new FrameLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
        View view2 = new View(context);
        view2.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(-1, AppUtils.dpToPxRound(0.5f));
        // A 40dp top margin places the divider and the buttons below the 40dp input row.
        layoutParams5.topMargin = AppUtils.dpToPxRound(40.0f);
        frameLayout.addView(view2, layoutParams5);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);
        TextView textView3 = new TextView(context);
        textView3.setBackgroundResource(R.drawable.adg_btn_gray_border_selector);
        textView3.setTextSize(14.0f);
        textView3.setText(R.string.cancel);
        textView3.setGravity(17);
        textView3.setTextColor(context.getResources().getColor(R.color.gray_cancel));
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(30.0f), 1.0f);
        linearLayout3.addView(textView3, layoutParams6);
        // Fixed 20px gap between cancel and confirm.
        linearLayout3.addView(new View(context), new LinearLayout.LayoutParams(20, -1));
        TextView textView4 = new TextView(context);
        textView4.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.adg_btn_default_selector));
        textView4.setTextColor(SkinManager.getInstance().getColor(R.color.common_white));
        textView4.setTextSize(14.0f);
        textView4.setGravity(17);
        textView4.setText(R.string.label_confirm);
        linearLayout3.addView(textView4, layoutParams6);
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(-1, -1);
        // Both buttons share layoutParams6, so this right margin applies to each of them.
        layoutParams7.leftMargin = layoutParams6.rightMargin = AppUtils.dpToPxRound(10.0f);
        layoutParams7.topMargin = AppUtils.dpToPxRound(40.0f);
        frameLayout.addView(linearLayout3, layoutParams7);
        linearLayout.addView(frameLayout);
        BaseAlertDialog.Builder value = new BaseAlertDialog.Builder(context);
        value.setTitle(R.string.label_report_reward);
        value.setView(linearLayout);
        value.setCanceledOnTouchOutside(true);
        value.setOnCancelListener(new HideKeyboardOnCancelListener(editText));
        final BaseAlertDialog create = value.create();
        // The dialog closes only through its buttons or an outside touch. The cancel listener
        // hides the keyboard.
        create.setSelfCancelable(false);
        create.show();
        // Listeners are attached after show(). Confirm receives the selection flags, the labels
        // and the ids.
        textView4.setOnClickListener(new WrongReportListener(editText, defaultContent, is, create, strArray, bId, cId));
        textView3.setOnClickListener(new CancelClickListener(create));
    }
}
