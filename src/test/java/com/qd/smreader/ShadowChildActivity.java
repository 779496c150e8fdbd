package com.qd.smreader;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tests' host answers an activity's parent as the platform does: the activity group that
 * started it as a child, from its attach on, so during its onCreate too (the host's own shadow
 * answers only what a test set).
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
