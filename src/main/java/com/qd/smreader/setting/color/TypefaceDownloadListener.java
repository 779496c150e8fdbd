/*
 * Receives download callbacks for the typeface screen but acts only on progress and stop. Progress
 * for download type 12 is matched to a font row and drawn as a progress bar. The same values are
 * written back into the entity, so a later rebind through
 * TypefaceItemRenderer.bindDownloadProgress shows the bar again. A stopped download makes the
 * activity reload its fonts.
 */
package com.qd.smreader.setting.color;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.download.DownloadClient;

final class TypefaceDownloadListener implements DownloadClient {
    final TypefaceActivity activity;

    TypefaceDownloadListener(TypefaceActivity typefaceActivity) {
        this.activity = typefaceActivity;
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onDownloadWaiting(int type, String downLoadPath) {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onDownloadStarted(int type, String downLoadPath) {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onProgress(int type, String downLoadPath, int ratio) {
        // Other download types, and a screen without an adapter or entity list, are ignored.
        if (type != 12 || this.activity.adapter == null || this.activity.adapter.getEntities() == null) {
            return;
        }
        // The ratio is divided by ten and truncated; e.g. 735 becomes 73.
        int progress = (int) (ratio / 10.0f);
        int size = this.activity.adapter.getEntities().size();
        for (int i = 0; i < size; i++) {
            TypefaceEntity entity = this.activity.adapter.getEntity(i);
            // A download is matched to a font by the key made of the typeface label, an underscore
            // and the font name. TypefaceListLoader uses the same key for stored downloads.
            if ((this.activity.getString(R.string.label_typeface) + "_" + entity.getName()).equals(downLoadPath)) {
                // Rows carry their position as view id, so the position returned by getItemId
                // finds the row. A row that is not found is skipped and its entity left unchanged.
                View findViewById = this.activity.findViewById((int) this.activity.adapter.getItemId(i));
                if (findViewById != null) {
                    findViewById.setEnabled(false);
                    findViewById.findViewById(R.id.btn_typeface_install).setVisibility(View.GONE);
                    findViewById.findViewById(R.id.btn_typeface_use_radio).setVisibility(View.GONE);
                    findViewById.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                    findViewById.findViewById(R.id.panel_pgb).setOnClickListener(this.activity.applyClickListener);
                    findViewById.findViewById(R.id.panel_pgb).setTag(entity);
                    ((ProgressBar) findViewById.findViewById(R.id.typeface_install_pgb)).setProgress(progress);
                    FontListLoader.saveProgress(i, progress);
                    entity.setStateFlag(0);
                    entity.setUsageCount(progress);
                }
            }
        }
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onSizeKnown(int type, String downLoadPath, long size) {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onBytesDownloaded(int type, String downLoadPath, long writed, long total) {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onDownloadFailed(int type, String downLoadPath) {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onDownloadCompleted(int type, String downLoadPath) {
    }

    @Override
    public final void onReady() {
    }

    @Override // com.qd.smreader.download.DownloadClient
    public final void onDownloadStopped(int type, String downLoadPath) {
        this.activity.reloadFonts();
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return null;
    }
}
