package com.qd.smreader.bookread.text;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreaderlib.html.BookFile;

final class NoteShareClickListener implements View.OnClickListener {

    final TextViewerHandler host;

    NoteShareClickListener(TextViewerHandler handler) {
        host = handler;
    }

    @Override
    public final void onClick(View view) {
        // Starts empty so a missing note still yields a share line with an empty quote.
        String noteText = "";
        NoteEditRecord note = host.activity.textDraw.getCurNoteBean();
        if (note != null) {
            noteText = ((BookFile) host.activity.bookInfo).getText(note.getStartTime(), note.getEndTime());
            if (noteText != null && !noteText.equals("")) {
                noteText = noteText.replaceAll("\r\n", "\n");
            }
        }
        // Built as: title, full-width colon, quoted note text, then the app name between hash
        // marks.
        String shareText = TextViewerActivity.bookTitleOf(host.activity) + "：“" + noteText + "” #"
                + host.activity.getString(R.string.app_name) + "#";
        StatisticsHelper.recordEvent(host.activity, 20019, "文本阅读_分享");
        // Records the share event and notifies the activity.
        TextViewerActivity.onShareRecorded();
    }

}
