/*
 * Starts the software update check on the owner's activity when the callback reports Boolean true;
 * a null or false result does nothing.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.util.SoftUpdateChecker;
import com.qd.smreaderlib.parser.ndb.Callback;

final class AutoUpGradeResultCallback extends Callback
{
    final AutoUpGradeNdAction owner;

    AutoUpGradeResultCallback(final AutoUpGradeNdAction arg3) {
        this.owner = arg3;
    }

    @Override
    public final void onSuccess(final Object obj) {
        Boolean result = (Boolean) obj;
        // Checking for null first keeps booleanValue() from being called on a missing result.
        if ((result != null) && (result.booleanValue())) {
            SoftUpdateChecker.startUpdateCheck(owner.getActivity());
        }
    }
}
