/*
 * Turns a "download" entity into a DownloadData record and acts on it according to the stored
 * download state and whether the file is already on disk. buildEntity and buildDownloadData are a
 * pair: the first packs the file name, type, book id and toast flag into entity parameters, and
 * the second reads them back and works out a save path. startDownload then does one of four
 * things: starts the download, asks before reopening an existing file, sends the data to the
 * handler, or opens a download panel or service.
 */
package com.qd.smreader.zone.ndaction;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DatabaseInitializer;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadPanel;
import com.qd.smreader.download.NewDownloadPanel;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.util.ParseUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Locale;

public class DownloadNdAction extends NdAction {
	@Override
    protected final int handleView(WebView v, Entity entity, NdActionHandler handler){
		super.handleView(v, entity, handler);
		// Both entry points run the base step and then startDownload, so view and entity callers
		// behave the same.
		startDownload(entity, handler);
		return 0;
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean useCache){
		super.handleEntity(entity, handler, useCache);
		startDownload(entity, handler);
		return 0;
	}

	@Override
	public final String getActionName() {
		return "download";
	}

	/**
	 * fileType is stored as a decimal string, so buildDownloadData takes its numeric branch. type
	 * becomes the entity flag, and flag 1 skips the file-exists prompts in startDownload.
	 */
	public static Entity buildEntity(String url, String fileName, int fileType, String fileId, int type, int addbookshelf_toast) {
		Entity entity = new Entity("");
		entity.setName("download");
		entity.putParam("save_as_file_name", fileName);
		entity.putParam("file_extension", Integer.toString(fileType));
		entity.putParam("book_id", fileId);
		entity.putParam("addbookshelf_toast", String.valueOf(addbookshelf_toast));
		entity.setUrl(url);
		entity.setFlag(type);
		return entity;
	}

	public static DownloadData buildDownloadData(Entity entity) {
		boolean flag = false;
		String s = null;
		DownloadData data = new DownloadData();
		// Any ".." segment is stripped from the requested name before it is used as the file name
		// and as part of the id.
		String saveasFileName = removeParentSegments(entity.getParam("save_as_file_name"));
		data.setFileName(saveasFileName);
		data.setName(saveasFileName);
		data.setUrl(entity.getUrl());
		data.setFlag(entity.getFlag());
		data.setBookId(entity.getParam("book_id"));
		s = entity.getParam("file_extension");
		// A numeric extension parameter is treated as a type code and turned into an extension.
		// Any other text is kept as the extension and mapped to a type. Example: "12" sets type 12
		// and the extension DownloadData.toExtension(12).
		if(ParseUtil.isNumeric(s)) {
			int i = Integer.parseInt(s);
			data.setType(i);
			s = DownloadData.toExtension(i);
		}
		else{
			data.setType(DownloadData.toType(s));
		}
		data.setExtension(s);
		// The id is the extension, an underscore and the file name; the stored path and the
		// download state are both looked up by this id.
		data.setId(s + "_" + saveasFileName);
		// A path already recorded for this type and id is used; otherwise the record's default
		// path is used.
		String downloadpath = DownloadDatabase.getDownloadPath(ApplicationInit.appContext, data.getType(),data.getId());
		if (TextUtils.isEmpty(downloadpath)) {
			downloadpath = data.getDefaultPath();
		}
		// Entities from buildEntity are named "download", so they never enter this block; only an
		// entity with a URL and no name gets a postfix taken from the URL.
		if (!TextUtils.isEmpty(entity.getUrl()) && TextUtils.isEmpty(entity.getName())) {
			String filePostfix = DownloadManager.getExtension(entity.getUrl(), data.getType());
			if (!TextUtils.isEmpty(filePostfix)) {
				int dotPos = downloadpath.lastIndexOf('.');
				int slashPos = downloadpath.lastIndexOf(File.separator);
				// When the last dot comes after the last separator, the postfix is added only if
				// the current suffix is not in the known list and the path does not already end
				// with the postfix, ignoring case. When the last dot comes before the last
				// separator, as in "/books/abc", the postfix is always added. A path with neither
				// a dot nor a separator is left unchanged.
				if (dotPos >= 0 && dotPos >= slashPos){
					if (dotPos >= 0 && dotPos < downloadpath.length()){
						if(!TextUtils.isEmpty(downloadpath) && !TextUtils.isEmpty(filePostfix)){
							int index = downloadpath.lastIndexOf('.');
							if((-1 == index || !isListedSuffix(downloadpath.substring(index)))
									&& !downloadpath.toLowerCase(Locale.getDefault()).endsWith(filePostfix.toLowerCase(Locale.getDefault())))
							{
								flag = true;
							}
						}
						if (flag){
							downloadpath = (new StringBuilder(String.valueOf(downloadpath))).append(filePostfix).toString();
						}
					}
				} else {
					downloadpath = (new StringBuilder(String.valueOf(downloadpath))).append(filePostfix).toString();
				}
			}
		}
		data.setPath(downloadpath);
		// The toast flag is optional, but when present it must be an integer, because parseInt
		// throws otherwise.
		String addbookshelf_toast = entity.getParam("addbookshelf_toast");
		if (TextUtils.isEmpty(addbookshelf_toast) == false) {
			data.setAddBookshelfToast(Integer.parseInt(addbookshelf_toast));
		}

		return data;
	}

