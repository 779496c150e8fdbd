/*
 * Describes one tab: its position, the ItemView that draws it, an ItemListener told when it
 * becomes selected, and the ItemBinder owner that refresh hands it back to.
 */
package com.qd.smreader.view.tabbar;

import com.qd.smreader.common.item.ItemBinder;
import com.qd.smreader.common.item.ItemListener;
import com.qd.smreader.common.item.ItemView;
import com.qd.smreader.common.item.ListItem;

/**
 * 提供选项卡项实现
 */
public final class TabItem implements ListItem {
	/**
	 * Defaults to 0 unless setPosition is called; TabBarProxy picks the view child to select by
	 * this value.
	 */
	private int position;
	private ItemView content;
	private ItemListener callback;
	private ItemBinder<TabItem> owner;
	
	/**
	 * 构造方法
	 * 
	 * @param owner 所有者
	 */
	public TabItem(ItemBinder<TabItem> owner) {
		this.owner = owner;
	}

	/**
	 * 设置位置
	 * 
	 * @param position 位置
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	@Override
	public final int getPosition() {
		return position;
	}

	/**
	 * 设置视图内容
	 * 
	 * @param content 视图内容
	 */
	public final void setContent(ItemView content) {
		this.content = content;
	}

	@Override
	public final ItemView getItemView() {
		return content;
	}

	/**
	 * 设置回调
	 * 
	 * @param callback 回调方法
	 */
	public final void setCallback(ItemListener callback) {
		this.callback = callback;
	}

	public final ItemListener getCallback() {
		return callback;
	}

	@Override
	public final void refresh() {
		if (owner != null) {
			// Without an owner, a click on the tab has no effect.
			owner.bind(this);
		}
	}
}
