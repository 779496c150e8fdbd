/*
 * Toggles a book cell's selection when its cover is tapped. It reads the item from the view's tag,
 * shows or hides its badge, and keeps the pinned empty-bookshelf choice and the ordinary book
 * choices mutually exclusive through the adapter's clear methods. Taps do nothing while the
 * adapter has selection disabled.
 */
package com.welreza.lockview;

import android.view.View;

final class BookItemClickListener implements View.OnClickListener {
	final ChoiceBookAdapter adapter;

	BookItemClickListener(ChoiceBookAdapter ChoiceBookAdapter) {
		this.adapter = ChoiceBookAdapter;
	}

	@Override
	public final void onClick(View view) {
		if (this.adapter.selectionEnabled) {
			Object object = view.getTag();
			if (object instanceof ChoiceBookAdapter.ChoiceBookItem) {
				ChoiceBookAdapter.ChoiceBookItem Item = (ChoiceBookAdapter.ChoiceBookItem) object;
				if (Item != null) {
					Item.selected = !Item.selected;
					if (Item.selected) {
						Item.selectionBadge.setVisibility(View.VISIBLE);
					} else {
						Item.selectionBadge.setVisibility(View.GONE);
					}
					// This runs whether the tap selected or deselected the item: touching the
					// pinned item clears every other selection, and touching any other item clears
					// the pinned one.
					if (Item.pinned) {
						this.adapter.clearNormalSelections();
					} else {
						this.adapter.clearPinnedSelection();
					}
				}
			}
		}
	}
}
