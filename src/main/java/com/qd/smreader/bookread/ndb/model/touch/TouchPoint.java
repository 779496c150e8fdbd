package com.qd.smreader.bookread.ndb.model.touch;

/**
 * A touch position on the screen.
 */
public final class TouchPoint {
    public float x;
    public float y;

    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float distanceTo(TouchPoint other) {
        float dx = x - other.x;
        float dy = y - other.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
