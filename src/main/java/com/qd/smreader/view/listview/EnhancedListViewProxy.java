/*
 * Creates one ListView, configures it, and forwards list operations to it, while keeping header
 * and footer views as FooterEntry lists. createView must run first: before it the lists are null,
 * so addHeader and addFooter drop their views and the other methods do nothing. setAdapter wraps
 * the given adapter in FixedViewAdapter together with those lists. Scroll events go through
 * ScrollForwarder, which passes them on to userScrollListener when it is set.
 */
package com.qd.smreader.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.handyreader.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供扩展ListView代理实现
 */
public final class EnhancedListViewProxy extends EnhancedListViewBase {
	private ArrayList<FooterEntry> headers;
	private ArrayList<FooterEntry> footers;
	private View footerView;
	private ListView listView;
	private ListAdapter wrappedAdapter;
	/**
	 * Guards createView: the first call flips it to true, and any later call throws
	 * IllegalStateException.
	 */
	private AtomicBoolean created = new AtomicBoolean(false);
	
	/**
	 * 实现滚动事件分发
	 */
	AbsListView.OnScrollListener userScrollListener;
	/**
	 * Installed on the ListView once in createView, so userScrollListener can change later without
	 * resetting the ListView's listener.
	 */
	private AbsListView.OnScrollListener scrollForwarder = new ScrollForwarder(this);

	@Override
	public final ListView createView(Context context) {
		if (created != null && !created.compareAndSet(false, true)) {
			throw new IllegalStateException("EnhancedListViewProxy has created!");
		}
		
		headers = new ArrayList<FooterEntry>();
		footers = new ArrayList<FooterEntry>();
		
		footerView = View.inflate(context, R.layout.meta_footer, null);
		
		listView = new ListView(context);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		// A fully transparent selector, no fading edges and a transparent cache colour hint let
		// the list's background show through while items are touched or scrolled.
		listView.setSelector(new ColorDrawable(0));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		listView.setOnScrollListener(scrollForwarder);
		return listView;
	}

	@Override
	public final void addHeader(View view) {
		addToList(view, headers);
	}

	@Override
	public final void removeHeader(View view) {
		ArrayList<FooterEntry> headers = this.headers;
		if (headers != null) {
	        int size = headers.size();
	        for (int i = 0; i < size; i++) {
	            // Compares by identity and removes only the first match; an unknown view leaves
	            // the list unchanged.
	            if (headers.get(i).view == view) {
	            	headers.remove(i);
	                break;
	            }
	        }
		}
	}

	@Override
	public final void addFooter(View view) {
		addToList(view, footers);
	}

	@Override
	public final void setVisibility(int visibility) {
		if (listView != null) {
			listView.setVisibility(visibility);
		}
	}

	@Override
	public final void clearSelection() {
		if (listView != null) {
			listView.setSelection(-1);
		} 
	}

	@Override
	public final void removeDivider() {
		if (listView != null) {
			listView.setDivider(null);
		} 
	}

	@Override
	public final void clearDividerHeight() {
		if (listView != null) {
			listView.setDividerHeight(0);
		} 
	}

	@Override
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	@Override
	public final void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			if (adapter != null) {
				// A new wrapper is built on each call from the current header and footer lists; a
				// null adapter detaches any adapter from the list.
				wrappedAdapter = new FixedViewAdapter(adapter, headers, footers);
			} else {
				wrappedAdapter = null;
			}
			listView.setAdapter(wrappedAdapter);
		}
	}

	/**
	 * 判断是否存在尾项
	 * 
	 * @return true: 存在 false: 不存在
	 */
	public final boolean hasFooter() {
		// True only when footer views have been added to this proxy and the footer layout was inflated
		// in createView.
		return listView != null && footers != null && !footers.isEmpty() && footerView != null;
	}
}
