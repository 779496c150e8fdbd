/*
 * Shows a dialog-style activity for one download record taken from the download_data intent extra.
 * In onResume it starts and binds DownloadManagerService through PanelServiceCallback, which
 * registers downloadClient and asks the service to download the record. PanelClientCallback then
 * moves the progress bar and closes the activity. onPause unbinds, and asks for the service to be
 * stopped only when the download database reports no unfinished downloads.
 */
package com.qd.smreader.download;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.view.TextView;

public class DownloadPanel extends BaseActivity {

    /**
     * Read from the intent in onCreate and forced to type 1, so only type-1 events pass the type
     * check in PanelClientCallback's progress and stop handlers.
     */
    DownloadData downloadData = null;

    TextView progressText;

    ProgressBar progressBar;

    /**
     * Filled by PanelServiceCallback once the connection is ready; null until then.
     */
    DownloadServiceBinder service = null;

    /**
     * Keeps onResume from binding twice and onPause from unbinding when no bind was made.
     */
    private boolean bound;

    private View.OnClickListener clickListener = new DownloadPanelClickListener(this);

    private ServiceConnection connection = new PanelServiceCallback(this);

    DownloadClient.Stub downloadClient = new PanelClientCallback(this);

    @Override
    public ActivityType getActivityType() {
        return ActivityType.download_panel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams darams = getWindow().getAttributes();
        // The window is 85% of the display width; on a 720-pixel-wide display it is 612 pixels
        // wide.
        darams.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(darams);

        downloadData = getIntent().getParcelableExtra("download_data");
        downloadData.setType(1);

        progressBar = (ProgressBar) findViewById(R.id.downloadprogress);
        // A maximum of 1000 lets progress values in tenths of a percent be used directly; a value
        // of 537 fills 53.7% of the bar.
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        progressText = (TextView) findViewById(R.id.progresstext);

        findViewById(R.id.download_button).setOnClickListener(clickListener);
        findViewById(R.id.exit_button).setOnClickListener(clickListener);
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
