/*
 * Background thread, started by DiagnosisStartClickListener, that runs the network diagnosis for
 * NetDiagnosisActivity and writes its progress as a log into the activity's logBuilder. It records
 * app, device and connection details, then requests each endpoint from DomainUrlConvertor in turn
 * and appends success or failure for each. Every log update is posted to the UI thread as a
 * LogUpdateRunnable built from logView and the shared logBuilder. The isDiagnosing flag, which the
 * click listener sets, is cleared when the run ends normally or finds no network, and clearing it
 * lets a new run start.
 */
package com.qd.smreader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.smreader.util.WrongReportDialog;

import java.net.InetAddress;

import okhttp3.Response;

final class NetworkDiagnosisThread extends Thread {
    final DiagnosisStartClickListener diagnosisListener;
    NetworkDiagnosisThread(DiagnosisStartClickListener diagnosisListener) {
        this.diagnosisListener = diagnosisListener;
    }

    @Override
    public final void run() {
        ConnectivityManager conn = (ConnectivityManager) diagnosisListener.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A new builder is made for each run, so every diagnosis log starts from the start header;
        // entries are separated with <br/> tags.
        diagnosisListener.activity.logBuilder = new StringBuilder();
        diagnosisListener.activity.logBuilder.append(diagnosisListener.activity.getResources().getString(R.string.start_diagnosis) + "...<br/>");
        // Without a connected active network the whole probe is skipped, and the else branch
        // writes a short notice and ends the run.
        if(info != null && info.isConnected()) {
            String type = info.getSubtypeName();
            String netType;
            // The subtype name is added with a dash only when present. For example, type MOBILE
            // with subtype LTE gives MOBILE-LTE, while WIFI with no subtype stays WIFI.
            if(TextUtils.isEmpty(type)) {
                netType = "";
            } else {
                netType = "-" + info.getSubtypeName();
            }

            String fullNetType = info.getTypeName() + netType;
            String dns = "";
            // getAllNetworks and getLinkProperties need API level 21, so on older systems the DNS
            // entry is logged empty.
            if(Build.VERSION.SDK_INT >= 21) {
                for(Network address : conn.getAllNetworks()) {
                    // Only networks of the same type as the active one add their DNS servers.
                    // Several matches are joined with commas between groups.
                    if(conn.getNetworkInfo(address).getType() == info.getType()) {
                        LinkProperties properties = conn.getLinkProperties(address);

                        for(int size = 0; size < properties.getDnsServers().size(); ++size) {
                            InetAddress inetAddress = properties.getDnsServers().get(size);
                            if(dns.isEmpty()) {
                                dns = dns + inetAddress.getHostAddress();
                            } else {
                                dns = dns + "," + inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }

            // isDiagnosing is set by the click listener already; the offline path clears it.
            diagnosisListener.activity.isDiagnosing = true;
            // diagnosisResult is reset here, and in the loop below it collects each endpoint's
            // response string followed by " | ".
            diagnosisListener.activity.diagnosisResult = "";
            diagnosisListener.activity.logBuilder.append("\u5e94\u7528\u540d\u79f0:").append(ApplicationInit.packageName).append("<br/>");

            try {
                // If the package lookup throws NameNotFoundException, the version entry is left
                // out and the run continues.
                diagnosisListener.activity.logBuilder.append("\u5e94\u7528\u7248\u672c:").append(diagnosisListener.activity.getPackageManager().getPackageInfo(ApplicationInit.packageName, 0).versionName).append("<br/>");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            diagnosisListener.activity.logBuilder.append("\u6e20\u9053\u6807\u8bc6:").append(ApplicationInit.deviceId).append("<br/>");
            diagnosisListener.activity.logBuilder.append("\u8bbe\u5907\u7c7b\u578b:").append(android.os.Build.MODEL).append("<br/>");
            diagnosisListener.activity.logBuilder.append("\u7cfb\u7edf\u7248\u672c:").append(Build.VERSION.SDK_INT).append("<br/>");
            diagnosisListener.activity.logBuilder.append("\u5f53\u524d\u8054\u7f51\u7c7b\u578b:").append(fullNetType).append("<br/>");
            diagnosisListener.activity.logBuilder.append("\u5f53\u524dIP\u5730\u5740:").append(diagnosisListener.activity.getLocalIpAddress()).append("<br/>");
            diagnosisListener.activity.logBuilder.append("DNS:").append(dns).append("<br/>");

            // The gateway entry is added only on Wi-Fi. It is read from the WifiManager's DHCP
            // info and formatted as a dotted IPv4 string.
            if(info.getType() == ConnectivityManager.TYPE_WIFI) {
                DhcpInfo dhFormatter = ((WifiManager)diagnosisListener.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
                diagnosisListener.activity.logBuilder.append("\u7f51\u5173:").append(Formatter.formatIpAddress(dhFormatter.gateway)).append("<br/>");
            }

            // This first UI update shows the header and device details before any network request
            // starts.
            diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder));

            // Endpoints are requested one after another on this thread, so a slow endpoint delays
            // every later one.
            for(DomainUrlConvertor.DomainEntry entry : DomainUrlConvertor.getInstance().buildEndpoints()) {
                try {
                    // The connecting entry is posted before the request, so the log shows which
                    // endpoint is being tried while the request runs.
                    diagnosisListener.activity.logBuilder.append("<br/>" + diagnosisListener.activity.getString(R.string.connecting) + ": "
                            + diagnosisListener.activity.getString(entry.titleRes) + "<br/>");
                    diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder));

                    // Any exception while building or running the request goes to the catch below,
                    // which logs that endpoint as failed and continues with the next one.
                    Response extDomain = HttpClient.get().url(entry.url)
                            .tag(diagnosisListener.activity)
                            .build().execute();
                    // The response body is not read; only the status and toString are used after
                    // closing.
                    extDomain.close();
                    if (extDomain.isSuccessful()) {
                        diagnosisListener.activity.logBuilder.append(diagnosisListener.activity.getResources().getString(R.string.connecting_success) + "<br/>");
                    } else {
                        // On a non-successful status, the response string is sent in a report
                        // first. Then each occurrence of the endpoint URL in it is replaced by the
                        // endpoint's title before logging.
                        String msg = extDomain.toString();
                        new WrongReportDialog().setContent(msg).send();

                        if (!TextUtils.isEmpty(msg)) {
                            msg = msg.replaceAll(entry.url, diagnosisListener.activity.getString(entry.titleRes));
                        }

                        diagnosisListener.activity.logBuilder.append(diagnosisListener.activity.getResources().getString(R.string.connecting_failed) + ":" + msg + "<br/>");
                    }

                    // The raw response string, URL included, is added to diagnosisResult for every
                    // endpoint that answered, whether or not it succeeded.
                    diagnosisListener.activity.diagnosisResult += extDomain.toString() + " | ";
                    diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder));
                } catch (Exception e) {
                    // The report for an exception pairs the endpoint URL with the exception's
                    // toString, while the log shows only the exception message.
                    StringBuilder msg = new StringBuilder();
                    msg.append("url:").append(entry.url).append(" | exception:").append(e.toString());
                    new WrongReportDialog().setContent(msg.toString()).send();

                    // If the activity has been destroyed, the thread returns at once and skips the
                    // remaining endpoints and the end entry.
                    if (!diagnosisListener.activity.isDestroyed()) {
                        diagnosisListener.activity.logBuilder.append(diagnosisListener.activity.getResources().getString(R.string.connecting_failed) + ":" + e.getMessage() + "<br/>");
                        diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder));
                    } else {
                        return;
                    }
                }
            }

            // The end entry and the clearing of isDiagnosing happen only while the activity still
            // exists.
            if(!diagnosisListener.activity.isDestroyed()) {
                diagnosisListener.activity.logBuilder.append("<br/>" + diagnosisListener.activity.getResources().getString(R.string.end_diagnosis));
                diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder));
                diagnosisListener.activity.isDiagnosing = false;
            }
        } else {
            diagnosisListener.activity.isDiagnosing = false;
            // The offline notice and end entry are appended inline, and the same builder is handed
            // to the UI update.
            diagnosisListener.activity.runOnUiThread(diagnosisListener.activity.new LogUpdateRunnable(diagnosisListener.activity.logView, diagnosisListener.activity.logBuilder.append("\u7f51\u7edc\u65ad\u5f00\u6216\u8005\u6ca1\u6709\u53ef\u7528\u7f51\u7edc<br/>").append(diagnosisListener.activity.getResources().getString(R.string.end_diagnosis))));
        }

    }
}
