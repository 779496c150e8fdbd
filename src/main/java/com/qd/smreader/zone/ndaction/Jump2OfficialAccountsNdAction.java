/*
 * Copies the entity's copy_content parameter to the system clipboard, then shows a dialog with the
 * dialog_msg text, a cancel button and a confirm button labelled for opening WeChat. The choice
 * goes to an OpenWechatListener that holds this action and the dialog. Both entry paths end in
 * handleEntity, so no view is needed.
 */
package com.qd.smreader.zone.ndaction;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ClipboardManager;
import android.os.Build;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.util.AppUtils;
import com.tencent.smtt.sdk.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Jump2OfficialAccountsNdAction extends NdAction {

    @Override
    public final String getActionName() {
        // Returns null, so this action has no tag name of its own.
        return null;
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {

        final String copyContent = entity.getParam("copy_content");

        ClipboardManager manager =
                (ClipboardManager) getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
        manager.setText(copyContent);


        SimpleDialog dialog = new SimpleDialog(getActivity());
        // The dialog is shown first, and its texts and listener are set on it afterwards.
        dialog.show();
        dialog.showCloseButton()
                .setMessageText(entity.getParam("dialog_msg"))
                .setCancelText(
                        getActivity().getResources().getString(R.string.cancel)
                )
                .setConfirmText(
                        getActivity().getResources().getString(R.string.open_wechat)
                )
                .setConfirmIconPadding(AppUtils.dpToPxRound(6.0F))
                .setListener(new OpenWechatListener(this, dialog));
        return 0;
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        return handleEntity(entity, actionHandler, false);
    }
}
