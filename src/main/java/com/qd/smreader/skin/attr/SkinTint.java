/*
 * Resolves a color string for a TextView and hands it to applyTextColorSelector, which turns it
 * into a single text color or a ColorStateList. The string comes from a skin-resolved string
 * resource when attrValueRefId is non-zero, otherwise from attrValueRefName itself.
 */
package com.qd.smreader.skin.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.loader.SkinManager;

public final class SkinTint extends SkinTheme {
    @Override
    public void apply(View view) {
        if (this.attrValueRefId != 0) {
            // SkinManager.getString returns the skin's same-name string when a skin is loaded, so
            // a skin can change the colors without changing the layout.
            String targetColor = SkinManager.getInstance().getString(this.attrValueRefId);
            applyTextColorSelector(view, targetColor);
        } else {
            applyTextColorSelector(view, this.attrValueRefName);
        }

    }

    /**
     * 给TextView设置不同状态的textcolor<br/>
     * 值以#开头或者是colors里面的color对应的name，不同状态之间使用|隔开<br/>
     * 只有一个值时直接设置该颜色；多个值时最多解析前4个，通用状态是第一个颜色，选中、按下、获得焦点状态下是第二个颜色<br/>
     *
     * @param view
     * @param value 颜色值或者是颜色对应的name，不同状态之间使用|隔开
     */
    public static void applyTextColorSelector(View view, String value) {
        if (view instanceof TextView) {
            // Null and empty values both change nothing.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            String[] valuearr = value.split("\\|");
            // split drops trailing empty strings, so a value made only of separators, such as | or
            // ||, gives an empty array and returns here.
            if (valuearr.length <= 0) {
                return;
            }

            if (valuearr.length == 1) {
                try {
                    int targetColor;
                    // A leading # means a hex color for Color.parseColor; anything else is looked
                    // up as a color resource name in the app package.
                    if (valuearr[0].startsWith("#")) {
                        targetColor = Color.parseColor(valuearr[0]);
                    } else {
                        // Names resolve against the app's colors first; getColor then substitutes
                        // the skin or theme color when one applies.
                        int nighColorId = SkinManager.getInstance().getColorByName(valuearr[0]);
                        targetColor = SkinManager.getInstance().getColor(nighColorId);
                    }
                    ((TextView) view).setTextColor(targetColor);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }

            // An unknown name gives id 0, and getColor then throws NotFoundException, which is
            // caught here so the text color stays unchanged.
            try {
                // At most four values are parsed, e.g. a|b|c|d|e parses a to d, though only the
                // first two are used below; each parsed value must still resolve, or the whole
                // update is skipped.
                int[] idarr = new int[valuearr.length > 4 ? 4 : valuearr.length];
                int[] colorarr = new int[idarr.length];
                for (int i = 0; i < idarr.length; i++) {
                    if (valuearr[i].startsWith("#")) {
                        colorarr[i] = Color.parseColor(valuearr[i]);
                    } else {
                        idarr[i] = SkinManager.getInstance().getColorByName(valuearr[i]);
                        colorarr[i] = SkinManager.getInstance().getColor(idarr[i]);
                    }
                }
                // ColorStateList uses the first state set that matches, so the empty set, which
                // matches any state, has to come last as the default.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{}
                };
                // Example: #FFFFFF|#FF0000 gives white normally and red when selected, pressed or
                // focused.
                int[] colors = new int[]{colorarr[1], colorarr[1], colorarr[1], colorarr[0]};
                ColorStateList csl = new ColorStateList(states, colors);
                ((TextView) view).setTextColor(csl);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
