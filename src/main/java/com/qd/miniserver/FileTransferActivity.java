/*
 * Runs a native file-transfer server over Wi-Fi and shows its address or a failure state. onCreate
 * sets the title and listeners, then either posts a failure message at once when Wi-Fi is off or
 * calls startServer. startServer asks JNIInterface to start, checks the address and port, and
 * posts the outcome to the UiHandler, which calls showStatus. The started flag keeps onResume from
 * starting the server twice. confirmExit, reached from both the back button and the back key,
 * stops a running server before finishing and asks first while an upload is in progress.
 */
package com.qd.miniserver;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.b.StoragePaths;

public class FileTransferActivity extends BaseActivity {

    private Activity activity = this;
    /**
     * True only after JNIInterface.startServer succeeded and a non-zero address was found;
     * confirmExit stops the native server only when this is set.
     */
    private boolean serverRunning = false;
    private LinearLayout serviceBackground;
    private TextView serviceUrlView;
    private TextView backButton;
    private TextView nameLabel;

    /**
     * Guards against a second start: onCreate sets it on both branches, and onResume starts the
     * server on a background thread only while it is still false.
     */
    private boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_transfer);

        // The Wi-Fi or WLAN wording follows AdaptConfig; a fromTypeFace extra replaces either with
        // the font transfer title.
        int resTitle = AdaptConfig.getInstance().isChangeToWlanEnabled() ?
                R.string.title_wlan_transfer : R.string.title_wifi_transfer;
        Bundle params = new Bundle();
        Bundle bundle = getIntent().getExtras();
        boolean fromTypeFace = false;
        if (bundle != null) {
            fromTypeFace = bundle.getBoolean("fromTypeFace", false);
        }

        nameLabel = (TextView) findViewById(R.id.name_label);
        String title = fromTypeFace ? getString(R.string.title_file_transfer_typeface)
                : getString(resTitle);
        nameLabel.setText(title);
        backButton = (TextView) findViewById(R.id.common_back);
        backButton.setOnClickListener(backListener);

        serviceBackground = (LinearLayout) findViewById(R.id.wifi_service_bg);
        serviceUrlView = (TextView) findViewById(R.id.wifi_service_url);
        // Shows the failure background with no address until UiHandler reports the outcome.
        showStatus(false, null);

        findViewById(R.id.guide).setOnClickListener(new OpenGuideListener(this, fromTypeFace));

        // With Wi-Fi off the server is never started; the failure goes through the same handler
        // path startServer uses, so the user sees the same message and toast.
        if (!DownloadManager.isWifiEnabled()) {

            // wifi未开启，直接显示失败界面
            started = true;
            serverRunning = false;

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 7080;
                message.obj = getString(R.string.wifi_service_fail);
                setResult(Activity.RESULT_CANCELED, null);
                handler.sendMessage(message);
            }
        } else {
            started = true;
            startServer();
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener is ready when
     * onCreate attaches it.
     */
    private View.OnClickListener backListener = new BackClickListener(this);

    static {
        // Runs once when the class is first initialized, before any instance calls into
        // JNIInterface.
        AppUtils.loadNativeLibrary("miniserver");
    }

    final void startServer() {
        String externalDirectory = StoragePaths.getOrCreateRootDir();
        // The shared root directory is passed as both directory arguments.
        serverRunning = JNIInterface.startServer(externalDirectory, externalDirectory, activity);

        Message message = new Message();
        String ipAddress = JNIInterface.getIpAddress();
        if (ipAddress.equalsIgnoreCase("0.0.0.0")) {
            serverRunning = false;
        }
        if (serverRunning) {
            int port = JNIInterface.getListeningPort();
            message.what = 7070;
            // The port is left out only for 80, the HTTP default; port 8080 gives an address
            // ending in :8080.
            if (port != 80) {
                ipAddress = String.format("http://%s:%d", ipAddress, port);
            } else {
                ipAddress = String.format("http://%s", ipAddress);
            }
            message.obj = ipAddress;
            // The result code tells a caller that used startActivityForResult whether the server
            // came up.
            setResult(Activity.RESULT_OK, null);
        } else {
            message.what = 7080;
            message.obj = getString(R.string.wifi_service_fail);
            setResult(Activity.RESULT_CANCELED, null);
        }
        // sendMessage hands the outcome to the handler's thread, which is why this method may also
        // run on the ServiceStarter thread.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * succeeded picks the background. ip is the text shown, which on failure is the error string;
     * null or empty text leaves the previous text in place.
     */
    final void showStatus(boolean succeeded, String ip) {

        if (serviceBackground != null) {
            serviceBackground.setBackgroundResource(succeeded ? R.drawable.wifi_service_bg_success
                    : R.drawable.wifi_service_bg_fail);
        }

        if (serviceUrlView != null && !TextUtils.isEmpty(ip)) {
            serviceUrlView.setText(ip);
        }
    }

    public String getIPAddress() {

        WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();

        // Reads the int low byte first: ipInt 0x0500A8C0 yields the bytes 192, 168, 0, 5, giving
        // 192.168.0.5.
        String result = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            // Runs startServer off the main thread, unlike the direct call in onCreate.
            new Thread(new ServiceStarter(this)).start();
        }
    }

    final void confirmExit() {
        // A server that never started is not stopped; the activity simply finishes.
        if (serverRunning) {
            try {
                // 检查当前server是否正在上传文件
                if (JNIInterface.httpIsUploadfile() > 0) {

                    // 提示用户是否确定停止当前server
                    new BaseAlertDialog.Builder(this).setTitle(R.string.title_file_transfer)
                            .setMessage(R.string.file_transfer_hint)
                            .setPositiveButton(R.string.common_btn_confirm, new StopConfirmListener(this))
                            .setNegativeButton(R.string.cancel, new CancelListener(this)).show();
                    // Leaves the screen open while the dialog decides: StopConfirmListener stops
                    // the server and finishes, and CancelListener keeps both running.
                    return;
                } else {
                    // With no upload in progress, the server stops right away and the activity
                    // finishes; an exception from the native calls is logged and finish still
                    // runs.
                    JNIInterface.httpStop(false);
                }

            } catch (Exception e) {
                Logger.error(e);
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                // Consuming the back key keeps the default back handling from finishing the
                // activity without the upload check.
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Created on the thread that constructs the activity, so its messages are handled there and
     * startServer can post from any thread; as a field initializer it is non-null by the time
     * onCreate runs.
     */
    private Handler handler = new UiHandler(this);
}
