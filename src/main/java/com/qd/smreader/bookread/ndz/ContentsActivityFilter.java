package com.qd.smreader.bookread.ndz;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

/**
 * Matches the NDZ chapter list.
 */
final class ContentsActivityFilter implements ActivityStack.ActivityFilter {
    @Override
    public final boolean test(BaseActivity activity) {
        return BaseActivity.ActivityType.ndz_chapter.equals(activity.getActivityType());
    }
}
