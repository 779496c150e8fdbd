/*
 * Pairs a name with an int value; toString returns only the name, which is null after the
 * no-argument constructor.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public final class NamedValue {
    private String name;
    private int value;

    public NamedValue() {
    }

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final String toString() {
        return name;
    }

    public final String getName() {
        return name;
    }
}
