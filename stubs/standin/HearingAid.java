/*
 * Stand-in device: a plain BLE hearing aid on Robolectric's Bluetooth shadows (no real device here).
 * It advertises its name to LE scans, accepts a GATT connection with service ffe0 (write ffe1,
 * notify ffe2 with its 2902 descriptor), the MTU request and the notify set-up, and answers the
 * main version's commands from the state it keeps.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Frames: the app writes [header, 0, length, payload] (split into MTU-3 packets when long); the device
 * notifies [header, length, payload], where 0x40 usage-log frames carry their format version instead of
 * the length. A command it does not know gets no answer. Replies go out on the device's own thread, at a
 * radio's pace: a packet is answered only once the phone's main thread has taken what the app posted
 * before it (as a radio answers a write a while later), so the app handles its own events first.
 */
public class HearingAid {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MAX_MTU = 247;
    private static final int PMF_VERSION = 2;
    private static final Map<String, HearingAid> ON_AIR = new ConcurrentHashMap<>();
    /** Bands a tone test runs over, with the level each starts at and the step of a heard/not-heard answer. */
    private static final int[] TEST_FREQUENCIES = {500, 1000, 2000, 3000, 4000, 6000};
    private static final int START_DB = 40, STEP_DB = 5, MIN_DB = 0, MAX_DB = 100;

    public final String address;
    public final String name;

    // What the device keeps.
    public int battery;
    public byte[] hardwareVersion, softwareVersion, displayVersion;
    public int userId;
    public int voiceLanguage;
    public int workMode;            // 0x08: 0 hearing assistance ... 7 Bluetooth earphone
    public int assistHearing, listeningMode, ovd, earphoneAssist, tone;
    public int bluetoothSwitch;     // 0xd6: two-in-one Bluetooth switch
    public int volumeLeft, volumeRight, maxVolume, currentVolume;
    public byte[] fittingParameters; // 0x02
    public byte[] profile;           // 0x60: 12 bytes of the fitting, then the 4-byte case id
    public boolean testMode;
    public final int[][] toneLevels = new int[2][TEST_FREQUENCIES.length]; // [ear 0 left, 1 right][band]
    private int testEar, testBand;
    /** Usage-log records (0x40), 16 bytes each: eight 16-bit counters. */
    public final List<byte[]> usageRecords = new ArrayList<>();
    private int usageIndex;

    /** Every command frame received, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

    private final HandlerThread thread;
    private final Handler handler;
    private final Handler phoneMain = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    /** The firmware-update service (f000ffc0), handed the link on each connection. */
    public final OtaResponder ota;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /** Answers the older version's frames, [header, serial, length, payload, 0xFF]. */
    public final OldProtocol oldProtocol = new OldProtocol(this);
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private volatile boolean notifying;
    private int mtu = 23;

    public HearingAid(String address, String name) {
        this.address = address;
        this.name = name;
        factoryReset();
        thread = new HandlerThread("hearing-aid " + address);
        thread.start();
        handler = new Handler(thread.getLooper());
        ota = new OtaResponder(this, handler);
    }

    public final void factoryReset() {
        battery = 80;
        hardwareVersion = new byte[] {0, 0, 2, 1};
        softwareVersion = new byte[] {0, 2, 0, 2, 0, 3};
        displayVersion = new byte[] {1, 0, 2, 0, 10, 0};
        userId = 0;
        voiceLanguage = 0;
        workMode = 0;
        assistHearing = 1;
        listeningMode = 0;
        ovd = 0;
        earphoneAssist = 0;
        tone = 1;
        bluetoothSwitch = 0;
        volumeLeft = volumeRight = 3;
        maxVolume = 10;
        currentVolume = 5;
        fittingParameters = new byte[37];
        profile = new byte[16];
        testMode = false;
        for (int[] ear : toneLevels) Arrays.fill(ear, START_DB);
        usageRecords.clear();
    }

    /**
     * Starts advertising: present and later LE scans of this phone see the device. It takes over its
     * address from any device advertised before under it, whose scan results the scanner keeps.
     */
    public void advertise() {
        ON_AIR.put(address, this);
        String key = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(g -> ON_AIR.get(key).accept(g));
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(2); adv.write(0x01); adv.write(0x06);                       // flags
        adv.write(nameBytes.length + 1); adv.write(0x09); adv.write(nameBytes, 0, nameBytes.length);
        adv.write(3); adv.write(0x03); adv.write(0xe0); adv.write(0xff);      // service ffe0
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanCallbacks(scanner)) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The scans running now; the app starts and stops them on its own threads, so a read may meet a change. */
    public static List<ScanCallback> scanCallbacks(ShadowBluetoothLeScanner scanner) {
        while (true) {
            try {
                return new ArrayList<>(scanner.getScanCallbacks());
            } catch (ConcurrentModificationException e) {
                Thread.yield();
            }
        }
    }

