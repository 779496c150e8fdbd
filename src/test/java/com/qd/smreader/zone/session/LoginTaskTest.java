package com.qd.smreader.zone.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.session.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    @Test
    public void aLoginThatTheServerDoesNotAnswerLeavesTheReaderLoggedOut() {
        Context context = AppStartForTests.init();
        ApplicationInit.serverHost = "http://localhost:9/";
        ApplicationInit.channelId = "http://localhost:9/";
        UserAccount account = new UserAccount();
        account.setUserName("reader");
        account.setPassword("secret");
        account.setSavePassword(1);
        AccountBinder.saveAccount(account, context);

        assertEquals(2, LoginTask.performLogin(context).getState());
        assertFalse(LoginState.isLoggedIn());
    }

    @Test
    public void aSavedLoginLoadsBackFromTheAppsOwnStorageOnly() {
        Context context = AppStartForTests.init();
        UserAccount account = new UserAccount();
        account.setUserId("42");
        account.setPassword("secret");
        account.setToken("token");
        SharedPrefsUtil.saveUserInfo(account);

        UserAccount loaded = SharedPrefsUtil.loadUserInfo();
        assertEquals("42", loaded.getUserId());
        assertEquals("secret", loaded.getPassword());
        assertNull(Settings.System.getString(context.getContentResolver(), ApplicationInit.packageName + ".password"));
    }
}
