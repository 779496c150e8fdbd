/*
 * Pairs one view with the skin attributes collected for it, so a single apply call restyles that
 * view.
 */
package com.qd.smreader.skin.attr;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 在换肤中View和其对应的换肤属性
 */
public final class SkinItem {
	public static int MODE_NONE = 0;
	public static int MODE_FIRST = 1;
	public static int MODE_SECOND = 2;

	public View view;
	public List<SkinTheme> attrs = new ArrayList<SkinTheme>();

	public void apply() {
		// attrs is public and can be replaced with null, so both null and empty return early.
		if (attrs == null || attrs.isEmpty()) {
			return;
		}

		for (SkinTheme mSkinAttr : attrs) {
			mSkinAttr.apply(view);
		}
	}
	
	@Override
    public String toString() {
	    return "SkinItem [view=" + view.getClass().getSimpleName() + ", attrs=" + attrs + "]";
	}

}
