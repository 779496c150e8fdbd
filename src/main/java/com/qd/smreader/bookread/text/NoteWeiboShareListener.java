package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

/**
 * Hands the selection's quote to the note share screen, where it is shared with the thought written
 * there (as a note of the selection, the screen's result), records a share event and ends the selection.
 */
final class NoteWeiboShareListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;

    NoteWeiboShareListener(TextViewerHandler textviewerhandler)
    {
        super();
        outer = textviewerhandler;
    }

    public final void onClick(View view)
    {
        // Stays empty when no note is selected, so the quote has an empty body.
        String s = "";
        NoteEditRecord noteeditrecord = ApplicationInit.getSelectedFavorite();
        if(noteeditrecord != null)
        {
            try {
                s = ((BookFile)outer.activity.bookInfo).getText(noteeditrecord.getStartTime(), noteeditrecord.getEndTime());
            } catch (java.io.IOException e) {
                // An unreadable range leaves the text empty.
                Logger.error(e);
            }
            if(s != null && !s.equals(""))
                s = s.replaceAll("\r\n", "\n");
        }
        String quote = (new StringBuilder(String.valueOf(outer.activity.getBookName()))).append("\uff1a\u201c").append(s).append("\u201d #").append(outer.activity.getString(R.string.app_name)).append("#").toString();
        outer.activity.startActivityForResult(new Intent(outer.activity, NoteShareActivity.class)
                .putExtra("book_name", outer.activity.getBookName()).putExtra("note_sign", quote), 8100);
        StatisticsHelper.recordEvent(outer.activity, 20019, "\u6587\u672C\u9605\u8BFB_\u5206\u4EAB");

        outer.activity.textDraw.setNoting(false);
        outer.activity.textDraw.clearSelection();
        outer.activity.textDraw.refreshPage();
        outer.activity.textDraw.invalidate();
        outer.activity.menuPopup.dismiss();
        System.gc();
        TextViewerActivity.currentNote = noteeditrecord;
    }
}
