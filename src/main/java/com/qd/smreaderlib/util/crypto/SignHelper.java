package com.qd.smreaderlib.util.crypto;

import com.qd.smreaderlib.util.CommonUtils;

/**
 * Signs request parameters: the MD5 hex of the joined values.
 */
public final class SignHelper {

    public String sign(String text) {
        return CommonUtils.md5(text);
    }
}
