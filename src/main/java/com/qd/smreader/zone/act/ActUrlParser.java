package com.qd.smreader.zone.act;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the server's action number (the act parameter) from a page's address.
 */
public final class ActUrlParser {

    private ActUrlParser() {
    }

    /** The act parameter of the url as a number, or -1 when it has none or it is not a number. */
    public static int parseAct(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            String act = Uri.parse(url).getQueryParameter("act");
            return act == null ? -1 : Integer.parseInt(act.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
