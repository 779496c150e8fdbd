/*
 * Shows its message as a dialog rather than a layout. setupLayout leaves the content view unset,
 * and initViews calls showDialog(200). onCreateDialog builds that dialog as scrollable text inside
 * a BaseAlertDialog, with a title and buttons that depend on whether a push item is pending.
 * askForUpdate records whether the text is exactly the ask-for-update string.
 */
package com.qd.smreader.common;

import android.app.Dialog;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.zone.PushUpdateChecker;

public class ZineDialogActivity extends MagazineBaseActivity {
    boolean askForUpdate = false;

    @Override
    protected final void setupLayout() {
    }

    @Override
    protected final void initViews() {
        String content = getIntent().getExtras().getString("dialogContent");
        if (content.equals(getResources().getString(R.string.softUpdate_label_askForUpdate))) {
            askForUpdate = true;
        }
        showDialog(200);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 200: {
                ScrollView scrollView = new ScrollView(this);
                TextView showText = new TextView(this);
                showText.setTextColor(getResources().getColor(R.color.common_black));
                showText.setTextSize(20.0f);
                showText.setPadding(10, 10, 10, 10);
                // The text is read again from the same "dialogContent" extra that initViews
                // checked.
                showText.setText(getIntent().getExtras().getString("dialogContent"));

                showText.setScrollContainer(true);

                scrollView.addView(showText);
                BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this);

                builder.setView(scrollView);

                // The push branch runs only when pushItems has an entry and a "PushItemId" extra
                // other than -1 was passed, and it reads only the first item.
                if (PushUpdateChecker.pushItems.size() > 0 && getIntent().getIntExtra("PushItemId", -1) != -1) {
                    builder.setTitle(PushUpdateChecker.pushItems.get(0).getTitle());
                    // Type 0 gets no positive button and a cancel button, while any other type
                    // gets download-now plus buy-later.
                    if (PushUpdateChecker.pushItems.get(0).getType() != 0)
                        builder.setPositiveButton(context.getString(R.string.download_immediately), new UpdateConfirmListener(this));
                    builder.setNegativeButton(PushUpdateChecker.pushItems.get(0).getType() == 0 ? context
                            .getString(R.string.cancel) : context
                            .getString(R.string.btn_buy_later), new PushNotifyClickListener(this));
                    builder.setOnKeyListener(new PushNotifyKeyListener(this));

                } else {
                    // Fallback: the app name as title, download and cancel buttons, and
                    // CancelKeyListener handling keys.
                    builder.setTitle(getString(R.string.app_name));
                    builder.setPositiveButton(context.getString(R.string.download_immediately), new ConfirmClickListener(this));
                    builder.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener(this));
                    builder.setOnKeyListener(new CancelKeyListener(this));
                }
                dialog = builder.create();
                break;
            }
            default:
                // Any other id goes to the base implementation.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
