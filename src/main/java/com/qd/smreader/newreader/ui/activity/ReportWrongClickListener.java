package com.qd.smreader.newreader.ui.activity;

import android.view.View;

import com.qd.smreader.util.WrongReportDialog;

/**
 * The catalog's "report an error" bar: opens the report dialog for the book.
 */
final class ReportWrongClickListener implements View.OnClickListener {
    final ROCategoryActivity activity;

    ReportWrongClickListener(ROCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.bookBean != null) {
            WrongReportDialog.showReportDialog(activity, activity.bookBean.getBookId(),
                    activity.bookBean.getBookName(), activity.bookBean.getAbsolutePath());
        }
    }
}
