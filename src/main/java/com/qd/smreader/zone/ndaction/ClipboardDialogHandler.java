/*
 * Maps the first two comma fields of a jumptoofficialaccounts action, URL-decoded, to the
 * copy_content and dialog_msg parameters by position.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 将内容复制到剪切板，弹出对话框提示用户接下来的操作
 * jumptoofficialaccounts,"copy_content","dialog_msg"
 */
final class ClipboardDialogHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        String[] keys = new String[]{"copy_content", "dialog_msg"};
        if (array != null) {
            // The loop stops at whichever is shorter, so a single field sets only copy_content and
            // any field past the second is ignored.
            for (int i = 0; i < array.length && i < keys.length; i++) {
                entity.putParam(keys[i], URLDecoder.decode(array[i]));
            }
        }
    }
}
