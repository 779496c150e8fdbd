/*
 * Searches the web for the selected text. It reads the selected note's span from the book, builds
 * a search URL with that text as the query word, and opens it in ShowInfoBrowserActivity; then it
 * ends the selection.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

final class NoteSearchListener
    implements android.view.View.OnClickListener
{

    final TextViewerHandler outer;

    NoteSearchListener(TextViewerHandler textviewerhandler)
    {
        super();
        outer = textviewerhandler;
    }

    public final void onClick(View view)
    {
        // With no selected note or an unreadable span the query word is empty, but the browser
        // still opens.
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
            // CRLF pairs become single newlines before the text is URL encoded.
            if(s != null && !s.equals(""))
                s = s.replaceAll("\r\n", "\n");
        }
        // The text is URL-encoded and added to the query.
        s = (new StringBuilder("http://baidu.mobi/s?from=YOUR_PARTNER_ID&word=")).append(Uri.encode(s)).toString();
        Intent intent = new Intent(outer.activity, ShowInfoBrowserActivity.class);
        // The browser receives the full URL under code_visit_url along with a true
        // code_text_search flag.
        intent.putExtra("code_text_search", true);
        intent.putExtra("code_visit_url", s);
        outer.activity.startActivity(intent);
        // After the launch the menu popup closes, note mode ends and the selection is cleared
        // before the page is rebuilt and repainted.
        outer.activity.menuPopup.dismiss();
        outer.activity.textDraw.setNoting(false);
        outer.activity.textDraw.clearSelection();
        outer.activity.textDraw.refreshPage();
        outer.activity.textDraw.invalidate();
        System.gc();
    }
}
