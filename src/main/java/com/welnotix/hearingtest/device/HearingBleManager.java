/*
 * Bridges the app to a Bluetooth LE hearing device. It scans for devices, connects to a remembered
 * or chosen one, encodes commands into frames with FrameCodec, and decodes reply frames into
 * DeviceInfo, HearingParameter and ToneReading values. A lazily created singleton registers itself
 * as BleManager's device and data listener, so scan, connection and data callbacks all return
 * here. Each callback updates the shared state field, which is then posted on the EventBus for
 * subscribers. Most outgoing settings are cached on deviceInfo at once, while hearing parameters
 * wait in pendingParameter until the device replies. When firmware is pending, connection events
 * go to a FotaListener instead, and in mock mode sendCommand answers commands after a delay
 * instead of using BLE.
 */
package com.welnotix.hearingtest.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.welnotix.ble.BleManager;
import com.welnotix.ble.BleState;
import com.welnotix.ble.DataListener;
import com.welnotix.ble.DeviceListener;
import com.welnotix.ble.utils.FrameCodec;
import com.welnotix.ble.utils.HexFormatter;
import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.AppFlags;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.ConnectionUtils;
import com.welnotix.params_compute.EarSide;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A wrapper utility class over BleManager, provides full set of device interaction API
 */
public class HearingBleManager implements DeviceListener, DataListener {


    /**
     * Created on the first getInstance call and then reused, so one object stays registered as
     * BleManager's listener for the whole process.
     */
    private static HearingBleManager instance;
    private BleManager bleManager;
    /**
     * Addresses mapped to the entries shown as scan results; since the map is keyed by address, a
     * device seen again replaces its earlier entry instead of being added twice.
     */
    private HashMap<String, DeviceInfo> scannedDevices = new HashMap<>();
    /**
     * Platform device handles collected while scanning; connectDevice and connectOta can only
     * connect to addresses stored here, so a device must be found by a scan before it can be
     * connected.
     */
    private HashMap<String, BluetoothDevice> bluetoothDevices;
    private String btAddress;                         // bluetooth address of device paired, automatic scan will chase it in the background
    private boolean mockMode = false;                 // answer commands with mock responses instead of using BLE
    private DeviceInfo deviceInfo;                    // device currently selected or connected
    private boolean needBind = false;                //   whether BIND_NUMBER is reported after the device info arrives
    private ToneReading channelReading;               // get db from a specific frequency in either ear
    private HearingParameter hearingParameter;          // hearing parameter of device
    private HearingParameter pendingParameter;          // parameter sent to the device, applied after the device responds
    /**
     * Written from BLE callbacks, background threads and public calls alike, and posted after most
     * changes; a post sends whatever value the field holds at that moment.
     */
    private DeviceState state;                         // device state that fired to all listener classes via eventBus

    private int freq;                                  // only in mock mode
    private EarSide channel;                           // only in mock mode
    private FotaUpdater.FotaListener fotaListener;
    /**
     * At most one timer runs at a time, because startScanTimer cancels any previous one before
     * creating a new one.
     */
    private CountDownTimer scanTimer;
    /**
     * Matched case-insensitively as substrings of the advertised name; a device that is not the
     * remembered address is listed only if its name contains one of these.
     */
    private String[] nameKeywords = {"kite", "线性", "cxm","音呗"};
    /**
     * Stays -1 until a reply with header 8 arrives and stores the device's reported byte.
     */
    private int musicMode = -1;
    /**
     * Only ever set to true, so CONNECTING is posted at most once for the life of the singleton,
     * however many connects follow.
     */
    private boolean connectingNotified = false;

    /**
     * The error callbacks pick one of these locally, but only DeviceState.ERROR is posted on the
     * EventBus.
     */
    public enum ErrorType {
        SEND_ERROR,
        REC_ERROR,
        SCAN_ERROR,
        CONNECT_ERROR
    }

    /**
     * Values posted on the EventBus as device events; subscribers compare against these to react
     * to scans, connections and replies.
     */
    public enum DeviceState {
        INIT,
        OPENED,
        CLOSED,
        ERROR,
        SCANNING,
        DEVICE_FOUND,
        SCAN_FINISH,
        SCAN_TIMEOUT,
        CONNECTING,
        CONNECTED,
        DISCONNECT,
        MSG_RCV,
        MSG_SENT,
        DB_RCV,
        TEST_MODE,
        PARAMETER_UPDATRED,
        PARAMETER_FETCHED,
        EMERGENCY_SET,
        EMERGENCY_GET,
        DEVICE_OCCUPIED,
        BIND_NUMBER,
        BATTERY_LEVEL,
        PROFILE_UPDATE,
        DIRECTION,
        FILTER,
        MUSIC,
        ALGORITHM_STATE,
        FIRMWARE_CHECK,
        FOTA_OTA_CONNECTED,
        FOTA_OTA_CONNECT_FAILED,
        MUSIC_ON
    }


    /**
     * One dB reading for a frequency index and ear. It is built either from a device reply frame
     * or, in mock mode, from a random value.
     */
    public class ToneReading {
        int freqIndex;
        EarSide channel;
        float db;

        public ToneReading(int freqIndex, EarSide channel, float db) {
            this.freqIndex = freqIndex;
            this.channel = channel;
            this.db = db;
        }

        public EarSide getChannel() {
            return channel;
        }

        public float getDb() {
            return db;
        }

        public int getFreqIndex() {
            return freqIndex;
        }
    }


    /**
     * Creates the instance on the first call and returns the same object afterwards; construction
     * may already start an automatic scan.
     */
    public static HearingBleManager getInstance() {
        if (null == instance) {
            instance = new HearingBleManager();
        }
        return instance;
    }

