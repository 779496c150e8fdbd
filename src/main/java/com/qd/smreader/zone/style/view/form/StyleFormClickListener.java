/*
 * On click, and subject to the repeat-click check, passes the captured layout, image and
 * StyleForm7 to MockDetailBottomFormView.handleClick, together with false and the owner's
 * clickFlag.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;

final class StyleFormClickListener implements View.OnClickListener {
  final LinearLayout layout;
  final FormEntity.StyleForm7 form;
  final MockDetailBottomFormView view;
  final ImageView image;

  StyleFormClickListener(MockDetailBottomFormView mockDetailBottomFormView, LinearLayout linearLayout, ImageView imageView, FormEntity.StyleForm7 styleForm7) {
    view = mockDetailBottomFormView;
    layout = linearLayout;
    image = imageView;
    form = styleForm7;
  }

  @Override
  public final void onClick(View view) {
    // Ignores repeated clicks on the same view within 1000 ms
    if (AppUtils.checkFlag(view.hashCode(), 1000)) {
      // clickFlag is read when the click happens, not at construction, so later changes the owner
      // makes to it still take effect.
      this.view.handleClick(layout, image, false, this.view.clickFlag, form);
    }
  }
}
