/*
 * Renders bytes as two-digit uppercase hex, masking with 0xFF so negative bytes print as 80 to FF.
 * Arrays are joined with single spaces, so {0x0A, -1} gives "0A FF".
 */
package com.welnotix.ble.utils;

/**
 * Hex text of bytes for the logs.
 */
public class HexFormatter {
    public static String toHex(byte b, boolean prefix) {
        return (prefix ? "0x" : "") + String.format("%02X", b & 0xFF);
    }

    public static String toHex(byte[] data, boolean prefix) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(toHex(b, prefix));
        }
        return sb.toString();
    }
}
