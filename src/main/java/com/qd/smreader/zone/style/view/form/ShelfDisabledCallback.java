/*
 * Once a book is on the shelf, disables the ShelfItemHolder's button and recolors its title with
 * common_gray, so the item reads as already added.
 */
package com.qd.smreader.zone.style.view.form;

import com.app.handyreader.R;
import com.qd.smreader.zone.ndaction.AddShelfBookNdAction;

final class ShelfDisabledCallback implements AddShelfBookNdAction.Callback {
  final ShelfItemHolder owner;

  ShelfDisabledCallback(ShelfItemHolder holder) {
    owner = holder;
  }

  @Override
  public final void onAddedToShelf() {
    owner.button.setEnabled(false);
    owner.titleView.setTextColor(owner.context.getResources().getColor(R.color.common_gray));
  }
}
