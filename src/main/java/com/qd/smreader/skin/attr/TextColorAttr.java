/*
 * Sets a TextView's text color from the skin as a ColorStateList, so color resources that are
 * selectors keep their per-state colors.
 */
package com.qd.smreader.skin.attr;

import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.loader.SkinManager;

/**
 * 更换View的android:textColor属性
 *  属性的值可以是color也可以是drawable资源
 */
public final class TextColorAttr extends SkinTheme {

	@Override
	public void apply(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if ("color".equals(this.attrValueTypeName)) {
				// Other type names, and views that are not TextViews, leave the color unchanged.
				tv.setTextColor(SkinManager.getInstance().getColorStateList(attrValueRefId));
			} else if ("drawable".equals(this.attrValueTypeName)) {
				tv.setTextColor(SkinManager.getInstance().getColorStateList(attrValueRefId));
			}
		}
	}
}
