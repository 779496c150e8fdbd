/*
 * Guide screen opened from the transfer screen. It titles itself for Wi-Fi, WLAN or font transfer
 * and shows whether Wi-Fi is on with a matching icon and text. For font transfer it also replaces
 * the heading and the step-3 texts, and its back button only finishes it.
 */
package com.qd.miniserver;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadManager;

public class FileTransferGuideActivity extends BaseActivity {

    private boolean fromTypeface = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_transfer_wait);
        Bundle params = new Bundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read under the same fromTypeFace key that OpenGuideListener writes; without extras
            // the flag stays false.
            fromTypeface = bundle.getBoolean("fromTypeFace", false);
        }
        int resTitle = AdaptConfig.getInstance().isChangeToWlanEnabled() ?
                R.string.title_wlan_transfer : R.string.title_wifi_transfer;

        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        String title = fromTypeface ? getString(R.string.title_file_transfer_typeface)
                : getString(resTitle);
        nameLabel.setText(title);

        TextView backButton = (TextView) findViewById(R.id.common_back);
        backButton.setOnClickListener(new FinishClickListener(this));

        // Wi-Fi state is read once here, so the icon and text do not change if Wi-Fi is switched
        // while this screen is open.
        boolean wifiEnabled = DownloadManager.isWifiEnabled();

        // wifi icon
        ImageView icon = (ImageView) findViewById(R.id.wifi_service_icon);
        icon.setImageResource(wifiEnabled ? R.drawable.wifi_service_open
                : R.drawable.wifi_service_close);

        // wifi text
        TextView text = (TextView) findViewById(R.id.wifi_service_text);

        text.setText(wifiEnabled ? getString(R.string.wifi_service_on)
                : getString(R.string.wifi_service_off));

        // Only the font case changes these views; otherwise the layout's own texts stay.
        if (fromTypeface) {
            ((TextView) findViewById(R.id.wifi_service_title)).setText(R.string.wifi_typeface_filetransfer);
            ((TextView) findViewById(R.id.import_step_3_title)).setText(R.string.wifi_service_step_3_font_title);
            ((TextView) findViewById(R.id.import_step_3_support)).setText(R.string.wifi_service_step_3_font_subtitle);
        }
    }
}
