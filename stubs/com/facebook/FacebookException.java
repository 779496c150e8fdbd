package com.facebook;

/**
 * Stand-in for the Facebook SDK's error (not served).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