    /** Sends a frame the device starts by itself (e.g. 0x54 battery), if notifications are on. */
    public void push(int header, byte... payload) {
        handler.post(() -> notifyFrame(frame(header, payload.length, payload)));
    }

    /** True when no write waits for its answer and the device's thread has nothing left to run. */
    public boolean isQuiet() {
        synchronized (waiting) {
            if (!waiting.isEmpty()) return false;
        }
        return shadowOf(thread.getLooper()).isIdle();
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Drops the link from the device side. */
    public void disconnect() {
        handler.post(() -> { if (gatt != null) shadowOf(gatt).notifyDisconnection(address); });
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        synchronized (this) {
            gatt = newGatt;
            app = shadow.getGattCallback();
            notifyCharacteristic = notify;
            notifying = false;
            mtu = 23;
            pending.reset();
        }
        ota.attach(newGatt, app);
        shadow.setGattCallback(new Link(app));
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** Sits between the phone's GATT and the app's callback, seeing what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) { this.app = app; }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) notifying = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            mtu = Math.min(requested, MAX_MTU);
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // taken before the app's callback, which may already write the next packet
            byte[] packet = characteristic.getValue().clone();
            if (WRITE.equals(characteristic.getUuid())) handler.post(() -> afterPhoneMain(() -> receive(packet)));
            else if (ota.takes(characteristic)) ota.receive(packet);
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }

    /**
     * Hands the task to the device's thread once the phone's main thread has nothing left that is due;
     * the tasks wait in order, with one look at the main thread at a time.
     */
    private void afterPhoneMain(Runnable task) {
        synchronized (waiting) {
            waiting.add(task);
            if (waiting.size() == 1) phoneMain.post(this::whenPhoneMainIdle);
        }
    }

    private void whenPhoneMainIdle() {
        if (!Looper.myQueue().isIdle()) {
            phoneMain.post(this::whenPhoneMainIdle);
            return;
        }
        synchronized (waiting) {
            for (Runnable task : waiting) handler.post(task);
            waiting.clear();
        }
    }

    private synchronized void receive(byte[] packet) {
        pending.write(packet, 0, packet.length);
        byte[] buffer = pending.toByteArray();
        if (buffer.length < 3 || buffer.length < 3 + (buffer[2] & 0xff)) return;
        pending.reset();
        received.add(buffer);
        byte[] payload = Arrays.copyOfRange(buffer, 3, 3 + (buffer[2] & 0xff));
        boolean olderFrame = buffer.length == 4 + payload.length && buffer[buffer.length - 1] == (byte) 0xFF;
        byte[] reply = olderFrame ? oldProtocol.answer(buffer[0] & 0xff, payload) : null;
        if (reply == null) reply = answer(buffer[0] & 0xff, payload);
        if (reply != null) notifyFrame(reply);
    }

    private synchronized void notifyFrame(byte[] frame) {
        if (!notifying || gatt == null) return;
        notifyCharacteristic.setValue(frame);
        app.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    private static byte[] frame(int header, int second, byte... payload) {
        byte[] f = new byte[payload.length + 2];
        f[0] = (byte) header;
        f[1] = (byte) second;
        System.arraycopy(payload, 0, f, 2, payload.length);
        return f;
    }

    private static byte[] reply(int header, byte... payload) { return frame(header, payload.length, payload); }

    private static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static int arg(byte[] p, int i) { return p.length > i ? p[i] : 0; }

    private byte[] answer(int header, byte[] p) {
        switch (header) {
            case 0x52: return reply(header, deviceInfo());
            case 0x58: return reply(header, displayVersion);
            case 0x61: return reply(header, concat(macBytes(false), new byte[6], Arrays.copyOfRange(profile, 12, 16)));
            case 0x02: fittingParameters = p; return reply(header, b(0));
            case 0x60: profile = Arrays.copyOf(p, 16); return reply(header, b(0));
            case 0xd0: return reply(header, b(volumeLeft, volumeRight));
            case 0xd6: return reply(header, b(bluetoothSwitch, workMode));
            case 0xd1: return reply(header, deviceMajor());
            case 0x37: return reply(header, b(assistHearing, listeningMode, workMode == 7 ? 1 : 0, ovd, earphoneAssist));
            case 0x00: assistHearing = arg(p, 0); return reply(header, b(assistHearing));
            case 0x06: listeningMode = arg(p, 0); return reply(header, b(listeningMode));
            case 0x08: workMode = arg(p, 0); return reply(header, b(workMode));
            case 0x13: ovd = arg(p, 0); return reply(header, b(ovd));
            case 0x1a: earphoneAssist = arg(p, 0); return reply(header, b(earphoneAssist));
            case 0x59: tone = arg(p, 0); return reply(header, b(tone));
            case 0x48: userId = p.length >= 4 ? ((p[0] & 0xff) << 24 | (p[1] & 0xff) << 16 | (p[2] & 0xff) << 8 | (p[3] & 0xff)) : 0;
                return reply(header, b(0));
            case 0x72: voiceLanguage = arg(p, 0); return reply(header, b(voiceLanguage));
            case 0x71: factoryReset(); disconnect(); return reply(header, b(0)); // restarts after its answer: the link drops
            case 0x40: return usageLog(p);
            case 0x20: testMode = true; return reply(header, b(0));
            case 0x21: testMode = false; return reply(header, b(0));
            case 0x22: testBand = clampBand(arg(p, 0)); testEar = arg(p, 1) == 1 ? 1 : 0; return toneReply(header);
            case 0x23: toneLevels[testEar][testBand] = Math.max(MIN_DB, Math.min(MAX_DB,
                    toneLevels[testEar][testBand] + (arg(p, 0) == 0 ? -STEP_DB : STEP_DB)));
                return toneReply(header);
            case 0xf1: return testSubCommand(arg(p, 0), p);
            default: return null;
        }
    }

    private int clampBand(int band) { return Math.max(0, Math.min(TEST_FREQUENCIES.length - 1, band)); }

    /** [band, ear 0 left / 1 right, level dB]. */
    private byte[] toneReply(int header) {
        return reply(header, b(testBand, testEar, toneLevels[testEar][testBand]));
    }

    /** 0xF1: 1 reads the test parameters; 2 sets the start level; 3 and 4 play a tone [ear, band, dB]; 5 ends. */
    private byte[] testSubCommand(int sub, byte[] p) {
        switch (sub) {
            case 1: {
                ByteArrayOutputStream bar = new ByteArrayOutputStream();
                bar.write(TEST_FREQUENCIES.length);
                bar.write(1); bar.write(START_DB); bar.write(10); bar.write(0); bar.write(0); bar.write(MIN_DB); bar.write(STEP_DB);
                for (int f : TEST_FREQUENCIES) { bar.write(f & 0xff); bar.write(f >> 8); }
                byte[] block = bar.toByteArray();
                return reply(0xf1, concat(b(1, 10, 1, 1, 2, 0, 0, 0, block.length), block, block)); // two ears, a block each
            }
            case 2: for (int[] ear : toneLevels) Arrays.fill(ear, arg(p, 2)); return reply(0xf1, b(2, 0));
            case 3: case 4: {
                testMode = true;
                testEar = arg(p, 1) == 1 ? 1 : 0;
                testBand = clampBand(arg(p, 2));
                toneLevels[testEar][testBand] = Math.max(MIN_DB, Math.min(MAX_DB, arg(p, 3)));
                return reply(0xf1, b(sub, testEar, testBand, toneLevels[testEar][testBand]));
            }
            case 5: testMode = false; return reply(0xf1, b(5, 0));
            default: return null;
        }
    }

    /**
     * [1] starts a transfer, a 4-byte acknowledgement asks for the next packet, [0] says the app has kept
     * them all, so the device clears them; the end packet has no data.
     */
    private byte[] usageLog(byte[] p) {
        if (p.length == 1 && p[0] == 0) usageRecords.clear();
        if (p.length == 1) usageIndex = 0;
        if (usageIndex >= usageRecords.size()) return frame(0x40, PMF_VERSION, b(0));
        byte[] record = usageRecords.get(usageIndex++);
        return frame(0x40, PMF_VERSION, concat(b(0, 1, usageRecords.size(), usageIndex), record, b(0)));
    }

    private byte[] deviceInfo() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        return concat(b(nameBytes.length), nameBytes, b(battery, 4), hardwareVersion, b(6), softwareVersion,
                macBytes(true), b(4, userId >> 24, userId >> 16, userId >> 8, userId), b(0),
                b(1, workMode == 7 ? 0 : 1), b(0, maxVolume, currentVolume, 20), b(2, tone, 3, voiceLanguage));
    }

    private byte[] deviceMajor() {
        byte[] out = new byte[9 + 48];
        out[7] = 1;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(nameBytes, 0, out, 9, Math.min(48, nameBytes.length));
        return out;
    }

    private byte[] macBytes(boolean reversed) {
        String[] parts = address.split(":");
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) out[reversed ? 5 - i : i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
