/*
 * Static skin helpers. They build colors with a given alpha, rounded and stroked
 * GradientDrawables, register views for skin attributes with whichever host activity type the
 * context is, apply skin-manager colors to text and download skin packages. A download is skipped
 * when the matching .skin file already exists, and the current skin's name is derived from its
 * configured path.
 */
package com.qd.smreader.util.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.BaseActivityGroup;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.callback.SkinDownloadCallback;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

/**
 * skin主题相关帮助类
 */
public final class SkinHelper {

    /**
     * 获取透明度后的指定颜色
     *
     * @param res
     * @param id    颜色id
     * @param alpha 颜色透明度  范围0-255
     * @return
     */
    public static int colorWithAlpha(Resources res, int id, int alpha) {
        // Returns 0, which is fully transparent, when res is null, the id is negative or alpha
        // lies outside 0..255.
        int color = 0;
        if (res != null && id >= 0 && alpha >= 0 && alpha <= 255) {
            int src = res.getColor(id);

            // Only the RGB channels of the resource color are kept. For example, 0xFF336699 with
            // alpha 128 gives 0x80336699.
            color = Color.argb(alpha, Color.red(src), Color.green(src), Color.blue(src));
        }

        return color;
    }

    /**
     * @param radius 圆角大小
     * @param color  填充颜色
     * @return
     */
    public static Drawable createRoundedDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }


    /**
     * 创建圆角矩形描边drawable
     *
     * @param radius    圆角大小
     * @param lineWidth 边框宽度
     */
    public static Drawable createStrokedDrawable(int radius, int lineWidth) {
        // The fill is transparent, so only the white outline of lineWidth shows; the cast holds
        // because createRoundedDrawable builds a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createRoundedDrawable(radius, Color.TRANSPARENT);
        drawable.setStroke(lineWidth, Color.WHITE);

        return drawable;
    }

    public static void addSkinView(Context context, View view, String skinSource, int id) {
        // Contexts of any other type are silently ignored, so the view will not follow skin
        // changes.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dynamicAddSkinEnableView(view, skinSource, id);
        } else if (context instanceof BaseActivityGroup) {
            ((BaseActivityGroup) context).applySkinAttribute(view, skinSource, id);
        }
    }

    /**
     * This overload identifies the skin value by attribute reference and name instead of by
     * resource id, and the activity group routes it to a different method.
     */
    public static void addSkinView(Context context, View view, String attrRefName, String name) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dynamicAddSkinEnableView(view, attrRefName, name);
        } else if (context instanceof BaseActivityGroup) {
            ((BaseActivityGroup) context).applySkinView(view, attrRefName, name);
        }
    }


    /**
     * 为比较特殊的view 添加skinview mSkinEnabledActivity
     *
     * @param context
     * @param view    backgroundId id
     */
    public static void setBackgroundSkin(Context context, View view, int backgroundId) {
        // The view's background is re-resolved from resource backgroundId whenever the skin
        // changes.
        addSkinView(context, view, "background", backgroundId);
    }


    /**
     * 为比较特殊的view 添加skinview mSkinEnabledActivity 字体
     */
    public static void setTextColorSkin(Context context, View view, int resId) {
        addSkinView(context, view, "textColor", resId);
    }

    public static void applyTextColor(TextView w, int colorID) {
        if (w == null) {
            return;
        }

        // The color comes from the active skin rather than from the app's own resources.
        w.setTextColor(SkinManager.getInstance().getColor(colorID));

    }


    /**
     * 下载皮肤
     */
    public static void downloadSkin(String protocol, final SkinDownloadCallback callback) {
        String skinUrl = protocol;
        // For "skins/night.zip?v=2" the query is dropped, leaving "skins/night.zip" for naming the
        // local file.
        if (skinUrl.contains("?")) { // 获得url，去掉参数
            skinUrl = skinUrl.split("\\?")[0];
        }
        // 皮肤临时下载路径，本地以.skin文件识别
        String skinTempFilePath = StoragePaths.resolvePath("/download/skin_base/" + skinUrl.substring(skinUrl.lastIndexOf("/") + 1));
        // Continuing the example, the temp path ends in skin_base/night.zip and the checked file
        // ends in skin_base/night.skin.
        String filePath = skinTempFilePath.substring(0, skinTempFilePath.lastIndexOf(".")) + ".skin";
        File skinFile = new File(filePath);
        // 如果没下载，就下载。如果下载过了就不下载了
        if (!skinFile.exists()) {
            callback.downloadStart();
            // The full protocol, including any query, is what gets fetched.
            HttpClient.get().url(protocol).build().execute(new SkinFileCallback(skinTempFilePath, callback));
        } else {
            // No network call is made; the callback receives the existing file's absolute path.
            callback.downloadAlready(skinFile.getAbsolutePath());
        }
    }


    /**
     * 获取皮肤名字
     */
    public static String getSkinName() {
        // For a path ending in "/skins/night.skin" this yields "night"; a path without a separator
        // is returned unchanged.
        String skinPath = SkinSettings.getCustomSkinPath();
        int separatorPosition = skinPath.lastIndexOf(File.separator);
        if (separatorPosition != -1) {
            int dotPosition = skinPath.lastIndexOf(".");
            skinPath = skinPath.substring(separatorPosition + 1, dotPosition);
        }
        return skinPath;
    }
}
