package com.qd.smreader.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormDataTest.Packet;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The skin list: the served skins show, one applies, a missing pack fails and the default comes back. */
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
    public void servedSkinsShowOneAppliesAndTheDefaultIsRestored() throws Exception {
        AppStartForTests.init();
        SkinManager.getInstance().resetToDefault();
        new File(StoragePaths.resolvePath("/download/skin_base/green.skin")).delete();
        final byte[] skin;
        try (InputStream in = getClass().getResourceAsStream("/skin/green.skin")) {
            skin = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String host = "http://localhost:" + server.getAddress().getPort();
        Packet list = new Packet().s("皮肤").i(2)
                .record(new Packet().s("绿色").s(host + "/green.png").s(host + "/skins/green.zip"))
                .record(new Packet().s("丢失").s(host + "/lost.png").s(host + "/skins/lost.zip"));
        final byte[] page = Packet.reply(new Packet().s("1030").s("app").i(0).s("主题").i(0).i(1).record(list));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/themes") ? page : path.equals("/skins/green.zip") ? skin : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            OutputStream os = exchange.getResponseBody();
            if (body != null) {
                os.write(body);
            }
            os.close();
        });
        server.start();
        try {
            ThemeHomeActivity home = Robolectric.buildActivity(ThemeHomeActivity.class,
                    new Intent().putExtra("code_visit_url", host + "/themes?act=1030")).setup().get();
            List<ThemeItemView> items = new ArrayList<>();
            for (int i = 0; i < 5000 && items.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                collect(home.gridView, items);
            }
            assertEquals("主题", ((TextView) home.findViewById(R.id.name_label)).getText().toString());
            assertEquals(2, items.size());
            assertTrue(items.get(0).isShown() && items.get(1).isShown());

            assertEquals("主题应用成功", tap(items.get(0)));
            assertEquals(0xff118822, SkinManager.getInstance().getColor3(R.color.main_theme_color));
            // the item follows the skin change: it is in use and offers the default again
            assertEquals("恢复默认", ((TextView) items.get(0).findViewById(items.get(0).applyTextId)).getText().toString());

            assertEquals("主题应用失败", tap(items.get(1)));
            assertEquals("已恢复默认皮肤", tap(items.get(0)));
            assertTrue(SkinSettings.isDefaultSkin());
            assertEquals(0xffff6600, SkinManager.getInstance().getColor3(R.color.main_theme_color));
        } finally {
            server.stop(0);
            new File(StoragePaths.resolvePath("/download/skin_base/green.skin")).delete();
        }
    }
}
