/*
 * Maps up to three raw comma fields of a runapp action to package_name, to_launcher_page and
 * app_detail_act by position.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

/**
 * 盒子专用动作，运行到第三方应用
 * runapp,"packagename", "跳转到第三方指定页面"， "跳转到应用商店指定页面"
 *
 */
final class RunAppHandler implements ActionDispatcher.ActionHandler {
    @Override
    public final void handle(NdAction.Entity entity, String actionUrl) {
        String[] array = TextUtils.split(actionUrl, ",");
        String[] keys = new String[]{"package_name", "to_launcher_page", "app_detail_act"};
        if (array != null) {
            for (int i = 0; i < array.length && i < keys.length; i++) {
                // Values are stored without decoding or quote trimming; a package name alone sets
                // only package_name.
                entity.putParam(keys[i], array[i]);
            }
        }
    }
}
