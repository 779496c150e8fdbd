package com.qd.smreader.setting.settingservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModeSetServiceTest {

    @Test
    public void boundClientIsPingedOnRefreshAndEveryMinute() throws Exception {
        final int[] pings = {0};
        ServiceController<ModeSetService> controller = Robolectric.buildService(ModeSetService.class).create();
        ModeService service = ModeService.ModeServiceStub.asInterface(controller.get().onBind(new Intent()));
        service.registerClient(new ModeClient.ModeClientStub() {
            @Override
            public void ping() {
                pings[0]++;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });
        service.refresh();
        assertEquals(1, pings[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, pings[0]);

        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(2, pings[0]);
    }
}
