/*
 * Dialog button handler that ends a payment with the stored result and then opens the URL of the
 * constructor's result message through the action dispatcher. It picks a target activity from the
 * activity stack, reports the result to the owning BasePaymentHandler, dispatches the URL with a
 * no-op listener, and finally closes the handler.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class ActivityRedirectClickListener implements DialogInterface.OnClickListener {
    final BasePaymentHandler owner;
    final ResultMessage result;

    ActivityRedirectClickListener(BasePaymentHandler handler, ResultMessage message) {

        super();
        this.owner = handler;
        this.result = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Index 1 of the stack is read first. If that activity is a magazine_online one, the entry
        // at index 2 is used instead, whatever its type and even if null. Otherwise the index 1
        // entry, possibly null, is kept.
        BaseActivity activity = ActivityStack.getInstance().getActivityAt(1);
        if(activity == null || !activity.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
            if(activity != null
                && activity.getActivityType().equals(BaseActivity.ActivityType.magazine_online)) {
                activity = ActivityStack.getInstance().getActivityAt(2);
                if(activity != null
                    && activity.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
                }
            }
        }

        this.owner.hideWaiting();
        // The status is set before onResult, so the payInfo that gets reported already carries it.
        this.owner.payInfo.setStatus(4);
        // Falls back to ResultMessage(-90) when the extras hold no message under
        // code_result_message.
        ResultMessage message = (ResultMessage)this.owner.extras
            .getParcelable("code_result_message");
        if(message == null) {
            message = new ResultMessage(-90);
        }

        this.owner.onResult(message, this.owner.payInfo);
        // The URL comes from the message given to the constructor, not from the message reported
        // above.
        NdActionDispatcher.readUserDo(activity, this.result.getUrl(), null, null,
            new EmptyNdActionCallback(this));
        // close runs last, after the result report and the dispatch have used the owner's state.
        this.owner.close();
    }
}
