package com.qd.smreader.view.tabbar;

import com.qd.smreader.common.item.ItemBinder;
import com.qd.smreader.view.ViewFactory;

/**
 * 提供选项卡接口
 */
public interface TabBar extends ItemBinder, ViewFactory {

}
