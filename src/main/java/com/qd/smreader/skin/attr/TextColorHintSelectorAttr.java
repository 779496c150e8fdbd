package com.qd.smreader.skin.attr;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;

/**
 * Sets a TextView's hint colours from the raw value: one colour, or "normal|selected..." as in
 * SkinTint's text colour selector.
 */
public final class TextColorHintSelectorAttr extends SkinTheme {

	@Override
	public void apply(View view) {
		if (!(view instanceof TextView) || this.attrValueRefName == null) {
			return;
		}
		String value = this.attrValueRefName;
		ColorStateList list = TintUtils.parseTintList(value);
		if (list != null) {
			((TextView) view).setHintTextColor(list);
		} else if (value.startsWith("#")) {
			((TextView) view).setHintTextColor(Color.parseColor(value));
		} else {
			int id = SkinManager.getInstance().getColorByName(value);
			((TextView) view).setHintTextColor(SkinManager.getInstance().getColor(id));
		}
	}
}
