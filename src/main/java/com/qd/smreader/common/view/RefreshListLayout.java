/*
 * A pull-to-refresh container that puts its own ListView inside the RefreshGroup base and relays
 * the base's refresh callbacks to an OnRefreshListListener. The constructor configures the base
 * through super calls, because this class overrides setMode, the refresh triggers and the listener
 * setters to throw UnsupportedOperationException. Callers use disableRefreshMode,
 * completeHeaderRefresh and isHeaderRefreshing instead. Adapters are wrapped in FixedViewAdapter
 * together with the header and fixed view lists, and a footer layout sits on the list until
 * removeFooterView takes it off.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.view.listview.FixedViewAdapter;
import com.qd.smreader.view.listview.FooterEntry;

import java.util.ArrayList;

/**
 * Description 支持刷新的列表控件
 * 
 */
public class RefreshListLayout extends RefreshGroup implements
		RefreshGroup.RefreshListener {

	public interface OnRefreshListListener extends RefreshGroup.RefreshListener {

	}

	/**
	 * Passed to FixedViewAdapter in setAdapter; entries are matched by view identity.
	 */
	private ArrayList<FooterEntry> fixedViews;
	private ArrayList<FooterEntry> headerViews;
	private ListView listView;
	/**
	 * Holds the wrapping adapter, not the one the caller passed in.
	 */
	private ListAdapter adapter;

	private View footerView;

	public RefreshListLayout(Context context) {
		this(context, null);
	}

	public RefreshListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// super is required here and on the next line, since the overrides in this class throw.
		super.setMode(3);
		// Registers this object so the base's refresh and scroll callbacks arrive at onRefresh and
		// onScrollChanged.
		super.setOnHeaderViewRefreshListener(this);
		headerViews = new ArrayList<FooterEntry>();
		fixedViews = new ArrayList<FooterEntry>();

		footerView = View.inflate(getContext(), R.layout.meta_footer, null);
		listView = new ListView(getContext());

		{
			listView.setDrawSelectorOnTop(false);
			listView.setScrollingCacheEnabled(false); // 取消绘图缓存
			listView.setSelector(new ColorDrawable(0));
			listView.setFadingEdgeLength(0); // 去掉系统默认的阴影
			
			listView.setCacheColorHint(0); // 去掉listView跟随滑动拖影
			listView.setFooterDividersEnabled(true);
			listView.setHeaderDividersEnabled(true);

			// Added before any adapter is set, as older ListView versions accept footers only
			// before setAdapter.
			listView.addFooterView(footerView);
			// scrollListener is already built because field initializers run before the
			// constructor body, even though it is declared at the end of the class.
			listView.setOnScrollListener(scrollListener);
		}
		addView(listView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setDivider(Drawable divider) {
		if (listView != null) {
			listView.setDivider(divider);
		}
	}

	public void setDividerHeight(int divHeight) {
		if (listView != null) {
			listView.setDividerHeight(divHeight);
		}
	}

	/**
	 * Description 对外暴露的item点击事件
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (listView != null) {
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	OnRefreshListListener refreshListener;

	public void setOnRefreshListListener(OnRefreshListListener l) {
		this.refreshListener = l;
	}

	public void setOnExternalScrollListener(AbsListView.OnScrollListener l) {
		this.externalScrollListener = l;
	}

	@Override
	public void onRefresh() {
		// Without a registered listener, refresh events from the base are dropped.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollChanged(int l) {
		if (refreshListener != null) {
			refreshListener.onScrollChanged(l);
		}
	}

	/**
	 * Description 添加一个固定View
	 */
	public final void addFixedView(View view) {
		if (fixedViews != null) {
			// Duplicates are not checked, so adding the same view twice creates two entries.
			fixedViews.add(new FooterEntry(view));
			invalidate();
		}
	}

	/**
	 * Description 判断是否包含某个topfix布局
	 * 
	 * @return true or false
	 */
	public final boolean containsFixedView(View view) {
		if (fixedViews == null || fixedViews.size() <= 0) {
			return false;
		}
		int N = fixedViews.size();
		for (int i = 0; i < N; i++) {
			FooterEntry data = fixedViews.get(i);
			// Compares by reference, not with equals.
			if (data.view == view) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Description 删除一个topfix布局
	 */
	public final void removeFixedView(View view) {
		if (fixedViews == null) {
			return;
		}
		int N = fixedViews.size();
		for (int i = 0; i < N; i++) {
			FooterEntry data = fixedViews.get(i);
			if (data.view == view) {
				// Removes only the first matching entry and returns at once, which also keeps the
				// loop from indexing past the shortened list.
				fixedViews.remove(i);
				invalidate();
				return;
			}
		}
	}

	public final ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			// A null adapter clears the list instead of being wrapped.
			if (adapter != null) {
				this.adapter = new FixedViewAdapter(adapter, headerViews,
						fixedViews);
			} else {
				this.adapter = null;
			}
			listView.setAdapter(this.adapter);
		}
	}

	/**
	 * Description 外部当前的列表控件内部是否带有footerView。
	 * 
	 * @return true or false
	 */
	public final boolean hasFooterView() {
		// Counts any footer on the list, not only footerView.
		if (listView != null && listView.getFooterViewsCount() != 0
				&& footerView != null) {
			return true;
		}
		return false;
	}

	/**
	 * Description 移除footerView
	 * 
	 */
	public final void removeFooterView() {
		if (listView != null && listView.getFooterViewsCount() != 0
				&& footerView != null) {
			listView.removeFooterView(footerView);
		}
	}

	public final void disableRefreshMode() {
		// Mode 0 is set through super because setMode in this class throws.
		super.setMode(0);
	}
	
	public final void completeHeaderRefresh() {
		// Calls the base directly, bypassing the throwing override below.
		super.doHeaderViewRefreshComplete();
	}
	
	public final boolean isHeaderRefreshing() {
		return super.isHeaderViewRefresh();
	}

	@Override
	public void setMode(int mode) {
		// Any call to setMode on this object throws, including calls the base class itself makes,
		// since they dispatch to this override.
		throw new UnsupportedOperationException(
				"Required method setMode was deprecated.");
	}

	@Deprecated
	@Override
	public void doHeaderViewRefresh() {
		throw new UnsupportedOperationException(
				"Required method doHeaderViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void doFooterViewRefresh() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void doHeaderViewRefreshComplete() {
		throw new UnsupportedOperationException(
				"Required method doHeaderViewRefreshComplete was deprecated.");
	}

	@Deprecated
	@Override
	public void doFooterViewRefreshComplete() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefreshComplete was deprecated.");
	}

	@Deprecated
	@Override
	public boolean isHeaderViewRefresh() {
		throw new UnsupportedOperationException(
				"Required method isHeaderViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public boolean isFooterViewRefresh() {
		throw new UnsupportedOperationException(
				"Required method isFooterViewRefresh was deprecated.");
	}

	@Deprecated
	@Override
	public void setOnHeaderViewRefreshListener(RefreshGroup.RefreshListener l) {
		throw new UnsupportedOperationException(
				"Required method setOnHeaderViewRefreshListener was deprecated.");
	}

	@Deprecated
	@Override
	public void setOnFooterViewRefreshListener(RefreshGroup.RefreshListener l) {
		throw new UnsupportedOperationException(
				"Required method setOnFooterViewRefreshListener was deprecated.");
	}
	
	AbsListView.OnScrollListener externalScrollListener;
	/**
	 * Built with a reference to this; externalScrollListener above holds the caller's listener
	 * from setOnExternalScrollListener.
	 */
	private AbsListView.OnScrollListener scrollListener = new RefreshScrollListener(this);

}
