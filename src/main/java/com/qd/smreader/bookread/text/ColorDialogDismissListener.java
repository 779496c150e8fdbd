/*
 * Handles the negative button of the note color dialog that NoteColorListener builds. A press only
 * dismisses the dialog, whichever button index arrives.
 */
package com.qd.smreader.bookread.text;

import android.content.DialogInterface;

final class ColorDialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final NoteColorListener outer;

    ColorDialogDismissListener(NoteColorListener notecolorlistener)
    {
        super();
        outer = notecolorlistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
