package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

/**
 * Takes the given page out of the stack, wherever it stands.
 */
final class RemoveActivityTask extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack owner;
    final BaseActivity activity;

    RemoveActivityTask(ActivityStack stack, ActivityStack enclosing, BaseActivity activity) {
        enclosing.super();
        this.owner = stack;
        this.activity = activity;
    }

    @Override
    public final BaseActivity execute() {
        return ActivityStack.removeFromStack(owner, activity);
    }
}
