/*
 * Send button on the note tips popup: opens the note share screen for the current note, started
 * for result with request code 8200. The current note is also kept in the static
 * TextViewerActivity.currentNote.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.common.text.TextConverter;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteSendClickListener implements View.OnClickListener {

    final NoteSharePopupClickListener host;

    NoteSendClickListener(NoteSharePopupClickListener listener) {
        host = listener;
    }

    @Override
    public final void onClick(View view) {
        TextViewerActivity.currentNote = host.host.activity.textDraw.getCurNoteBean();
        String noteText = "";
        try {
            noteText = ((BookFile) host.host.activity.bookInfo).getText(
                    TextViewerActivity.currentNote.getStartTime(),
                    TextViewerActivity.currentNote.getEndTime());
        } catch (java.io.IOException e) {
            // An unreadable range leaves the text empty.
            Logger.error(e);
        }
        // Example: "a\r\nb" becomes "a\nb"; null or empty text is left as is.
        if (noteText != null && !noteText.equals("")) {
            noteText = noteText.replaceAll("\r\n", "\n");
        }
        // Extras: the quoted book name, the note's book text as note_sign, and its converted,
        // trimmed content as note_content.
        Intent intent = new Intent(host.host.activity, NoteShareActivity.class);
        intent.putExtra("book_name", TextViewerActivity.getQuotedBookName(host.host.activity));
        intent.putExtra("note_sign", noteText);
        intent.putExtra("note_content", TextConverter.convert(TextViewerActivity.currentNote.getContent()).trim());
        // Only orientation 1 adds is_landspace=true; any other value leaves the extra absent.
        switch (host.host.activity.settings.getOrientation()) {
            default:
                break;

            case 1:
                intent.putExtra("is_landspace", true);
                break;
        }
        // The popup is closed and its flags cleared before the share screen starts.
        host.host.activity.chapterPopup.dismiss();
        host.host.activity.textDraw.setPopWndShowing(false);
        host.host.activity.textDraw.setShowNote(false);
        host.host.activity.startActivityForResult(intent, 8200);
    }
}
