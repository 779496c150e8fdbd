/*
 * Copies the book text under the current note to the clipboard and shows a success toast. The text
 * is read from the book file between the note's getStartTime and getEndTime positions, with each
 * \r\n pair turned into \n; with no current note an empty string is copied.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteCopyClickListener implements View.OnClickListener {

    final TextViewerHandler host;

    NoteCopyClickListener(TextViewerHandler handler) {
        host = handler;
    }

    @Override
    public final void onClick(View view) {
        try {
            String noteText = "";
            NoteEditRecord note = host.activity.textDraw.getCurNoteBean();
            if (note != null) {
                noteText = ((BookFile) host.activity.bookInfo).getText(note.getStartTime(),
                        note.getEndTime());
                // Example: "a\r\nb" is copied as "a\nb"; null or empty text is left unchanged.
                if (noteText != null && !noteText.equals("")) {
                    noteText = noteText.replaceAll("\r\n", "\n");
                }
            }
            ClipboardManager clipboardManager = (ClipboardManager) host.activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(noteText);
            SafeToast.makeToast(host.activity.getApplicationContext(),
                    host.activity.getString(R.string.hint_copy_success),
                    1).show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
