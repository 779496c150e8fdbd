package com.qd.smreader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreaderlib.util.CommonUtils;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushAppDownloadServiceTest {

    @Test
    public void aPushedAppAlreadyDownloadedIsHandedToTheInstaller() throws Exception {
        Application app = AppStartForTests.init();
        String url = "http://localhost/reader-plugin.apk";
        String base = CommonUtils.sanitizeFileName(StoragePaths.resolveFilePath("temp", 20 * 1024 * 1024L)) + "/"
                + CommonUtils.md5(url);
        new File(base).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(base + ".apk");
        out.write(new byte[] {1, 2, 3});
        out.close();

        Intent intent = new Intent(app, PushAppDownloadService.class).putExtra("key_id", 3)
                .putExtra("key_url", "ndaction:installsoft(Plugin," + url + ")");
        Robolectric.buildService(PushAppDownloadService.class, intent).create().startCommand(0, 1);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + base + ".apk", install.getDataString());
    }

    @Test
    public void thePushAppDialogStartsTheDownloadServiceAndCloses() {
        Application app = AppStartForTests.init();
        Intent intent = new Intent(app, PushAppDialogActivity.class)
                .putExtra("url", " ndaction:download(http://localhost/plugin.apk,apk,plugin) ");
        PushAppDialogActivity activity = Robolectric.buildActivity(PushAppDialogActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(DownloadManagerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
