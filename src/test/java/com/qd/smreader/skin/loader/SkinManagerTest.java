package com.qd.smreader.skin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.ThemeListener;
import com.qd.smreader.skin.view.ThemePreviewDialog;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private final Object[] loaded = new Object[2];
    private int updates;

    private void load(SkinManager manager, String path, boolean isDelete) throws Exception {
        loaded[0] = null;
        manager.applySkin(path, (ok, name) -> {
            loaded[0] = ok;
            loaded[1] = name;
        }, isDelete);
        for (int i = 0; i < 3000 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void skinFileIsLoadedAppliedAndSwitchedBackToDefault() throws Exception {
        Context app = AppStartForTests.init();
        SkinManager manager = SkinManager.getInstance();
        manager.addListener(new ThemeListener() {
            @Override
            public void onThemeUpdate() {
                updates++;
            }

            @Override
            public void onTextSTConvert() {
            }
        });
        File skin = new File(app.getCacheDir(), "green.skin");
        try (InputStream in = getClass().getResourceAsStream("/skin/green.skin")) {
            Files.copy(in, skin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        load(manager, skin.getPath(), false);
        assertEquals(true, loaded[0]);
        assertEquals("com.app.handyreader.skin.green", loaded[1]);
        assertEquals(0xff118822, manager.getColor(R.color.main_theme_color));
        assertEquals(skin.getPath(), SkinSettings.getCustomSkinPath());
        assertEquals(1, updates);

        manager.resetToDefault();
        assertTrue(SkinSettings.isDefaultSkin());
        assertEquals(0xffff6600, manager.getColor(R.color.main_theme_color));
        assertEquals(2, updates);
    }

    @Test
    public void nightSwitchLoadsTheBundledNightSkinAndStaysInNightMode() throws Exception {
        AppStartForTests.init();
        SkinManager manager = SkinManager.getInstance();
        manager.loadNightSkin();
        for (int i = 0; i < 3000 && !manager.isSkinApplied(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xff1e1e1e, manager.getColor(R.color.common_background));
        assertFalse(ReaderSettings.getInstance().isDayMode());

        manager.loadSavedSkin();
        assertTrue(ReaderSettings.getInstance().isDayMode());
        assertEquals(0xfff5f5f5, manager.getColor(R.color.common_background));
    }

    @Test
    public void brokenSkinFileFailsAndIsDeletedToBeFetchedAgain() throws Exception {
        Context app = AppStartForTests.init();
        File broken = new File(app.getCacheDir(), "broken.skin");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        load(SkinManager.getInstance(), broken.getPath(), true);
        assertEquals(false, loaded[0]);
        assertFalse(broken.exists());
        assertTrue(SkinSettings.isDefaultSkin());
    }

    @Test
    public void aPreviewedSkinThatFailsToApplyIsToldAsFailed() throws Exception {
        AppStartForTests.init();
        File pack = new File(StoragePaths.resolvePath("/download/skin_base/green.skin"));
        pack.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/skin/green.skin")) {
            Files.copy(in, pack.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        NdActionDispatcher.create(AppStartForTests.startShell().get())
                .dispatchUrl("ndaction:preview(http://localhost:8080/themes/green.zip)", false);
        assertTrue(ThemePreviewDialog.isShowing);
        // the pack breaks before the user taps to use it
        Files.write(pack.toPath(), new byte[]{1, 2, 3});
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_previewer_use).performClick();
        for (int i = 0; i < 3000 && ThemePreviewDialog.isShowing; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("主题应用失败", ShadowToast.getTextOfLatestToast());
        assertTrue(SkinSettings.isDefaultSkin());
    }
}
