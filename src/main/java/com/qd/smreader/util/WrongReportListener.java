/*
 * Submit handler for an error-report dialog. It requires free text in certain cases, joins the
 * checked labels and the typed text into one report string, sends it through NdDataLoader and
 * confirms with a toast. checkAll holds one flag per label in array and is updated here.
 */
package com.qd.smreader.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.util.pull.NdDataLoader;

final class WrongReportListener implements View.OnClickListener {
    final EditText input;
    final String defaultText;
    final boolean[] checkAll;
    final BaseAlertDialog dialog;
    final String[] array;
    final String bookId;
    final String chapterId;

    WrongReportListener(EditText input, String defaultText, boolean[] checkAll, BaseAlertDialog dialog,
                        String[] array, String bookId, String chapterId) {
        this.input = input;
        this.defaultText = defaultText;
        this.checkAll = checkAll;
        this.dialog = dialog;
        this.array = array;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.hideSoftInputView(this.input);
        String text = input.getText() + "";
        // && binds before ||, so text is required when option 3 is checked, or when option 0 is
        // checked and defaultText is empty; in that case the dialog stays open.
        if ((TextUtils.isEmpty(defaultText)
            && checkAll[0] || checkAll[3]) && TextUtils.isEmpty(text)) {
            ToastUtils.showRes(R.string.report_show_input);
        } else {
            dialog.dismiss();
            boolean first = true;
            String clientError = "";
            if (!TextUtils.isEmpty(text)) {
                // The last flag mirrors whether text was typed. Its label is never appended; the
                // text takes its place after the loop.
                checkAll[this.array.length - 1] = true;
            } else {
                checkAll[this.array.length - 1] = false;
            }
            int index = 0;
            // Checked labels are joined with **. For example, flags 0 and 2 plus the text "abc"
            // give label0**label2**abc.
            for (int i = 0; i < this.array.length; i++) {
                if (checkAll[i]) {
                    index++;
                    if (!first) {
                        if (i == this.array.length - 1 && !TextUtils.isEmpty(text)) {
                            clientError += "**";
                        } else {
                            clientError += "**";
                        }
                    } else {
                        first = false;
                    }
                    if (i < this.array.length - 1) {
                        clientError += array[i];
                    }
                }
            }

            if (!TextUtils.isEmpty(text)) {
                clientError += text;
            }
            // With no label checked and no text, nothing is sent, though the dialog was already
            // dismissed.
            if (index > 0) {
                NdDataLoader.reportClientError(bookId, chapterId, defaultText, "", clientError, "", "");
                ToastUtils.showRes(R.string.report_wrong);
            }
        }
    }
}
