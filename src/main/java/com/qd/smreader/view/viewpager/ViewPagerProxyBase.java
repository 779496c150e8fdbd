package com.qd.smreader.view.viewpager;

import android.support.v4.view.ViewPager;

/**
 * ViewPager代理基类
 * 
 * <V> View类型
 */
public abstract class ViewPagerProxyBase<V extends ViewPager> implements ViewPagerProxy {

}
