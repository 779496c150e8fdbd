/*
 * Does no styling itself: a view implementing SkinApplyListener receives this attribute through
 * onApply, and any other view is left unchanged.
 */
package com.qd.smreader.skin.attr;

import android.annotation.SuppressLint;
import android.view.View;

import com.qd.smreader.skin.callback.SkinApplyListener;

/**
 * 交给实现了SkinApplyListener的view自行处理
 */
@SuppressLint("NewApi")
public final class NonSkinAttr extends SkinTheme {
	@Override
	public void apply(View view) {	
		if (view instanceof SkinApplyListener) {
			((SkinApplyListener)view).onApply(this);
		}
	}
}
