package com.qd.smreader.zone.ndaction;

import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;

/**
 * Shows a one-button pay dialog for "paybox" from either entry path. showPayDialog URL-decodes the
 * box_item_id, box_content, url, box_title and box_btn_text parameters. It then shows a
 * SimpleDialog with title, message, confirm text, separator line and close button, but no cancel
 * button. The callback url and item id go to a PayConfirmListener.
 */
public class PayBoxNdAction extends NdAction {
    /**
     * 标签名称
     *
     * @return 标签名称
     */
    @Override
    public final String getActionName() {
        return "paybox";
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        super.handleView(view, entity, actionHandler);
        showPayDialog(entity);
        return 0;
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler,
                                     boolean formview) {
        super.handleEntity(entity, actionHandler, formview);
        showPayDialog(entity);
        return 0;
    }

    private void showPayDialog(Entity entity) {
        // Each of these parameters must be present, because URLDecoder.decode throws on null.
        String itemID = URLDecoder.decode(entity.getParam("box_item_id"));
        String message = URLDecoder.decode(entity.getParam("box_content"));
        String url = URLDecoder.decode(entity.getParam("url"));//CALLBACK_URL

        String title = URLDecoder.decode(entity.getParam("box_title"));//TITLE
        String btnText = URLDecoder.decode(entity.getParam("box_btn_text"));//BUTTON TEXT

        SimpleDialog dialog = new SimpleDialog(getActivity());
        dialog.show();
        // The item id is passed twice, filling two of the listener's arguments.
        dialog.setConfirmText(btnText)
                .setTitleText(title)
                .setSeparationLineVisible(true)
                .setMessageText(message)
                .hideCancelButton()
                .showCloseButton()
                .setListener(new PayConfirmListener(this, dialog, url, itemID, itemID));
    }
}
