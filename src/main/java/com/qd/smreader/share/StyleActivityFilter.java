/*
 * Activity-stack filter that matches StyleActivity instances and rejects null or any other
 * activity.
 */
package com.qd.smreader.share;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.StyleActivity;

final class StyleActivityFilter implements ActivityStack.ActivityFilter {
    final ShareChatRoom.ShareClickListener loader;

    StyleActivityFilter(ShareChatRoom.ShareClickListener loader) {
        this.loader = loader;
    }

    @Override
    public final boolean test(BaseActivity baseActivity) {
        return baseActivity != null && baseActivity instanceof StyleActivity;
    }
}
