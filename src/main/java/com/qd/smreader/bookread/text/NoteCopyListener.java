/*
 * Copies the selected note's text span from the open book to the clipboard and confirms the copy
 * with a toast.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteCopyListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;

    NoteCopyListener(TextViewerHandler textviewerhandler)
    {
        super();
        outer = textviewerhandler;
    }

    public final void onClick(View view)
    {
        try
        {
            // With no selected note the empty string is copied, and the success toast still shows.
            String s = "";
            NoteEditRecord noteeditrecord = ApplicationInit.getSelectedFavorite();
            if(noteeditrecord != null)
            {
                // The book text between the record's start and end positions is read. CRLF pairs
                // are folded to single newlines, so each line break reaches the clipboard once.
                s = ((BookFile)outer.activity.bookInfo).getText(noteeditrecord.getStartTime(), noteeditrecord.getEndTime());
                if(s != null && !s.equals(""))
                    s = s.replaceAll("\r\n", "\n");
            }
            ((ClipboardManager)outer.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(s);
            SafeToast.makeToast(outer.activity.getApplicationContext(), outer.activity.getString(R.string.hint_copy_success), 1).show();
        }
        catch(Exception exception)
        {
            // Any exception, such as a failed cast or read, is only logged. The toast is then
            // skipped because it follows the throwing calls.
            Logger.error(exception);
        }
        System.gc();
    }
}
