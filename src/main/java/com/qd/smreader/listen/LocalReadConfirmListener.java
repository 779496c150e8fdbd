/*
 * Confirm button of the engine-missing dialog: if the engine is still unavailable, it flags a
 * pending retry on the controller and asks the engine to install itself, then dismisses.
 */
package com.qd.smreader.listen;

import android.content.DialogInterface;

final class LocalReadConfirmListener implements DialogInterface.OnClickListener {

  final TtsController owner;
  final TtsEngine engine;

  LocalReadConfirmListener(TtsController controller, final TtsEngine e) {
    owner = controller;
    engine = e;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (engine != null && !engine.isAvailable()) {
      owner.pendingRetry = true;
      engine.ensureInstalled();
    }
    dialog.dismiss();
  }
}
