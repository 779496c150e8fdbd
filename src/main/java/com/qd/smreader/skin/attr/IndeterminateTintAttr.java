package com.qd.smreader.skin.attr;

import android.view.View;
import android.widget.ProgressBar;

import com.qd.smreader.skin.util.TintUtils;

/** Tints a ProgressBar's indeterminate drawable with the raw attribute value. */
public final class IndeterminateTintAttr extends SkinTheme {

	@Override
	public void apply(View view) {
		if (view instanceof ProgressBar) {
			TintUtils.applyTintString(((ProgressBar) view).getIndeterminateDrawable(), this.attrValueRefName);
		}
	}
}