    /**
     * Registers this object as BleManager's listener before any scan starts, so no early callback
     * is lost; it initializes BleManager only if that has not been done.
     */
    private HearingBleManager() {
        bleManager = BleManager.getInstance();
        if (!bleManager.isInitialized()) bleManager.initialize(MyApplication.getAppContext());
        bleManager.setDeviceListener(this);
        bleManager.setDataListener(this);
        bluetoothDevices = new HashMap<>();
        // If checkAutoConnect passes, scanning starts for the remembered address together with the
        // 30 second timeout.
        if (checkAutoConnect()) {
            String addressLog = "last bt address:" + btAddress;
            connectAddress(btAddress);
            startScanTimer();
        }

        // mockMode is set only after the auto-connect step, so that step always goes through the
        // real BleManager scan.
        if (AppFlags.isTestMode) mockMode = true;

    }


    /**
     * Fills hearingParameter with the same six values for both ears; only the mock reply to
     * command 97 uses it.
     */
    private void setDefaultParameter() {
        float[] defaultData = {10, 20, 30, 40, 100, 80};
        hearingParameter = new HearingParameter(defaultData, defaultData, false);
    }

    /**
     * Waits 5 seconds, then configures the packet size.
     */
    private void scheduleConfigurePacketSize() {
        // Runs on its own thread so the five second wait does not block the caller; an interrupt
        // during the sleep skips configurePacketSize.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(5000);
                    bleManager.configurePacketSize();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posted sticky, so a subscriber that registers later still receives FOTA_CHECK.
     */
    private void notifyFotaCheck() {
        if (FotaUpdater.getInstance().isFirmwareMissing()) {
            EventBus.getDefault().postSticky(FotaUpdater.FotaState.FOTA_CHECK);
        }
    }

    /**
     * Overwrites the current deviceInfo with fixed demo values and saves it; deviceInfo must
     * already be set, which the mock connect path does.
     */
    private void resetDeviceInfo() {
        deviceInfo.setBatteryLevel(90);
        deviceInfo.setDeviceName("demo_kite");
        deviceInfo.setHardwareVer("demo_kite_hdw_0001");
        deviceInfo.setFirmwareVer("demo_kite_sfw_0001");
        deviceInfo.setEmergencyContact("10000000000");
        deviceInfo.saveDeviceInfo();
    }

    /**
     * Mock substitute for a BLE scan: after three seconds it adds three random devices, posting
     * DEVICE_FOUND for each, then posts SCAN_FINISH one second later.
     */
    private void startFakeScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 3; i++) {
                    // r is 0 to 99, giving addresses such as "aa aa aa 42"; two equal draws share
                    // a key, so fewer than three entries can result.
                    int r = (int) (Math.random() * 100);

                    DeviceInfo di = new DeviceInfo();
                    di.setBtAddress("aa aa aa " + r);
                    di.setDeviceName("incur " + r);
                    scannedDevices.put(di.getBtAddress(), di);

                    state = DeviceState.DEVICE_FOUND;
                    EventBus.getDefault().post(state);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                state = DeviceState.SCAN_FINISH;
                EventBus.getDefault().post(state);
            }
        }).start();
    }

    /**
     * Auto-connect needs a network and an enabled Bluetooth adapter; either one missing returns
     * false without reading the stored address.
     */
    private boolean checkAutoConnect() {
        boolean isNetOk = ConnectionUtils.isNetworkAvailable(MyApplication.getAppContext());
        boolean result = false;
        if (isNetOk) {
            boolean isBtEnabled = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
            result = isBtEnabled;
            if (isBtEnabled) {
                btAddress = CommonUtils.getPref("btaddress");
                // With a firmware image waiting, this returns true even when no address is stored,
                // so the scan always starts.
                if (!FotaUpdater.getInstance().isFirmwareEmpty()) return true;           // always attempt to find dfu device when there is a firmware bin
                String spUser = CommonUtils.getPref("useraccount");
                boolean isBtAddrComplete = !btAddress.equals("");
                if (!spUser.equals("")) {
                    Gson gson = new Gson();
                    UserAccount ua = gson.fromJson(spUser, UserAccount.class);
                    // Doctor accounts never auto-connect; other stored accounts, and the case with
                    // no account, connect only when a stored address is non-empty.
                    if (ua.isDoctor()) {
                        result = false;
                    } else {
                        result = isBtAddrComplete;
                    }
                } else {
                    result = isBtAddrComplete;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when no account is stored or the stored account is not a doctor, and false only
     * for doctor accounts; onConnected uses it to choose the bind path.
     */
    private boolean needsBind() {
        String spUser = CommonUtils.getPref("useraccount");
        boolean doctor = true;
        if (!spUser.equals("")) {
            Gson gson = new Gson();
            UserAccount ua = gson.fromJson(spUser, UserAccount.class);
            doctor = !ua.isDoctor();
        }
        String bindLog = "need bind in device service:" + doctor;
        return doctor;
    }


    /**
     * In mock mode the demo values are written directly; otherwise the device's reply with header
     * 82 is decoded by parseDeviceInfo in handleMessage.
     */
    private void requestDeviceInfo() {
        if (mockMode) {
            resetDeviceInfo();
        } else {
            byte[] request = FrameCodec.buildFrame((byte) 82, (byte) 1);
            String requestLog = "get device info, message:" + Arrays.toString(request);
            sendRaw(request);
        }
    }

    /**
     * Requires deviceInfo to be set by connectDevice or onDeviceFound first.
     */
    private void onDeviceConnected() {
        btAddress = deviceInfo.getBtAddress();
        String connectedLog = "device connected:" + btAddress;
        // Saving the address is what lets checkAutoConnect and reconnect find this device on a
        // later start.
        CommonUtils.savePref("btaddress", btAddress);
        deviceInfo.setConnectStatus(DeviceInfo.CONNECT_STATUS.CONNECTED);
        requestDeviceInfo();
        // Set after the request, whose write callback (onDataSent) sets MSG_SENT.
        state = DeviceState.CONNECTED;
    }

    /**
     * Gives a scan 30 seconds; the 2 second ticks do nothing. onDeviceFound cancels the timer when
     * a matching device appears.
     */
    private void startScanTimer() {
        cancelScanTimer();
        scanTimer = new CountDownTimer(30000L, 2000L) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                stopScan();
                cancelScanTimer();
                if (null != fotaListener) {
                    fotaListener.onScanTimeout();
                } else if (bluetoothDevices.size() == 0) {
                    state = DeviceState.SCAN_TIMEOUT;
                    EventBus.getDefault().post(state);
                }
            }
        };
        scanTimer.start();
    }

    /**
     * Expects a body of at least 16 bytes: six per-ear values for left, six for right, then four
     * bytes turned into the case id; a shorter body makes ByteBuffer.get throw
     * BufferUnderflowException.
     */
    private HearingParameter parseHearingProfile(byte[] pkg) {
        byte[] profile = FrameCodec.extractBody(pkg);
        ByteBuffer bb = ByteBuffer.wrap(profile);
        byte[] left = new byte[6];
        byte[] right = new byte[6];
        bb.get(left);
        bb.get(right);
        byte[] t = new byte[4];
        bb.get(t);
        int id = CommonUtils.bytesToInt(t);
        String idLog = "device record, get id:" + id;
        float[] l = new float[6];
        float[] r = new float[6];
        for (int i = 0; i < 6; i++) {
            // Bytes are signed, so a raw 0xF0 becomes -16.0 and only -128 to 127 can be
            // represented.
            l[i] = left[i];
            r[i] = right[i];
        }
        HearingParameter param = new HearingParameter(l, r);
        param.setCaseId(id);
        return param;
    }

    /**
     * Reads body[0] as frequency index, body[1] as ear and body[2] as dB, so the body needs at
     * least three bytes. For example {3, 1, 45} gives index 3, RIGHT, 45.0.
     */
    private ToneReading parseToneReading(byte[] pkg) {
        byte[] body = FrameCodec.extractBody(pkg);
        byte freq = body[0];
        byte chn = body[1];
        byte db = body[2];
        // Only 0 means LEFT; every other byte value maps to RIGHT.
        EarSide channel = ((chn == 0) ? EarSide.LEFT : EarSide.RIGHT);
        ToneReading tone = new ToneReading(freq, channel, db);
        String toneLog = "channel:" + channel + ",db:" + db + ",freq index:" + freq;
        return tone;
    }

    /**
     * Starts discovery: a fake scan in mock mode, otherwise a real scan with the 30 second
     * timeout.
     */
    public void init() {
        if (mockMode) {
            startFakeScan();
        } else {
            String initLog = "bt init:" + bleManager.isInitialized() + ",isEnable:" + bleManager.isBluetoothEnabled();
            bleManager.startScan();
            startScanTimer();
        }
    }

    public void stopScan() {
        bleManager.stopScan();
    }

    /**
     * Clearing the stored address stops checkAutoConnect from reconnecting on the next start; in
     * mock mode only a DISCONNECT event is produced.
     */
    public void resetConnection() {
        if (mockMode) {
            sendCommand((byte) 0, 0, EarSide.LEFT);
        } else {
            btAddress = null;
            CommonUtils.savePref("btaddress", "");
            bleManager.disconnect();
        }
    }

    /**
     * Precondition: pendingParameter must already be set by sendHearingParameter, because this
     * method reads it without setting it.
     */
    public void writeHearingProfile() {
        byte[] body = pendingParameter.generateHearingProfileToDevice();
        byte[] profile = FrameCodec.buildFrame((byte) 96, body);
        String profileLog = "write hearing profile to device, body:" + Arrays.toString(profile);
        sendRaw(profile);
    }

    /**
     * The reply with header 32 is posted as TEST_MODE by handleMessage.
     */
    public void startTestMode() {
        if (mockMode) {
            sendCommand((byte) 32, 0, EarSide.LEFT);
        } else {
            sendRaw(FrameCodec.buildFrame((byte) 32, (byte) 0));
        }
    }

    /**
     * This has no mock branch, so it always sends through BleManager.
     */
    public void stopTestMode() {
        sendRaw(FrameCodec.buildFrame((byte) 33, (byte) 0));
    }

    public int getMusicMode() {
        return musicMode;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ToneReading getChannelReading() {
        return channelReading;
    }

    public HearingParameter getHearingParameter() {
        return hearingParameter;
    }

    /**
     * Returns a fresh list, so callers may change it without touching the map; the order follows
     * HashMap iteration and is not the discovery order.
     */
    public List<DeviceInfo> getScannedDevices() {
        List<DeviceInfo> list = new ArrayList<>();
        for (String key : scannedDevices.keySet()) {
            list.add(scannedDevices.get(key));
        }
        return list;
    }

    /**
     * Returns -1 when no device is selected; otherwise it returns the value cached from the
     * algorithm state reply or from setVolume.
     */
    public int getLeftEarVol() {
        if (null != deviceInfo) {
            return deviceInfo.getLeftEarVol();
        }
        return -1;
    }

    @Override
    public void onStateChanged(BleState bleState) {
        ErrorType t;
        switch (bleState) {

            case SCANNING_FAILED:
                t = ErrorType.SCAN_ERROR;
                state = DeviceState.ERROR;
                EventBus.getDefault().post(state);
                break;

            case SCANNING_STOP:
                state = DeviceState.SCAN_FINISH;
                EventBus.getDefault().post(state);
                break;
            case CONNECT_FAILED:
                t = ErrorType.CONNECT_ERROR;
                state = DeviceState.ERROR;
                EventBus.getDefault().post(state);
                break;
        }
    }

    public int getOvdMode() {
        if (null != deviceInfo) {
            return deviceInfo.getOvdMode();
        }
        return -1;
    }

    public int getRightEarVol() {
        if (null != deviceInfo) {
            return deviceInfo.getRightEarVol();
        }
        return -1;
    }

    public boolean isConnected() {
        // Is true only after onDeviceConnected has run, and false again after a disconnect
        // callback marks deviceInfo as DISCONNECT.
        return (null != deviceInfo) && (deviceInfo.getConnectStatus() == DeviceInfo.CONNECT_STATUS.CONNECTED);
    }

    public boolean isHearingAid() {
        if (null != deviceInfo) {
            return deviceInfo.isHearingAid();
        }
        return false;
    }

    public boolean isMusic() {
        if (null != deviceInfo) {
            return deviceInfo.isMusic();
        }
        return false;
    }

    /**
     * A case id of 0 counts as no data, as does a null parameter.
     */
    public boolean hasDeviceData() {
        boolean h = (null != hearingParameter) && (hearingParameter.getCaseId() != 0);
        String dataLog = "device data:" + h;
        return h;
    }

    /**
     * Unlike retryLastConnect, this also restarts the 30 second timeout and does not check for an
     * empty address first.
     */
    public void reconnect() {
        connectAddress(btAddress);
        startScanTimer();
    }

    /**
     * The device's reply with header 97 is decoded by parseHearingProfile in handleMessage; the
     * mock reply loads the default parameter as PARAMETER_FETCHED.
     */
    public void requestBattery() {
        if (mockMode) {
            sendCommand((byte) 97, 0, EarSide.LEFT);
        } else {
            sendRaw(FrameCodec.buildFrame((byte) 97, (byte) 0));
        }
    }

    /**
     * The number comes from deviceInfo first and from the "bindmobile" preference if that is null;
     * the reply with header 112 goes to handleBindStatus.
     */
    public void sendBindRequest() {
        if (mockMode) {
            sendCommand((byte) 112, 0, EarSide.LEFT);
        } else {
            String mobile = deviceInfo.getMobile();
            if (null == mobile) {
                mobile = CommonUtils.getPref("bindmobile");
            }
            String mobileLog = "send bind request, mobile:" + mobile;
            // Each char is cast to a byte, which keeps only its low 8 bits, so only single-byte
            // characters such as digits arrive intact.
            byte[] body = new byte[mobile.length()];
            for (int i = 0; i < mobile.length(); i++) {
                body[i] = (byte) mobile.charAt(i);
            }
            byte[] buffer = FrameCodec.buildFrame((byte) 112, body);
            String bindLog = "send bind req to device, message:" + Arrays.toString(buffer);
            sendRaw(buffer);
        }
    }

    /**
     * A device reply with header 113 goes through resetConnection, which clears the stored
     * address.
     */
    public void sendUnbindRequest() {
        if (mockMode) {
            sendCommand((byte) 0, 0, EarSide.LEFT);
        } else {
            byte[] buf = FrameCodec.buildFrame((byte) 113, (byte) 0);
            String unbindLog = "send unbind req to device, message:" + Arrays.toString(buf);
            sendRaw(buf);
        }
    }

    /**
     * Every real outgoing frame passes through here; the result comes back asynchronously as
     * onDataSent or onSendFailed.
     */
    private void sendRaw(byte[] buffer) {
        byte command = FrameCodec.getHeader(buffer);
        String sendLog = "send data to ble, header = " + HexFormatter.toHex(command, true);
        bleManager.sendMessage(buffer);
    }

    /**
     * Does nothing when no address is remembered; unlike reconnect, it starts no timeout.
     */
    public void retryLastConnect() {
        if (btAddress != null && !btAddress.equals("")) {
            String addressLog = "last bt address:" + btAddress;
            connectAddress(btAddress);
        }
    }

    public void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * Uses deviceInfo's address, so deviceInfo must be set and the device must be in
     * bluetoothDevices from a scan; if it is not, nothing is connected and nothing is posted.
     */
    public void connectOta() {
        String address = deviceInfo.getBtAddress();
        for (String key : bluetoothDevices.keySet()) {
            if (key.equals(address)) {
                String otaLog = "ota connect address:" + bluetoothDevices.get(key).getAddress() + ", name:" + bluetoothDevices.get(key).getName();
                bleManager.connectCustomDevice(MyApplication.getAppContext(), bluetoothDevices.get(key));
                break;
            }
        }
    }

    public void disconnectBle() {
        bleManager.disconnect();
    }

    /**
     * Fakes the discovery of the remembered device after 500 ms. The entry takes its address from
     * the btAddress field, not from addr, and is connected only when that field is non-empty.
     */
    private void mockConnect(String addr) {
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceInfo di = new DeviceInfo();
            di.setBtAddress(btAddress);
            di.setDeviceName("mock");
            scannedDevices.put(btAddress, di);

            state = DeviceState.DEVICE_FOUND;
            EventBus.getDefault().post(state);
            if (btAddress != null && !btAddress.equals("")) {
                connectDevice(di);
                deviceInfo = di;
            }
        }).start();
    }

    /**
     * Returns null when the length is negative or exceeds what is left; since lengths are read as
     * signed bytes, a length byte of 0x80 or above reads as negative.
     */
    private static byte[] readField(ByteBuffer bb, int len) {
        if (len < 0 || len > bb.remaining()) return null;
        byte[] field = new byte[len];
        bb.get(field);
        return field;
    }

    /**
     * Decodes length-prefixed fields in a fixed order. A missing or overlong field returns at
     * once, so the fields before it stay set on deviceInfo but saveDeviceInfo is skipped; the info
     * is saved only when all fields through the emergency contact are read.
     */
    private void parseDeviceInfo(byte[] buffer) {
        byte[] body = FrameCodec.extractBody(buffer);
        ByteBuffer bb = ByteBuffer.wrap(body);
        // device name
        if (!bb.hasRemaining()) return;
        // The name is one length byte followed by that many UTF-8 bytes.
        byte len = bb.get();
        byte[] nameBuffer = readField(bb, len);
        if (nameBuffer == null) return;
        try {
            String name = new String(nameBuffer, "UTF-8");
            deviceInfo.setDeviceName(name);
            String nameLog = "parse device name, len:" + len + ",string:" + name;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // battery level
        if (!bb.hasRemaining()) return;
        byte battery = bb.get();
        deviceInfo.setBatteryLevel(battery);
        String batteryLog = "parse device battery level:" + battery;

        // hardware version
        if (!bb.hasRemaining()) return;
        len = bb.get();
        nameBuffer = readField(bb, len);
        if (nameBuffer == null) return;
        // Only a 4-byte version is formatted; any other length is read and skipped, leaving the
        // old value. Bytes {0x01, 0x02, 0x0A, 0xFF} give "01:02:0A:FF", because %X prints negative
        // bytes as unsigned.
        if (len == 4) {
            String ver = String.format("%02X:%02X:%02X:%02X", nameBuffer[0], nameBuffer[1], nameBuffer[2], nameBuffer[3]);
            deviceInfo.setHardwareVer(ver);
            String hardwareLog = "parse device hardware version, len:" + len + ",string:" + ver;
        }

        // firmware version
        if (!bb.hasRemaining()) return;
        len = bb.get();
        nameBuffer = readField(bb, len);
        if (nameBuffer == null) return;
        String ver = "Unknown";
        // Any length other than 6 still consumes its bytes but stores "Unknown".
        if (len == 6) {
            ver = String.format("%02X:%02X:%02X:%02X:%02X:%02X", nameBuffer[0], nameBuffer[1],
                    nameBuffer[2], nameBuffer[3], nameBuffer[4], nameBuffer[5]);
        }
        deviceInfo.setFirmwareVer(ver);
        String firmwareLog = "parse firmware ver, len:" + len + ",value:" + ver;


        // bt address
        if (bb.remaining() < 6) return;
        ver = "";
        byte b;
        for (int i = 0; i < 6; i++) {
            b = bb.get();
            ver += HexFormatter.toHex(b, true);
            if (i < 5) ver += ":";
        }
        String addressLog = "parse device bt address:" + ver;

        // user id
        if (!bb.hasRemaining()) return;
        len = bb.get();
        String userIdLenLog = "parse device, user id len:" + len;
        nameBuffer = readField(bb, len);
        if (nameBuffer == null) return;
        try {
            String name = new String(nameBuffer, "UTF-8");
            deviceInfo.setUserId(name);
            String userIdLog = "parse device user id, len:" + len + ",id:" + name;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // emergency contact
        if (!bb.hasRemaining()) return;
        len = bb.get();
        String phoneLenLog = "parse device, emergency phone len:" + len;
        // A length of 3 or less stores a single space and does not consume those bytes; it is the
        // last field, so nothing after it is misread.
        if (len > 3) {
            nameBuffer = readField(bb, len);
            if (nameBuffer == null) return;
            try {
                String phone = new String(nameBuffer, "UTF-8");
                String[] splits = CommonUtils.splitByPrefix(phone);
                deviceInfo.setEmergencyContact(splits[0] + " " + splits[1]);
                String contactLog = "parse device emergency contact, len:" + len + ",phone:" + phone;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            deviceInfo.setEmergencyContact(" ");
        }
        // Reached only when every field through the emergency contact was present.
        deviceInfo.saveDeviceInfo();
    }

    /**
     * Outside mock mode nothing happens unless the address is among the scanned device handles; in
     * that case deviceInfo is replaced and a standard connect is started.
     */
    public void connectDevice(DeviceInfo deviceInfo) {
        if (!mockMode) {
            String address = deviceInfo.getBtAddress();
            for (String key : bluetoothDevices.keySet()) {
                if (key.equals(address)) {
                    this.deviceInfo = deviceInfo;
                    String connectLog = "connect address:" + bluetoothDevices.get(key).getAddress() + ",name:" + bluetoothDevices.get(key).getName() + ",mobile:" + this.deviceInfo.getMobile();
                    bleManager.connectStandardDevice(MyApplication.getAppContext(), bluetoothDevices.get(key));
                    // The first successful connect posts CONNECTING; later connects are silent
                    // because the flag is never cleared.
                    if (!connectingNotified) {
                        state = DeviceState.CONNECTING;
                        EventBus.getDefault().post(state);
                        connectingNotified = true;
                    }
                    break;
                }
            }
        } else {
            this.deviceInfo = deviceInfo;
            sendCommand((byte) 1, 0, EarSide.LEFT);
        }
    }

    /**
     * Dispatches on the frame header. onDataReceived has already set state to MSG_RCV, so headers
     * without a case, and header 18, leave that value without posting it.
     */
    private void handleMessage(byte[] data) {

        byte header = FrameCodec.getHeader(data);
        String headerLog = "data received, header = " + HexFormatter.toHex(header, true);
        switch (header) {
            case 18:
                byte[] b = FrameCodec.extractBody(data);
                String message = "----SN received, SN = " + new String(b);
                break;

            case 32:
                state = DeviceState.TEST_MODE;
                EventBus.getDefault().post(state);
                break;

            // Header 2 acknowledges sendHearingParameter and header 96 acknowledges
            // writeHearingProfile; both promote pendingParameter to the current parameter only
            // now.
            case 2:
                hearingParameter = pendingParameter;
                state = DeviceState.PARAMETER_UPDATRED;
                EventBus.getDefault().post(state);
                break;

            case 82:
                String infoLog = "got device info, previous device state:" + state;
                parseDeviceInfo(data);
                notifyFotaCheck();
                // On a normal connect, device info is followed by a request with command 97. After
                // a bind status of 3, BIND_NUMBER is posted once instead and needBind is cleared.
                if (!needBind) {
                    state = DeviceState.BATTERY_LEVEL;
                    EventBus.getDefault().post(state);
                    requestBattery();
                } else {
                    state = DeviceState.BIND_NUMBER;
                    needBind = false;
                    EventBus.getDefault().post(state);
                }
                break;

            // This reply replaces hearingParameter with the device's stored profile, including its
            // case id.
            case 97:
                String profileLog = "receive profile getting response,data is" + Arrays.toString(data);
                hearingParameter = parseHearingProfile(data);
                state = DeviceState.PROFILE_UPDATE;
                EventBus.getDefault().post(state);
                break;

            case 96:
                hearingParameter = pendingParameter;
                state = DeviceState.PROFILE_UPDATE;
                EventBus.getDefault().post(state);
                break;

            case 6:
                state = DeviceState.DIRECTION;
                EventBus.getDefault().post(state);
                break;

            case 0:
                state = DeviceState.FILTER;
                EventBus.getDefault().post(state);
                break;

            case 8:
                // Stores the reply's byte as reported, so getMusicMode reflects the device and not
                // the last setMusicMode call.
                musicMode = FrameCodec.extractByte(data);
                state = DeviceState.MUSIC;
                EventBus.getDefault().post(state);
                break;

            case 80:
                state = DeviceState.EMERGENCY_SET;
                deviceInfo.saveDeviceInfo();
                EventBus.getDefault().post(state);
                break;

            case 81:
                byte[] phone = FrameCodec.extractBody(data);
                state = DeviceState.EMERGENCY_GET;
                String strA = new String(phone);
                String[] splits = CommonUtils.splitByPrefix(strA);
                // Requires deviceInfo; the contact is split by CommonUtils.splitByPrefix and
                // stored with one space between the two parts.
                deviceInfo.setEmergencyContact(splits[0] + " " + splits[1]);
                String contactLog = "emergency get response from device, contact:" + strA;
                EventBus.getDefault().post(state);
                break;

            // Headers 34, 35, 36, 37 and 40 all carry one tone reading in the same layout.
            case 34:
            case 35:
            case 36:
            case 37:
            case 40:
                channelReading = parseToneReading(data);
                state = DeviceState.DB_RCV;
                EventBus.getDefault().post(state);
                break;

            case 84:
                int v = FrameCodec.extractByte(data);
                String batteryLog = "got battery level update, level:" + v;
                // The level is clamped to 0 to 100 before it is stored: 120 becomes 100 and -5
                // becomes 0.
                if (v < 0) {
                    v = 0;
                } else if (v > 100) {
                    v = 100;
                }
                deviceInfo.setBatteryLevel((byte) v);
                state = DeviceState.BATTERY_LEVEL;
                EventBus.getDefault().post(state);
                break;

            case 55:
                parseAlgorithmState(data);
                state = DeviceState.ALGORITHM_STATE;
                EventBus.getDefault().post(state);
                break;

            case 112:
                int bind = FrameCodec.extractByte(data);
                String bindLog = "got device bind response, result:" + bind;
                handleBindStatus((byte) bind);
                break;

            case 113:
                resetConnection();
                break;

            default:

                break;
        }
    }

    /**
     * Needs at least three body bytes: hearing aid flag, orientation and music flag. ovd appears
     * only when the body has four or more bytes, and both volumes only with six or more; missing
     * values are stored as -1.
     */
    private void parseAlgorithmState(byte[] buffer) {
        byte[] body = FrameCodec.extractBody(buffer);
        byte hearingAid = body[0];
        byte audioOrientation = body[1];
        byte music = body[2];
        int ovd = -1, leftVol = -1, rightVol = -1;
        String lengthLog = "algorithm response body len:" + body.length;
        if (body.length > 3) ovd = body[3];
        if (body.length > 5) {
            leftVol = body[4];
            rightVol = body[5];
        }
        deviceInfo.setMusic(music != 0);
        deviceInfo.setAudioOrientation(DeviceInfo.AUDIO_ORIENTATION.getEnumByValue(audioOrientation));
        deviceInfo.setHearingAid(hearingAid != 0);
        deviceInfo.setOvd(ovd);
        deviceInfo.setLeftEarVol(leftVol);
        deviceInfo.setRightEarVol(rightVol);
    }


    @Override
    public void onDeviceFound(BluetoothDevice device) {
        String foundLog = "on device find,address:" + device.getAddress();
        if (!isValidDevice(device)) return;
        DeviceInfo di = new DeviceInfo();
        final String addr = device.getAddress();
        if (null != addr) {
            // A substring match on the remembered address stops the timeout, even before the exact
            // comparison below.
            if (btAddress != null && !btAddress.isEmpty() && addr.contains(btAddress)) {
                cancelScanTimer();
            }
            // Any device other than the remembered one is only listed, and the scan timeout is
            // cancelled, so the user can pick it.
            if (null == btAddress || !btAddress.equals(addr)) {
                for (int i = 0; i < nameKeywords.length; i++) {
                    // With keywords {"kite", ...}, a device named "Kite-01" matches because both
                    // sides are lowercased.
                    if (device.getName().toLowerCase().contains (nameKeywords[i].toLowerCase())) {
                        di.setBtAddress(device.getAddress());
                        di.setDeviceName(device.getName());
                        scannedDevices.put(addr, di);
                        bluetoothDevices.put(addr, device);
                        state = DeviceState.DEVICE_FOUND;
                        cancelScanTimer();
                        EventBus.getDefault().post(state);
                        break;
                    }
                }
            } else {
                di.setBtAddress(device.getAddress());
                di.setDeviceName(device.getName());
                scannedDevices.put(addr, di);
                bluetoothDevices.put(addr, device);
                state = DeviceState.DEVICE_FOUND;
                EventBus.getDefault().post(state);
                FotaUpdater fotaUpdater = FotaUpdater.getInstance();
                deviceInfo = di;
                // A pending firmware image sends the remembered device into an OTA connect and
                // marks FOTA ready; otherwise a normal connect runs. That ready flag later decides
                // how disconnects are reported.
                if (!fotaUpdater.isFirmwareEmpty()) {
                    connectOta();
                    fotaUpdater.setReady(true);
                } else {
                    connectDevice(di);
                    fotaUpdater.setReady(false);
                }
            }
        }
    }

    /**
     * Outside mock mode the address is not used: this only starts a scan, and onDeviceFound
     * connects when the remembered btAddress appears.
     */
    public void connectAddress(String address) {
        if (mockMode) {
            mockConnect(address);
        } else {
            bleManager.startScan();
        }
    }

    /**
     * Devices with a null or empty name, or a null address, are dropped before any keyword match.
     */
    private boolean isValidDevice(BluetoothDevice device) {
        String name = device.getName();
        String address = device.getAddress();
        return ((null != name) && (!name.equals("")) && (null != address));
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        if (FotaUpdater.getInstance().isFirmwareEmpty()) {
            boolean b = needsBind();
            if (!b) {
                onDeviceConnected();
                EventBus.getDefault().post(state);
            } else {
                // The bind request is sent after 500 ms on a separate thread. The connection
                // finishes only when the 112 reply reaches handleBindStatus.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            sendBindRequest();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            // The state check keeps a repeated connect callback from calling onOtaConnected twice;
            // fotaListener must have been set by setFotaListener.
            if (state != DeviceState.FOTA_OTA_CONNECTED) {
                state = DeviceState.FOTA_OTA_CONNECTED;
                fotaListener.onOtaConnected();
            }
        }
    }

    public DeviceInfo.AUDIO_ORIENTATION getAudioOrientation() {
        DeviceInfo.AUDIO_ORIENTATION o = DeviceInfo.AUDIO_ORIENTATION.NONE;
        if (null != deviceInfo) {
            o = deviceInfo.getAudioOrientation();
        }
        return o;
    }

    @Override
    public void onDataReceived(byte[] buffer) {
        state = DeviceState.MSG_RCV;
        handleMessage(buffer);
    }

    public void requestAlgorithmState() {
        byte[] b = FrameCodec.buildFrame((byte) 55, (byte) 0);
        String stateLog = "get algorithm state, message:" + Arrays.toString(b);
        sendRaw(b);
    }

    /**
     * Precondition: contact must contain a space, since s[1] is read; "12 345" is sent as the
     * bytes of "12345", while deviceInfo keeps the spaced form.
     */
    public void setEmergencyContact(String contact) {
        if (mockMode) {
            deviceInfo.setEmergencyContact(contact);
            deviceInfo.saveDeviceInfo();
            sendCommand((byte) 80, 0, EarSide.LEFT);
        } else {
            String[] s = contact.split(" ");
            String str = s[0] + s[1];
            byte[] strBytes = new byte[str.length()];
            for (int i = 0; i < str.length(); i++) {
                strBytes[i] = (byte) str.charAt(i);
            }
            byte[] buffer = FrameCodec.buildFrame((byte) 80, strBytes);
            String emergencyLog = "set emergency to device, message body:" + Arrays.toString(strBytes);
            sendRaw(buffer);
            deviceInfo.setEmergencyContact(contact);
        }

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        FotaUpdater fotaUpdater = FotaUpdater.getInstance();
        if (!fotaUpdater.isReady()) {
            state = DeviceState.DISCONNECT;
            deviceInfo.setConnectStatus(DeviceInfo.CONNECT_STATUS.DISCONNECT);
            EventBus.getDefault().post(state);
        } else {
            if (state != DeviceState.FOTA_OTA_CONNECT_FAILED) {
                state = DeviceState.FOTA_OTA_CONNECT_FAILED;
                fotaListener.onOtaConnectFailed();
            }
        }
    }


    @Override
    public void onReceiveFailed(byte[] buffer) {
        ErrorType t = ErrorType.REC_ERROR;
        state = DeviceState.ERROR;
        EventBus.getDefault().post(state);
    }

    /**
     * MUSIC_ON is posted right away, before any reply; the later header 8 reply updates musicMode
     * and posts MUSIC.
     */
    public void setMusicMode(boolean isMusicMode) {
        byte[] buffer = FrameCodec.buildFrame((byte) 8, isMusicMode);
        String musicLog = "send music mode, message:" + Arrays.toString(buffer);
        sendRaw(buffer);
        deviceInfo.setMusic(isMusicMode);
        EventBus.getDefault().post(DeviceState.MUSIC_ON);
    }

    @Override
    public void onConnectionLost() {
        FotaUpdater fotaUpdater = FotaUpdater.getInstance();
        if (!fotaUpdater.isReady()) {
            state = DeviceState.DISCONNECT;
            deviceInfo.setConnectStatus(DeviceInfo.CONNECT_STATUS.DISCONNECT);
            EventBus.getDefault().post(state);
        } else {
            if (fotaUpdater.getState() == FotaUpdater.FotaState.FOTA_WAIT) {
                fotaUpdater.setState(FotaUpdater.FotaState.FOTA_REBOOT);
            } else {
                if (state != DeviceState.FOTA_OTA_CONNECT_FAILED) {
                    state = DeviceState.FOTA_OTA_CONNECT_FAILED;
                    fotaListener.onOtaConnectFailed();
                }
            }
        }
    }

    /**
     * Stored as 1 or 0, matching the integers that the algorithm state reply fills in.
     */
    public void setOvdMode(boolean isOvdMode) {
        byte[] buffer = FrameCodec.buildFrame((byte) 19, isOvdMode);
        String ovdLog = "send ovd mode, message:" + Arrays.toString(buffer);
        sendRaw(buffer);
        deviceInfo.setOvd(isOvdMode ? 1 : 0);
    }


    @Override
    public void onSendFailed(byte[] buffer) {
        ErrorType t = ErrorType.SEND_ERROR;
        state = DeviceState.ERROR;
        EventBus.getDefault().post(state);
    }

    @Override
    public void onDataSent(byte[] data) {
        state = DeviceState.MSG_SENT;
        EventBus.getDefault().post(state);
    }

    @Override
    public void onUploadProgress(float progress, float fileSize, int chunkSize, int index, float chunkProgress) {
        fotaListener.onProgress((int) chunkProgress);
    }

    @Override
    public void onUploadError(String error) {
        fotaListener.onError();
    }

    @Override
    public void onUploadCompleted(String type) {
        fotaListener.onCompleted();
    }

    /**
     * Uses header 0, whose reply handleMessage posts as FILTER.
     */
    public void setHearingAidMode(boolean isOn) {
        byte[] buffer = FrameCodec.buildFrame((byte) 0, isOn);
        String hearingAidLog = "send hearing aid mode, message:" + Arrays.toString(buffer);
        sendRaw(buffer);
        deviceInfo.setHearingAid(isOn);
    }

    /**
     * Statuses 0, 1 and 2 all complete the connection. 3 (bound to another mobile) reads the
     * device info, whose reply then reports BIND_NUMBER. The final b(state) call runs for every
     * status; for 3 and unknown values state is not changed here, so it carries what earlier code
     * set.
     */
    private void handleBindStatus(byte status) {
        String statusLog = "processBindstatus, status:" + status;
        switch (status) {
            case 0:
                onDeviceConnected();
                break;

            case 1:
            case 2:
                onDeviceConnected();
                break;

            // needBind makes the coming device info reply post BIND_NUMBER instead of requesting
            // the profile.
            case 3:
                needBind = true;
                requestDeviceInfo();
            default:
        }
        EventBus.getDefault().post(state);
    }

    /**
     * The mapping is inverted: true sends 0 and false sends 1.
     */
    public void setAlgorithmEnabled(boolean enables) {
        if (mockMode) {
            sendCommand((byte) 35, 0, EarSide.LEFT);
        } else {
            sendRaw(FrameCodec.buildFrame((byte) 35, enables ? (byte) 0 : (byte) 1));
        }
    }

    /**
     * The body is {freqIndex, ear}, with 0 for LEFT and 1 otherwise; freqIndex keeps only its low
     * 8 bits, so 260 is sent as 4.
     */
    public void requestFrequency(int freqIndex, EarSide ear) {
        if (mockMode) {
            sendCommand((byte) 34, freqIndex, ear);
        } else {
            byte[] m = {(byte) freqIndex, (byte) (ear == EarSide.LEFT ? 0 : 1)};
            sendRaw(FrameCodec.buildFrame((byte) 34, m));
        }
    }

    /**
     * Stores the parameter before sending, so the header 2 reply, or the mock response, can
     * promote it to hearingParameter.
     */
    public void sendHearingParameter(HearingParameter param) {
        pendingParameter = param;
        byte[] data = pendingParameter.generateHearingParameterToDevice();
        if (mockMode) {
            sendCommand((byte) 2, 0, EarSide.LEFT);
        } else {
            byte[] m = FrameCodec.buildFrame((byte) 2, data);
            String parameterLog = "write hearing parameter to device, body:" + Arrays.toString(m);
            sendRaw(m);
        }
    }

    public void setAudioOrientation(DeviceInfo.AUDIO_ORIENTATION direction) {
        byte[] buffer = FrameCodec.buildFrame((byte) 6, direction.getValueByEnum());
        String directionLog = "send audio direction, message:" + Arrays.toString(buffer);
        sendRaw(buffer);
        deviceInfo.setAudioOrientation(direction);
    }

    /**
     * Each volume is cast to a byte, so 300 is sent as 44; deviceInfo is updated right away
     * without waiting for a reply.
     */
    public void setVolume(int left, int right) {
        byte[] m = {(byte) left, (byte) right};
        byte[] buffer = FrameCodec.buildFrame((byte) 21, m);
        String volumeLog = "vol:" + left + "," + right;
        sendRaw(buffer);
        deviceInfo.setLeftEarVol(left);
        deviceInfo.setRightEarVol(right);
    }

    /**
     * Mock responder. Commands 1 and 112 return after running the connect or bind path directly;
     * all others set state, and then a thread posts state 500 ms later.
     */
    private void sendCommand(byte command, int index, EarSide side) {
        switch (command) {
            case 1:
                // onConnected ignores its argument, so the mock connect goes through the same bind
                // or connected branch as a real device.
                onConnected((BluetoothDevice) null);
                return;

            case 112:
                handleBindStatus((byte) 1);
                return;

            case 0:
                state = DeviceState.DISCONNECT;
                break;

            case 32:
                state = DeviceState.TEST_MODE;
                break;

            case 2:
                hearingParameter = pendingParameter;
                state = DeviceState.PARAMETER_UPDATRED;
                hearingParameter = pendingParameter;
                break;

            case 113:
                resetConnection();
                break;

            case 97:
                state = DeviceState.PARAMETER_FETCHED;
                setDefaultParameter();
                break;

            case 80:
                state = DeviceState.EMERGENCY_SET;
                break;

            // The frequency and ear are remembered so that command 35 can make a new reading for
            // the same tone; dB is random in [0, 100).
            case 34:
                freq = index;
                channel = side;
                String freqLog = "receive freq:" + freq;
                channelReading = new ToneReading(freq, channel, ((float) Math.random() * 100f));
                state = DeviceState.DB_RCV;
                break;

            case 35:
                channelReading = new ToneReading(freq, channel, ((float) Math.random() * 100f));
                state = DeviceState.DB_RCV;
                break;
        }
        // The post reads state when the delay ends, not when the command was made; an unknown
        // command reposts whatever state held then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    EventBus.getDefault().post(state);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gives the firmware bytes to BleManager, then configures the packet size five seconds later
     * in the background.
     */
    public void writeData(byte[] data, int index) {
        bleManager.setFirmware(data);
        scheduleConfigurePacketSize();
    }

    /**
     * Must be called before any FOTA scan, OTA connection or upload, because those callbacks use
     * the listener without a null check.
     */
    public void setFotaListener(FotaUpdater.FotaListener fotaListener) {
        this.fotaListener = fotaListener;
    }
}
