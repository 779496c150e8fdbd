package com.qd.smreader.view;

import android.content.Context;
import android.view.View;

/**
 * 提供View工厂
 * 
 * @param <V> View类型
 */
public interface ViewFactory<V extends View> {

    /**
     * 创建View实例
     * 
     * @param context 环境上下文
     * @return View实例
     */
    V createView(Context context);

    /**
     * 设置可见性
     * 
     * @param visibility 可见性状态
     */
    void setVisibility(int visibility);
}
