package com.qd.smreader.mission.exchange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Pulling an exchange's data shows the waiting window while its request runs. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeHelperTest {

    @Test
    public void theWaitingWindowShowsOnlyWhileARequestRuns() throws Exception {
        AppStartForTests.init();
        // the app in front, where the waiting window shows
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, BaseActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ExchangeHelper.pullExchangeData(activity, "http://localhost:1/exchange?act=90", 2);
        assertTrue(activity.isWaiting());
        ContentServerForTests.waitFor(() -> !activity.isWaiting());

        // an address without an id sends nothing, so nothing waits
        ExchangeHelper.pullExchangeData(activity, "http://localhost:1/exchange", 2);
        assertFalse(activity.isWaiting());
    }
}
