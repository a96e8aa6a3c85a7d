/*
 * Builds and reads frames whose second byte holds the body length. The builders put the header and
 * the length before a copied body, and the readers return the header, the length, the whole body
 * or its first byte.
 */
package com.welnotix.ble.utils;

/**
 * Frames of the device protocol: [header, body length, body...].
 */
public class FrameCodec {
    public static byte getHeader(byte[] frame) {
        return frame[0];
    }

    /** The body length that the frame announces. */
    public static int countOf(byte[] frame) {
        return frame[1] & 0xFF;
    }

    public static byte[] buildFrame(byte header, byte[] body) {
        byte[] frame = new byte[body.length + 2];
        frame[0] = header;
        // The cast keeps only the low 8 bits of the length, and countOf reads it back unsigned, so
        // a 200-byte body comes back as 200 rather than -56.
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        return frame;
    }

    public static byte[] buildFrame(byte header, byte value) {
        return buildFrame(header, new byte[]{value});
    }

    public static byte[] buildFrame(byte header, boolean on) {
        // The flag is sent as a one-byte body: true gives {1} and false gives {0}.
        return buildFrame(header, (byte) (on ? 1 : 0));
    }

    public static byte[] extractBody(byte[] frame) {
        // Uses the smaller of the announced length and the bytes actually present. For example, a
        // frame that announces 5 but holds only 4 bytes gives a 2-byte body.
        int count = Math.min(countOf(frame), frame.length - 2);
        byte[] body = new byte[count];
        System.arraycopy(frame, 2, body, 0, count);
        return body;
    }

    /** The first body byte, unsigned. */
    public static int extractByte(byte[] frame) {
        return frame[2] & 0xFF;
    }
}
