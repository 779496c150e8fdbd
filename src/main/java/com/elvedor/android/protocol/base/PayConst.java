package com.elvedor.android.protocol.base;

/**
 * The pay centre's settings for the current order: app, merchant and merchandise, versions, the
 * WeChat app id, language, and whether the inner network is used.
 */
public final class PayConst {
    public static long APPID;
    public static long MERCHANTID;
    public static long MERCHANDISEID;
    public static String VER;
    public static String MERCHANDISENAME;
    public static String CHANNELID;
    public static String WEIXINAPPID;
    public static String L10n;
    public static String PARSER_VER;
    public static boolean needFullScreen;
    private static boolean innerNet;

    private PayConst() {
    }

    public static void setNetType(boolean isInnerNet) {
        innerNet = isInnerNet;
    }

    public static boolean isInnerNet() {
        return innerNet;
    }
}
