/*
 * Routes clicks from typeface row controls to the activity by view id. The right panel and use
 * radio apply a typeface, while the install button and progress panel start a purchase with the
 * TypefaceEntity stored in the view's tag; other ids are ignored.
 */
package com.qd.smreader.setting.color;

import android.view.View;

import com.app.handyreader.R;

final class TypefaceButtonClickListener implements View.OnClickListener {
    final TypefaceActivity activity;

    TypefaceButtonClickListener(TypefaceActivity typefaceActivity) {
        this.activity = typefaceActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.panel_right:
                this.activity.onUseTypeface(view);
                return;
            case R.id.btn_typeface_use_radio:
                this.activity.onUseTypeface(view);
                return;
            case R.id.btn_typeface_install:
                this.activity.purchaseFont((TypefaceEntity) view.getTag());
                return;
            case R.id.panel_pgb:
                this.activity.purchaseFont((TypefaceEntity) view.getTag());
                return;
            default:
                return;
        }
    }
}
