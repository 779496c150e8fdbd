/*
 * Handles the paging row under the contents list. The previous and next buttons go straight to the
 * activity's onPrevPage and onNextPage hooks, while the jump text and the jump button both open a
 * dialog that asks for a page number. The dialog's confirm and cancel buttons get
 * JumpConfirmListener and JumpCancelListener, each holding this listener and the input field, and
 * only confirm passes the typed text on to onJumpConfirmed.
 */
package com.qd.smreader.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.util.AppUtils;

final class PageClickListener
        implements View.OnClickListener {
    final ContentActivity activity;

    PageClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_page_pre: {
                activity.onPrevPage(view);
                break;
            }

            case R.id.text_jump:
            case R.id.btn_jump: {
                BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
                builder.setTitle(R.string.common_label_jump_title);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                // The padding is 5 dp on the sides and 10 dp at top and bottom, rounded to whole
                // pixels.
                layout.setPadding(AppUtils.dpToPxRound(5.0F), AppUtils.dpToPxRound(10.0F),
                        AppUtils.dpToPxRound(5.0F), AppUtils.dpToPxRound(10.0F));
                final EditText jumpInput = new EditText(activity);
                jumpInput.setBackgroundResource(R.drawable.search_word);
                jumpInput.setText("");
                // The number input type brings up a numeric keyboard but does not stop an empty
                // entry, so onJumpConfirmed can receive an empty string.
                jumpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                jumpInput.setTextColor(activity.getResources().getColor(R.color.common_black));
                jumpInput.setTextSize(18F);
                jumpInput.setGravity(Gravity.CENTER);
                layout.addView(jumpInput);
                builder.setView(layout);
                builder.setPositiveButton(R.string.common_label_jump, new JumpConfirmListener(this, jumpInput));
                builder.setNegativeButton(R.string.cancel, new JumpCancelListener(this, jumpInput));
                builder.show();
                AppUtils.postRunnable(jumpInput, 0L);
                break;
            }

            case R.id.btn_page_next: {
                activity.onNextPage(view);
                break;
            }
        }
    }
}
