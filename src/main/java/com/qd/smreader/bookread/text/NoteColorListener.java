/*
 * Opens the note color chooser from the note edit popup. A click closes that popup and shows a
 * single-choice dialog whose preselected row is the editing note's kind.
 */
package com.qd.smreader.bookread.text;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class NoteColorListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;

    NoteColorListener(TextViewerHandler textviewerhandler)
    {
        super();
        outer = textviewerhandler;
    }

    public final void onClick(View view)
    {
        // A chosen row goes to NoteMenuClickListener. Cancelling goes to
        // ColorDialogCancelListener, which also resets editing state, while the negative button
        // only dismisses the dialog.
        outer.activity.firstPopup.dismiss();
        (new BaseAlertDialog.Builder(outer.activity)).setTitle(R.string.note_color).setSingleChoiceItems(R.array.list_note_color_label, outer.activity.textDraw.getEditingNote().getKind(), new NoteMenuClickListener(this)).setOnCancelListener(new ColorDialogCancelListener(this)).setNegativeButton(R.string.cancel, new ColorDialogDismissListener(this)).create().show();
    }
}
