package com.qd.smreader.skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.qd.smreader.skin.loader.SkinManager;

/** 更换ListView的android:divider属性, keeping the divider's height. */
public final class DividerAttr extends SkinTheme {

	@Override
	public void apply(View view) {
		if (view instanceof ListView) {
			ListView v = (ListView) view;
			int height = v.getDividerHeight();
			if ("color".equals(this.attrValueTypeName)) {
				v.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(this.attrValueRefId)));
			} else if ("drawable".equals(this.attrValueTypeName)) {
				v.setDivider(SkinManager.getInstance().getDrawable(this.attrValueRefId));
			}
			v.setDividerHeight(height);
		}
	}
}
