/*
 * Mutable pair of an integer status code and its message text.
 */
package com.qd.smreader.common;

public final class StatusMessage {
    public int code;
    public String message;

    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
