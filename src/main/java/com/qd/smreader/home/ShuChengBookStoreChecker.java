/*
 * ActivityStack filter that matches BookStoreActivity instances, including subclasses, and rejects
 * null; test does not use the ShuCheng reference.
 */
package com.qd.smreader.home;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.BookStoreActivity;

final class ShuChengBookStoreChecker implements ActivityStack.ActivityFilter {

    final ShuCheng shuCheng;

    ShuChengBookStoreChecker(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final boolean test(BaseActivity activity) {
        boolean result = activity != null && activity instanceof BookStoreActivity;
        return result;
    }
}
