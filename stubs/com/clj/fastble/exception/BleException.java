/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.exception;

public class BleException extends Exception {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() { return code; }

    @Override
    public String toString() { return "BleException{code=" + code + ", description='" + getMessage() + "'}"; }
}
