/*
 * Tints each non-null compound drawable of a TextView with the attribute's literal value string
 * through TintUtils.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.util.TintUtils;

public final class CompoundDrawableTintAttr extends SkinTheme {
    @Override
    public void apply(View view) {
        applyCompoundDrawableTint(view, this.attrValueRefName);
    }


    /**
     * Static, so the same tint can be applied with any string; views that are not TextViews are
     * ignored and empty drawable slots are skipped.
     */
    public static void applyCompoundDrawableTint(View view, String value) {
        if (view instanceof TextView) {
            Drawable[] drawables = ((TextView) view).getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                Drawable d = drawables[i];
                if (d != null) {
                    TintUtils.applyTintString(d, value);
                }
            }
        }
    }
}
