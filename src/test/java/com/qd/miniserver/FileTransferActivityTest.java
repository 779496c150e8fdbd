package com.qd.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;

import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FileTransferActivityTest {

    @Test
    public void withWifiOnThePageShowsTheServersAddressAndBackStopsIt() throws Exception {
        Context app = AppStartForTests.init();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);

        FileTransferActivity page = Robolectric.buildActivity(FileTransferActivity.class).setup().get();
        TextView address = (TextView) page.findViewById(R.id.wifi_service_url);
        int port = -1;
        for (int i = 0; i < 1000 && !address.getText().toString().equals("http://192.168.1.5:" + port); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            port = JNIInterface.getListeningPort();
        }
        assertEquals("http://192.168.1.5:" + port, address.getText().toString());
        new Socket("localhost", port).close();

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(-1, JNIInterface.getListeningPort());
    }
}
