package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.share.helper.ShareData;
import com.tencent.smtt.sdk.WebView;

/**
 * 活动分享导航动作.
 * <p/>
 * 使用方式 ndaction:activityshare(sharetype,title,saytxt,pic_url,url[,...]), parsed by
 * ActivityShareHandler into the entity's "share_data": the picture is fetched and shared to Weibo;
 * without a picture the text is shown in a dialog.
 */
public class ActivityShareNdAction extends NdAction {
	Activity activity;

	@Override
	public final String getActionName() {
		return "activityshare";
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		super.handleView(view, entity, actionHandler);
		return handleEntity(entity, actionHandler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromview) {
		super.handleEntity(entity, actionHandler, fromview);
		Bundle bundle = entity.getBundle();
		ShareData data = bundle == null ? null : (ShareData) bundle.getSerializable("share_data");
		activity = getActivity();
		if (data == null || activity == null) {
			return -1;
		}
		if (TextUtils.isEmpty(data.getImageUrl())) {
			SimpleDialog dialog = new SimpleDialog(activity);
			dialog.setTitleText(data.getTitle()).setMessageText(data.getSummary()).hideCancelButton()
					.setListener(new ShareDialogListener(this, dialog));
			dialog.show();
		} else {
			new ShareImageTask(this, data).execute();
		}
		return 0;
	}
}
