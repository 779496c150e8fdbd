/*
 * Returns the topmost activity in the enclosing stack that is neither null nor finishing, scanning
 * down from index size-1. If the top one is finishing, the one below it is returned; if every
 * entry is skipped, the result is null.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

final class TopActivityGetter extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack owner;

    TopActivityGetter(ActivityStack stack, ActivityStack enclosing) {
        enclosing.super();
        this.owner = stack;
    }

    @Override
    public final BaseActivity execute() {
        if (this.owner.size > 0) {
            for (int i = this.owner.size - 1; i >= 0; i--) {
                BaseActivity activity = this.owner.activities.get(i);
                if ((activity != null) && (!activity.isFinishing())) {
                    return activity;
                }
            }
        }
        return null;
    }
}
