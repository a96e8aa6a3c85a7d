package com.welnotix.hearingtest.network;

/**
 * A failed call with FilterSubscriber's error code (1 unknown host, 0 bad JSON, 6 timeout,
 * 7 connection refused, -99 other).
 */
public class NetErrorException extends Exception {
    private final int code;

    public NetErrorException(String message, int code) {
        super(message);
        this.code = code;
    }

    public NetErrorException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
