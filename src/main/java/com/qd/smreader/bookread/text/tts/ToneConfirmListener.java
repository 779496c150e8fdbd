/*
 * Applies the tone picked in the other-tones dialog when its confirm button is pressed, after
 * closing the dialog. The entry at pendingToneIndex in the shown array is switched in through
 * SpeechSettings. The slot it returns decides which default button becomes selected and shows the
 * tone's nickname.
 */
package com.qd.smreader.bookread.text.tts;

import android.content.DialogInterface;

import com.qd.smreader.listen.SpeechSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ToneConfirmListener implements DialogInterface.OnClickListener {
    final TtsPopupMenu menu;
    final JSONArray toneArray;

    ToneConfirmListener(TtsPopupMenu menu, JSONArray toneArray) {
        this.menu = menu;
        this.toneArray = toneArray;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Confirming the tone that was already current changes nothing beyond closing the dialog.
        if (menu.pendingToneIndex != menu.currentToneIndex) {
            try {
                int toneIndex = SpeechSettings.switchReadTone((JSONObject) toneArray.get(menu.pendingToneIndex));
                JSONObject toneConfig = SpeechSettings.getReadTonesConfig(toneIndex);
                String nickname = null;
                try {
                    // If the nickname cannot be read, the button text is set to null.
                    nickname = toneConfig.getString("nickname");
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // the chosen tone replaces the default button it was switched into
                if (toneIndex == 1) {
                    menu.mTone1.setSelected(true);
                    menu.mTone2.setSelected(false);
                    menu.mTone1.setText(nickname);
                } else if (toneIndex == 2) {
                    menu.mTone1.setSelected(false);
                    menu.mTone2.setSelected(true);
                    menu.mTone2.setText(nickname);
                }
                // For a returned slot other than 1 or 2 neither button changes, yet the callback
                // still receives the index.
                if (null != menu.ttsCallback) {
                    menu.ttsCallback.onSpeedChanged(toneIndex);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
