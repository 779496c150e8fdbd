/*
 * Splits an SMS action property into phone and content params, both quote-trimmed, with an
 * optional third field stored as the url; two or three fields are required, otherwise nothing is
 * set.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;

/**
 * 发送短信内容的参数格式：phone,content[,url]
 */
final class SmsContentHandler implements ActionDispatcher.ActionHandler {
    @Override
    public void handle(NdAction.Entity entity, String t) {
        String[] args = TextUtils.split(t, ",");
        if (args != null && (args.length >= 2 && args.length <= 3)) {
            entity.putParam("phone", UrlUtils.trimQuotes(args[0]));
            entity.putParam("conent", UrlUtils.trimQuotes(args[1]));
            if (args.length == 3) {
                entity.setUrl(args[2]);
            }
        }
    }
}
