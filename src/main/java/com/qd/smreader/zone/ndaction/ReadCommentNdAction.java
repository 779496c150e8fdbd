/*
 * Passes "readcomment" entities that carry a numeric pull_tag to a CommentReadListener. Only the
 * no-view path is handled.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.util.ParseUtil;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Method;

public class ReadCommentNdAction extends NdAction {
	@Override
	protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
		super.handleEntity(entity, actionHandler, false);
		if (null != entity) {
			int pulltag = ParseUtil.parseIntOrDefault(entity.getParam("pull_tag"), -1);
			if (-1 != pulltag) {
				if (null != listener) {
					listener.onCommentRead(pulltag, entity);
				} else {
					try {
						Class<?> cls = CommentReadListener.class;
						Method method = cls.getMethod("onCommentRead", int.class, Entity.class);
						if (null != method) {
							// With no listener set, onCommentRead is invoked reflectively on the
							// current activity. This works only if the activity implements
							// CommentReadListener; otherwise invoke throws and the error is just
							// logged.
							method.invoke(getActivity(), pulltag, entity);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
		return 0;
	}

	private ReadCommentNdAction.CommentReadListener listener;

	public final void setListener(ReadCommentNdAction.CommentReadListener listener) {
		this.listener = listener;
	}

	@Override
	public final String getActionName() {
		return "readcomment";
	}

	public interface CommentReadListener {
		boolean onCommentRead(int pulltag, Entity ent);
	}
}
