package com.qd.smreader.common.widget.dialog;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfGridView;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelfTest;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAlertDialogTest {

    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    private BaseAlertDialog show() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(activity).setTitle("Update").setMessage("A new version")
                .setPositiveButton("Download", listener).setNegativeButton("Later", listener).show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theDialogShowsItsTextAndThePositiveButtonAnswersAndCloses() {
        BaseAlertDialog dialog = show();
        assertEquals("A new version", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Download", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.button3).getVisibility());

        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aResultOfType12ShowsItsMessageInTheResultDialog() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultMessage result = new ResultMessage(6);
        result.setType(12);
        result.setMessage("包月成功");
        ResultMessage.runOnUi(activity, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResultMessageDialog);
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "包月成功") != null);
    }

    /** The latest dialog, once it shows the text. */
    private static Dialog dialogShowing(String text) throws InterruptedException {
        ContentServerForTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the item of the latest dialog's list. */
    private static void tapItem(String item) throws InterruptedException {
        View panel = ShadowDialog.getLatestDialog().findViewById(R.id.contentPanel);
        ContentServerForTests.waitFor(() -> shown(panel, item) != null);
        View row = shown(panel, item);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of the latest dialog that shows the text; whether that dialog still shows. */
    private static boolean answer(String text, String button) throws InterruptedException {
        Dialog dialog = dialogShowing(text);
        tap(dialog.getWindow().getDecorView(), button);
        return dialog.isShowing();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cancelAndLaterCloseTheAppsDialogsAndConfirmStillActs() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (ContentServerForTests server = new ContentServerForTests("shelf tale", "browser tale")) {
            File shelfBook = new File(StoragePaths.getOrCreateRootDir(), "shelf tale.txt");
            File browserBook = new File(StoragePaths.getOrCreateRootDir(), "browser tale.txt");
            Files.write(shelfBook.toPath(), "text".getBytes());
            Files.write(browserBook.toPath(), "text".getBytes());
            server.logIn("reader", "reader123");
            ShuCheng shell = ContentServerForTests.startApp();
            // the start offers the stand-in's newer version
            assertFalse(answer("版本更新", "以后再说"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // the shelf: a long press chooses the book, 删除 asks
            ContentServerForTests.tapTab(shell, 0);
            Activity shelf = shell.getCurrentActivity();
            View cell = shown(shelf.getWindow().getDecorView(), "shelf tale");
            while (!(cell.getParent() instanceof BookshelfGridView)) {
                cell = (View) cell.getParent();
            }
            NewBookshelfTest.longPress((BookshelfGridView) cell.getParent(), cell);
            shelf.findViewById(R.id.bookshelf_batch_delete_btn).performClick();
            assertFalse(answer("删除提示", "取消"));
            assertTrue(shelfBook.exists());
            shelf.findViewById(R.id.bookshelf_batch_delete_btn).performClick();
            answer("删除提示", "确定");
            ContentServerForTests.waitFor(() -> !shelfBook.exists());
            assertFalse(shelfBook.exists());

            // ＋ → 导入本地书籍: a row's 删除 asks
            shelf.findViewById(R.id.bookshelf_add).performClick();
            tapItem("导入本地书籍");
            FileBrowser browser = ContentServerForTests.open(FileBrowser.class);
            ListView rows = (ListView) browser.findViewById(R.id.list);
            ContentServerForTests.waitFor(() -> shown(rows, "browser tale.txt") != null);
            for (String button : new String[] {"取消", "确定"}) {
                int row = rows.getPositionForView(shown(rows, "browser tale.txt"));
                rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, 0);
                tapItem("删除");
                assertFalse(answer("确定删除吗？", button));
                ContentServerForTests.waitFor(() -> "取消".equals(button) || !browserBook.exists());
                assertEquals("取消".equals(button), browserBook.exists());
            }

            // the account page's 退出登录 asks
            ContentServerForTests.tapTab(shell, 0);
            shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
            shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_account).performClick();
            MetaDetailActivity account = ContentServerForTests.open(MetaDetailActivity.class);
            ContentServerForTests.waitFor(() -> shown(account.getWindow().getDecorView(), "退出登录") != null);
            tap(account.getWindow().getDecorView(), "退出登录");
            assertFalse(answer(account.getString(R.string.session_message_confirmLogout), "取消"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(LoginState.isLoggedIn());
        }
    }
}
