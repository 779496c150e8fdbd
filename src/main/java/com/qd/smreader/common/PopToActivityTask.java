package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

/**
 * Takes every page above the given one off the stack, so that it is on top again. Nothing
 * changes when the page is not in the stack.
 */
final class PopToActivityTask extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack owner;
    final BaseActivity activity;

    PopToActivityTask(ActivityStack stack, ActivityStack enclosing, BaseActivity activity) {
        enclosing.super();
        this.owner = stack;
        this.activity = activity;
    }

    @Override
    public final BaseActivity execute() {
        if (activity == null || owner.activities == null || !owner.activities.contains(activity)) {
            return null;
        }
        while (owner.activities.peek() != activity) {
            owner.activities.pop();
            owner.size--;
        }
        return activity;
    }
}
