package com.qd.smreader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WaitTest {

    @Before
    public void setUp() {
        AppStartForTests.init();
        ActivityStack.getInstance().clear();
    }

    private static void awaitFinish(Wait wait) throws InterruptedException {
        for (int i = 0; i < 1000 && !wait.isFinishing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aOneTimeWaitEndsAfterOneIntervalWithTheResultItWasGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wait.class)
                .putExtra("isOneTime", true).putExtra("param_interval", 20).putExtra("transferResultCode", 5);
        Wait wait = Robolectric.buildActivity(Wait.class, intent).create().get();
        awaitFinish(wait);
        assertTrue(wait.isFinishing());
        assertEquals(5, shadowOf(wait).getResultCode());
    }

    @Test
    public void aWaitWithoutEndRunsUntilBackIsPressed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wait.class).putExtra("param_interval", 20);
        ActivityController<Wait> controller = Robolectric.buildActivity(Wait.class, intent).create();
        Wait wait = controller.get();
        Thread.sleep(200);
        assertFalse(wait.isFinishing());
        wait.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitFinish(wait);
        assertTrue(wait.isFinishing());
        controller.destroy();
    }
}
