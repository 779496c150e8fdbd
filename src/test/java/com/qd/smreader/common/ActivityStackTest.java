package com.qd.smreader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void pagesJoinTheStackWhenCreatedAndLeaveItWhenDestroyed() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.clear();
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).create().get();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).create();
        BaseActivity third = Robolectric.buildActivity(BaseActivity.class).create().get();

        assertSame(third, stack.getTopActivity());
        assertSame(first, stack.getBottomActivity());
        assertSame(second.get(), stack.getActivityAt(1));

        second.destroy();
        assertEquals(2, stack.getSize());
        assertNull(stack.removeActivity(second.get()));

        // Pushing a page that is already on the stack moves it to the top.
        stack.pushActivity(first);
        assertSame(first, stack.getTopActivity());
        assertSame(third, stack.getBottomActivity());
        assertEquals(2, stack.getSize());
    }

    @Test
    public void theStackKeepsTheSixteenNewestPagesAndPopsDownToAGivenPage() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.clear();
        BaseActivity[] pages = new BaseActivity[18];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new BaseActivity();
            stack.pushActivity(pages[i]);
        }
        // The two oldest are dropped on the next operation.
        assertSame(pages[2], stack.getBottomActivity());
        assertEquals(16, stack.getSize());
        assertNull(stack.popToActivity(pages[0]));

        assertSame(pages[10], stack.popToActivity(pages[10]));
        assertSame(pages[10], stack.getTopActivity());
        assertEquals(9, stack.getSize());
        assertTrue(stack.hasActivity(new ActivityStack.ActivityFilter() {
            @Override
            public boolean test(BaseActivity o) {
                return o == pages[5];
            }
        }));
    }
}
