package com.qd.smreader.view.viewpager;

import com.qd.smreader.view.ViewFactory;

/**
 * ViewPager代理接口
 */
public interface ViewPagerProxy extends ViewFactory {

}
