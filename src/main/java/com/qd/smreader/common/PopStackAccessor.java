/*
 * Stack task that removes and returns the top activity, or null when there is nothing to pop.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

// 出栈访问器

final class PopStackAccessor extends ActivityStack.StackTask<BaseActivity> {

    final ActivityStack stack;

    PopStackAccessor(final ActivityStack cstack) {
        cstack.super();
        stack = cstack;
    }

    @Override
    public final BaseActivity execute() {
        BaseActivity obj = null;
        if ((stack.activities != null) && (!stack.activities.isEmpty())) {
            obj = stack.activities.pop();
        }

        // size drops by one only when pop returned an activity; a null or empty list leaves it
        // unchanged.
        if (obj != null) {
            stack.size--;
        }

        return obj;
    }
}
