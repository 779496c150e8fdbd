/*
 * Holds OnDismissListener, which AbsPopupMenu calls after its window is removed.
 */
package com.qd.smreader.menu;

public interface MenuListeners {

	/**
	 * dismiss的监听
	 */
	public interface OnDismissListener {
		/**
		 * 监听菜单隐藏
		 */
		void onDismiss();
	}

}
