/*
 * Routes clicks from the menu's buttons to the matching TtsPopupMenu handler by view id; one
 * instance is shared by all the buttons.
 */
package com.qd.smreader.bookread.text.tts;

import android.view.View;

import com.app.handyreader.R;

final class MenuClickListener implements View.OnClickListener {
    final TtsPopupMenu menu;

    MenuClickListener(TtsPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its handler, so one click runs one handler; ids not listed
        // reach default and do nothing.
        switch (view.getId()) {
            case R.id.space_bar:
                menu.onSpaceBarClick();
                return;
            case R.id.btn_clock:
                menu.onClockClick();
                return;
            case R.id.default_tone_1:
                menu.onTone1Click();
                return;
            case R.id.default_tone_2:
                menu.onTone2Click();
                return;
            case R.id.other_tones:
                menu.onOtherToneClick();
                return;
            case R.id.close_play:
                menu.onQuitTts();
                return;
            case R.id.prevChapter:
                menu.onPrevChapter();
                return;
            case R.id.nextChapter:
                menu.onNextChapter();
                return;
            default:
                return;
        }
    }
}
