/*
 * Captures the layout, image, flag, text view and StyleForm7 of one entry at construction. On
 * click, it passes them unchanged to MockTabFlowerEggFormView.onFlowerEggClick.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.common.view.TextView;

final class FlowerEggClickListener implements View.OnClickListener {
  final SimpleDraweeView image;
  final LinearLayout layout;
  final FormEntity.StyleForm7 form;
  /**
   * Passed through as is; its meaning belongs to onFlowerEggClick.
   */
  final boolean flag;
  final MockTabFlowerEggFormView view;
  final TextView textView;

  FlowerEggClickListener(MockTabFlowerEggFormView mockTabFlowerEggFormView, LinearLayout linearLayout, SimpleDraweeView simpleDraweeView, boolean z, TextView textView, FormEntity.StyleForm7 styleForm7) {
    view = mockTabFlowerEggFormView;
    layout = linearLayout;
    image = simpleDraweeView;
    flag = z;
    this.textView = textView;
    form = styleForm7;
  }

  @Override
  public final void onClick(View view) {
    // The clicked view itself is not handed on, only the views captured when the listener was
    // built.
    this.view.onFlowerEggClick(layout, image, flag, textView, form);
  }
}
