package com.qd.smreader.zone.session.task;

/**
 * The outcome of a login: state 1 success, 2 failure, 3 cancelled, with the server's message.
 */
public final class LoginResult {
    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
