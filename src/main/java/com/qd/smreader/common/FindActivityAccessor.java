/*
 * Stack task that walks the activity stack from the top (last index) down and returns the first
 * activity the filter accepts, or null when none does.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

// 从栈顶向下查找首个匹配的Activity

final class FindActivityAccessor extends ActivityStack.StackTask<BaseActivity> {

    final ActivityStack stack;
    final ActivityStack.ActivityFilter matcher;

    FindActivityAccessor(final ActivityStack cstack, final ActivityStack.ActivityFilter fmatcher) {
        cstack.super();
        stack = cstack;
        matcher = fmatcher;
    }

    @Override
    public final BaseActivity execute() {
        // An empty stack returns null before any indexing; the loop relies on stack.size matching
        // the number of stored activities.
        if (stack.size <= 0) {
            return null;
        }

        for (int i = stack.size - 1; i >= 0; i--) {
            final BaseActivity activity = stack.activities.get(i);
            if (matcher.test(activity)) {
                return activity;
            }
        }

        return null;
    }
}