	/**
	 * Returns the name unchanged unless some segment is exactly "..". In that case it drops empty,
	 * "." and ".." segments and joins the rest with '/', treating both '/' and '\' as separators.
	 * Example: "a\..\b.txt" becomes "a/b.txt", and "/x/../y" becomes "x/y".
	 */
	static String removeParentSegments(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		String[] segments = name.split("[/\\\\]");
		boolean hasParent = false;
		for (String segment : segments) {
			if ("..".equals(segment)) {
				hasParent = true;
				break;
			}
		}
		if (!hasParent) {
			return name;
		}
		StringBuilder builder = new StringBuilder();
		for (String segment : segments) {
			if (segment.length() == 0 || ".".equals(segment) || "..".equals(segment)) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('/');
			}
			builder.append(segment);
		}
		return builder.toString();
	}

	/**
	 * 判断后缀是否是已知的类型
	 * @param filePostfix 文件后缀
	 */
	private static boolean isListedSuffix(String filePostfix){
		if(!TextUtils.isEmpty(filePostfix)){
			String[] extensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
			if(null == extensions || 0 >= extensions.length){
				return false;
			}else{
				// The loop starts at index 1, so the first array entry never matches. Only the
				// given suffix, which includes its dot, is lowercased, so an entry matches only if
				// it is stored in lower case.
				for(int i = 1, length = extensions.length; i < length; i++){
					if(filePostfix.toLowerCase(Locale.getDefault()).equals(extensions[i])){
						return true;
					}
				}
			}
		}
		return false;
	}

	private void startDownload(Entity mEntity, NdActionHandler mHandler) {
		// 任务数据封装
		final DownloadData downloadData = buildDownloadData(mEntity);
		File file = new File(downloadData.getPath());
		// The database is initialised before the state lookup that depends on it.
		DatabaseInitializer.initDatabase(getActivity());
		int downloadState = DownloadDatabase.checkDownloadState(getActivity(), downloadData.getType(), downloadData.getId(), downloadData.getPath());

		// States 0, 1 and 3 start the download and show a toast. State 2 with an existing file
		// prompts unless the flag is 1. Other cases fall through to the branches below.
		if (downloadState == 0 || downloadState == 1 || downloadState == 3) {
			DownloadManager.startDownload(getActivity(), downloadData);
			ToastUtils.showRes(R.string.magazine_download_label);
			return;
		} else if (downloadState == 2 && file.exists() && downloadData.getFlag() != 1) {
			// Type 17 shows a toast instead of the confirm dialog.
			if (downloadData.getType() == 17) {
				ToastUtils.showRes(R.string.addshelfbookhasexist);
			} else {
				BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(getActivity());
				builder.setTitle(R.string.hite_humoral);
				ScrollView view = new ScrollView(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
				tv.setTextSize(20);
				tv.setPadding(10, 10, 10, 10);
				tv.setText(R.string.download_fileexit_label);
				tv.setScrollContainer(true);
				view.addView(tv);
				builder.setView(view);
				builder.setPositiveButton(R.string.common_btn_confirm, new DownloadOpenClickListener(this, mHandler, downloadData, mEntity));
				builder.setNegativeButton(R.string.cancel, new CancelDownloadClickListener(this, downloadData));
				builder.show();
			}
		}else if (file.exists() && downloadData.getFlag() != 1) {
			if (downloadData.getType() == 17) {
				ToastUtils.showRes(R.string.addshelfbookhasexist);
			} else {
				BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(getActivity());
				builder.setTitle(R.string.hite_humoral);
				ScrollView view = new ScrollView(getActivity());
				TextView tv = new TextView(getActivity());
				tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
				tv.setTextSize(20);
				tv.setPadding(10, 10, 10, 10);
				tv.setText(R.string.download_fileexit_label);
				tv.setScrollContainer(true);
				view.addView(tv);
				builder.setView(view);
				builder.setPositiveButton(R.string.common_btn_confirm, new DownloadOpenClickListener(this, mHandler, downloadData, mEntity));
				builder.setNegativeButton(R.string.cancel, new CancelAndDeleteDownloadListener(this, downloadData));
				builder.show();
			}
		} else {
			// When a handler is present, the data goes to it as message 3100 and nothing is opened
			// here.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 3100;
				msg.obj = downloadData;
				mHandler.sendMessage(msg);
			} else {
				/**
				 * addbookshelf_toast ==0的时候 不调用下载面板
				 */
				if ((downloadData.getFlag() == 1)
						|| (ParseUtil.isNumeric(mEntity.getParam("file_extension"))
						&& (Integer.parseInt(mEntity.getParam("file_extension")) == 12
						|| Integer.parseInt(mEntity.getParam("file_extension")) == 14
						|| Integer.parseInt(mEntity.getParam("file_extension")) == 15
						|| Integer.parseInt(mEntity.getParam("file_extension")) == 16)
						|| ParseUtil.parseIntOrDefault(mEntity.getParam("addbookshelf_toast"), 0) == 0)) {
					// This route is taken for flag 1, for a numeric extension of 12, 14, 15 or 16,
					// or for a toast value that parseIntOrDefault reads as 0. A TextViewerActivity
					// or ReadActivity opens NewDownloadPanel, and any other activity binds
					// DownloadManagerService with a callback. Example: file_extension "14" never
					// reaches DownloadPanel.
					if (getActivity() instanceof TextViewerActivity||getActivity() instanceof ReadActivity) {
						Intent intent = new Intent(getActivity(), NewDownloadPanel.class);
						intent.putExtra("download_data", (Parcelable) downloadData);
						getActivity().startActivity(intent);
					} else {
						ServiceHelper.getInstance().startAndBindService(getActivity().getApplicationContext(), DownloadManagerService.class, new DownloadManagerCallback(this, downloadData));
					}

					return;
				}

				// All remaining cases open DownloadPanel with the data as a Parcelable extra.
				Intent intent = new Intent(getActivity(), DownloadPanel.class);
				intent.putExtra("download_data", (Parcelable) downloadData);
				getActivity().startActivity(intent);
			}
		}
	}
}
