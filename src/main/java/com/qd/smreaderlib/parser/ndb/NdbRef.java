/*
 * Parses a link string into a numeric type, a long value and a text payload, plus optional page,
 * position and length fields. toString writes back only type, value and payload in the "nd:" form.
 */
package com.qd.smreaderlib.parser.ndb;

import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.StringUtil;

public final class NdbRef {

    private int type = 0;
    private long value;
    private String payload;
    private int pageNumber = -1;
    private long position;
    private int length = -1;

    /**
     * An empty href leaves type 0, so isValid returns false.
     */
    public NdbRef(String href) {
        if (StringUtil.isEmpty(href)) {
            return;
        }
        try {
            // A plain number such as "12345" becomes type 203 with value 12345.
            value = Long.parseLong(href);
            type = 203;
        } catch (NumberFormatException e) {
            if (!href.startsWith("nd:")) {
                // Any other text without the "nd:" prefix keeps the whole string as its payload,
                // with type 1, which isValid rejects.
                this.type = 1;
                payload = href;
            } else {
                // With a limit of 3, everything after the second "`~" stays in the payload even if
                // it contains "`~". For example, "nd:101`~42`~text" gives type 101, value 42 and
                // payload "text".
                String[] parts = href.substring(3).split("`~", 3);
                if (parts != null && parts.length != 0) {
                    type = CommonUtils.parseIntSafe(parts[0], 0);
                    // A type that is not a number parses as 0, and then parsing stops.
                    if (type == 0) {
                        return;
                    }
                    if (parts.length > 1) {
                        value = CommonUtils.parseLongSafe(parts[1], 0);
                    }
                    if (parts.length > 2) {
                        payload = parts[2];
                        // A nested "nd:3`~100`~20`~x" sets page 3, position 100, length 20 and
                        // payload "x". With fewer than four parts, the nested string stays as the
                        // payload.
                        if (payload != null && payload.startsWith("nd:")) {
                            String[] ndParts = payload.substring(3).split("`~", 4);
                            if (ndParts.length >= 4) {
                                pageNumber = CommonUtils.parseIntSafe(ndParts[0], -1);
                                position = CommonUtils.parseLongSafe(ndParts[1], -1);
                                length = CommonUtils.parseIntSafe(ndParts[2], -1);
                                payload = ndParts[3];
                            }
                        }
                    }
                }
            }
        }
    }

    public final int getType() {
        return type;
    }

    public final long getValue() {
        return value;
    }

    public final String getPayload() {
        return payload;
    }

    /**
     * Only these six types are valid.
     */
    public final boolean isValid() {
        switch (type) {
            case 101:
            case 103:
            case 102:
            case 202:
            case 201:
            case 203:
                return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return encode(type, value, payload);
    }

    /**
     * The "`~" part for the payload is left out when the payload is null, so encode(203, 5, null)
     * gives "nd:203`~5".
     */
    public static String encode(int type, long value, String payload) {
        String result = "nd:" + type + "`~" + value;
        if (payload != null) {
            result = result + "`~" + payload;
        }
        return result;
    }

}
