/*
 * Wraps a context and, on each call to getSelectorColors, reads the common_gray_green_selector
 * color state list from that context's resources.
 */
package com.qd.smreader.view;

import android.content.Context;
import android.content.res.ColorStateList;

import com.app.handyreader.R;

/**
 * 颜色选择器提供类
 */
public final class ColorSelectorProvider {

    private Context context;

    /**
     * 构造方法
     * 
     * @param context 环境上下文
     */
    public ColorSelectorProvider(Context context) {
        this.context = context;
    }

    /**
     * 获取颜色选择器
     * 
     * @return 颜色选择器
     */
    public final ColorStateList getSelectorColors() {
        return context.getResources().getColorStateList(R.color.common_gray_green_selector);
    }

}
