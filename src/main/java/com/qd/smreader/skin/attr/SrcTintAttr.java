/*
 * Tints an ImageView's current image drawable with the attribute's literal value string through
 * TintUtils; other views are ignored and attrValueRefId is not consulted.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qd.smreader.skin.util.TintUtils;

public final class SrcTintAttr extends SkinTheme {
    @Override
    public void apply(View view) {
        applySrcTint(view, this.attrValueRefName);
    }


    public static void applySrcTint(View view, String value) {
        if (view instanceof ImageView) {
            Drawable src = ((ImageView) view).getDrawable();
            TintUtils.applyTintString(src, value);
        }
    }
}
