/*
 * Confirm handler for the tone list dialog. It dismisses the dialog; then, if the chosen tone
 * index differs from the default, it converts that JSON entry to a tone, applies it, and calls
 * speakText when the engine is XunFei.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ToneListDialogListener implements DialogInterface.OnClickListener {
    final ListenController controller;
    final JSONArray toneList;

    ToneListDialogListener(ListenController ctrl, JSONArray tones) {
        this.controller = ctrl;
        this.toneList = tones;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Choosing the default index does nothing beyond closing the dialog, and a malformed entry
        // only prints its stack trace.
        if (controller.toneIndex != controller.defaultToneIndex) {
            try {
                int tone = SpeechSettings.switchReadTone(
                        (JSONObject) toneList.get(controller.toneIndex));
                controller.applyToneSelection(tone);
                if (controller.currentEngine instanceof XunFeiTtsEngine) {
                    ((XunFeiTtsEngine) controller.currentEngine).speakText();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
