/*
 * Resolves colors, drawables and ids by name under the "dn_day_" prefix in the app's own package,
 * so key "bg" looks up dn_day_bg. A missing resource yields the caller's default.
 */
package com.qd.smreader.common;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;

public final class ThemeResources {

    public static int getColor(String key) {
        int color = 0;
        if (!TextUtils.isEmpty(key)) {
            // A missing color returns 0, which cannot be told apart from a real fully transparent
            // color.
            int id = getThemeResourceId("color", key, 0);
            if (id != 0) {
                color = ApplicationInit.appContext.getResources().getColor(id);
            }
        }
        return color;
    }

    /**
     * @param key       图片命名中间的字符串，dn_day_{key}
     * @param defaultId 当没有找到的时后，使用的默认值
     * @return 当没有找到的时后，且参数defaultId的id非0，使用的默认值，否则为空
     */
    public static Drawable getDrawable(String key, int defaultId) {
        Drawable drawable = null;
        // An empty key returns null even when defaultId is set.
        if (!TextUtils.isEmpty(key)) {
            int id = getThemeResourceId("drawable", key, 0);
            if (id != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(id);
            } else {
                if (defaultId != 0) {
                    drawable = ApplicationInit.appContext.getResources().getDrawable(defaultId);
                }
            }
        }
        return drawable;
    }

    /**
     *
     * @param type drawable或color
     * @param key  资源名
     * @param defaultId 没找到资源时返回的值
     * @return 资源id，没找到时为defaultId
     */
    public static int getThemeResourceId(String type, String key, int defaultId) {
        String prefix = "dn_day_";

        // getIdentifier returns 0 when no resource has that name and type.
        int id = ApplicationInit.appContext.getResources().getIdentifier(prefix + key, type, ApplicationInit.appContext.getPackageName());
        if (id == 0) {
            id = defaultId;
        }
        return id;
    }
}
