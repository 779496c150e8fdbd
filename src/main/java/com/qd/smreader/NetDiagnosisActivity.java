package com.qd.smreader;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.app.handyreader.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network diagnosis screen: the start button runs NetworkDiagnosisThread, whose HTML log shows
 * here as it grows.
 */
public class NetDiagnosisActivity extends BaseActivity {
    TextView logView;
    StringBuilder logBuilder = new StringBuilder();
    volatile boolean isDiagnosing;
    String diagnosisResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_diagnosis);
        logView = (TextView) findViewById(R.id.diagnosis_log);
        findViewById(R.id.diagnosis_close).setOnClickListener(new DiagnosisCloseClickListener(this));
        findViewById(R.id.diagnosis_start).setOnClickListener(new DiagnosisStartClickListener(this));
    }

    /** The device's first IPv4 address that is not a loopback one, or "" when there is none. */
    String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No interface can be read: no address to show.
        }
        return "";
    }

    /** Shows the log so far in the log view. */
    final class LogUpdateRunnable implements Runnable {
        final TextView view;
        final StringBuilder log;

        LogUpdateRunnable(TextView view, StringBuilder log) {
            this.view = view;
            this.log = log;
        }

        @Override
        public void run() {
            if (view != null && !isDestroyed()) {
                view.setText(Html.fromHtml(log.toString()));
            }
        }
    }
}
