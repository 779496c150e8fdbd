/*
 * Click handler for the tone buttons. The two default tone views are mutually exclusive: each one
 * stores its position, 1 or 2, as the default and calls speakText when the engine is XunFei. Any
 * other view opens the dialog of other tones.
 */
package com.qd.smreader.listen;

import android.view.View;

import com.app.handyreader.R;

final class ToneSelectListener implements View.OnClickListener {
    final ListenController controller;

    ToneSelectListener(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_tone_1:
                controller.defaultTone1.setSelected(true);
                controller.defaultTone2.setSelected(false);
                // Positions are one-based here: default_tone_1 stores 1 and default_tone_2 stores
                // 2.
                SpeechSettings.setReadTonesDefaultPosition(1);
                if (controller.currentEngine instanceof XunFeiTtsEngine) {
                    ((XunFeiTtsEngine) controller.currentEngine).speakText();
                }
                break;

            case R.id.default_tone_2:
                controller.defaultTone1.setSelected(false);
                controller.defaultTone2.setSelected(true);
                SpeechSettings.setReadTonesDefaultPosition(2);
                if (controller.currentEngine instanceof XunFeiTtsEngine) {
                    ((XunFeiTtsEngine) controller.currentEngine).speakText();
                }
                break;

            // Every id other than the two default tones lands in this branch.
            default:
                controller.showOtherTonesDialog();
                break;
        }
    }
}
