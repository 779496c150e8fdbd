/*
 * Maps each AlertRequest constant's ordinal to a case number for a switch: AUTO to 1 and DEFAULT
 * to 2, with every other slot left at 0.
 */
package com.qd.smreader.common.widget.dialog;

final class AlertRequestOrdinalMap {
    static final int[] $SwitchMap$com$qd$smreader$common$widget$dialog$AlertRequest = new int[AlertRequest.values().length];

    static {
        // Each entry is guarded, so a constant missing at run time leaves its slot at 0 and class
        // loading still succeeds.
        try {
            $SwitchMap$com$qd$smreader$common$widget$dialog$AlertRequest[AlertRequest.AUTO.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$qd$smreader$common$widget$dialog$AlertRequest[AlertRequest.DEFAULT.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
    }
}
