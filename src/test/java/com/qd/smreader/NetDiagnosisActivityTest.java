package com.qd.smreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.ContentServerForTests;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Network diagnosis: each endpoint is tried against the content server stand-in and the log shows each outcome. */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisActivityTest {

    @Test
    public void eachEndpointIsTriedAndItsOutcomeLogged() throws Exception {
        try (ContentServerForTests server = new ContentServerForTests()) {
            NetDiagnosisActivity screen = Robolectric.buildActivity(NetDiagnosisActivity.class).setup().get();
            ConnectivityManager conn = screen.getSystemService(ConnectivityManager.class);
            for (Network network : conn.getAllNetworks()) {
                LinkProperties properties = ReflectionHelpers.callConstructor(LinkProperties.class);
                ReflectionHelpers.callInstanceMethod(properties, "addDnsServer",
                        ReflectionHelpers.ClassParameter.from(InetAddress.class, InetAddress.getByName("127.0.0.53")));
                shadowOf(conn).setLinkProperties(network, properties);
            }
            screen.findViewById(R.id.diagnosis_start).performClick();
            String end = screen.getString(R.string.end_diagnosis);
            TextView log = (TextView) screen.findViewById(R.id.diagnosis_log);
            for (int i = 0; i < 10000 && !log.getText().toString().contains(end); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String text = log.getText().toString();
            assertTrue(text, text.contains(end));
            assertFalse(screen.isDiagnosing);
            assertTrue(text, text.contains("DNS:127.0.0.53"));
            // the server's root config, the server and its pay address answer
            String success = screen.getString(R.string.connecting_success);
            assertEquals(text, 3, text.split(success, -1).length - 1);
            assertTrue(text, text.contains(screen.getString(R.string.sc_interface) + "\n" + success));
            assertTrue(text, text.contains(screen.getString(R.string.pay_interface) + "\n" + success));
            // the unknown resource host is logged as a failure, and the run goes on
            assertEquals(text, 1, text.split(screen.getString(R.string.connecting_failed), -1).length - 1);
            assertEquals(3, screen.diagnosisResult.split(" \\| ").length);
        }
    }
}
