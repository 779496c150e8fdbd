/*
 * Stack task that returns the top activity without removing it, or null when the list is null or
 * empty; size is not touched.
 */
package com.qd.smreader.common;

import com.qd.smreader.BaseActivity;

// 获取栈顶Activity的访问器

final class PeekStackAccessor extends ActivityStack.StackTask<BaseActivity> {

    final ActivityStack stack;

    PeekStackAccessor(final ActivityStack cstack) {
        cstack.super();
        stack = cstack;
    }

    @Override
    public final BaseActivity execute() {
        return (stack.activities != null) && (!stack.activities.isEmpty())
                ? stack.activities.peek()
                : null;
    }
}
