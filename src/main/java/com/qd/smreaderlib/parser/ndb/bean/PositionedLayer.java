/*
 * Adds an x and y position to a layer; subclasses read both in readHeader, and toString appends
 * them.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public abstract class PositionedLayer extends Layer {
    protected short x;
    protected short y;

    public final short getX() {
        return x;
    }

    public final short getY() {
        return y;
    }

    @Override
    public String toString() {
        return super.toString() + "[x=" + x + ", y=" + y + "]";
    }
}
