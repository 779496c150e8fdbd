/*
 * Loads the typeface list on a background thread and hands the result back through the activity's
 * handler. It reads up to the activity's loaded count of fonts and overlays the state and progress
 * of stored type-12 downloads onto matching fonts. It then either posts a ListRefreshTask or sends
 * handler messages, adjusting the loaded count when a page comes back short. All results are
 * written straight into fields of the activity, which the handler's thread then reads.
 */
package com.qd.smreader.setting.color;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.download.DownloadData;
import com.qd.smreaderlib.util.Logger;

import java.util.Iterator;

final class TypefaceListLoader extends Thread {
    final MessageHandler loader;

    TypefaceListLoader(MessageHandler handler) {
        this.loader = handler;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            if (!this.loader.activity.refreshing) {
                this.loader.activity.handler.sendEmptyMessage(1300);
            }
            this.loader.activity.fontList = FontListLoader.loadFonts(this.loader.activity.loadedCount, true);
            this.loader.activity.downloadList = DownloadDatabase.queryAllDownloads(ApplicationInit.appContext);
            // A stored download belongs to a font when its title equals the typeface label, an
            // underscore and the font name. TypefaceDownloadListener matches progress by the same
            // key.
            for (int i = 0; i < this.loader.activity.downloadList.size(); i++) {
                if (this.loader.activity.downloadList.get(i).getType() == 12) {
                    for (int j = 0; j < this.loader.activity.fontList.size(); j++) {
                        if (this.loader.activity.downloadList.get(i).getTitle().equals(ApplicationInit.appContext.getString(R.string.label_typeface) + "_" + this.loader.activity.fontList.get(j).getName())) {
                            Logger.error("...... " + this.loader.activity.downloadList.get(i).getName());
                            this.loader.activity.fontList.get(j).setStateFlag(this.loader.activity.downloadList.get(i).getState());
                            this.loader.activity.fontList.get(j).setUsageCount(this.loader.activity.downloadList.get(i).getProgress());
                        }
                    }
                }
            }
            // While selecting, the adapter is refreshed on the handler's thread via
            // ListRefreshTask, and the paging and payment steps below are skipped.
            if (this.loader.activity.isSelecting) {
                this.loader.activity.handler.post(new ListRefreshTask(this));
                this.loader.activity.updateAdapterState();
                return;
            }
            this.loader.activity.handler.sendEmptyMessage(1700);
            // A result at least ten short of the loaded count rolls back the last page. With
            // loadedCount 30, 18 fonts gives 18 <= 20, so loadedCount becomes 20; 25 fonts sends
            // 1100 instead.
            if (this.loader.activity.fontList.size() <= this.loader.activity.loadedCount - 10) {
                this.loader.activity.loadedCount -= 10;
                this.loader.activity.refreshing = false;
                this.loader.activity.handler.sendEmptyMessage(1900);
                this.loader.activity.handler.sendEmptyMessage(1400);
            } else {
                this.loader.activity.handler.sendEmptyMessage(1100);
            }
            if (this.loader.activity.requestCode == 0 || this.loader.activity.fontPayment == null) {
                return;
            }
            // After a purchase with request code 7040, the payment's entity takes the flags of the
            // equal font in the fresh list before the payment is sent code 5200.
            if (this.loader.activity.requestCode == 7040) {
                TypefaceEntity typefaceEntity = (TypefaceEntity) this.loader.activity.fontPayment.getCurrentEntity();
                if (typefaceEntity != null && this.loader.activity.fontList != null && !this.loader.activity.fontList.isEmpty()) {
                    Iterator<TypefaceEntity> it = this.loader.activity.fontList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TypefaceEntity next = it.next();
                        if (next != null && next.equals(typefaceEntity)) {
                            typefaceEntity.setFlags(next.getFlags());
                            break;
                        }
                    }
                }
                this.loader.activity.fontPayment.sendCode(5200);
            }
            this.loader.activity.updateAdapterState();
        } catch (Exception e) {
            Logger.error(e);
            this.loader.activity.handler.sendEmptyMessage(1700);
            this.loader.activity.handler.sendEmptyMessage(1100);
        }
    }
}
