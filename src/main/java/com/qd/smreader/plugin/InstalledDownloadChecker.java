/*
 * Runs on a worker thread and looks for an existing download of the current plug-in in the
 * download database, so the screen can resume showing its progress. A download matches when its
 * type is 14 and its title is the plug-in label, an underscore and the plug-in name.
 */
package com.qd.smreader.plugin;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.download.DownloadData;

import java.util.ArrayList;

final class InstalledDownloadChecker extends Thread {
    InstalledDownloadChecker(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        ArrayList<DownloadData> list = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);
        for (int i = 0; i < list.size(); i++) {
            DownloadData one = list.get(i);
            String name = ApplicationInit.appContext.getString(R.string.label_plugin) + "_" + this.activity.plugInData.getName();
            if ((one.getType() == 14) && one.getTitle().equals(name)) {
                // Progress goes in arg1 of message 3000; each matching entry posts its own
                // message, so the last one posted is the one left on screen.
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3000, one.getProgress(), 0));
            }
        }
    }
}
