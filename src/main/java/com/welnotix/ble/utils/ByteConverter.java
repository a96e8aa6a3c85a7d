package com.welnotix.ble.utils;

/**
 * Byte packing for the OTA frames: Conversion's decoders under the names BleManager calls, and
 * the little-endian split of a value.
 */
public class ByteConverter {
    public static long fromBytes4(byte b3, byte b2, byte b1, byte b0) {
        return Conversion.decodeFourBytes(b3, b2, b1, b0);
    }

    public static Long fromBytes2(byte high, byte low) {
        return Conversion.decodeTwoBytes(high, low);
    }

    public static byte lowByte(long value) {
        return (byte) (value & 0xFF);
    }

    public static byte highByte(long value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    public static byte byte0(long value) {
        return (byte) (value & 0xFF);
    }

    public static byte byte1(long value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    public static byte byte2(long value) {
        return (byte) ((value >> 16) & 0xFF);
    }

    public static byte byte3(long value) {
        return (byte) ((value >> 24) & 0xFF);
    }
}
