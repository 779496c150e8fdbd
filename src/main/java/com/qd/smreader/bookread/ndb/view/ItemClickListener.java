package com.qd.smreader.bookread.ndb.view;

import android.view.View;

/**
 * Selects the block whose image was touched; its index is the view's tag. The release that ends
 * the touch opens it.
 */
final class ItemClickListener implements View.OnClickListener {
    private final ContainerLayerView view;

    ItemClickListener(ContainerLayerView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.selectedIndex = ((Integer) v.getTag()).intValue();
    }
}
