/*
 * Reads a paypandacoin action into book-payment parameters on the entity. Four fields give item
 * id, name, price and pay URL; a fifth adds the book id and a sixth a recharge message. The three
 * branches repeat the same first-four-field steps and differ only in these extras. Fewer than four
 * fields set nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;

import java.net.URLDecoder;

/**
 * 书籍支付
 * paypandacoin, "book_itemid","book_name","book_price","book_pay_url"[,"book_id"[,"message_recharge_panda_coin"]]
 * <p/>
 */
final class PayPandaCoinHandler implements ActionDispatcher.ActionHandler {

    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        // Six or more fields: fields past the sixth are ignored.
        if (array != null && array.length >= 6) {
            entity.putParam("book_itemid", UrlUtils.trimQuotes(array[0]));
            String tempValue;
            // A name that fails to URL-decode is logged and kept raw, so a bad name never stops
            // the rest of the parameters from being set.
            try {
                tempValue = URLDecoder.decode(array[1]);
            } catch (Exception e) {
                Logger.error(e);
                tempValue = array[1];
            }
            entity.putParam("book_name", FileUtil.normalize(UrlUtils.trimQuotes(tempValue)));
            entity.putParam("book_price", UrlUtils.trimQuotes(array[2]));
            entity.putParam("book_pay_url", UrlUtils.trimQuotes(array[3]));
            // Book id and recharge message are stored as given, without quote trimming, unlike the
            // first four fields.
            entity.putParam("book_id", array[4]);
            entity.putParam("message_recharge_panda_coin", array[5]);
        } else if (array != null && array.length >= 5) {
            entity.putParam("book_itemid", UrlUtils.trimQuotes(array[0]));
            String tempValue;
            try {
                tempValue = URLDecoder.decode(array[1]);
            } catch (Exception e) {
                Logger.error(e);
                tempValue = array[1];
            }
            entity.putParam("book_name", FileUtil.normalize(UrlUtils.trimQuotes(tempValue)));
            entity.putParam("book_price", UrlUtils.trimQuotes(array[2]));
            entity.putParam("book_pay_url", UrlUtils.trimQuotes(array[3]));
            entity.putParam("book_id", array[4]);
        } else if (array != null && array.length >= 4) {
            entity.putParam("book_itemid", UrlUtils.trimQuotes(array[0]));
            String tempValue;
            try {
                tempValue = URLDecoder.decode(array[1]);
            } catch (Exception e) {
                Logger.error(e);
                tempValue = array[1];
            }
            entity.putParam("book_name", FileUtil.normalize(UrlUtils.trimQuotes(tempValue)));
            entity.putParam("book_price", UrlUtils.trimQuotes(array[2]));
            entity.putParam("book_pay_url", UrlUtils.trimQuotes(array[3]));
        }
    }
}
