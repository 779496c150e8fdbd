/*
 * Base for reading actions. Both entry paths record whether a view started the action, read the
 * clickId parameter, show the activity's waiting indicator and start a ReadMetaTask built from
 * this action. The hook onReadEntity does nothing here. fromView, cacheFile, tempFile and handler
 * are fields shared with the helper classes and with subclasses.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.zone.StyleActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 公共导航动作，对应导航阅读请求的动作
 * 
 * (父类的参数会在子类中使用)
 * 
 *
 */
public abstract class ReadMetaNdAction extends NdAction {

	/**
	 * 子类需要自己实现的逻辑<br>
	 * <strong>请使用enty里面的参数,不要使用url里面参数</strong>
	 * 
	 * @param entity
	 * @param actionHandler
	 * @param fromView
	 */
	protected void onReadEntity(Entity entity, NdActionHandler actionHandler, boolean fromView) {
	}

	@Override
	protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
		fromView = null != view;
		// Passes the view flag on, and handleEntity stores it again with the same value.
		return handleEntity(entity, actionHandler, fromView);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean fromView) {
		this.fromView = fromView;
		if (null != entity) {
			clickId = entity.getParam("clickId");
		}
		// the page waits for the read (isSameStyleActivity asks for it; the handler hides it)
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showWaiting(0);
		}
		new ReadMetaTask(this, entity, actionHandler, fromView).execute();
		return 0;
	}

	/**
	 * 隐藏等待对话框
	 */
	protected final void hideWaitingDialog() {
		Activity activity = getActivity();
		if (null != activity) {
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).hideWaiting();
			}
		}
	}

	/**
	 * 阅读单敲缓存
	 */
	private String clickId;

	/**
	 * 当前页面仍在等待且点击标识一致时返回true
	 */
	protected final boolean isSameStyleActivity() {
		boolean isSame = true;
		Activity activity = getActivity();
		if (null != activity && !TextUtils.isEmpty(clickId)) {
			if (activity instanceof StyleActivity) {
				StyleActivity style = (StyleActivity) activity;
				// Without a clickId, or outside a StyleActivity, the answer is true. Otherwise the
				// page must still be waiting and its start time must equal clickId, which must
				// parse as an integer.
				isSame = style.isWaiting() && style.getStartTime() == Integer.parseInt(clickId);
			}
		}
		return isSame;
	}

	protected boolean fromView = false;

	protected File cacheFile = null;

	protected File tempFile = null;

	protected Handler handler = new ReadMetaHandler(this);
}
