/*
 * Runs when the note color dialog is cancelled by back press or an outside touch: it ends note
 * editing, clears the globally selected note record, closes the dialog and tells the text view no
 * popup is showing.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.favorite.data.NoteEditRecord;

final class ColorDialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final NoteColorListener outer;

    ColorDialogCancelListener(NoteColorListener notecolorlistener)
    {
        super();
        outer = notecolorlistener;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // The chain outer.outer reaches the activity through the NoteColorListener and then its
        // TextViewerHandler.
        outer.outer.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setSelectedFavorite((NoteEditRecord)null);
        dialoginterface.dismiss();
        outer.outer.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
