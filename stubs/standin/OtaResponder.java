/*
 * Stand-in device, OTA side: the firmware-update service of the stand-in hearing aid (HearingAid hands
 * it the link). Service f000ffc0: the app writes frames to ffc1 (write without response) and the device
 * notifies on ffc2. It takes a firmware image, keeps it, and after a good transfer takes over the part
 * version the image names and reboots (drops the link), as the device does.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Frames are [cmd, seq, length (2 bytes LE), payload]; a reply carries the seq of the frame it answers.
 * 01 handshake -> 02 (7 bytes: 6 reserved, status 1). 03 + the image's first 32 bytes -> 04 (11 bytes:
 * flag 0, offset 4, size 4, packet size 2). 05 [offset 4, data] is written at offset. 07 transfer end
 * -> 08 [result: 0 ok, 1 fail]. 0B finish -> the device reboots after a good transfer.
 * An image starts with its length (4 bytes LE) and its part name in ASCII, e.g. "mcu_0.5".
 */
public class OtaResponder {
    public static final UUID SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID WRITE = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID NOTIFY = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    /** Data bytes the device takes in one 05 frame. */
    private static final int PACKET_SIZE = 180;
    private static final int MAX_IMAGE = 2162688;

    private final HearingAid device;
    private final Handler handler;
    /** The images flashed, by part ("mcu", "dsp"). */
    public final Map<String, byte[]> flashed = new ConcurrentHashMap<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private byte[] image;
    private int received;
    private boolean good;

    OtaResponder(HearingAid device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    /** Adds the OTA service to a new link; app is the app's own callback. */
    synchronized void attach(BluetoothGatt newGatt, BluetoothGattCallback appCallback) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(HearingAid.CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        gatt = newGatt;
        app = appCallback;
        image = null;
    }

    boolean takes(BluetoothGattCharacteristic characteristic) {
        return WRITE.equals(characteristic.getUuid());
    }

    /** A frame the app wrote to ffc1; handled on the device's thread, in order. */
    void receive(byte[] frame) {
        handler.post(() -> handle(frame));
    }

    private synchronized void handle(byte[] f) {
        if (f.length < 4) return;
        int seq = f[1];
        switch (f[0]) {
            case 0x01:
                reply(0x02, seq, 0, 0, 0, 0, 0, 0, 1);
                break;
            case 0x03: {
                int size = f.length >= 8 ? le(f, 4, 4) : 0;
                if (size < 32 || size > MAX_IMAGE) {
                    reply(0x04, seq, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                    break;
                }
                image = new byte[size];
                received = 0;
                good = false;
                reply(0x04, seq, 0, 0, 0, 0, 0, size, size >> 8, size >> 16, size >> 24,
                        PACKET_SIZE, PACKET_SIZE >> 8);
                break;
            }
            case 0x05: {
                if (image == null || f.length < 8) break;
                int offset = le(f, 4, 4);
                int n = Math.min(le(f, 2, 2) - 4, f.length - 8);
                if (offset < 0 || n < 0 || offset + n > image.length) break;
                System.arraycopy(f, 8, image, offset, n);
                received += n;
                break;
            }
            case 0x07:
                good = image != null && received >= image.length && le(image, 0, 4) == image.length;
                if (good) takeOver(image);
                reply(0x08, seq, good ? 0 : 1);
                break;
            case 0x0B:
                // reboot into the new image: the link drops, the device advertises again
                if (good) handler.post(device::disconnect);
                good = false;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the image and takes over the version its name gives: "mcu_0.5" sets part 1 of the software
     * version (0x52), "dsp_0.4" part 3; the display version (0x58) becomes the release they make up.
     */
    private void takeOver(byte[] img) {
        Matcher name = Pattern.compile("^([a-z]+)_\\d+\\.(\\d+)").matcher(new String(img, 4, 28, StandardCharsets.US_ASCII));
        if (!name.find()) return;
        flashed.put(name.group(1), img);
        byte[] software = Arrays.copyOf(device.softwareVersion, 6);
        if ("mcu".equals(name.group(1))) software[1] = (byte) Integer.parseInt(name.group(2));
        if ("dsp".equals(name.group(1))) software[3] = (byte) Integer.parseInt(name.group(2));
        device.softwareVersion = software;
        // the release it now runs, as 0x58 reports it (mcu.dsp.env, 16-bit LE each)
        device.displayVersion = new byte[] {software[1], 0, software[3], 0, software[5], 0};
    }

    private static int le(byte[] b, int from, int count) {
        int v = 0;
        for (int i = count - 1; i >= 0; i--) v = v << 8 | (b[from + i] & 0xff);
        return v;
    }

    private void reply(int cmd, int seq, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) cmd;
        frame[1] = (byte) seq;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) frame[i + 4] = (byte) payload[i];
        // a moment later, as a device answers: the app counts its seq on after the write returns
        // (the device's looper runs on Robolectric's clock, so the wait is a real one)
        handler.post(() -> {
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
            synchronized (this) {
                if (gatt == null || !shadowOf(gatt).isConnected()) return;
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }
}
