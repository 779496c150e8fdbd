/*
 * Tints drawables either from a ColorStateList or from a string of colors separated by '|'. Each
 * string entry is either a '#' literal parsed by Color.parseColor or a color name resolved through
 * SkinManager's getColorByName and then getColor. On API 20 and below the drawable is first
 * wrapped by DrawableCompat, so callers must use the drawable returned, not the one they passed
 * in.
 */
package com.qd.smreader.skin.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;

import com.qd.smreader.skin.loader.SkinManager;

public final class TintUtils {

    public static Drawable applyTintList(Drawable d, ColorStateList colorstatelist)
    {
        Drawable drawable = d;
        // Only the wrapper from DrawableCompat.wrap carries the tint on API 20 and below; on newer
        // levels the same drawable is tinted in place and returned.
        if (Build.VERSION.SDK_INT <= 20)
        {
            drawable = DrawableCompat.wrap(d);
            DrawableCompat.setTintList(drawable, colorstatelist);
        } else
        {
            DrawableCompat.setTintList(d, colorstatelist);
            drawable = d;
        }
        return drawable;
    }

    // A single entry tints with one color; several entries ("normal|highlighted|...") build a state list
    public static Drawable applyTintString(Drawable d, String tint)
    {
        // A null or empty tint returns d unchanged.
        if (!TextUtils.isEmpty(tint)) {
            String[] parts = tint.split("\\|");
            // A tint made only of separators, such as "|", splits into an empty array, so it is
            // ignored.
            if (parts.length > 0) {
                if (parts.length == 1) {
                    try {
                        int color;
                        if (parts[0].startsWith("#")) {
                            color = Color.parseColor(parts[0]);
                        } else {
                            int colorId = SkinManager.getInstance().getColorByName(parts[0]);
                            color = SkinManager.getInstance().getColor(colorId);
                        }
                        if (Build.VERSION.SDK_INT <= 20)
                        {
                            // The wrapped drawable is returned so the tint takes effect on API 20
                            // and below.
                            d = DrawableCompat.wrap(d);
                            DrawableCompat.setTint(d, color);
                        } else
                        {
                            DrawableCompat.setTint(d, color);
                        }
                    }
                    catch (IllegalArgumentException numberformatexception)
                    {
                        // A malformed literal or an unknown name is only logged, and d comes back
                        // untinted, because the wrap happens after the color is resolved.
                        numberformatexception.printStackTrace();
                    }
                    catch (Resources.NotFoundException notfoundexception)
                    {
                        notfoundexception.printStackTrace();
                    }
                } else {
                    try {
                        int[] colorIds;
                        // At most four entries are read, and anything after the fourth is ignored.
                        if (parts.length > 4)
                        {
                            colorIds = new int[4];
                        } else
                        {
                            colorIds = new int[parts.length];
                        }
                        int[] colors = new int[colorIds.length];
                        for (int i = 0; i < colorIds.length; i++) {
                            // colorIds gets a value only for named entries; for literals it stays
                            // 0, but it is read only right after being set.
                            if (parts[i].startsWith("#"))
                            {
                                colors[i] = Color.parseColor(parts[i]);
                            } else
                            {
                                colorIds[i] = SkinManager.getInstance().getColorByName(parts[i]);
                                colors[i] = SkinManager.getInstance().getColor(colorIds[i]);
                            }
                        }
                        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed},
                                {android.R.attr.state_focused}, new int[0]};
                        // Only the first two colors are used: colors[1] for selected, pressed and
                        // focused, and colors[0] for the empty default state, which must come last
                        // because ColorStateList takes the first spec that matches. Example:
                        // "#FFFFFF|#FF0000" gives red when pressed and white otherwise; a third or
                        // fourth entry is parsed but never shown.
                        int[] stateColors = {colors[1], colors[1], colors[1], colors[0]};
                        ColorStateList stateList = new ColorStateList(states, stateColors);
                        if (Build.VERSION.SDK_INT <= 20)
                        {
                            d = DrawableCompat.wrap(d);
                            DrawableCompat.setTintList(d, stateList);
                        } else
                        {
                            DrawableCompat.setTintList(d, stateList);
                        }
                    }
                    catch (IllegalArgumentException numberformatexception)
                    {
                        numberformatexception.printStackTrace();
                    }
                    catch (Resources.NotFoundException notfoundexception)
                    {
                        notfoundexception.printStackTrace();
                    }
                }
            }
        }
        // Returns the wrapper when a tint was applied on API 20 and below, otherwise the drawable passed in.
        return d;
    }

    /**
     * Unlike applyTintString, this returns null both for an empty tint and for a single entry, so
     * a lone color gives no list; two or more entries build the same four-state list. Nothing is
     * caught here, so a malformed literal throws IllegalArgumentException to the caller.
     */
    public static ColorStateList parseTintList(String tint)
    {
        ColorStateList stateList;
        if (TextUtils.isEmpty(tint)) {
            stateList = null;
        } else {
            String[] parts = tint.split("\\|");
            if (parts.length <= 1) {
                stateList = null;
            } else {
                int[] colorIds;
                if (parts.length > 4)
                {
                    colorIds = new int[4];
                } else
                {
                    colorIds = new int[parts.length];
                }
                int[] colors = new int[colorIds.length];
                for (int i = 0; i < colorIds.length; i++) {
                    if (parts[i].startsWith("#"))
                    {
                        colors[i] = Color.parseColor(parts[i]);
                    } else
                    {
                        colorIds[i] = SkinManager.getInstance().getColorByName(parts[i]);
                        colors[i] = SkinManager.getInstance().getColor(colorIds[i]);
                    }
                }
                int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed},
                        {android.R.attr.state_focused}, new int[0]};
                // colors[1] always exists here, because this branch needs at least two parts.
                int[] stateColors = {colors[1], colors[1], colors[1], colors[0]};
                stateList = new ColorStateList(states, stateColors);
            }
        }
        return stateList;
    }
}
