/*
 * Holds per-activity download state that DownloadActionCallback reads and writes: the pending
 * DownloadData, the hosting activity, a service connection and a bound flag. getNdActionHandler
 * lazily creates one handler wired to a callback for this controller. onDownloadAdded is the
 * common step run after each accepted download.
 */
package com.qd.smreader.zone;

import android.content.ServiceConnection;
import android.media.MediaPlayer;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreaderlib.util.Logger;

public final class DownloadController {
	private NdActionHandler ndActionHandler = null;
	DownloadData downloadData = null;
	BaseActivity activity = null;
	ServiceConnection serviceConnection = null;
	/**
	 * False until the first download binds the service; DownloadActionCallback checks and sets it.
	 */
	boolean bound;

	// Plays the download sound if enabled, records the download and tells the user.
	static void onDownloadAdded(DownloadController controller, DownloadData data) {
		if (ReaderSettings.getInstance().downloadSoundEnabled) {
			try {
				MediaPlayer player = MediaPlayer.create(controller.activity.getApplicationContext(), R.raw.down_sound);
				player.start();
				player.setOnCompletionListener(new ReleasePlayerListener(controller));
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		DownloadDatabase.resetDownload(data);
		// Downloads whose type is 17 skip the bookshelf toast.
		if (data.getType() != 17) {
			ToastUtils.showRes(R.string.download_in_bookshelf);
		}
	}

	public DownloadController(BaseActivity activity) {
		this.serviceConnection = new ServiceUnbindTask(this);
		this.activity = activity;
	}

	public NdActionHandler getNdActionHandler() {
		// Created once and reused, so every caller shares the same handler and listener.
		if (ndActionHandler == null) {
			ndActionHandler = new NdActionHandler();
			ndActionHandler.setListener(new DownloadActionCallback(this));
		}
		return ndActionHandler;
	}
}
