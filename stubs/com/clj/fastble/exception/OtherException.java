/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) { super(ERROR_CODE_OTHER, description); }
}
