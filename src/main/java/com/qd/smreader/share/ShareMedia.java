/*
 * Lists the share targets offered. Each has a display label, an icon selector resource and a sort
 * order running from 1 to 11 in declaration order. toString returns the label, so a value can be
 * shown directly as text.
 */
package com.qd.smreader.share;

import com.app.handyreader.R;

public enum ShareMedia {
    WEIXIN("微信好友", R.drawable.btn_weixin_selector, 1),
    WEIXIN_CIRCLE("微信朋友圈", R.drawable.btn_weixin_circle_selector, 2),
    QQ("QQ", R.drawable.btn_qq_selector, 3),
    QZONE("QZone", R.drawable.btn_qq_zone_selector, 4),
    SINA("新浪微博", R.drawable.btn_sina_weibo_selector, 5),
    CHATROOM("聊天室", R.drawable.btn_bbs_selector, 6),
    COPY("复制", R.drawable.icon_copy, 7),
    MORE("更多", R.drawable.icon_more, 8),
    FACEBOOK("FaceBook", R.drawable.icon_facebook, 9),
    TWITTER("Twitter", R.drawable.icon_twitter, 10),
    MINIPROGRAM("小程序", R.drawable.icon_share_miniprogram, 11);

    public String label;
    public int iconResId;
    public int sortOrder;

    ShareMedia(String label, int iconResId, int sortOrder) {
        this.label = label;
        this.iconResId = iconResId;
        this.sortOrder = sortOrder;
    }

    @Override
    public final String toString() {
        return label;
    }
}
