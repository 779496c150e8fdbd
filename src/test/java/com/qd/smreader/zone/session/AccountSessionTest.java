package com.qd.smreader.zone.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @After
    public void logOut() {
        LoginState.setSession(null, null);
    }

    private static UserAccount account(String name, int savePassword) {
        UserAccount account = new UserAccount();
        account.setUserName(name);
        account.setPassword("secret");
        account.setSavePassword(savePassword);
        account.setLoginType(2);
        return account;
    }

    @Test
    public void aSessionNeedsBothItsIdAndItsAccountAndLogOutEndsIt() {
        UserAccount user = account("reader", 1);
        LoginState.setSession(null, user);
        assertFalse(LoginState.isLoggedIn());
        assertNull(LoginState.getLoginId());

        LoginState.setSession("s1", user);
        assertTrue(LoginState.isLoggedIn());
        assertEquals("reader", LoginState.getLoginId());
        LoginState.getInstance().setVip(1);
        assertEquals(1, LoginState.isVip());

        LoginState.setSession(null, null);
        assertFalse(LoginState.isLoggedIn());
        assertEquals(0, LoginState.isVip());
    }

    @Test
    public void theStoredAccountKeepsItsPasswordOnlyWhenAskedAndTakesABoundPhone() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AccountBinder.loadAccount(context));

        AccountBinder.saveAccount(account("first", 0), context);
        assertNull(AccountBinder.loadAccount(context).getPassword());

        UserAccount second = account("second", 1);
        AccountBinder.saveAccount(second, context);
        UserAccount stored = AccountBinder.loadAccount(context);
        assertEquals("second", stored.getUserName());
        assertEquals("secret", stored.getPassword());
        assertEquals(2, stored.getLoginType());
        assertEquals("second", AccountBinder.loadAccounts(context).get(0));
        assertEquals("first", AccountBinder.loadAccounts(context).get(1));

        LoginState.setSession("s2", second);
        AccountBinder.bindPhone(context, null, null, "13800000000");
        assertEquals("13800000000", AccountBinder.loadAccount(context).getMobilePhone());
        assertTrue(LoginState.isPhoneBound());
    }
}
