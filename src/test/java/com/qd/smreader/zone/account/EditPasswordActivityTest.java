package com.qd.smreader.zone.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    @Test
    public void thePasswordCanBeSubmittedOnlyWithTheOldOneAndANewOneOfSixCharacters() {
        AppStartForTests.init();
        EditPasswordActivity screen = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        assertFalse(screen.submitButton.isEnabled());

        screen.newPasswordEdit.setText("abcdef");
        screen.oldPasswordEdit.setText("old");
        assertTrue(screen.submitButton.isEnabled());

        screen.newPasswordEdit.setText("abcde");
        screen.oldPasswordEdit.setText("old1");
        assertFalse(screen.submitButton.isEnabled());
    }
}
