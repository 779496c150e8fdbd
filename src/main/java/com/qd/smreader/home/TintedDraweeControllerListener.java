/*
 * Once Fresco has set the final image on a recommendation's drawee view, this registers the view
 * with SkinHelper so that its source tint follows the "main_theme_color" theme colour.
 */
package com.qd.smreader.home;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.util.theme.SkinHelper;

final class TintedDraweeControllerListener extends BaseControllerListener<Object> {
    final ShelfMenu.RecommendAdapter owner;
    final SimpleDraweeView view;

    TintedDraweeControllerListener(final ShelfMenu.RecommendAdapter owner, final SimpleDraweeView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onFinalImageSet(final String id, final Object imageInfo, final Animatable animatable) {
        SkinHelper.addSkinView(owner.shelfMenu.activity, view, "srcTintColor", "main_theme_color");
    }

}
