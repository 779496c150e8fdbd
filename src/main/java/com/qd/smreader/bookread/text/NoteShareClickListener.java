/*
 * The constructor that runs leaves exactly one of the two fields non-null, and that field picks
 * the path. From the reader, the current note's book text goes into a plain-text ACTION_SEND
 * chooser, then a statistics event is recorded and onShareRecorded is called. On the share screen,
 * the clicked view's id picks the action.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

/**
 * Shares the current note from the reader (made with its handler), or handles back, send and the
 * two share target toggles on the note share screen (made with that screen).
 */
final class NoteShareClickListener implements View.OnClickListener {

    /**
     * Exactly one of these is non-null; a non-null activity selects the share-screen path.
     */
    final TextViewerHandler host;
    final NoteShareActivity activity;

    NoteShareClickListener(TextViewerHandler handler) {
        host = handler;
        activity = null;
    }

    NoteShareClickListener(NoteShareActivity noteShareActivity) {
        this.activity = noteShareActivity;
        host = null;
    }

    @Override
    public final void onClick(View view) {
        if (activity != null) {
            onShareScreenClick(view);
            return;
        }
        // With no current note, or a failed read, the shared quote is empty.
        String noteText = "";
        NoteEditRecord note = host.activity.textDraw.getCurNoteBean();
        if (note != null) {
            try {
                noteText = ((BookFile) host.activity.bookInfo).getText(note.getStartTime(), note.getEndTime());
            } catch (java.io.IOException e) {
                // An unreadable range leaves the text empty.
                Logger.error(e);
            }
            if (noteText != null && !noteText.equals("")) {
                noteText = noteText.replaceAll("\r\n", "\n");
            }
        }
        // Example: note text abc gives the quoted book name, then ：“abc”, then the app name
        // between # marks.
        String shareText = TextViewerActivity.getQuotedBookName(host.activity) + "：“" + noteText + "” #"
                + host.activity.getString(R.string.app_name) + "#";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        host.activity.startActivity(Intent.createChooser(shareIntent, null));
        StatisticsHelper.recordEvent(host.activity, 20019, "文本阅读_分享");
        TextViewerActivity.onShareRecorded();
    }

    private void onShareScreenClick(View view) {
        // z starts true so the sina toggle flips: a selected view becomes unselected and false is
        // saved, otherwise true.
        boolean z = true;
        // Ids other than these four are ignored.
        switch (view.getId()) {
            case R.id.common_back:
                NoteShareActivity.hideKeyboardAndFinish(this.activity);
                break;
            case R.id.right_view:
                NoteShareActivity.submitNote(this.activity);
                break;
            case R.id.sina:
                if (view.isSelected()) {
                    z = false;
                }
                view.setSelected(z);
                // The new state is committed synchronously to the "setting" preferences as
                // share_sina before the remaining count is refreshed.
                SharedPreferences.Editor edit = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
                edit.putBoolean("share_sina", z);
                edit.commit();
                NoteShareActivity.refreshRemainingCount(this.activity);
                break;
            case R.id.bookstore:
                // Sharing to the bookshop needs a logged-in account
                LoginChecker.getInstance().requireLogin(this.activity, new ShareBookshopLoginCallback(this, view));
                break;
        }
    }
}
