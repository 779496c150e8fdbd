package com.qd.smreaderlib.parser.ndb;

import java.io.IOException;

/**
 * Thrown when an NDB file holds a field that its format does not allow.
 */
public class InvalidFormatException extends IOException {
    private static final long serialVersionUID = 1L;

    public InvalidFormatException() {
        super();
    }

    public InvalidFormatException(String message) {
        super(message);
    }
}
