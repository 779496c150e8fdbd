package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

/**
 * The oldest page of the stack, or null on an empty one.
 */
final class GetBottomTask extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack owner;

    GetBottomTask(ActivityStack stack, ActivityStack enclosing) {
        enclosing.super();
        this.owner = stack;
    }

    @Override
    public final BaseActivity execute() {
        return owner.size > 0 && owner.activities != null && !owner.activities.isEmpty()
                ? owner.activities.get(0) : null;
    }
}
