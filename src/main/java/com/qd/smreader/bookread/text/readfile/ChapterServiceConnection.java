/*
 * Links ChapterIdentify to the split service. On connect it stores the proxy in the activity,
 * registers the activity's callback, and starts identification unless a split is already running.
 * On disconnect it asks the old proxy to exit the split and clears the activity's reference,
 * logging any failure.
 */
package com.qd.smreader.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qd.smreader.bookread.text.ReaderAidl;
import com.qd.smreader.bookread.text.SmartSplitChapter;
import com.qd.smreaderlib.util.Logger;

final class ChapterServiceConnection implements ServiceConnection {
    final ChapterIdentify owner;

    ChapterServiceConnection(ChapterIdentify owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        owner.service = ReaderAidl.ServiceStub.asInterface(binder);
        try {
            owner.service.registerCallback(owner.serviceCallback);
            if (!SmartSplitChapter.isSplitting()) {
                owner.service.startIdentify();
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            owner.service.exitSplit();
        } catch (Exception e) {
            Logger.debug(e);
        }
        owner.service = null;
    }
}
