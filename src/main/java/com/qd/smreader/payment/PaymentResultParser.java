package com.qd.smreader.payment;

import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Element;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the pay server's XML replies (resultState/code and description, the error list,
 * cmreaddata, data/item) into ResultMessages, and keeps the purchased chapters of a book.
 */
public final class PaymentResultParser {

    private PaymentResultParser() {
    }

    /**
     * The purchased chapter keys of a book and charge type, shared through TagSetCache so that a
     * chapter added after a purchase is seen by every reader; reload starts the set afresh.
     */
    public static Set<String> parseBookSet(String bookId, int chargeType, boolean reload) {
        String key = bookId + "_" + chargeType;
        Set<String> set = reload ? null : TagSetCache.getTags(key);
        if (set == null) {
            set = new HashSet<String>();
            TagSetCache.putTags(key, set);
        }
        return set;
    }

    /**
     * A reply whose resultState code is not 0: the given code, the server's status as the
     * "status" extra, its description as title and its errors as the message.
     */
    public static ResultMessage parseResultMessage(Element root, String status, int code) {
        ResultMessage message = new ResultMessage(code);
        message.putExtra("status", status);
        message.setTitle(XmlUtils.getChildText(root, "resultState/description"));
        List<Element> errors = XmlUtils.getChildElements(root, "resultState/errorList/error");
        StringBuilder text = new StringBuilder();
        for (Element error : errors) {
            text.append(XmlUtils.getElementText(error));
        }
        message.setMessage(text.length() > 0 ? text.toString() : message.getTitle());
        return message;
    }

    /**
     * A reply that carries cmreaddata: the server's code, the cmreaddata text as message and the
     * item's download address as url; null when there is no cmreaddata.
     */
    public static ResultMessage parseMessage(Element root) {
        if (root == null) {
            return null;
        }
        String data = XmlUtils.getChildText(root, "cmreaddata");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String code = XmlUtils.getChildText(root, "resultState/code");
        ResultMessage message = new ResultMessage(TextUtils.isDigitsOnly(code) && !TextUtils.isEmpty(code)
                ? Integer.parseInt(code) : -12);
        message.setMessage(data.trim());
        message.setUrl(XmlUtils.getChildText(root, "data/item/downloadUrl"));
        message.putExtra("orderId", XmlUtils.getChildText(root, "data/item/orderId"));
        message.putExtra("bookType", XmlUtils.getChildText(root, "data/item/bookType"));
        return message;
    }
}
