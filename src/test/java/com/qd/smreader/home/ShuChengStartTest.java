package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.SlideRecommandData;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.guide.GuidePrefs;
import com.qd.smreader.common.guide.ShelfGuideActivity;
import com.qd.smreader.setting.SettingEx;
import com.qd.smreader.setting.SettingOtherEx;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.CommunityActivity;
import com.qd.smreader.zone.SearchHomeActivity;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: ApplicationInit sets the app up, then the launcher's shell shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShuChengStartTest {

    private final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

    @Before
    public void allowChildActivities() {
        // The home tabs are child activities (LocalActivityManager): the test host can't answer the
        // SDK-sandbox check of their start, which the platform makes only under that flag.
        final Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClass().getClassLoader(), flags.getClass().getInterfaces(),
                        (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                                ? Boolean.FALSE : method.invoke(flags, args)));
        // a new install: the guide of this version was not seen yet
        ReflectionHelpers.setStaticField(GuidePrefs.class, "instance", null);
    }

    @After
    public void release() {
        ZoneManager.setZoneConfig(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean loadingGone(Activity shell) {
        return shell.findViewById(R.id.loading).getVisibility() == View.GONE;
    }

    /** Starts the shell; at the first start of a version the user passes the guide shown over it. */
    private ActivityController<ShuCheng> start() throws InterruptedException {
        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (guide != null && ShelfGuideActivity.class.getName().equals(guide.getComponent().getClassName())) {
            controller.pause();
            Robolectric.buildActivity(ShelfGuideActivity.class, guide).setup().pause().stop().destroy();
            controller.resume();
            shadowOf((Activity) controller.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
        }
        waitFor(() -> loadingGone(controller.get()));
        return controller;
    }

    @Test
    public void theLoadingLayerGoesAfterTheGuideAndAtASecondStart() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationInit);
        assertEquals(ShuCheng.class.getName(), launch.getComponent().getClassName());

        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class, launch).setup();
        ShuCheng shell = controller.get();
        assertSame(shell, ShuCheng.instance);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // the first start shows the guide over the start; the loading layer waits for it
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(loadingGone(shell));
        controller.pause();
        Robolectric.buildActivity(ShelfGuideActivity.class, guide).setup().pause().stop().destroy();
        controller.resume();
        shadowOf((Activity) shell).receiveResult(guide, Activity.RESULT_CANCELED, null);
        waitFor(() -> loadingGone(shell));
        assertTrue(loadingGone(shell));
        // the bookshelf, the first home tab, shows in the shell's panel
        assertTrue(shell.getLocalActivityManager().getActivity(NewBookshelf.class.getName()) instanceof NewBookshelf);
        assertTrue(shell.shellContainer.getChildAt(0).isShown());
        // the start's post-tips work ran (keep-on-record is off): it sets the push notices' alarm
        assertTrue(shadowOf(shell.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(alarm -> "com.qd.smreader.PushNotificationReceiver.PushNotification"
                        .equals(shadowOf(alarm.operation).getSavedIntent().getAction())));

        // a second start: no guide, and the layer goes by itself
        controller.pause().stop().destroy();
        ShuCheng second = Robolectric.buildActivity(ShuCheng.class, launch).setup().get();
        waitFor(() -> loadingGone(second));
        assertTrue(loadingGone(second));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(second.getCurrentActivity() instanceof NewBookshelf);
    }

    @Test
    public void aSecondShellBroughtToFrontFinishesAndLeavesTheRunningOneInPlace() throws InterruptedException {
        ShuCheng shell = start().get();
        SharedPrefsUtil.setPrefValue("APPINFO", "hasOpened", Boolean.TRUE, Boolean.TYPE);
        Intent again = new Intent(launch).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<ShuCheng> second = Robolectric.buildActivity(ShuCheng.class, again).create();
        assertTrue(second.get().isFinishing());
        second.destroy();
        assertSame(shell, ShuCheng.instance);
    }

    @Test
    public void aSplashEndingAfterTheLayersHideMessageStillTakesTheLayerAway() throws InterruptedException {
        ShuCheng shell = start().get();
        ViewGroup loading = (ViewGroup) shell.findViewById(R.id.loading);
        // the startup pull failing (no ad), then an ad shown until its time is up
        for (int end = 0; end < 2; end++) {
            loading.setVisibility(View.VISIBLE);
            shell.splashOverlay = new AdvManager(shell, loading);
            shell.pauseHandler.sendMessage(shell.pauseHandler.obtainMessage(0, 1, 1));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(loadingGone(shell));
            if (end == 0) {
                shell.new StartupPullCallback(false).onError(0, 0, null);
            } else {
                shell.splashOverlay.finishSplash();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loadingGone(shell));
        }
    }

    @Test
    public void thePersonButtonOpensTheMenuAtItsWidthWithItsRows() throws InterruptedException {
        ShuCheng shell = start().get();
        Activity shelf = shell.getCurrentActivity();
        assertSame(shell, shelf.getParent());
        shelf.findViewById(R.id.bookshelf_person_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shell.isSlidingMenuOpen());

        // the menu takes 300dp of the 360dp screen, the shelf slid aside by as much
        View menu = shell.findViewById(R.id.recommend_list);
        assertEquals(600, menu.getWidth());
        int[] shelfAt = new int[2];
        shell.findViewById(R.id.panel_main).getLocationOnScreen(shelfAt);
        assertEquals(600, shelfAt[0]);
        ArrayList<View> feedback = new ArrayList<View>();
        menu.findViewsWithText(feedback, shell.getString(R.string.common_Feedback), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, feedback.size());
        int[] rows = {R.id.avatar, R.id.btn_setting, R.id.btn_skin_setting, R.id.panel_account, R.id.gift_account,
                R.id.btn_recharge, R.id.btn_account, R.id.btn_sign, R.id.btn_comment};
        ArrayList<View> views = new ArrayList<View>(feedback);
        for (int id : rows) {
            views.add(menu.findViewById(id));
        }
        for (View row : views) {
            Rect onScreen = new Rect();
            assertTrue(row.isShown() && row.getGlobalVisibleRect(onScreen) && row.hasOnClickListeners());
            assertTrue(onScreen.width() > 40 && onScreen.right <= 600 && onScreen.bottom <= 1280);
        }
        // the account's data fills the header
        NdPersonalData data = new NdPersonalData((NdPersonalData) null);
        data.resultState = 10000;
        data.nickName = "Reader";
        ShelfMenu.onPersonalDataLoaded(shell.getSlideMenuHelper(), data);
        TextView account = (TextView) menu.findViewById(R.id.account);
        assertEquals("Reader", account.getText().toString());
        assertTrue(account.isShown());

        menu.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingEx.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMissionEntryOfAnyTypeStaysOnceInTheMenuOverReloads() throws InterruptedException {
        ShelfMenu menu = start().get().getSlideMenuHelper();
        SlideRecommandData.RecommandEntry chat = new SlideRecommandData.RecommandEntry();
        chat.id = 1;
        menu.recommendEntries = new ArrayList<SlideRecommandData.RecommandEntry>();
        menu.recommendEntries.add(chat);
        for (int load = 0; load < 3; load++) {
            NdPersonalData data = new NdPersonalData((NdPersonalData) null);
            data.resultState = 10000;
            data.MissionInfo = new SlideRecommandData.RecommandEntry();
            data.MissionInfo.id = 7;
            ShelfMenu.onPersonalDataLoaded(menu, data);
        }
        assertEquals(2, menu.recommendEntries.size());
        assertEquals(7, menu.recommendEntries.get(0).id);
        assertSame(chat, menu.recommendEntries.get(1));
    }

    @Test
    public void eachHomeTabOpensItsScreenAndTheShelfComesBack() throws InterruptedException {
        ShuCheng shell = start().get();
        // the zone config names the community and the search pages
        NdZoneConfigData config = new NdZoneConfigData(null);
        config.communityUrl = "ndaction:readbyte(http://localhost:1/Service/Api.ashx?act=3001)";
        HashMap<String, String> urls = new HashMap<String, String>();
        urls.put("searchurl", "http://localhost:1/Service/Api.ashx?act=3002");
        ReflectionHelpers.setField(config, "mUrlMap", urls);
        ZoneManager.setZoneConfig(config);

        ViewGroup panel = (ViewGroup) shell.findViewById(R.id.panel_main);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.getChildAt(panel.getChildCount() - 1)).getChildAt(1);
        Class<?>[] screens = {BookStoreActivity.class, CommunityActivity.class, SearchHomeActivity.class};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(screens[tab - 1].isInstance(shell.getCurrentActivity()));
            assertSame(shell, shell.getCurrentActivity().getParent());
            tabs.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(shell.getCurrentActivity() instanceof NewBookshelf);
            assertNotNull(shell.getCurrentActivity().getWindow().getDecorView().getParent());
        }
    }

    private static int background(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    @Test
    public void nightModeFromTheSettingsTurnsTheShelfItsMenuAndTabsDarkAndDayBringsThemBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // skins are copied out into the test's own folder, not one that an earlier run left a skin in
        AppStartForTests.init();
        File book = new File(StoragePaths.getOrCreateRootDir(), "night walk.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("once upon a time".getBytes());
        }
        try {
            ShuCheng shell = start().get();
            Activity shelf = shell.getCurrentActivity();
            shelf.findViewById(R.id.bookshelf_person_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View page = (View) shelf.findViewById(R.id.container).getParent();
            // a book's name in the grid, ours or one that the shelf lists before it
            TextView name = (TextView) page.findViewById(R.id.bookshelf_item_name);
            View menu = (View) shell.findViewById(R.id.scrollView).getParent();
            ArrayList<View> rows = new ArrayList<View>();
            menu.findViewsWithText(rows, shell.getString(R.string.common_Feedback), View.FIND_VIEWS_WITH_TEXT);
            TextView feedback = (TextView) rows.get(0);
            ViewGroup panel = (ViewGroup) shell.findViewById(R.id.panel_main);
            View tabBar = ((ViewGroup) ((ViewGroup) panel.getChildAt(panel.getChildCount() - 1)).getChildAt(0)).getChildAt(2);
            assertTrue(name.isShown() && name.length() > 0 && feedback.isShown() && tabBar.isShown());

            View nightSwitch = Robolectric.buildActivity(SettingOtherEx.class).setup().get()
                    .findViewById(R.id.check_theme_change);
            for (int night = 1; night >= 0; night--) {
                nightSwitch.performClick();
                String skin = night == 1 ? "smreader_night" : "default";
                waitFor(() -> SkinSettings.getCustomSkinPath().contains(skin));
                assertEquals(night == 1 ? 0xff1e1e1e : 0xfff5f5f5, background(page));
                assertEquals(night == 1 ? 0xff90a5b0 : 0xff333333, name.getCurrentTextColor());
                assertEquals(night == 1 ? 0xff1e1e1e : 0xfff5f5f5, background(menu));
                assertEquals(night == 1 ? 0xff5a5a5a : 0xff888888, feedback.getCurrentTextColor());
                // by day the tab bar shows its image again
                assertEquals(night == 1 ? 0xff1e1e1e : 0, background(tabBar));
            }
        } finally {
            FileUtil.deleteFile(book);
        }
    }
}
