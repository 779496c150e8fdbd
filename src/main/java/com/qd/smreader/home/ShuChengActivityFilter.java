/*
 * Activity-stack filter whose test accepts only non-null SuperBookshelfActivity instances; the
 * result depends only on the activity passed in.
 */
package com.qd.smreader.home;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.common.ActivityStack;

final class ShuChengActivityFilter implements ActivityStack.ActivityFilter
{
    final ShuCheng shuCheng;

    ShuChengActivityFilter(ShuCheng shuCheng)
    {
        this.shuCheng = shuCheng;
    }

    @Override
    public final boolean test(BaseActivity baseActivity)
    {
        return baseActivity != null && baseActivity instanceof SuperBookshelfActivity;
    }
}
