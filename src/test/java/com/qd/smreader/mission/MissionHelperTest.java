package com.qd.smreader.mission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionHelperTest {

    @Test
    public void theDailyMissionComesBackOnlyOnANewDay() {
        AppStartForTests.init();
        MissionHelper.recordOpenTime();
        assertFalse(MissionHelper.isNewDaySinceOpen());

        AppUtils.putSystemLong(ApplicationInit.appContext, "mission_open_time",
                System.currentTimeMillis() - 26L * 60 * 60 * 1000);
        assertTrue(MissionHelper.isNewDaySinceOpen());
    }
}
