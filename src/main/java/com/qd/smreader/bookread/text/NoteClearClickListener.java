/*
 * Removes the selected favorite's note, then rebuilds the reader's note display: note mode off,
 * notes cleared, layout reset and notes reloaded, page count recomputed on the fresh layout, view
 * redrawn and menu popup dismissed.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.ApplicationInit;

final class NoteClearClickListener implements View.OnClickListener {

    final TextViewerHandler host;

    NoteClearClickListener(TextViewerHandler handler) {
        host = handler;
    }

    @Override
    public final void onClick(View view) {
        TextViewerActivity.removeNote(host.activity,
                ApplicationInit.getSelectedFavorite());
        host.activity.textDraw.setNoting(false);
        host.activity.textDraw.clearNotes();
        host.activity.textDraw.resetLayout();
        host.activity.textDraw.setBookNotes();
        host.activity.textDraw.updateLayoutPageCount();
        host.activity.textDraw.invalidate();
        host.activity.menuPopup.dismiss();
    }

}
