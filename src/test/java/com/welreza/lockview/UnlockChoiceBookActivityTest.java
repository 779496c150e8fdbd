package com.welreza.lockview;

import static com.qd.smreader.common.ContentServerForTests.shown;
import static com.qd.smreader.common.ContentServerForTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivity;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivityTest;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.SettingOtherEx;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockChoiceBookActivityTest {

    /** The books the shelf shows in {@link #lockOverShelf}: two txt books and two online books, by their cells' names. */
    private static final List<String> SHELF = Arrays.asList("山居笔记", "海边来信", "青石巷的灯", "星河旧梦");

    @Test
    public void forgettingThePatternOpensTheBookChoiceAndTheRightChoicePassesTheLock() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        unlock.forgetText.performClick();
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(UnlockChoiceBookActivity.class.getName(), next.getComponent().getClassName());

        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class, next).setup().get();
        // with no collected books only the "my shelf is empty" item is right
        assertEquals(0, choice.adapter.getFeaturedCount());
        assertEquals(15, choice.adapter.getItems().size());
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertFalse(choice.isFinishing());
        assertFalse(ReaderSettings.getInstance().getChoiceLockTime().isEmpty());

        choice.adapter.getItems().get(3).selected = false;
        choice.adapter.getItems().get(0).selected = true;
        choice.completeButton.performClick();
        assertTrue(choice.isFinishing());
        assertTrue(ReaderSettings.getInstance().getChoiceLockTime().isEmpty());
        assertTrue(GestureLock.hasPattern());
    }

    @Test
    public void theRightChoiceAfterTheLockPageIsGoneGoesOnWithTheStart() throws Exception {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        ReflectionHelpers.setStaticField(GestureLock.class, "passed", false);
        ShuCheng shell = AppStartForTests.startShell().get();
        ActivityController<UnlockGesturePasswordActivity> unlock = Robolectric.buildActivity(
                UnlockGesturePasswordActivity.class, shadowOf((Activity) shell).getNextStartedActivity()).setup();
        unlock.get().forgetText.performClick();
        Intent next = shadowOf(unlock.get()).getNextStartedActivity();
        // the platform destroys the lock page that forgetting the pattern finished
        unlock.pause().stop().destroy();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class, next).setup().get();
        choice.adapter.getItems().get(0).selected = true;
        choice.completeButton.performClick();
        waitFor(() -> shell.getCurrentActivity() != null);
    }

    /** A new run of the app (the lock is not passed yet): the page it starts first, if any. */
    private static Intent startApp() {
        ReflectionHelpers.setStaticField(GestureLock.class, "passed", false);
        return shadowOf((Activity) AppStartForTests.startShell().get()).getNextStartedActivity();
    }

    @Test
    public void destroyingThePasswordTurnsTheLockOff() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, startApp())
                .setup().get();
        unlock.forgetText.performClick();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        // the link shows only after a wrong choice
        assertFalse(choice.destroyText.isShown());
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertNotNull(shown(choice.getWindow().getDecorView(), "销毁密码"));
        choice.destroyText.performClick();
        BaseAlertDialog dialog = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("清除密码", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手势密码已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isFinishing());

        assertFalse(Robolectric.buildActivity(SettingOtherEx.class).setup().get()
                .findViewById(R.id.check_gesturepassward).isSelected());
        Intent next = startApp();
        assertTrue(next == null || !UnlockGesturePasswordActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aWrongChoiceSaysTheMinutesToWait() {
        AppStartForTests.init();
        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        unlock.forgetText.performClick();
        UnlockChoiceBookActivity choice = Robolectric.buildActivity(UnlockChoiceBookActivity.class,
                shadowOf(unlock).getNextStartedActivity()).setup().get();
        choice.adapter.getItems().get(3).selected = true;
        choice.completeButton.performClick();
        assertEquals("选择错误，请5分钟后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the start against the stand-in: two txt books in the books folder, 星河旧梦 and 青石巷的灯 put on the shelf by
     * the cloud shelf's 下载, 雾海行舟 read online only; then a lock set: the next start, its lock shown.
     */
    private static ShuCheng lockOverShelf() throws Exception {
        File root = new File(StoragePaths.getOrCreateRootDir());
        for (String name : new String[] {"山居笔记", "海边来信"}) {
            Files.write(new File(root, name + ".txt").toPath(), "第一章\n山色。\n".getBytes(StandardCharsets.UTF_8));
        }
        ShuCheng shell = ContentServerForTests.startApp();
        readAndLeave(shell, "青石巷的灯");
        readAndLeave(shell, "星河旧梦");
        CloudBookshelfActivity cloud = CloudBookshelfActivityTest.open(shell);
        waitFor(() -> shown(cloud.getWindow().getDecorView(), "星河旧梦") != null);
        cloud.findViewById(R.id.right_view).performClick();
        cloud.findViewById(R.id.topBarTitle).performClick();
        cloud.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
        ContentServerForTests.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloud.getString(R.string.common_btn_confirm));
        waitFor(() -> BookshelfItemStatusManager.getInstance().containsSymbol("1001")
                && BookshelfItemStatusManager.getInstance().containsSymbol("1003"));
        cloud.finish();
        readAndLeave(shell, "雾海行舟");

        GestureLock.savePattern(GestureLock.stringToPattern("0124"));
        ReflectionHelpers.setStaticField(GestureLock.class, "passed", false);
        return AppStartForTests.startShell().get();
    }

    /** 忘记手势密码？ on the lock shown: the book choice. */
    private static UnlockChoiceBookActivity forget() throws Exception {
        ContentServerForTests.open(UnlockGesturePasswordActivity.class).forgetText.performClick();
        return ContentServerForTests.open(UnlockChoiceBookActivity.class);
    }

    /** The book read online and left, as a user leaves the reader: it is kept among the online reader's books. */
    private static void readAndLeave(ShuCheng shell, String name) throws Exception {
        ReadActivity reader = CloudBookshelfActivityTest.readOnline(shell, name);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        reader.finish();
    }

    @Test
    public void theChoiceOffersTheShelfsBooksAndChoosingThemPasses() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests("山居笔记", "海边来信", "青石巷的灯", "1001.dat",
                "星河旧梦", "1003.dat", "雾海行舟", "1002.dat")) {
            lockOverShelf();
            UnlockChoiceBookActivity choice = forget();
            assertEquals(3, choice.adapter.getFeaturedCount());
            for (ChoiceBookAdapter.ChoiceBookItem item : choice.adapter.getItems()) {
                assertEquals(item.bookName, item.featured, SHELF.contains(item.bookName));
            }
            choice.adapter.getItems().get(0).selected = true;
            choice.completeButton.performClick();
            assertFalse(choice.isFinishing());

            choice.adapter.getItems().get(0).selected = false;
            for (ChoiceBookAdapter.ChoiceBookItem item : choice.adapter.getItems()) {
                item.selected = item.featured;
            }
            choice.completeButton.performClick();
            assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
            assertTrue(choice.isFinishing());
        }
    }

    @Test
    public void destroyingThePasswordOverAShelfOfBooksKeepsThemAll() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests("山居笔记", "海边来信", "青石巷的灯", "1001.dat",
                "星河旧梦", "1003.dat", "雾海行舟", "1002.dat")) {
            ShuCheng shell = lockOverShelf();
            UnlockChoiceBookActivity choice = forget();
            choice.adapter.getItems().get(0).selected = true;
            choice.completeButton.performClick();
            choice.destroyText.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("手势密码已清除", ShadowToast.getTextOfLatestToast());
            assertTrue(choice.isFinishing());
            assertFalse(GestureLock.hasPattern());
            // the shell goes on with its start and shows its tab
            waitFor(() -> shell.getCurrentActivity() != null);
            for (String name : SHELF) {
                assertNotNull(name, shown(ContentServerForTests.homeTab(shell, 0, name), name));
            }
        }
    }
}
