/*
 * On click, resets SkinManager to the default skin, clears the skin changer, marks the item as not
 * applied and shows a success toast; the item's badge and button are left unchanged here.
 */
package com.qd.smreader.skin.view;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.loader.SkinManager;

final class ThemeRestoreClickListener implements View.OnClickListener {
    final ThemeItemView itemView;

    ThemeRestoreClickListener(ThemeItemView themeitemview) {
        itemView = themeitemview;
    }

    @Override
    public final void onClick(View view) {
        SkinManager.getInstance().resetToDefault();
        SkinSettings.clearSkinChanger();
        itemView.applied = false;
        ToastUtils.showRes(R.string.label_restore_default_skin_success);
    }
}
