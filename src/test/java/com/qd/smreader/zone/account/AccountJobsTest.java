package com.qd.smreader.zone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.elvedor.android.app.PayResultActivity;
import com.qd.smreader.bookshelf.usergrade.UserEditActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.ShareDialogActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreader.zone.session.LoginState;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the start against the content server: the shelf's menu, the account page and its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    private ContentServerForTests server;
    private ShuCheng shell;
    private View menu;

    @Before
    public void startTheAppAsTheGuest() throws Exception {
        server = new ContentServerForTests();
        shell = AppStartForTests.startShell().get();
        // the start logs the device in as its guest
        waitFor(LoginState::isLoggedIn);
        shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
        menu = shell.findViewById(R.id.recommend_list);
    }

    @After
    public void stop() throws Exception {
        LoginState.setSession(null, null);
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean onScreen(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.bottom <= 1280;
    }

    private MetaDetailActivity accountPage() throws Exception {
        menu.findViewById(R.id.btn_account).performClick();
        MetaDetailActivity page = ContentServerForTests.open(MetaDetailActivity.class);
        waitFor(() -> page.findViewById(R.id.items) != null);
        return page;
    }

    /** The rows of the page's group (0: the account, 1: the coins, 2: the favourites, 3: log out). */
    private static ViewGroup rows(Activity page, int group) {
        ViewGroup groups = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sv_more)).getChildAt(0);
        return (ViewGroup) groups.getChildAt(group).findViewById(R.id.items);
    }

    private static ChangeAccountActivity loginScreen(Activity accountPage) throws Exception {
        accountPage.findViewById(R.id.btn_bottom).performClick();
        return ContentServerForTests.open(ChangeAccountActivity.class);
    }

    private static void logIn(ChangeAccountActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.input_account)).setText(name);
        ((EditText) screen.findViewById(R.id.input_pwd)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theGuestOpensTheAccountPage() throws Exception {
        assertNull(LoginState.getLoginId());
        String guest = LoginState.getDisplayName();
        waitFor(() -> text(menu, R.id.account).equals(guest));

        MetaDetailActivity page = accountPage();
        ViewGroup account = rows(page, 0);
        String[] names = {"昵称", "手机", "密码"};
        for (int i = 0; i < names.length; i++) {
            View row = account.getChildAt(i);
            assertTrue(onScreen(row.findViewById(R.id.name)));
            assertEquals(names[i], text(row, R.id.name));
            assertEquals(View.GONE, row.findViewById(R.id.logintype).getVisibility());
        }
        assertEquals(guest, text(account.getChildAt(0), R.id.value));
        assertTrue(onScreen(page.findViewById(R.id.btn_bottom)));
    }

    @Test
    public void aNewUserRegistersByPhoneFromTheLoginScreen() throws Exception {
        ChangeAccountActivity login = loginScreen(accountPage());
        View register = login.findViewById(R.id.right_view);
        assertTrue(onScreen(register));
        register.performClick();

        InputPhoneNumberActivity phone = ContentServerForTests.open(InputPhoneNumberActivity.class);
        ((EditText) phone.findViewById(R.id.input_phone)).setText("13900001111");
        phone.findViewById(R.id.btn_next).performClick();
        CheckPhoneNumberActivity check = ContentServerForTests.open(CheckPhoneNumberActivity.class);
        ((EditText) check.findViewById(R.id.input_code)).setText(server.server.checkCodeFor("13900001111"));
        check.findViewById(R.id.btn_next).performClick();

        // logged in by the code, the new user names itself and sets a password
        EditAccountActivity info = ContentServerForTests.open(EditAccountActivity.class);
        assertEquals("13900001111", LoginState.getLoginId());
        ((EditText) info.findViewById(R.id.name)).setText("晚风");
        ((EditText) info.findViewById(R.id.pwd)).setText("wind2024");
        assertTrue(onScreen(info.findViewById(R.id.complete)));
        info.findViewById(R.id.complete).performClick();
        waitFor(info::isFinishing);
        assertEquals("晚风", LoginState.getDisplayName());
        assertEquals("13900001111", LoginState.getLoginId());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        ChangeAccountActivity login = loginScreen(accountPage());
        logIn(login, "reader", "wrong");
        ContentServerForTests.open(ShowResultActivity.class);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("密码错误", text(refused.getWindow().getDecorView(), R.id.message));
        assertNull(LoginState.getLoginId());

        logIn(login, "reader", "reader123");
        waitFor(login::isFinishing);
        assertEquals("reader", LoginState.getLoginId());
        // the account's id is the one the server gave
        assertEquals("10001", LoginState.getUserId());
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> text(menu, R.id.name).equals("书友小林"));
    }

    @Test
    public void anEditedNicknameIsSavedOnTheServerAndShownAndTheEditorShowsItNextTime() throws Exception {
        MetaDetailActivity page = accountPage();
        String shown = LoginState.getDisplayName();
        for (String nickname : new String[] {"夜读人", "夜读的月"}) {
            rows(page, 0).getChildAt(0).performClick();
            Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
            UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(shown, ((EditText) form.getChildAt(0)).getText().toString());
            ((EditText) form.getChildAt(0)).setText(nickname);
            form.getChildAt(2).performClick();
            waitFor(editor::isFinishing);

            shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            // the page pulls the account again from the server
            waitFor(() -> text(rows(page, 0).getChildAt(0), R.id.value).equals(nickname));
            shown = nickname;
        }
    }

    @Test
    public void aSessionTheServerHasEndedShowsTheErrorPageNotEndlessLoading() throws Exception {
        logIn(loginScreen(accountPage()), "reader", "reader123");
        waitFor(() -> "reader".equals(LoginState.getLoginId()));
        // the server ends the session on its side; its account reply then refuses it
        new URL("http://localhost:" + server.server.getPort() + "/iphonenovel/logout.aspx?sessionid="
                + LoginState.getSessionId()).openStream().close();
        // the menu takes a second tap of its button only a second after the first
        Thread.sleep(1100);
        menu.findViewById(R.id.btn_account).performClick();
        MetaDetailActivity page = ContentServerForTests.open(MetaDetailActivity.class);
        waitFor(() -> page.findViewById(R.id.reloadbtn).isShown());
    }

    @Test
    public void theLogoutRowEndsTheSessionAndTheMenuShowsTheGuestAgain() throws Exception {
        String guest = LoginState.getDisplayName();
        MetaDetailActivity page = accountPage();
        logIn(loginScreen(page), "moonlight", "moon2024");
        // the login refreshes the account page
        waitFor(() -> text(rows(page, 0).getChildAt(0), R.id.value).equals("月下听书"));

        rows(page, 3).getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(shell.getString(R.string.session_message_confirmLogout),
                text(confirm.getWindow().getDecorView(), R.id.alertTitle));
        confirm.findViewById(R.id.button1).performClick();

        waitFor(() -> LoginState.isLoggedIn() && LoginState.getLoginId() == null);
        assertEquals(guest, LoginState.getDisplayName());
        waitFor(() -> menu.findViewById(R.id.account).isShown() && text(menu, R.id.account).equals(guest));
        assertFalse(menu.findViewById(R.id.name).isShown());
    }

    @Test
    public void rechargeTellsTheUserItIsUnpaid() throws Exception {
        menu.findViewById(R.id.btn_recharge).performClick();
        PayResultActivity result = ContentServerForTests.open(PayResultActivity.class);
        assertEquals("unpaid", ((TextView) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString());
    }

    @Test
    public void eachShareTargetGivesItsAnswer() throws Exception {
        String[][] answers = {{"微信好友", "请先安装微信"}, {"QQ", shell.getString(R.string.share_fail)},
                {"新浪微博", shell.getString(R.string.weibosdk_not_support_api_hint)}};
        for (String[] answer : answers) {
            // a page's share link
            NdActionDispatcher.create(shell.getCurrentActivity())
                    .dispatchUrl("ndaction:share(http://localhost:8080/Service/Api.ashx?act=8001&bookid=1001)", false);
            ShareDialogActivity panel = ContentServerForTests.open(ShareDialogActivity.class);
            ShadowToast.reset();
            ViewGroup targets = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < targets.getChildCount(); i++) {
                View target = targets.getChildAt(i);
                if (target instanceof TextView && answer[0].equals(((TextView) target).getText().toString())) {
                    target.performClick();
                }
            }
            waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
            // the same link again is dispatched only after the dispatcher's two seconds
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }
}
