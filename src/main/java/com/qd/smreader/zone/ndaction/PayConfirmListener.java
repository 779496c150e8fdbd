/*
 * Confirm handler for a pay dialog that buys one item. Confirming dismisses the dialog, shows a
 * waiting indicator, sends the purchase request and then acts on the result code. Code 6 with
 * status 12 refreshes the store, pulls sale data, updates the login name and level, and shows the
 * result. Code -12 with status 10 shows a result dialog, while -9 and any other code show a toast.
 * Closing the dialog dismisses it, and cancel does nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.PayUrlBuilder;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.zone.dialog.DialogFactory;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.payment.PaymentClient;
import com.qd.smreader.util.ParseUtil;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.b.StoragePaths;

final class PayConfirmListener
        implements SimpleDialog.SimpleDialogListener {
    final PayBoxNdAction action;
    final SimpleDialog dialog;
    final String productId;
    final String payCode;
    final String payChannel;

    PayConfirmListener(PayBoxNdAction action, SimpleDialog dialog,
                               String productId, String payCode, String payChannel) {
        this.action = action;
        this.dialog = dialog;
        this.productId = productId;
        this.payCode = payCode;
        this.payChannel = payChannel;
    }

    @Override
    public void onConfirm(View view) {
        dialog.dismiss();

        if (action.getActivity() instanceof BaseActivity) {
            ((BaseActivity) action.getActivity()).showWaiting(0);
        }

        String paramUrl = PayUrlBuilder.buildItemUrl(productId, payCode);
        String saveFilePath = StoragePaths.resolvePath("/temp/download.xml");
        // The request returns its result directly, and the waiting indicator is hidden only after
        // that; the response is saved to the temp download file.
        final ResultMessage result = PaymentClient.request(paramUrl, null, saveFilePath, true);

        if (action.getActivity() instanceof BaseActivity) {
            ((BaseActivity) action.getActivity()).hideWaiting();
        }

        if (result.getCode() == 6) {
            // The status extra must be numeric; any other value leaves code 6 without effect, as
            // does any status other than 12.
            String extras = result.getExtras().get("status");
            if (ParseUtil.isNumeric(extras)) {
                int code = Integer.parseInt(extras);
                switch (code) {
                    case 12:
                        ShuCheng.refreshAll();

                        // The pulled sale data is handed to SaleDataPullListener, which stores it
                        // in the account manager.
                        NdDataLoader.pullSaleData(new DataPullover(), new SaleDataPullListener(this));

                        if (!TextUtils.isEmpty(result.getSubject())) {
                            LoginState.getInstance().setUserName(result.getSubject());
                        }
                        if (!TextUtils.isEmpty(result.getSource())) {
                            // The source field carries the user level and is parsed as an integer
                            // only when it is non-empty.
                            LoginState.getInstance().setUserLevel(Integer.parseInt(result.getSource()));
                        }
                        ResultMessage.runOnUi(action.getActivity(), result);
                        break;
                }
            }
        } else if (result.getCode() == -12) {
            String extras = result.getExtras().get("status");
            if (ParseUtil.isNumeric(extras)) {
                int flag = Integer.parseInt(extras);
                if (flag == 10) {
                    // The dialog's button only cancels the dialog, through CancelClickListener.
                    DialogInterface.OnClickListener clickListener = new CancelClickListener(this);
                    DialogFactory.getInstance().createResultDialog(action.getActivity(), result, clickListener, true, null).show();
                }
            }
        }  else if (result.getCode() == -9) {
            // Code -9 shows a payment failure only to a logged-in user; otherwise it is reported
            // as a network error.
            if (LoginState.isLoggedIn()) {
                ToastUtils.showRes(R.string.pay_fail);
            } else {
                ToastUtils.showRes(R.string.network_error);
            }
        } else {
            ToastUtils.showRes(R.string.network_error);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onClose() {
        dialog.dismiss();
    }
}
