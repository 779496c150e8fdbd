/*
 * Reads a callsmssend action of phone number, message text and return address, each quote-trimmed,
 * and also keeps the entire argument string as the entity's URL.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 发送短信
 * callsmssend,"用户输入的手机号码"，"短信内容"，"服务器提交地址"
 *
 */
final class CallSmsSendHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        if (!TextUtils.isEmpty(actionUrl)) {
            // String.split drops trailing empties, so "123,hi," gives two fields and no phone,
            // content or return parameters are set.
            String[] array = actionUrl.split(",");
            if (array.length >= 3) {
                entity.putParam("phone", UrlUtils.trimQuotes(array[0]));
                entity.putParam("conent", UrlUtils.trimQuotes(array[1]));
                entity.putParam("return_url", UrlUtils.trimQuotes(array[2]));
            }
            // Runs whether or not three fields were found, and stores the whole string rather than
            // any single field.
            entity.setUrl(UrlUtils.trimQuotes(actionUrl));
        }
    }
}
