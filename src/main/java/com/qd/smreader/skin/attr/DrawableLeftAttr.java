/*
 * Replaces a TextView's left compound drawable with the skin's drawable for the recorded id.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.loader.SkinManager;

public final class DrawableLeftAttr extends SkinTheme {
    @Override
    public void apply(View view) {
        if (view instanceof TextView) {
            if ("drawable".equals(this.attrValueTypeName)) {
                Drawable drawable = SkinManager.getInstance().getDrawable(
                        this.attrValueRefId);
                // Passing null for the other three slots clears the top, right and bottom
                // drawables; a null drawable or a non-drawable type changes nothing.
                if (drawable != null) {
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                            drawable, null, null, null);
                }
            }
        }
    }
}
