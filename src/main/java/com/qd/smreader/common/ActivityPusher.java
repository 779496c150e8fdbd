/*
 * Places an activity on top of the enclosing stack's list, running the stack's removeActivity for
 * it before counting and pushing it.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

final class ActivityPusher extends ActivityStack.StackTask<BaseActivity> {
    final ActivityStack owner;
    final BaseActivity activity;

    ActivityPusher(ActivityStack stack, ActivityStack enclosing, BaseActivity activity) {
        enclosing.super();
        this.owner = stack;
        this.activity = activity;
    }

    @Override
    public final BaseActivity execute() {
        this.owner.removeActivity(this.activity);
        this.owner.size++;
        // Stack.push returns the activity it pushed; a null list yields null.
        if (this.owner.activities != null) {
            return this.owner.activities.push(this.activity);
        }
        return null;
    }
}
