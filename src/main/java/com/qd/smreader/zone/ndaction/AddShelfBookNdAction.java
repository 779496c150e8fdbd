package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.util.b.StoragePaths;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 添加到书架导航动作.
 * <p/>
 * 使用方式 ndaction:addshelfbook(savefilename,"url"[,toastmessage[,bookid]]): the book file is
 * downloaded to the shelf; AddShelfDownloadListener puts it on the shelf and joins its book room.
 */
public class AddShelfBookNdAction extends NdAction {
	/** The book rooms joined after an add, by book id. */
	public static final Set<Long> joinedBookIds = Collections.synchronizedSet(new HashSet<Long>());

	Callback downloadCallback;

	/** Told on the main thread when the book is on the shelf. */
	public interface Callback {
		void onAddedToShelf();
	}

	public final void setCallback(Callback callback) {
		downloadCallback = callback;
	}

	@Override
	public final String getActionName() {
		return "addshelfbook";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return handleEntity(entity, actionHandler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.handleEntity(entity, actionHandler, fromview);
		String fileName = entity.getParam("save_as_file_name");
		if (TextUtils.isEmpty(entity.getUrl()) || TextUtils.isEmpty(fileName)) {
			return -1;
		}
		// saved under its name in the books folder, which the shelf lists, with no parent segments, as a download is
		String path = StoragePaths.getOrCreateRootDir() + File.separator + DownloadNdAction.removeParentSegments(fileName);
		DownloadManager.getInstance().downloadFileAsync(entity.getUrl(), path,
				new AddShelfDownloadListener(this, entity.getParam("book_id"), fileName, fileName));
		return 0;
	}
}
