/*
 * Shows a dialog-style activity for one download record from the download_data intent extra. The
 * window is titled with the record's name and sized to 85% of the screen width. onResume starts
 * and binds DownloadManagerService through NewPanelServiceCallback. onPause unbinds and passes
 * true as the stop flag only when the database reports no unfinished downloads. Download events
 * arrive through DownloadPanelListener and button clicks through PanelClickListener, both
 * constructed with this activity.
 */
package com.qd.smreader.download;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.internal.widget.DialogTitle;
import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;

public class NewDownloadPanel extends BaseActivity {

    DownloadData downloadData = null;

    TextView progressText;

    ProgressBar progressBar;

    DownloadServiceBinder service = null;

    /**
     * Keeps onResume from binding twice and onPause from unbinding when no bind was made.
     */
    private boolean bound;

    private View.OnClickListener clickListener = new PanelClickListener(this);

    private ServiceConnection connection = new NewPanelServiceCallback(this);

    DownloadClient.Stub downloadClient = new DownloadPanelListener(this);

    @Override
    public ActivityType getActivityType() {
        return ActivityType.new_download_panel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_download);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams darams = getWindow().getAttributes();
        darams.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(darams);

        downloadData = getIntent().getParcelableExtra("download_data");
        downloadData = getIntent().getParcelableExtra("download_data");
        // The record's type is forced to 1 before the record is used for the title or handed on.
        downloadData.setType(1);

        DialogTitle dialogTitle = (DialogTitle) findViewById(R.id.alertTitle);
        // The title resource takes the record name as its format argument.
        dialogTitle.setText(getString(R.string.new_download_title, downloadData.getName()));

        progressBar = (ProgressBar) findViewById(R.id.downloadprogress);
        // No maximum is set on this bar, unlike DownloadPanel, so it keeps whatever maximum the
        // layout or the widget default gives it.
        progressText = (TextView) findViewById(R.id.progresstext);

        ((Button) findViewById(R.id.btn_left)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.btn_right)).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bound) {
            ServiceHelper.getInstance().startAndBindService(getApplicationContext(), DownloadManagerService.class,
                    connection);
            bound = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bound) {
            // The last argument is true only when hasUnfinishedDownloads returns false.
            ServiceHelper.getInstance().unbindAndStop(getApplication(), DownloadManagerService.class, connection,
                    !DownloadDatabase.hasUnfinishedDownloads());
            bound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }
}
