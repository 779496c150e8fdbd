package com.qd.smreader;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The tests' host answers an activity group's current child as the platform does: the child that
 * its local activity manager resumed (the host's own shadow answers only what a test set).
 */
@Implements(ActivityGroup.class)
public class ShadowLocalActivityGroup extends ShadowChildActivity {

    @RealObject
    private ActivityGroup group;

    @Implementation
    protected Activity getCurrentActivity() {
        return group.getLocalActivityManager().getCurrentActivity();
    }
}
