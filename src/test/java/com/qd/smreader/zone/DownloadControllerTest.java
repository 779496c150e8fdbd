package com.qd.smreader.zone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.zone.ndaction.NdActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    @Test
    public void aDownloadFromAPageIsHandedToTheDownloadService() {
        Application app = AppStartForTests.init();
        Intent intent = new Intent(app, ShowInfoBrowserActivity.class).putExtra("code_visit_url", "http://store.example/");
        ShowInfoBrowserActivity activity = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
        DownloadData data = new DownloadData();
        data.setType(1);
        data.setName("Book");
        data.setUrl("http://store.example/book.txt");
        data.setId("1_book");
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        IBinder binder = service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class), binder);

        NdActionHandler handler = activity.getNdActionHandler();
        DownloadData later = new DownloadData();
        later.setId("1_later");
        later.setUrl("http://store.example/later.txt");
        handler.sendMessage(handler.obtainMessage(3100, data));
        handler.sendMessage(handler.obtainMessage(3100, later));
        shadowOf(Looper.getMainLooper()).idle();

        boolean started = false;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            started |= DownloadManagerService.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(started);
        assertNotNull(data.getPath());
        assertNotNull(later.getPath());
    }
}
