/*
 * Sets a list view's selector from the skin, wrapping a color in a ColorDrawable or using a
 * drawable as is; other views are ignored.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;

import com.qd.smreader.skin.loader.SkinManager;

public final class ListSelectorAttr extends SkinTheme {
	@Override
	public void apply(View view) {
		if (view instanceof AbsListView) {
			AbsListView v = (AbsListView) view;
			if ("color".equals(this.attrValueTypeName)) {
				v.setSelector(new ColorDrawable(SkinManager.getInstance().getColor(this.attrValueRefId)));
			} else if ("drawable".equals(this.attrValueTypeName)) {
				v.setSelector(SkinManager.getInstance().getDrawable(this.attrValueRefId));
			}
		}
	}
}
