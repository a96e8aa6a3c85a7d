package com.welnotix.hearingtest.network;

/**
 * The reply wrapper {code, message} of every call; the status is the body's code, 200 for
 * success.
 */
public class Response {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + code + "] " + message;
    }
}
