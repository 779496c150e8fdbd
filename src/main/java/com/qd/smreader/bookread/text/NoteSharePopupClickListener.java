/*
 * Replaces the first popup with a note tips popup for the current note. It ends note editing,
 * clears the selected favorite and closes the first popup, then builds a new chapterPopup centered
 * on the reader's root view. The popup shows up to five lines of the converted, trimmed note
 * content, and its delete, send and text clicks go to listeners that reach the reader back through
 * this one.
 */
package com.qd.smreader.bookread.text;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.text.TextConverter;

final class NoteSharePopupClickListener implements android.view.View.OnClickListener {

    final TextViewerHandler host;

    NoteSharePopupClickListener(TextViewerHandler handler) {
        host = handler;
    }

    @Override
    public final void onClick(View view) {
        host.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setSelectedFavorite(null);
        host.activity.firstPopup.dismiss();
        host.activity.textDraw.setPopWndShowing(false);
        LayoutInflater layoutInflater = LayoutInflater.from(host.activity);
        View tipsView = layoutInflater.inflate(R.layout.layout_note_tips, null);
        // Uses the height when landscape and the width otherwise.
        int screenWidth = ScreenSize.current().landscape ? ScreenSize.current().height
                : ScreenSize.current().width;
        // Three quarters of that size, rounded: 1080 gives 810, and 1081 gives 810.75 + 0.5
        // truncated to 811.
        host.activity.chapterPopup = new PopupWindow(tipsView, (int) ((double) screenWidth * 0.75D + 0.5D),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        AutoTextView noteTextView = (AutoTextView) tipsView.findViewById(R.id.tv_note_share);
        noteTextView.setMaxLines(5);
        noteTextView.setText(TextConverter.convert(host.activity.textDraw.getCurNoteBean().getContent()).trim());
        tipsView.findViewById(R.id.btn_share_del).setOnClickListener(
                new NoteDeleteClickListener(this));
        tipsView.findViewById(R.id.btn_share_send).setOnClickListener(
                new NoteSendClickListener(this));
        tipsView.findViewById(R.id.tv_note_share).setOnClickListener(
                new NoteTextClickListener(this));
        host.activity.chapterPopup.showAtLocation(host.activity.textDraw.getRootView(),
                Gravity.CENTER, 0, 0);
        // The flags are set after showing, marking that a popup and a note are on screen.
        host.activity.textDraw.setPopWndShowing(true);
        host.activity.textDraw.setShowNote(true);
    }
}
