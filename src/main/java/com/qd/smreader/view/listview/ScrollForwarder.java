/*
 * Passes each scroll event from the ListView to the proxy's userScrollListener. The field is read
 * at every event, so the listener may be set or changed later; nothing is forwarded while it is
 * null.
 */
package com.qd.smreader.view.listview;

import android.widget.AbsListView;

/**
 * 实现滚动转发类
 */
/* package */final class ScrollForwarder implements AbsListView.OnScrollListener {
	final EnhancedListViewProxy proxy;
	
	ScrollForwarder(EnhancedListViewProxy proxy) {
		this.proxy = proxy;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (proxy.userScrollListener != null) {
			proxy.userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (proxy.userScrollListener != null) {
			proxy.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
		proxy.hasFooter();
	}
}
