/*
 * Opens the note share screen for the current selection from the add-note menu. It requires a
 * selected record whose start lies before its end, and reads that span's text. It then sets
 * TextViewerActivity.currentNote to the selected record and launches NoteShareActivity with
 * request code 8100.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.text.TextConverter;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteShareListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;

    NoteShareListener(TextViewerHandler textviewerhandler)
    {
        super();
        outer = textviewerhandler;
    }

    public final void onClick(View view)
    {
        NoteEditRecord noteeditrecord = ApplicationInit.getSelectedFavorite();
        // An empty or reversed span fails this check, e.g. start 40 and end 40. A null record
        // fails it too. Either case only shows the no-selected-content toast.
        if(noteeditrecord != null && noteeditrecord.getStartTime() < noteeditrecord.getEndTime())
        {
            String s = "";
            try {
                s = ((BookFile)outer.activity.bookInfo).getText(noteeditrecord.getStartTime(), noteeditrecord.getEndTime());
            } catch (java.io.IOException e) {
                // An unreadable range leaves the text empty.
                Logger.error(e);
            }
            if(s != null && !s.equals(""))
                s = s.replaceAll("\r\n", "\n");
            // currentNote takes the record returned by a second getSelectedFavorite call.
            TextViewerActivity.currentNote = ApplicationInit.getSelectedFavorite();
            Intent intent = new Intent(outer.activity, NoteShareActivity.class);
            intent.putExtra("book_name", outer.activity.getBookName());
            intent.putExtra("note_sign", s);
            // note_content comes from the record's own content, converted and trimmed, while
            // note_sign carries the book text.
            intent.putExtra("note_content", TextConverter.convert(noteeditrecord.getContent()).trim());
            // Both branches start the activity exactly once. Orientation 1 adds is_landspace and
            // falls out of the switch to the call below; any other value starts it at once and
            // returns.
            switch(outer.activity.settings.getOrientation())
            {
            default:
                outer.activity.startActivityForResult(intent, 8100);
                return;

            case 1: // '\001'
                intent.putExtra("is_landspace", true);
                break;
            }
            outer.activity.startActivityForResult(intent, 8100);
        }else
        {
            SafeToast.makeToast(outer.activity, outer.activity.getString(R.string.no_selected_content), 0).show();
        }
    }
}
