package com.qd.smreader.listen;

/**
 * Decodes packed engine commands; every combination not listed here is ignored.
 */
final class CommandCallback implements TtsEngine.StateCallback {
    final ListenController controller;

    CommandCallback(ListenController ctrl) {
        this.controller = ctrl;
    }

    @Override
    public final void onStateChanged(int command) {
        // low byte selects the command group, the second byte the action within it
        int action = command & 0xFF;
        switch (action) {
            case 2:
                // Example: 0x0202 pauses (or stops while waiting), and 0x0302 resets playback.
                action = (command & 0xFF00) >> 8;
                switch (action) {
                    case 2:
                        controller.pauseOrStop();
                        break;
                    case 3:
                        controller.resetPlayback();
                        break;
                }
                break;
        }
    }
}
