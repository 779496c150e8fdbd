/*
 * Holds the state of one long-press gesture: the last event code, a position, the pointer index,
 * pending and cancelled flags and a queued Message, plus a movement threshold in pixels fixed at
 * construction. The class only stores values, so any order or reset rules belong to the callers
 * that set and read them.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public final class LongPressState {
    private int lastEvent = -1001;
    private int position = 0;
    private int thresholdPx = 0;
    private boolean pending;
    private boolean cancelled;
    private int pointerIndex;
    private Message message;


    private static int baseDp = 40;

    public LongPressState(Context context) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // Converts baseDp to pixels with rounding: at density 2.75, 40 * 2.75 + 0.5 = 110.5,
        // truncated to 110. A null context falls back to density 1, which gives 40.
        thresholdPx = (int) (baseDp * density + 0.5f);
    }

    public final int getThresholdPx() {
        return thresholdPx;
    }

    public final int getLastEvent() {
        return lastEvent;
    }

    public final void setLastEvent(int lastEvent) {
        this.lastEvent = lastEvent;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void setPointerIndex(int pointerIndex) {
        this.pointerIndex = pointerIndex;
    }

    public final int getPointerIndex() {
        return pointerIndex;
    }

    public final void setMessage(Message message) {
        this.message = message;
    }

    public final Message getMessage() {
        return message;
    }
}
