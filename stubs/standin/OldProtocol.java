/*
 * Stand-in device, older protocol: the part of the stand-in hearing aid (HearingAid) that answers the
 * older version's frames (ble/BleManager, device/HearingBleManager). No real device here.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The older app writes [header, serial, length, payload, 0xFF], at most 96 payload bytes a packet, and
 * waits for one reply after each packet; the device notifies [header, length, body]. HearingAid hands
 * such frames here. Commands both versions share with the same reply (0x00, 0x02, 0x06, 0x60, 0x13, 0x21,
 * 0x71, ...) get null back, and HearingAid answers them from the same state.
 */
public class OldProtocol {
    private static final int PACKET = 96;
    private final HearingAid aid;
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();
    /** The mobile number the device is bound to (0x70), and its emergency contact (0x50), ASCII. */
    public String boundMobile = "";
    public String emergencyContact = "";
    public int music;
    /**
     * The older test's tone levels in dB, [ear 0 left / 1 right][band 0..5]: 0x22 plays a band at its
     * level, 0x23 with 0 (heard) turns it down a step, with 1 up a step.
     */
    public final int[][] toneLevels = new int[2][6];
    private int ear, band;
    private static final int STEP_DB = 5, MIN_DB = -10, MAX_DB = 100;

    OldProtocol(HearingAid aid) {
        this.aid = aid;
    }

    /** Gives the reply to one packet, or null for a command that HearingAid answers. */
    byte[] answer(int header, byte[] payload) {
        parts.write(payload, 0, payload.length);
        if (payload.length == PACKET) return reply(header, new byte[] {0});   // more packets follow
        byte[] p = parts.toByteArray();
        parts.reset();
        switch (header) {
            case 0x70: {
                String mobile = new String(p, StandardCharsets.US_ASCII);
                // 0 newly bound, 1 bound to this mobile, 3 bound to another one
                int status = boundMobile.isEmpty() ? 0 : boundMobile.equals(mobile) ? 1 : 3;
                if (status == 0) boundMobile = mobile;
                return reply(header, new byte[] {(byte) status});
            }
            case 0x71: boundMobile = ""; return null;
            case 0x52: return reply(header, deviceInfo());
            case 0x61: return reply(header, aid.profile);
            case 0x37: return reply(header, new byte[] {(byte) aid.assistHearing, (byte) aid.listeningMode,
                    (byte) music, (byte) aid.ovd, (byte) aid.volumeLeft, (byte) aid.volumeRight});
            case 0x08: music = p.length > 0 ? p[0] : 0; return reply(header, new byte[] {(byte) music});
            case 0x15:
                if (p.length > 1) { aid.volumeLeft = p[0]; aid.volumeRight = p[1]; }
                return reply(header, new byte[] {(byte) aid.volumeLeft, (byte) aid.volumeRight});
            case 0x20: java.util.Arrays.fill(toneLevels[0], 20); java.util.Arrays.fill(toneLevels[1], 20); return null;
            case 0x22:
                band = Math.max(0, Math.min(5, p.length > 0 ? p[0] : 0));
                ear = p.length > 1 && p[1] == 1 ? 1 : 0;
                return tone(header);
            case 0x23:
                toneLevels[ear][band] = Math.max(MIN_DB, Math.min(MAX_DB,
                        toneLevels[ear][band] + (p.length > 0 && p[0] == 0 ? -STEP_DB : STEP_DB)));
                return tone(header);
            case 0x50: emergencyContact = new String(p, StandardCharsets.US_ASCII); return reply(header, new byte[] {0});
            default: return null;
        }
    }

    /** [band, ear, dB] */
    private byte[] tone(int header) {
        return reply(header, new byte[] {(byte) band, (byte) ear, (byte) toneLevels[ear][band]});
    }

    /** Name, battery, hardware[4], firmware[6], address[6], user id and emergency contact, each with its length. */
    private byte[] deviceInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = aid.name.getBytes(StandardCharsets.UTF_8);
        out.write(name.length);
        out.write(name, 0, name.length);
        out.write(aid.battery);
        out.write(aid.hardwareVersion.length);
        out.write(aid.hardwareVersion, 0, aid.hardwareVersion.length);
        out.write(aid.softwareVersion.length);
        out.write(aid.softwareVersion, 0, aid.softwareVersion.length);
        for (String part : aid.address.split(":")) out.write(Integer.parseInt(part, 16));
        byte[] user = boundMobile.getBytes(StandardCharsets.US_ASCII);
        out.write(user.length);
        out.write(user, 0, user.length);
        byte[] contact = emergencyContact.getBytes(StandardCharsets.US_ASCII);
        out.write(contact.length);
        out.write(contact, 0, contact.length);
        return out.toByteArray();
    }

    private static byte[] reply(int header, byte[] body) {
        byte[] f = new byte[body.length + 2];
        f[0] = (byte) header;
        f[1] = (byte) body.length;
        System.arraycopy(body, 0, f, 2, body.length);
        return f;
    }
}
