/*
 * Tints a view's background with a color string taken from a skin-resolved string resource when
 * attrValueRefId is non-zero, or from attrValueRefName otherwise; applyBackgroundTint does the
 * same for any view and string.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;

public final class SkinUtils extends SkinTheme {
	@Override
	public void apply(View view) {
		if (this.attrValueRefId != 0) {
			String targetColor = SkinManager.getInstance().getString(this.attrValueRefId);
			applyBackgroundTint(view, targetColor);
		} else {
			applyBackgroundTint(view, this.attrValueRefName);
		}
	}

	public static void applyBackgroundTint(View view, String colorValue) {
		Drawable background = view.getBackground();
		TintUtils.applyTintString(background, colorValue);
	}
}
