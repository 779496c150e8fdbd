/*
 * Opens the note share screen for a stored note shown in the note popup, by the same steps as
 * NoteShareFromBookListener. It copies the note's id, span and color into the static
 * TextViewerActivity.currentNote, reads the marked book text, and passes it with the book name and
 * converted content to NoteShareActivity. TextViewerHandler wires this listener to a tap on the
 * note text.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.common.text.TextConverter;
import com.qd.smreader.favorite.data.BookNoteData;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteShareFromPopupListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;
    final BookNoteData note;

    NoteShareFromPopupListener(TextViewerHandler textviewerhandler, BookNoteData booknotedata)
    {
        super();
        outer = textviewerhandler;
        note = booknotedata;
    }

    public final void onClick(View view)
    {
        // currentNote is static, so this replaces any earlier record. Start and end positions go
        // into the record's time fields.
        TextViewerActivity.currentNote = new NoteEditRecord();
        TextViewerActivity.currentNote.setId(note.getId());
        TextViewerActivity.currentNote.setStartTime(note.getStartPos());
        TextViewerActivity.currentNote.setEndTime(note.getEndPos());
        TextViewerActivity.currentNote.setKind(note.getColorIndex());
        String s = "";
        try {
            s = ((BookFile)outer.activity.bookInfo).getText(TextViewerActivity.currentNote.getStartTime(), TextViewerActivity.currentNote.getEndTime());
        } catch (java.io.IOException e) {
            // An unreadable range leaves the text empty.
            Logger.error(e);
        }
        // Null or empty text is passed on as it is; otherwise CRLF pairs become LF.
        if(s != null && !s.equals(""))
            s = s.replaceAll("\r\n", "\n");
        Intent intent = new Intent(outer.activity, NoteShareActivity.class);
        intent.putExtra("book_name", outer.activity.getBookName());
        intent.putExtra("note_sign", s);
        // note_sign carries the book text, while note_content carries the note's own text after
        // TextConverter and trimming.
        intent.putExtra("note_content", TextConverter.convert(note.getContent()).trim());
        // Only orientation value 1 adds the is_landspace extra; any other value leaves it out.
        switch(outer.activity.settings.getOrientation())
        {
        default:
            break;

        case 1: // '\001'
            intent.putExtra("is_landspace", true);
            break;
        }
        // The popup is closed and its flags are cleared before the share screen starts. Request
        // code 8200 is shared with NoteShareFromBookListener.
        outer.activity.chapterPopup.dismiss();
        outer.activity.textDraw.setPopWndShowing(false);
        outer.activity.textDraw.setShowNote(false);
        outer.activity.startActivityForResult(intent, 8200);
    }
}
