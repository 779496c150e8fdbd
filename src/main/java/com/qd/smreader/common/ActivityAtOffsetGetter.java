/*
 * Looks up an activity counted down from the top of the enclosing stack's list, and yields null
 * when the stack is empty or the offset falls outside it.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

final class ActivityAtOffsetGetter extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack outer;
    final int offset;

    ActivityAtOffsetGetter(ActivityStack stack, ActivityStack enclosing, int offset) {
        enclosing.super();
        this.outer = stack;
        this.offset = offset;
    }

    @Override
    public final BaseActivity execute() {
        BaseActivity activity = null;
        if (this.outer.size > 0) {
            // Offset 0 is the last element. With size 3, offset 1 gives index 1, and offset 3
            // gives -1, which fails the range test.
            int i = this.outer.size - this.offset - 1;
            if ((i >= 0) && (i < this.outer.size)) {
                activity = this.outer.activities.get(i);
            }
        }
        return activity;
    }
}
