package com.qd.smreader.browser.filebrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.handyreader.R;

import java.io.File;

/**
 * The file browser's messages: 7040 shows a listing (a File[]), 7030 lists the current folder
 * again, 7020 ends a rename's waiting, 7060 puts a search result's adapter on the list.
 */
final class PanelClickListener extends Handler {
    private final FileBrowser browser;

    PanelClickListener(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7040:
                browser.hideWaiting();
                FileBrowser.showFileList(browser, (File[]) msg.obj);
                browser.busy = false;
                break;
            case 7030:
                if (browser.currentDir != null) {
                    FileBrowser.navigateToFile(browser, browser.currentDir);
                }
                break;
            case 7020:
                browser.hideWaiting();
                break;
            case 7060:
                ((ListView) browser.findViewById(R.id.list)).setAdapter((ListAdapter) msg.obj);
                break;
            default:
                break;
        }
    }
}
