/*
 * Stack task that hands the lookup of a given activity to ActivityStack.popToActivity and returns
 * whatever that call yields.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

// 查找Activity的访问器

final class ActivityLookupAccessor extends ActivityStack.StackTask<BaseActivity> {

    final ActivityStack stack;
    final BaseActivity activity;

    ActivityLookupAccessor(final ActivityStack cstack, final BaseActivity cactivity) {
        // StackTask is an inner class of ActivityStack, so the enclosing stack must be supplied
        // through this qualified super call.
        cstack.super();
        stack = cstack;
        activity = cactivity;
    }

    @Override
    public final BaseActivity execute() {
        return stack.popToActivity(activity);
    }
}
