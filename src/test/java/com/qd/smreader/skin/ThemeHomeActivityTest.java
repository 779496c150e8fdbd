package com.qd.smreader.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.ContentServerForTests;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The skin list from the shelf's menu: the served skins show, one applies, the default comes back, a broken pack fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeHomeActivityTest {

    private static void collect(View view, List<ThemeItemView> items) {
        if (view instanceof ThemeItemView) {
            items.add((ThemeItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /** Taps the item's button and waits for the toast that answers it. */
    private static String tap(ThemeItemView item) throws Exception {
        ShadowToast.reset();
        item.findViewById(item.applyTextId).performClick();
        for (int i = 0; i < 5000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fromTheMenuTheServedSkinsShowOneAppliesAndTheDefaultIsRestored() throws Exception {
        AppStartForTests.init();
        SkinManager.getInstance().resetToDefault();
        File pack = new File(StoragePaths.resolvePath("/download/skin_base/dusk.skin"));
        pack.delete();
        try (ContentServerForTests server = new ContentServerForTests()) {
            ShuCheng shell = ContentServerForTests.startApp();
            // the zone config names the skin page
            ContentServerForTests.waitFor(() -> JsonConfigManager.getInstance().get("themehomeurl") != null);
            shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
            shell.findViewById(R.id.btn_skin_setting).performClick();
            ThemeHomeActivity home = ContentServerForTests.openStarted();
            List<ThemeItemView> items = new ArrayList<>();
            for (int i = 0; i < 5000 && items.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                collect(home.gridView, items);
            }
            assertEquals("主题换肤", ((TextView) home.findViewById(R.id.name_label)).getText().toString());
            assertEquals(1, items.size());
            assertTrue(items.get(0).isShown());
            assertNotNull(ContentServerForTests.shown(items.get(0), "暮色"));

            assertEquals("主题应用成功", tap(items.get(0)));
            assertEquals(0xff1e1e1e, SkinManager.getInstance().getColor(R.color.common_background));
            // the item follows the skin change: it is in use and offers the default again
            assertEquals("恢复默认", ((TextView) items.get(0).findViewById(items.get(0).applyTextId)).getText().toString());
            assertEquals("已恢复默认皮肤", tap(items.get(0)));
            assertTrue(SkinSettings.isDefaultSkin());
            assertEquals(0xfff5f5f5, SkinManager.getInstance().getColor(R.color.common_background));

            // a pack that doesn't load (a broken download, or none to be had) fails and the default skin stays
            Files.write(pack.toPath(), "not a skin".getBytes());
            server.server.stop();
            assertEquals("主题应用失败", tap(items.get(0)));
            assertTrue(SkinSettings.isDefaultSkin());
            assertEquals(0xfff5f5f5, SkinManager.getInstance().getColor(R.color.common_background));
        } finally {
            pack.delete();
        }
    }
}
