/*
 * Owns one SplitTabBarView, made by createView or adopted by attachView, and keeps the TabItem
 * array and the current selection. newTab makes items owned by this proxy; setTabs hands them to
 * the view, which turns a tab click into TabItem.refresh and then bind here. applySelection
 * updates the view by the tab's position, stores the tab and calls its ItemListener, whereas
 * setSelectedIndex updates the view and the field without a callback. Only one of createView and
 * attachView may run, and only once.
 */
package com.qd.smreader.view.tabbar;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import com.qd.smreader.common.item.ItemListener;
import com.qd.smreader.common.item.ListItem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供选项卡代理实现
 */
public final class TabBarProxy implements TabBar {
	private TabItem[] tabs;
	private TabItem selectedTab;
	private SplitTabBarView tabBarView;
	/**
	 * Flipped by the first createView or attachView; a second call to either throws
	 * IllegalStateException.
	 */
	private AtomicBoolean created = new AtomicBoolean(false);
	
	@Override
	public final View createView(Context context) {
		if (created != null && !created.compareAndSet(false, true)) {
			throw new IllegalStateException("TabBarProxy has created!");
		}
		
		initView(context, null);
		
		return tabBarView;
	}

	@Override
	public final void bind(ListItem tab) {
		// Casts, so a ListItem that is not a TabItem throws ClassCastException.
		applySelection((TabItem) tab);
	}

	/**
	 * 附加视图到现有实例中
	 * 
	 * @param context 环境上下文
	 * @param view 视图
	 */
	public final void attachView(Context context, SplitTabBarView view) {
		if (created != null && !created.compareAndSet(false, true)) {
			throw new IllegalStateException("TabBarProxy has created!");
		}
		
		initView(context, view);
	}
	
	private void initView(Context context, SplitTabBarView view) {
		// Reuses the given view if there is one, otherwise builds a new one.
		tabBarView = view != null ? view : new SplitTabBarView(context);
	}

	@Override
	public final void setVisibility(int visibility) {
		if (tabBarView != null) {
			tabBarView.setVisibility(visibility);
		}
	}
	
	/**
	 * 创建选项卡项实例
	 * 
	 * @return 选项卡项实例
	 */
	public final TabItem newTab() {
		return new TabItem(this);
	}
	
	/**
	 * 设置选项卡集合（注: 必须在设置之前添加视图）
	 * 
	 * @param tabs 选项卡集合
	 */
	public final void setTabs(TabItem... tabs) {
		// Stored for findTab even when no view exists yet.
		this.tabs = tabs;
		if (tabBarView != null) {
			tabBarView.setTabs(tabs);
		}
	}
	
	/**
	 * 设置选中位置（0, 1, 2, ...）
	 * 
	 * @param index 位置
	 */
	public final void setSelectedIndex(int index) {
		// Calls no ItemListener. An out-of-range index stores null but is still passed to the view
		// unchanged.
		selectedTab = findTab(index);
		if (tabBarView != null) {
			tabBarView.setTabSelected(index);
		}
	}

	/**
	 * 获取当前选中选项卡项
	 * 
	 * @return 选中选项卡项
	 */
	public final TabItem getSelectedTab() {
		return selectedTab;
	}

	/**
	 * 选中选项卡
	 * 
	 * @param index 选项卡序号
	 */
	public final void selectTabAt(int index) {
		TabItem tab = findTab(index);
		// An out-of-range index gives null, which clears the view's selection and selectedTab
		// without a callback, unless nothing was selected already.
		applySelection(tab);
	}
	
	private void applySelection(TabItem tab) {
		// 选中的是相同选项卡项时，不作处理
		if (selectedTab == tab) {
			return;
		}
		
		// 1> 更新视图
		if (tabBarView != null) {
			// Uses the tab's own position, not its index in tabs, so each TabItem's setPosition
			// must match its index; -1 deselects every child.
			tabBarView.setTabSelected(tab != null ? tab.getPosition() : -1);
		}
		
		// 2> 更新数据值
		selectedTab = tab;
		
		// 3> 回调结果通知
		if (selectedTab != null) {
			ItemListener callback = selectedTab.getCallback();
			if (callback != null) {
				// Runs after selectedTab is updated, so getSelectedTab inside the callback already
				// returns the new tab.
				callback.onItemChanged(selectedTab);
			}
		}
	}
	
	private TabItem findTab(int index) {
		if (tabs != null) {
			final int len = tabs.length;
			if (index >= 0 && index < len) {
				return tabs[index];
			}
		}
		
		return null;
	}
	
	/**
	 * 获取保存的实例状态对象
	 * 
	 * @return 保存的实例状态对象
	 */
	public final Parcelable saveState() {
		// Saves the view's base state plus its selected index; tabs and callbacks are not saved.
		return tabBarView != null ? tabBarView.onSaveInstanceState() : null;
	}
	
	/**
	 * 恢复实例状态对象
	 * 
	 * @param state 保存的实例状态对象
	 */
	public final void restoreState(Parcelable state) {
		if (state != null && tabBarView != null) {
			// Restores only the view's index, which shows on the view's next setTabs; selectedTab
			// here stays unchanged until then.
			tabBarView.onRestoreInstanceState(state);
		}
	}
}
