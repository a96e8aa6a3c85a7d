/*
 * Finds, connects to and talks with a single BLE peripheral through one shared instance, and can
 * stream a firmware image to it. startScan reports results filtered by scan mode. A connect call
 * opens a GATT link. The GATT callback then finds one of two service layouts, turns on
 * notifications for the read characteristic, requests an MTU and reports the device as connected
 * only once that MTU exchange succeeds. For the standard layout, sendMessage splits a message into
 * packets and sends one packet per complete reply, while handleReadData rebuilds replies in a
 * ReceiveBuffer. For the custom layout, device frames parsed by parseCommand drive the update:
 * handshake, firmware block, data header, then a send-loop thread and a progress thread that share
 * offset, frameSeq and sentBytes under stateLock and progressLock until the device's done frame
 * clears otaRunning.
 */
package com.welnotix.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.welnotix.ble.utils.ByteConverter;
import com.welnotix.ble.utils.FrameCodec;
import com.welnotix.ble.utils.HexFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Permissions are checked only inside initialize, so scan and connect rely on initialize having
 * returned true; isInitialized and isBluetoothEnabled are the guards they use before touching the
 * adapter.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    /**
     * Custom service and characteristic UUIDs, used when use_new_data_service is true and by
     * writeData, which looks the service up again on each write.
     */
    static final UUID DATA_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    private BleLogger logger = new BleLogger("WelnotixBLEManager", true);
    /**
     * Created lazily by getInstance; every caller shares this one instance and therefore one
     * connection and one transfer state.
     */
    private static BleManager instance;
    /**
     * Chooses which service layout onServicesDiscovered looks for and how handleReadData treats
     * notifications; connectStandardDevice sets it false and connectCustomDevice sets it true
     * before any of their checks run.
     */
    private static boolean use_new_data_service = false;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Both characteristics are set only after service discovery finds them; together with
     * connectedDevice they make up isDeviceConnected.
     */
    private BluetoothGattCharacteristic readChannel = null;
    private BluetoothGattCharacteristic writeChannel = null;
    /**
     * Assigned before connectGatt, so while non-null with no characteristics yet it marks a
     * connection still in progress, which the connect methods refuse to overlap.
     */
    private BluetoothDevice connectedDevice = null;
    private BluetoothGatt gatt = null;
    /**
     * Guards leScanner so that a start, the delayed start thread and stopScan never act on the
     * scanner at the same time.
     */
    private ReentrantLock scanLock = new ReentrantLock();
    /**
     * Non-null from the moment a scan is requested until stopScan; a second startScan is refused
     * while it is set.
     */
    private BluetoothLeScanner leScanner = null;
    private ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0)
            .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
            .build();
    /**
     * Registered with the context in initialize; only adapter on/off events reach the listeners
     * from it.
     */
    private StateReceiver stateReceiver = new StateReceiver();
    private ScanMode scanMode = ScanMode.GENERAL;
    /**
     * Set by setMacAddress; when non-null, startScan switches to EXACT_ADDRESS and only results
     * with this address are reported.
     */
    private String exactAddress = null;
    private String rangeStartAddress = null;
    private String rangeEndAddress = null;
    private DeviceListener deviceListener = null;
    private DataListener dataListener = null;
    /**
     * Holds one incoming standard-layout message while its packets arrive; null between messages
     * and reset after each completed or failed message.
     */
    private ReceiveBuffer receiveBuffer = null;
    /**
     * Remaining packets of the message being sent; the next one goes out only after a complete
     * reply arrives.
     */
    private PacketSplitter packetQueue = null;
    /**
     * Header byte of the message still waiting for its reply; while it is non-null sendMessage
     * refuses new messages.
     */
    private Byte expectedHeader = null;
    /**
     * Sequence byte placed in each update frame; sendFrame advances it after each successful
     * non-ACK write, so device replies are matched against frameSeq - 1.
     */
    private byte frameSeq = 0;
    /**
     * Next firmware byte to send; the send loop advances it and device index frames overwrite it.
     */
    private long offset = 0;
    /**
     * Offset given by the device header; percent and rate are measured from here, so a resumed
     * transfer starts at 0 %.
     */
    private long startOffset = 0;
    /**
     * Data bytes per chunk; starts at maxPacketSize and is lowered, never raised, by header and
     * size frames.
     */
    private long packetSize = 0;
    private byte ackSeq = 0;
    private int sizeKb = 0;
    /**
     * Recomputed as mtu - 11 in configurePacketSize, giving 174 for the default mtu of 185.
     */
    private int maxPacketSize = 28;
    /**
     * MTU requested after service discovery; the value the peripheral agrees to is only logged, so
     * this field stays the requested one.
     */
    private int mtu = 185;
    /**
     * End offset of the transfer, that is, header offset plus header size, not the byte count.
     */
    private long totalSize = 0;
    /**
     * Shared by the send loop and the GATT callback thread for frameSeq, offset and indexResync.
     */
    private final Lock stateLock = new ReentrantLock();
    /**
     * Guards sentBytes between the progress thread and handleOtaDone.
     */
    private final Lock progressLock = new ReentrantLock();
    /**
     * Set when an index frame moved offset; the next successful chunk write then keeps that offset
     * instead of adding its length.
     */
    private boolean indexResync = false;
    /**
     * Set when the device repeats an index frame; while set and no ACK is pending, sendFrame
     * writes nothing, and resetSendFlagTask clears it after 7 s.
     */
    private boolean sendSuspended = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance and
     * throws on a thread without one; the suspend reset and ACK retry run on that thread.
     */
    private Handler handler  = new Handler();
    /**
     * Set by a size frame; the send loop or resendAck sends one ACK frame and clears it once the
     * write succeeds.
     */
    private boolean ackPending = false;
    /**
     * Sequence and index of the last accepted index frame; a new frame that matches either one
     * counts as a repeat.
     */
    private byte lastSppSeq;
    private long lastSppIndex;
    private String progressText;
    private String percentText;
    /**
     * Volatile because the send loop and progress thread poll it from their own threads; both
     * loops end when it goes false.
     */
    public volatile boolean otaRunning;
    /** Set when an OTA transfer succeeded: the device reboots into the new image and drops the link. */
    public volatile boolean rebootPending;
    /** Firmware files flashed in this update; reset by prepare and by the app at the end. */
    public int otaStage;
    private DeviceConnectionListener connectionListener = null;
    private ProgressListener progressListener = null;
    /**
     * Makes the send loop dispatch Transfer End only once after the last chunk; a refused write in
     * sendFrame clears it so the end frame is tried again.
     */
    private boolean endSent = false;
    private Timer timer = null;
    /**
     * Advanced by 1000 each second by ElapsedTimerTask; progress reports use it in whole seconds.
     */
    private int elapsedMillis;
    private TimerTask timerTask = null;
    private Thread progressThread = null;
    private Thread sendLoopThread;
    /**
     * Fixed-size zero-filled image buffer; setFirmware replaces it, and bytes past the real image
     * stay zero, so the device header decides how much is sent.
     */
    private byte[] firmware = new byte[2162688];
    private byte[] chunkBuffer;
    /**
     * Progress shown to listeners; it trails offset smoothly and is forced to totalSize when the
     * done frame arrives.
     */
    private long sentBytes;
    private BluetoothGattCharacteristic dataCharacteristic;

    /**
     * Runs on the Timer at a fixed one-second rate, so elapsedMillis counts whole seconds since
     * startOta reset it.
     */
    private class ElapsedTimerTask extends TimerTask {
        @Override public void run() {
            elapsedMillis += 1000;
        }
    }

    /**
     * Delivers a complete standard-layout reply to the data listener, if one is set.
     */
    private void notifyMessageReceived(byte[] receivedData) {
        logger.info("fun notifyMessageReceived");
        if (dataListener != null) {
            dataListener.onDataReceived(receivedData);
        }
    }

    /**
     * Each result is filtered by scanMode before reaching the listeners; with a null filter
     * address in a filtered mode nothing is reported and a warning is logged.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // 扫描到设备
            logger.info(String.format("Find device name: %s\n" +
                            "address = %s",
                    result.getDevice().getName(),
                    result.getDevice().getAddress()));
            result.getDevice().getAddress().toUpperCase().equals("00:11:22:33:44:55");
            // 根据不同的扫描模式，作进一步的筛查
            switch (scanMode) {
                case GENERAL:
                    notifyDeviceFound(result.getDevice());
                    break;
                case EXACT_ADDRESS:
                    if (exactAddress == null) {
                        logger.warn("exact address is null when ScanMode = EXACT_ADDRESS");
                        break;
                    }
                    // Compared in lower case so the configured address may be given in either
                    // case.
                    if (exactAddress.toLowerCase().equals(result.getDevice().getAddress().toLowerCase())) {
                        notifyDeviceFound(result.getDevice());
                    }
                    break;
                case RANGE_ADDRESS:
                    if (rangeStartAddress == null || rangeEndAddress == null) {
                        logger.warn("range address 1 or range address 2 is null when ScanMode = RANGE_ADDRESS");
                        break;
                    }
                    String currentAddress = result.getDevice().getAddress();
                    // A plain case-insensitive string comparison orders fixed-width hex addresses
                    // numerically, because digits sort before letters; for example
                    // "AA:00:00:00:00:01" lies between "A0:00:00:00:00:00" and
                    // "B0:00:00:00:00:00".
                    if (currentAddress.compareToIgnoreCase(rangeStartAddress) >= 0 &&
                            currentAddress.compareToIgnoreCase(rangeEndAddress) <= 0) {
                        notifyDeviceFound(result.getDevice());
                    }
                    break;
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // 批量扫描到设备
        }

        @Override
        public void onScanFailed(int errorCode) {
            // 扫描失败
            logger.warn("scan failed, error code = " + errorCode);
            // stopScan afterwards clears leScanner, so a failed scan does not block the next
            // startScan.
            notifyStateChanged(BleState.SCANNING_FAILED);
            stopScan();
        }
    };
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            /**
             * 1、status是指当前连接设备状态的返回值，可以判断否成功连接，如果为成功则为0，如果连接失败则为其他值
             * 2、newState是指当前连接设备新的通讯状态，可根据状态断开设备连接、发现BLE设备服务等
             */
            super.onConnectionStateChange(gatt, status, newState);
            logger.warn("callback onConnectionStateChange");
            // Only CONNECTED and DISCONNECTED change state; the intermediate states are just
            // logged.
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                logger.info("gatt connecting");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                logger.info("gatt disconnecting");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                logger.info("gatt connected");
                /**
                 * 如果没有上一次连接或者gatt:BluetoothGatt与设备地址(即mac地址)不同，则允许连接
                 * 否则不允许连接
                 */
                if (isDeviceConnected() &&
                        connectedDevice.getAddress().toLowerCase().equals(gatt.getDevice().getAddress().toLowerCase())) {
                    // A second link to a device that is already fully connected is closed at once,
                    // leaving the existing connection and its fields untouched.
                    logger.warn("same device wants second connection, close it");
                    gatt.close();
                    return;
                }
                /**
                 * 发现BLE设备下所有的接口、描述、特征等信息
                 * 在执行连接操作成功后，其会回调BluetoothGattCallback-->onServicesDiscovered()方法。
                 */
                boolean discoverResult = gatt.discoverServices();
                // If discovery cannot even start, the connecting markers are cleared so that a new
                // connect call is accepted.
                if (!discoverResult) {
                    logger.warn("discoverServices failed");
                    connectedDevice = null;
                    BleManager.this.gatt = null;
                    notifyStateChanged(BleState.CONNECT_FAILED);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logger.info("gatt disconnected");
                // Clearing the characteristics and device makes isDeviceConnected false before
                // listeners hear of the loss.
                connectedDevice = null;
                writeChannel = null;
                readChannel = null;
                // The field may already be null when disconnect() took it first; closing only when
                // set keeps a GATT object from being closed twice through this path.
                if (BleManager.this.gatt != null) {
                    BleManager.this.gatt.close();
                    BleManager.this.gatt = null;
                }
                clearPendingState();
                notifyDeviceDisconnected(status);
            }
        }

        /**
         * 1、触发该方法时说明已发现BLE设备的Profile
         * 2、status表示设置是否成功，如果为成功则为0
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            logger.warn("callback onServicesDiscovered");
            // On a failed discovery the connection fields are left as they are and nothing is
            // reported.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                logger.warn("failed to explore remote device");
                return;
            }
            //获取蓝牙设备提供的对某一服务的支持
            if (use_new_data_service)
            {
                BluetoothGattService dataGattService = gatt.getService(DATA_SERVICE_UUID);
                if (dataGattService != null) {
                    logger.info("----dataGattService found");
                    writeChannel = dataGattService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                    if (writeChannel == null) {
                        logger.warn("write channel is null");
                    }
                    readChannel = dataGattService.getCharacteristic(READ_CHARACTERISTIC_UUID);
                    if (readChannel == null) {
                        logger.warn("readChannel is null");
                    } else {
                        // The 0x2902 descriptor is the standard Client Characteristic
                        // Configuration; writing ENABLE_NOTIFICATION_VALUE asks the peripheral to
                        // notify, while setCharacteristicNotification below lets the local stack
                        // deliver those notifications to onCharacteristicChanged; both steps are
                        // needed.
                        BluetoothGattDescriptor descriptor = readChannel.getDescriptor(
                                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                        );
                        if (descriptor == null) {
                            logger.warn("descriptor is null");
                        } else {
                            // Only logs the descriptor's current bytes before overwriting them.
                            byte[] v = descriptor.getValue();
                            if (v != null) {
                                for (int i = 0; i < v.length; i++) {
                                    logger.info(HexFormatter.toHex(v[i], false));
                                }
                            }
                            boolean newResult = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (newResult) {
                                boolean writeResult = gatt.writeDescriptor(descriptor);
                                if (!writeResult) {
                                    logger.warn("gatt write descriptor failed");
                                }
                            } else {
                                logger.warn("write ENABLE_NOTIFICATION failed");
                            }
                        }
                        if (!gatt.setCharacteristicNotification(readChannel, true)) {
                            logger.warn("set auto notify for read channel changed false");
                        }
                    }
                    // Both characteristics are needed; if either is missing the link is closed and
                    // the connect-failed listeners are told.
                    if (readChannel == null || writeChannel == null) {
                        notifyDeviceConnectFailed(gatt.getDevice());
                        gatt.close();
                        BleManager.this.gatt = null;
                        connectedDevice = null;
                    } else {
                        // The MTU request runs on its own thread after a 500 ms pause so the
                        // callback thread is not blocked; the device counts as connected only when
                        // onMtuChanged succeeds, so a refused request means no connected event.
                        new Thread() {
                            @Override public void run() {
                                try {
                                    Thread.sleep(500);
                                    boolean requestMtuResult = gatt.requestMtu(mtu);
                                    if (!requestMtuResult) {
                                        logger.warn("request mtu failed");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else {
                    logger.info("----dataGattService not found");
                    notifyDeviceConnectFailed(gatt.getDevice());
                    gatt.close();
                    BleManager.this.gatt = null;
                    connectedDevice = null;
                }
            }
            else
            {
                // Same steps as the custom layout above, with the standard-layout service and
                // characteristic UUIDs.
                BluetoothGattService dataGattService =
                        gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
                if (dataGattService != null) {
                    logger.info("----dataGattService found");
                    writeChannel = dataGattService.getCharacteristic
                            (UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                    if (writeChannel == null) {
                        logger.warn("write channel is null");
                    }
                    readChannel = dataGattService.getCharacteristic
                            (UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"));
                    if (readChannel == null) {
                        logger.warn("readChannel is null");
                    } else {
                        BluetoothGattDescriptor descriptor = readChannel.getDescriptor(
                                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                        );
                        if (descriptor == null) {
                            logger.warn("descriptor is null");
                        } else {
                            byte[] v = descriptor.getValue();
                            if (v != null) {
                                for (int i = 0; i < v.length; i++) {
                                    logger.info(HexFormatter.toHex(v[i], false));
                                }
                            }
                            boolean newResult = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (newResult) {
                                boolean writeResult = gatt.writeDescriptor(descriptor);
                                if (!writeResult) {
                                    logger.warn("gatt write descriptor failed");
                                }
                            } else {
                                logger.warn("write ENABLE_NOTIFICATION failed");
                            }
                        }
                        if (!gatt.setCharacteristicNotification(readChannel, true)) {
                            logger.warn("set auto notify for read channel changed false");
                        }
                    }
                    if (readChannel == null || writeChannel == null) {
                        notifyDeviceConnectFailed(gatt.getDevice());
                        gatt.close();
                        BleManager.this.gatt = null;
                        connectedDevice = null;
                    } else {
                        new Thread() {
                            @Override public void run() {
                                try {
                                    Thread.sleep(500);
                                    boolean requestMtuResult = gatt.requestMtu(mtu);
                                    if (!requestMtuResult) {
                                        logger.warn("request mtu failed");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else {
                    logger.info("----dataGattService not found");
                    notifyDeviceConnectFailed(gatt.getDevice());
                    gatt.close();
                    BleManager.this.gatt = null;
                    connectedDevice = null;
                }
            }

            // Logs every service and characteristic UUID whichever layout was looked for, as a
            // diagnostic.
            List<BluetoothGattService> services = gatt.getServices();
            for (BluetoothGattService service : services) {
                UUID uuid = service.getUuid();    // 获取UUID
                logger.info("service uuid = " + uuid.toString());
                List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                int index = 0;
                for (BluetoothGattCharacteristic c : chars) {
                    UUID charUuid = c.getUuid();    // 获取UUID
                    logger.info("----characteristic[" + (index++) + "] uuid = " + charUuid.toString());
                }
            }
        }

        /**
         * 读取BLE设备传过来的数据
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Every notification goes to handleReadData, which parses update frames or rebuilds
            // standard messages depending on use_new_data_service.
            handleReadData(characteristic);
        }

        /**
         * gatt发送数据包给BLE设备
         * status:如果发送成功则返回0
         * 发送失败则返回  257
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Standard-mode packets are not chained from here; the next packet waits for the
            // device's reply in handleReadData. Statuses other than success and failure are only
            // logged.
            byte[] data = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logger.info("onCharacteristicWrite success");
                notifySendSucceeded(data);
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                logger.warn("onCharacteristicWrite failed");
                notifySendFailed(data);
            } else {
                logger.warn("onCharacteristicWrite others");
            }
        }

        /**
         * 触发该方法时说明BLE设备mtu改变,可以收发最长字节的payload
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // A successful MTU exchange is the point at which listeners learn the device is
            // connected; the negotiated mtu parameter is not stored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logger.info("onMtuChanged success, mtu = " + mtu);
                if (connectedDevice != null) {
                    notifyDeviceConnected(connectedDevice);
                }
                else
                {
                    logger.warn("no gatt after mtu changed");
                }
            } else {
                logger.warn("onMtuChanged failed");
            }
        }

        /**
         * 收到BLE设备的应答
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logger.info("onCharacteristicRead success");
            } else {
                logger.warn("onCharacteristicRead failed");
            }
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);

        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);

        }

        /**
         * 读取设备RSSI时的回调
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

        }

        /**
         * 蓝牙写入数据完毕后，收到应答的回调
         */
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logger.info("onReliableWriteCompleted success");
            } else {
                logger.warn("onReliableWriteCompleted failed");
            }
        }

        /**
         * 蓝牙描述写入完毕的回调
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

        }

        /**
         * 蓝牙描述读取完毕的回调
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

        }
    };

    /**
     * 获取全局单例
     */
    public static synchronized BleManager getInstance() {
        // Synchronized so two threads calling at once still get the same instance.
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * 初始化蓝牙
     */
    public boolean initialize(Context context) {
        // 检查权限
        if (!checkPermissions(context)) {
            logger.warn("permission not granted");
            return false;
        }
        // Steps run in order: permissions, manager, adapter, then the state receiver; a failure at
        // any step returns false before the receiver is registered. The offloaded-filter checks
        // only log.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            logger.warn("Get BluetoothManager failed, device don't support bluetooth");
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            logger.warn("Get BluetoothAdapter failed, device don't support bluetooth");
            return false;
        }
        // 注册广播接收蓝牙状态
        registerStateReceiver(context);
        // 检查蓝牙扫描是否支持过滤
        if (!bluetoothAdapter.isOffloadedFilteringSupported()) {
            logger.warn("offloaded filter not supported");
        }
        if (!bluetoothAdapter.isOffloadedScanBatchingSupported()) {
            logger.warn("offloaded scan batching not supported");
        }
        return true;
    }

    /**
     * 发送消息，数据会被拆分成多个包依次发送
     */
    public boolean sendMessage(byte[] data) {
        // Sends only the first packet; the rest follow one per complete reply in handleReadData.
        // If the first write is refused, the queue and expected header are rolled back so the
        // caller can retry at once.
        logger.info("sendMessage, data = " + HexFormatter.toHex(data, true));
        if (!isDeviceConnected()) {
            logger.warn("No device connected");
            return false;
        }
        if (expectedHeader != null) {
            logger.warn("still wait device to reply, can not send new message, wait header is "
                    + HexFormatter.toHex(expectedHeader, true));
            return false;
        }
        expectedHeader = FrameCodec.getHeader(data);
        packetQueue = new PacketSplitter(data);
        byte[] nextPacket = packetQueue.nextPacket();
        writeChannel.setValue(nextPacket);
        boolean written = gatt.writeCharacteristic(writeChannel);
        if (!written) {
            packetQueue = null;
            expectedHeader = null;
        }
        return written;
    }

    /**
     * 检查蓝牙是否打开的方法
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            logger.warn("WelnotixBLEManager has not been init");
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 检查设备是否连接
     */
    public boolean isDeviceConnected() {
        // Connected means discovery found both characteristics; connectedDevice alone only shows a
        // connection in progress.
        return writeChannel != null && readChannel != null && connectedDevice != null;
    }

    /**
     * 扫描蓝牙设备方法
     */
    public boolean startScan() {
        logger.info("start scan");
        if (!isInitialized()) {
            logger.warn("WelnotixBLEManager has not been init");
            return false;
        }
        if (!isBluetoothEnabled()) {
            logger.warn("Bluetooth is not enabled");
            return false;
        }
        // leScanner is set under the lock before the start thread runs; that thread starts
        // scanning only if leScanner still holds the same scanner, so a stopScan in between
        // cancels the pending start.
        scanLock.lock();
        if (leScanner != null) {
            logger.warn("scanning is in progress, please stop current scanning progress before start another one");
            scanLock.unlock();
            return false;
        }
        // Scanning reports every result, or only the address that setMacAddress gave.
        scanMode = exactAddress == null ? ScanMode.GENERAL : ScanMode.EXACT_ADDRESS;
        final BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        leScanner = scanner;
        new Thread() {
            @Override public void run() {
                scanLock.lock();
                try {
                    if (leScanner != scanner) {
                        return;
                    }
                    leScanner.startScan(scanCallback);
                } finally {
                    scanLock.unlock();
                }
                // Reported after the lock is released; on the return path above, where the scan
                // was cancelled, no start event is sent.
                notifyStateChanged(BleState.SCANNING_START);
            }
        }.start();
        scanLock.unlock();
        return true;
    }

    /**
     * 停止扫描蓝牙 方法
     */
    public void stopScan() {
        // Safe to call when no scan runs: it does nothing and sends no stop event.
        scanLock.lock();
        try {
            if (leScanner != null) {
                leScanner.stopScan(scanCallback);
                leScanner = null;
                notifyStateChanged(BleState.SCANNING_STOP);
            }
        } finally {
            scanLock.unlock();
        }
    }

    public boolean connectStandardDevice(Context context, BluetoothDevice device)
    {
        // The layout flag changes even when the checks below reject the call.
        use_new_data_service = false;
        logger.warn("fun connectDevice");
        if (!isInitialized()) {
            logger.warn("WelnotixBLEManager has not been init");
            return false;
        }
        if (!isBluetoothEnabled()) {
            logger.warn("Bluetooth is not enabled");
            return false;
        }
        if (isDeviceConnected()) {
            if (connectedDevice.getAddress().toLowerCase().equals(device.getAddress().toLowerCase())) {
                logger.warn("This device already connected");
                return false;
            } else {
                logger.warn("Another device already connected, can not connect new one");
                return false;
            }
        }
        // connectedDevice with gatt set but no characteristics means a connection is still being
        // set up; a second one is refused until it fails or disconnects.
        if (connectedDevice != null && gatt != null) {  // 可能前一个连接未断开，现在想连另一个
            if (connectedDevice.getAddress().toLowerCase().equals(device.getAddress().toLowerCase())) {
                logger.warn("This device is connecting");
                return false;
            } else {
                logger.warn("Another device is connecting, can not connect new one at the same time");
                return false;
            }
        }
        // 停止扫描
        stopScan();
        // 进行连接
        connectedDevice = device;
        // autoConnect is false, so the stack makes a direct connection attempt rather than waiting
        // in the background for the device.
        gatt = connectedDevice.connectGatt(context, false, gattCallback);
        return true;
    }

    /**
     * 连接蓝牙设备方法
     */
    public boolean connectCustomDevice(Context context, BluetoothDevice device) {
        // Besides choosing the custom layout, clears otaRunning so that no send loop or progress
        // thread from an earlier transfer keeps going.
        use_new_data_service = true;
        otaRunning = false;
        logger.warn("fun connectDevice");
        if (!isInitialized()) {
            logger.warn("WelnotixBLEManager has not been init");
            return false;
        }
        if (!isBluetoothEnabled()) {
            logger.warn("Bluetooth is not enabled");
            return false;
        }
        if (isDeviceConnected()) {
            if (connectedDevice.getAddress().toLowerCase().equals(device.getAddress().toLowerCase())) {
                logger.warn("This device already connected");
                return false;
            } else {
                logger.warn("Another device already connected, can not connect new one");
                return false;
            }
        }
        if (connectedDevice != null && gatt != null) {  // 可能前一个连接未断开，现在想连另一个
            if (connectedDevice.getAddress().toLowerCase().equals(device.getAddress().toLowerCase())) {
                logger.warn("This device is connecting");
                return false;
            } else {
                logger.warn("Another device is connecting, can not connect new one at the same time");
                return false;
            }
        }
        // 停止扫描
        stopScan();
        // 进行连接
        connectedDevice = device;
        gatt = connectedDevice.connectGatt(context, false, gattCallback);
        return true;
    }

    /**
     * 断开蓝牙连接方法
     */
    public void disconnect() {
        // The connected state is read before the fields are cleared, so listeners hear of a
        // disconnection only if discovery had completed.
        boolean deviceConnected = isDeviceConnected();
        // Taken out of the field first: the stack may report the disconnection (and the callback
        // clear the field) before disconnect() returns.
        BluetoothGatt gatt = this.gatt;
        this.gatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        readChannel = null;
        writeChannel = null;
        connectedDevice = null;
        if (deviceConnected) {
            logger.info("device connected, now disconnect it");
            notifyDeviceDisconnected(BluetoothGatt.GATT_SUCCESS);
        } else {
            logger.warn("device not connected");
        }
        clearPendingState();
    }

    public void configurePacketSize() {
        // With the default mtu of 185 this gives 174 data bytes per chunk; the handshake sent next
        // opens the firmware update exchange, so a custom-layout connection must be up first.
        maxPacketSize = mtu - 11;
        packetSize = maxPacketSize;
        dispatchCommand(1);
    }

    /**
     * Writes without response to the custom write characteristic; false when there is no GATT
     * link, the service or characteristic is missing, or the stack refuses the write.
     */
    public boolean writeData(byte[] data) {
        if (gatt != null) {
            BluetoothGattService dataService = gatt.getService(DATA_SERVICE_UUID);
            if (dataService != null) {
                dataCharacteristic = dataService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                if (dataCharacteristic == null)
                    return false;
                dataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                dataCharacteristic.setValue(data);
                if (!gatt.writeCharacteristic(dataCharacteristic))
                    return false;
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Command numbers match the type byte of the frame each sender writes (1, 3, 7, 10, 11); 5
     * instead starts the transfer threads, and any other number is reported as an update failure.
     */
    private void dispatchCommand(int cmdIndex) {
        switch (cmdIndex) {
            case 1:
                sendHandshake();
                break;
            case 3:
                sendFirmwareBlock();
                break;
            case 5:
                startOta();
                break;
            case 7:
                sendTransferEnd();
                break;
            case 10:
                resendAck();
                break;
            case 11:
                sendFinish();
                break;
            default:
                notifyOtaFail("recevice wrong cmdIndex");
                break;
        }
    }

    public boolean sendData(byte[] data) {
        if (gatt != null){
            return writeData(data);
        }
        return false;
    }

    /**
     * 触发连接状态的改变
     */
    private void notifyStateChanged(BleState state) {
        // State changes go to both the device listener and the progress listener.
        logger.info("fun notifyStateChanged");
        if (deviceListener != null) {
            deviceListener.onStateChanged(state);
        }
        if (progressListener != null) {
            progressListener.onStateChanged(state);
        }
    }

    /**
     * 触发发现设备事件
     */
    private void notifyDeviceFound(BluetoothDevice device) {
        logger.info("fun notifyDeviceFound");
        if (deviceListener != null) {
            deviceListener.onDeviceFound(device);
        }
        if (connectionListener != null) {
            connectionListener.onDeviceFound(device);
        }
    }

    /**
     * 触发连接到设备事件
     */
    private void notifyDeviceConnected(BluetoothDevice device) {
        logger.info("fun notifyDeviceConnected");
        if (deviceListener != null) {
            deviceListener.onConnected(device);
        }
        if (connectionListener != null) {
            connectionListener.onDeviceConnected(device);
        }
    }

    /**
     *  发送Transfer End指令到设备
     */
    private void sendTransferEnd() {
        // Update frames share one layout: type, sequence, a two-byte payload length, then the
        // payload; Transfer End has an empty payload.
        byte[] data = {7 /*Transfer End*/, frameSeq, 0, 0};
        sendFrame(data);
    }

    /**
     * 发送发送firmware到设备
     */
    private void sendFirmwareBlock() {
        // Sends a type-3 frame with a 32-byte payload taken from the start of the firmware buffer.
        byte[] frame = new byte[32 + 4];
        byte[] dataBuffer = new byte[32];
        if (firmware.length > 32) {
            System.arraycopy(firmware, 0, dataBuffer, 0, dataBuffer.length);
            System.arraycopy(dataBuffer, 0, frame, 4, dataBuffer.length);
            frame[0] = 3;
            frame[1] = frameSeq;
            frame[2] = 32;
            frame[3] = 0;
            sendFrame(frame);
        }
    }

    /**
     * 发送发送Finish指令到设备
     */
    private void sendFinish() {
          // Finish frame with an empty payload, sent after any done frame whether the result was
          // success or failure.
          byte[] frame = {11, frameSeq, 0, 0};
        sendFrame(frame);
    }

    /**
     * 发送ACK到设备
     */
    private void resendAck() {
        // While the send loop runs, it sends the pending ACK itself in sendNextChunk, so this path
        // only acts after that thread has ended. A failed write retries through
        // dispatchCommand(10), posted to the handler after the 30 ms pause in sendFrame, while
        // gatt is set.
        if (!sendLoopThread.isAlive()) {
            // The ACK echoes the device's sequence from the size frame; sendFrame does not advance
            // frameSeq for type 10.
            byte[] ackFrame = {10, ackSeq, 0, 0};
            if (sendFrame(ackFrame)) {
                ackPending = false;
            }else if (gatt != null) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        dispatchCommand(10);
                    }
                });
            }
        }
    }

    /**
     *  触发设备断开连接事件
     */
    private void notifyDeviceDisconnected(int status) {
        // Disconnections go to both listeners; only the connection listener receives the GATT
        // status.
        logger.info("fun notifyDeviceDisconnected");
        if (deviceListener != null) {
            deviceListener.onConnectionLost();
        }
        if (connectionListener != null) {
            connectionListener.onDeviceDisconnected(status);
        }
    }

    /**
     * 设置自定义的设备监听
     */
    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setConnectionListener(DeviceConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public BluetoothAdapter getMBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /** Scans from now on report only this address (an OTA looks for the connected device again). */
    public void setMacAddress(String macAddress) {
        // Passing null returns later scans to GENERAL mode.
        exactAddress = macAddress;
    }

    /** Gets ready for a new OTA: initialised, no transfer running, no reboot pending. */
    public void prepare(Context context) {
        // Calls initialize only when no adapter is held yet, so the state receiver is not
        // registered again for a new update.
        if (!isInitialized()) {
            initialize(context);
        }
        otaRunning = false;
        rebootPending = false;
        otaStage = 0;
    }

    /** The device dropped the link to reboot into the image it was sent: that file is done. */
    public void setOtaUpdateSuccess() {
        rebootPending = false;
        // Counts finished firmware files; prepare resets it to 0.
        otaStage++;
    }

    /**
     * 设置数据监听
     */
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 检查是否已初始化
     */
    public boolean isInitialized() {
        // Only checks that an adapter was obtained; a call to initialize that failed at the
        // permission check leaves this false.
        return bluetoothAdapter != null;
    }

    /**
     *  触发连接设备失败事件
     */
    private void notifyDeviceConnectFailed(BluetoothDevice device) {
        logger.info("fun notifyDeviceConnectFailed");
        if (deviceListener != null) {
            deviceListener.onDisconnected(device);
        }
        if (connectionListener != null) {
            connectionListener.onDeviceConnectFailed(device);
        }
    }

    /**
     *  触发给所有连接的设备发送信息失败事件
     */
    private void notifySendFailed(byte[] data) {
        logger.info("fun notifySendMessageFailed");
        if (dataListener != null) {
            dataListener.onSendFailed(data);
        }
    }

    /**
     *  触发发送信息成功事件
     */
    private void notifySendSucceeded(byte[] data) {
        logger.info("fun notifySendMessageSucceed");
        if (dataListener != null) {
            dataListener.onDataSent(data);
        }
    }

    /**
     * 读取蓝牙设备传过来的数据
     */
    private void handleReadData(BluetoothGattCharacteristic characteristic)
    {
        byte[] data = characteristic.getValue();
        logger.info("readData: " + HexFormatter.toHex(data, true));
        // Custom-layout notifications are single update frames; standard-layout ones are pieces of
        // a length-prefixed message.
        if (use_new_data_service) {
            parseCommand(data);
        }
        else
        {
            try {
                // The mask keeps bits 7, 5 and 4 of the sign-extended first byte, so any byte from
                // 0xB0 to 0xBF or 0xF0 to 0xFF matches (0xB5 and 0xF2 do, 0xA5 does not); such a
                // packet loses its final byte before buffering.
                if ((data[0] & ~0x4F) == (byte) 0xB0) {
                    byte[] _data = new byte[data.length - 1];
                    for (int i = 0; i < _data.length; i++) {
                        _data[i] = data[i];
                    }
                    data = _data;
                }

                if (receiveBuffer == null) {
                    // The first packet sets the message length as its second byte plus 2, for
                    // example 5 gives 7 bytes; the byte is signed, so 0x80 or more gives a
                    // negative size, the allocation throws and the catch reports a receive
                    // failure.
                    int length = data[1] + 2;
                    receiveBuffer = new ReceiveBuffer(length);
                }
                // Throws if the packets add up to more than the announced length; the catch below
                // drops the partial message.
                receiveBuffer.append(data);
                if (receiveBuffer.isComplete()) {
                    logger.info("received a whole data, data = " + new String(receiveBuffer.getBuffer()));
                    byte header = FrameCodec.getHeader(receiveBuffer.getBuffer());
                    // A reply with an unexpected header is only logged and otherwise handled like
                    // an expected one.
                    if (expectedHeader != null && expectedHeader != header) {
                        logger.warn("received a message but not we expected, want " +
                                HexFormatter.toHex(expectedHeader, true) +
                                ", received " + HexFormatter.toHex(header, true));
                    }
                    // While a message is outgoing, each complete reply releases its next packet;
                    // only the reply after the last packet is delivered to the listener, and it
                    // also clears the outgoing state.
                    if (packetQueue != null) {
                        logger.warn("sendData != null");
                        byte[] nextPacket = packetQueue.nextPacket();
                        if (nextPacket == null) {
                            logger.warn("sendData == null");
                            packetQueue = null;
                            expectedHeader = null;
                            notifyMessageReceived(receiveBuffer.getBuffer());
                        } else {
                            logger.warn("sendData != null");
                            writeChannel.setValue(nextPacket);
                            gatt.writeCharacteristic(writeChannel);
                        }
                    } else {
                        // Replies with no message outgoing are delivered whatever their header
                        // nibble is.
                        byte headerReply = (byte) (header & 0xF0);
                        if (headerReply == (byte) 0xB0) {
                            notifyMessageReceived(receiveBuffer.getBuffer());
                        } else {
                            notifyMessageReceived(receiveBuffer.getBuffer());
                        }
                    }
                    // Reset after every complete message so that the next packet starts a new
                    // length.
                    receiveBuffer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.warn("e.printStackTrace(): " + e.getMessage());
                // Any exception while rebuilding drops the partial message so that the next packet
                // starts fresh.
                receiveBuffer = null;
                notifyReceiveFailed(new byte[0]);
            }
        }
    }

    /**
     *  触发给所有连接的设备接收信息失败事件
     */
    private void notifyReceiveFailed(byte[] data) {
        logger.info("fun notifyReceiveMessageFailed");
        if (dataListener != null) {
            dataListener.onReceiveFailed(data);
        }
    }
    /**
     *  开始OTA升级：启动计时器、进度线程和发送线程
     */
    private void startOta() {
        // Set before the threads start because both loop only while it is true.
        otaRunning = true;
        timer = new Timer();
        elapsedMillis = 0;
        // A new task is created only when the progress thread has cleared the previous one after
        // reaching totalSize.
        if (timerTask == null) {
            timerTask = new ElapsedTimerTask();
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
        progressThread = new Thread(progressTask);
        progressThread.start();
        sendLoopThread = new Thread (sendLoopTask);
        sendLoopThread.start();
    }
    /**
     *  触发OTA升级成功事件
     */
    private void notifyOtaSuccess(String message) {
        logger.info("fun notifyOTAUpdateSuccess");
        if (dataListener != null) {
            dataListener.onUploadCompleted(message);
        }
        if (progressListener != null) {
            progressListener.onOTAUpdateSuccess(message);
        }
    }

    /**
     *  触发升级中进度更新
     */
    private void notifyProgress(float elapsedSecond, float totalSecond, int kilobytesPerSecond, int totalKilobytes, float percent) {
        // Progress goes to both listeners; times are in seconds, rate in kB/s and percent from 0
        // to 100.
        logger.info("fun notifyProgressUpdate");
        if (dataListener != null) {
            dataListener.onUploadProgress(elapsedSecond, totalSecond, kilobytesPerSecond, totalKilobytes, percent);
        }
        if (progressListener != null) {
            progressListener.onProgressUpdate(elapsedSecond, totalSecond, kilobytesPerSecond, totalKilobytes, percent);
        }
    }
    /**
     *  触发异常中断事件
     */
    private void notifyOtaFail(String message) {
        logger.info("fun notifyOTAUpdateFail");
        if (dataListener != null) {
            dataListener.onUploadError(message);
        }
        if (progressListener != null) {
            progressListener.onOTAUpdateError(message);
        }

    }
    /**
     * 注册蓝牙广播
     */
    private void registerStateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // The receiver is registered on the context passed to initialize, once per successful
        // initialize.
        context.registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * 设置firmware
     */
    public boolean setFirmware (byte[] _firmware)
    {
        // A fresh zeroed buffer each time, so no bytes from an earlier image remain; images longer
        // than the buffer are cut to its size, and a null argument throws. The result is true
        // whenever no exception is thrown.
        firmware = new byte[2162688];
        System.arraycopy(_firmware, 0, firmware , 0, Math.min(2162688, _firmware.length));
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02X", firmware[i]));
        }
        sb.toString();
        return true;
    }

    /**
     * 检查蓝牙所有的权限
     */
    private boolean checkPermissions(Context context) {
        // Only these two permissions are checked; if either is missing, initialize fails before it
        // touches the adapter.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            logger.warn("You must get permission Manifest.permission.BLUETOOTH");
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            logger.warn("You must get permission Manifest.permission.BLUETOOTH_ADMIN");
            return false;
        }
        return true;
    }

    /**
     * 清除缓存状态
     */
    public void clearPendingState() {
        // Drops a half-sent message, a half-received reply and the wait for a reply, so that
        // sendMessage works again after a disconnection.
        packetQueue = null;
        receiveBuffer = null;
        expectedHeader = null;
    }

    /**
     * 发送消息
     */
    private boolean sendFrame(byte[] data) {
        String message = "";
        for (int i = 0; i < data.length; i++)
            message += String.format("%02X ", data[i]);
        message = "sendDataToDevice: " + message;
        // While suspended, writes go through only if an ACK is pending; otherwise the frame is
        // reported as failed and false is returned without writing.
        if (sendSuspended && !ackPending) {
             notifySendFailed(data);
        }else if(sendData(data)){
            // Every successful write other than an ACK (type 0x0A) advances frameSeq, which wraps
            // from 127 to -128 as a byte; the lock keeps it consistent with handleIndexFrame
            // resetting it.
            stateLock.lock();
            if (data[0] != 0xA)
                frameSeq += 1;
            stateLock.unlock();
            return true;
        } else {
            // A refused write clears endSent so that Transfer End is dispatched again if it was
            // the frame refused, and the 30 ms sleep paces the send loop's retries.
            if (endSent) {
                endSent = false;
            }
            try{
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 解析收到的信息
     */
    private void parseCommand(byte[] data) {
        // Dispatches on the frame type byte; empty input and unknown types are ignored.
        if (data == null || data.length == 0) {
            return;
        }
        String message = "";
        for (int i = 0; i < data.length; i++)
            message += String.format("%02X ", data[i]);
        message = "cmdPaserFunction: " + message;
        switch (data[0])
        {
            case (byte)0x2:
            {
                handleAckFrame(data);
                break;
            }
            case 0x6:
            {
                handleIndexFrame(data);
                break;
            }
            case 0x9:
            {
                handleSizeFrame(data);
                break;
            }
            case 0x4:
            {
                handleDataHeader(data);
                break;
            }
            case 0x8:
            {
                handleOtaDone(data);
                break;
            }
        }
    }

    /**
     * 处理设备发来的Header
     */
    private void handleDataHeader(byte[] data) {
        // Expected layout: 0x04, sequence, length 0x0B and 0x00, a flag byte, a four-byte offset
        // in bytes 5 to 8, a four-byte size in bytes 9 to 12 and a two-byte packet size in bytes
        // 13 and 14, each passed to ByteConverter with the highest index first.
        if (data.length < 15) {
            return;
        }
        StringBuilder result1 = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            result1.append(String.format("%02X", data[i]));
        }
        String nextFrameSeq =  "frameSeq is " + frameSeq;
        result1.toString();
        // Accepted only as the answer to the last frame sent, whose sequence is frameSeq - 1
        // because sendFrame already advanced it; a flag byte of 1 leaves the transfer unstarted.
        if (data[0] == 0x04 && data[1] == (byte) (frameSeq - 1) && data[2] == 0x0B && data[3] == 0x00){
            if (data[4] != (byte)1) {
                long headerOffset = ByteConverter.fromBytes4(data[8], data[7], data[6], data[5]);
                long headerSize = ByteConverter.fromBytes4(data[12], data[11], data[10], data[9]);
                // Rejects a header whose range would run past the firmware buffer, which keeps the
                // chunk copies in sendNextChunk within bounds.
                if (headerOffset < 0 || headerSize < 0 || headerOffset + headerSize > firmware.length) {
                    notifyOtaFail("recevice wrong data header");
                    return;
                }
                Long dp = ByteConverter.fromBytes2(data[14], data[13]);
                String dataSeize = "recv data size " + dp + " " + maxPacketSize;
                // A smaller device packet size replaces packetSize, while a larger one is ignored:
                // with maxPacketSize 174, a value of 128 is used but 200 is not.
                if (dp < maxPacketSize && maxPacketSize > 0) {
                    packetSize = dp;
                }
                offset = ByteConverter.fromBytes4(data[8], data[7], data[6], data[5]);
                startOffset = offset;
                sentBytes = startOffset;
                // For offset 4096 and size 10240 this gives sizeKb 10 and totalSize 14336, the end
                // offset that the send loop runs up to.
                totalSize = ByteConverter.fromBytes4(data[12], data[11], data[10], data[9]);
                sizeKb = (int)totalSize / 1024;
                totalSize = totalSize + offset;
                String ShowData = "show data new " + packetSize + " " + offset + " " + totalSize;
                dispatchCommand(5);
            }
        }
    }

    /**
     * 处理设备发来的index帧
     */
    private void handleIndexFrame(byte[] data) {
        // Expected layout: 0x06, the device's sequence, length 0x04 and 0x00, then a four-byte
        // index; an index below zero, past totalSize or past the buffer is ignored.
        if (data.length < 8) {
            return;
        }
        if (data[0] == 0x06 && data[2] == (byte)0x04 && data[3] == (byte)0x00) {
            byte seq = data[1];
            long index = ByteConverter.fromBytes4(data[7], data[6], data[5], data[4]);
            if (index < 0 || index > totalSize || index > firmware.length) {
                return;
            }
            // Accepted only if both sequence and index differ from the last accepted frame; for
            // example, after (3, 8192), a frame (4, 8192) counts as a repeat because the index
            // matches.
            if (seq != lastSppSeq && index != lastSppIndex) {
                stateLock.lock();
                indexResync = true;
                // The send loop resumes from the device's index and sequence; indexResync stops a
                // chunk write in flight from moving offset past that point.
                frameSeq = data[1];
                offset = ByteConverter.fromBytes4(data[7], data[6], data[5], data[4]);
                lastSppSeq = frameSeq;
                lastSppIndex = offset;
                stateLock.unlock();
                String s = "spp new index " + offset + " " + frameSeq;
                sendSuspended = false;
            } else {
                // A repeat suspends non-ACK sending; removing the pending reset first means each
                // repeat restarts the full 7 s wait.
                sendSuspended = true;
                handler.removeCallbacks(resetSendFlagTask);
                handler.postDelayed(resetSendFlagTask, 7000);
            }
        }
    }

    /**
     * 处理设备发来的size帧
     */
    private void handleSizeFrame(byte[] data) {
        // Expected layout: 0x09, sequence, length 0x02 and 0x00, then a two-byte packet size,
        // which can only lower packetSize.
        if (data.length < 6) {
            return;
        }
        if ( data[0] == (byte)0x09 && data[2] ==(byte)0x02 &&  data[3] == (byte)0x00) {
            Long dp = ByteConverter.fromBytes2(data[5], data[4]);
            if (dp < maxPacketSize && maxPacketSize > 0) {
                packetSize = dp;
            }
            ackSeq = data[1];
            ackPending = true;
            // While the send loop runs it sends this ACK on its next pass; resendAck writes it
            // itself only once that thread has ended.
            dispatchCommand(10);
        }
    }

    /**
     * 处理设备发来的Ota Done命令
     */
    private void handleOtaDone(byte[] data) {
        // sentBytes is set to totalSize before the frame is checked, so the progress thread sees
        // the end and stops the timer whatever the result.
        progressLock.lock();
        sentBytes = totalSize;
        progressLock.unlock();
        // A valid done frame is 0x08, the last sent sequence, length 0x01 and 0x00, then a result
        // byte; a result of 1 means failure and any other value success.
        if (data.length >= 5 && data[0] == 0x8 && data[1] == (byte) (frameSeq - 1) && data[2] == (byte)0x01 && data[3] == (byte)0x00) {
            String done = "recv ota done result " + data[4];
            otaRunning = false;
            // Reports 100 % with the elapsed whole seconds as both the elapsed and total time.
            notifyProgress(elapsedMillis / 1000, elapsedMillis / 1000,0,sizeKb, 100);
            if (data[4] == (byte)0x01) {
                notifyOtaFail("OTA updpate Fail");
            } else {
                rebootPending = true;
                notifyOtaSuccess("OTA updpate Success");
            }
            dispatchCommand(11);
        }
        else  {
            // A malformed done frame still ends the transfer, as a failure, and sends Finish.
            otaRunning = false;
            notifyOtaFail("OTA updpate Fail");
            dispatchCommand(11);
        }
    }
    /**
     * 处理设备发来的应答信息
     */
    private void handleAckFrame(byte[] data) {
        // Expected layout: 0x02, the last sent sequence, length 0x07 and 0x00, with byte 10
        // deciding the next step; bytes 4 to 9 are not read.
        if (data.length < 11) {
            return;
        }
        StringBuilder  result1 = new StringBuilder();
        int index = 0;
        for (byte b: data){
            result1.append(String.format("%02X", b));
            index ++;
            if(index == 11)
                break;
        }
        String hexStr = result1.toString();
        String s0 =  String.format("%02X",data[0]);
        String s1 =  String.format("%02X",data[1]);
        String s2 =  String.format("%02X",data[2]);
        String s3 =  String.format("%02X",data[3]);
        String s10 =  String.format("%02X",data[10]);
        String frame = String.format("frameSeq: %02X", frameSeq);
        if (data[0] == (byte)0x02 && data[1] == (byte) (frameSeq - 1) && data[2] == (byte)0x07 && data[3] == (byte)0x00) {
            // Values 1 and 2 both lead to the firmware block; any other value leaves the exchange
            // waiting.
            if (data[10] == (byte)1) {
                dispatchCommand(3);
            }
            else if (data[10] == (byte)2) {
                dispatchCommand(3);
            }
        }
    }

    /**
     *  发送Handshake指令到设备
     */
    private void sendHandshake() {
        // First frame of the update exchange; a matching ACK frame answers it.
        byte[] hanShake = { 1, frameSeq, 0, 0};
        sendFrame(hanShake);
    }

    /**
     *  发送下一个数据块到设备，数据发完后发送Transfer End指令
     */
    private void sendNextChunk() {
        // Each call from the send loop does one thing: send a pending ACK, send one chunk, or
        // dispatch Transfer End once. After that, calls return at once until handleOtaDone clears
        // otaRunning.
        if (!otaRunning) {
            return;
        }
        if (ackPending) {
            byte[] ackFrame = {10, ackSeq, 0, 0};
            if (sendFrame(ackFrame)) {
                ackPending = false;
            }
        }else if(this.offset < this.totalSize){
            // A chunk is 8 header bytes plus data, and its payload length counts the 4 offset
            // bytes plus data: with packetSize 174 and totalSize 1000, full chunks are 182 bytes,
            // and the last one at offset 870 carries 130 bytes in 138.
            int chunkTotal =(int) packetSize + 8;
            long chunkPayload = 4L + packetSize;
            endSent = false;
            if (totalSize - offset < packetSize) {
                chunkTotal = (int) (totalSize - offset) + 8;
                chunkPayload = (int) (totalSize - offset) + 4;
            }
            chunkBuffer = new byte[chunkTotal];
            // The copy stays in bounds because handleDataHeader keeps totalSize within the
            // firmware buffer.
            System.arraycopy(firmware, (int) offset, chunkBuffer, 8, chunkTotal -8);
            // Layout: type 5, sequence, low and high payload-length bytes, then the offset split
            // by ByteConverter into bytes 4 to 7, lowest first.
            chunkBuffer[0] = 5;
            chunkBuffer[1] = frameSeq;
            chunkBuffer[2] = ByteConverter.lowByte(chunkPayload);
            chunkBuffer[3] = ByteConverter.highByte(chunkPayload);
            chunkBuffer[4] = ByteConverter.byte0(offset);
            chunkBuffer[5] = ByteConverter.byte1(offset);
            chunkBuffer[6] = ByteConverter.byte2(offset);
            chunkBuffer[7] = ByteConverter.byte3(offset);
            // If the write is refused, offset stays put and the same chunk is rebuilt on the next
            // pass.
            if (sendFrame(chunkBuffer)) {
                stateLock.lock();
                // The offset just set by an index frame already marks the next byte to send, so
                // the length of the chunk just written is not added.
                if (indexResync) {
                    indexResync = false;
                } else {
                   offset += chunkTotal - 8;
                }
                stateLock.unlock();
                String index = "index " + offset + " " + totalSize;
            }
        }else {
            if (!endSent) {
                endSent = true;
                dispatchCommand(7);
            }
        }
    }

    /**
     * Splits an outgoing standard-layout message into packets of at most 96 content bytes, read
     * from the message starting at its third byte; FrameCodec gives the content count and header.
     */
    private class PacketSplitter {
        private ArrayList<byte[]> packets = new ArrayList<>();
        private int nextIndex = 0;

        public PacketSplitter(byte[] data) {
            int size = FrameCodec.countOf(data);
            byte header = FrameCodec.getHeader(data);
            byte headerReply = (byte) (header & 0xF0);
            int index = 0;
            // Headers whose high nibble is 0xB give packets of header, length, content and the
            // inverted header, for example 0x4E after header 0xB1; others give header, serial,
            // length, content and 0xFF. For example, 200 content bytes give packets of 96, 96 and
            // 8.
            if (headerReply == (byte) 0xB0) {
                while (index < size) {
                    int length = Math.min(96, size - index);
                    byte[] packet = new byte[length + 2 + 1];
                    packet[0] = header;
                    packet[1] = (byte) length;
                    // 复制内容
                    int i = 2;
                    for (; index < size && i < 99; i++, index++) {
                        packet[i] = data[index + 2];
                    }
                    // 最后一个字节为包头取反
                    packet[i] = (byte) ~header;
                    packets.add(packet);
                }
            } else {
                int packageSerial = 0;

                while (index < size) {
                    int length = Math.min(96, size - index);
                    byte[] packet = new byte[length + 3 + 1];
                    packet[0] = header;
                    // The serial counts packets from 0 and wraps past 255 when cast to a byte.
                    packet[1] = (byte) packageSerial++;
                    packet[2] = (byte) length;// 内容长度
                    // 复制内容
                    int i = 3;
                    for (; index < size && i < 99; i++, index++) {
                        packet[i] = data[index + 2];
                    }
                    // 最后一个字节固定为0xFF
                    packet[i] = (byte) 0xFF;
                    packets.add(packet);
                }
            }
            logger.info("separate into " + packets.size() + " packages");
        }
        /**
         * Returns packets in order and null once all are taken, which handleReadData treats as the
         * message being complete.
         */
        public byte[] nextPacket() {
            if (nextIndex >= packets.size()) {
                return null;
            }
            logger.info("get package " + nextIndex);
            return packets.get(nextIndex++);
        }
    }


    /**
     * Bluetooth on and off become listener state changes; a bond moving into BONDING triggers
     * createBond on that device, and the other broadcasts are only logged or read.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = null;
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON) {        // 获取state为STATE_ON
                        logger.info("bluetooth on");
                        notifyStateChanged(BleState.BLUETOOTH_ENABLED);
                    } else if (state == BluetoothAdapter.STATE_OFF) {  // 获取state为STATE_OFF
                        logger.info("bluetooth off");
                        notifyStateChanged(BleState.BLUETOOTH_DISABLED);
                    }
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                            -1);                              // 获取连接状态
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);                 // 获取蓝牙设备
                    if (bluetoothState == BluetoothAdapter.STATE_CONNECTED) {            // 获取state为已连接
                        logger.info("bluetooth receiver: STATE_CONNECTED");
                    } else if (bluetoothState == BluetoothAdapter.STATE_DISCONNECTED) { // 获取state为未连接
                        logger.info("bluetooth receiver: STATE_DISCONNECTED");
                    }
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:          // 发起者蓝牙申请配对
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;
                case BluetoothDevice.ACTION_FOUND:                    // 寻找蓝牙设备
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;
                case BluetoothDevice.ACTION_UUID:
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);   // 返回指定的蓝牙设备
                    int bound_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                    if (BluetoothDevice.BOND_BONDED == bound_state) {
                        logger.info("bluetooth receiver: BOND_BONDED");
                    } else if (BluetoothDevice.BOND_BONDING == bound_state) {
                        logger.info("bluetooth receiver: BOND_BONDING");
                        device.createBond();
                    } else {
                        logger.info("bluetooth receiver: BOND_NONE");
                    }
                    break;
                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                    int audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    int state3 = intent.getIntExtra
                            (BluetoothHeadset.EXTRA_STATE, 0);
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (state3 == BluetoothHeadset.STATE_CONNECTED) {
                        logger.info("bluetooth receiver: STATE_CONNECTED");
                    } else {
                        logger.info("bluetooth receiver: other");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 蓝牙扫描模式
     */
    private enum ScanMode {
        GENERAL, EXACT_ADDRESS, RANGE_ADDRESS
    }

    /**
     * Collects packets up to a fixed length fixed in advance; appending past it throws, and it is
     * complete once exactly that many bytes are in.
     */
    private class ReceiveBuffer {
        private byte[] buffer;
        private int size = 0;
        private int receivedLength = 0;
        public ReceiveBuffer(int targetSize) {
            this.size = targetSize;
            buffer = new byte[targetSize];
            receivedLength = 0;
        }
        public void append(byte[] data) {
            if (receivedLength + data.length > size) {
                throw new IllegalStateException("data overflow, target length = " + size);
            }
            System.arraycopy(data, 0, buffer, receivedLength, data.length);
            receivedLength += data.length;
        }
        public boolean isComplete() {
            return receivedLength >= size;
        }
        public byte[] getBuffer() {
            return buffer;
        }
    }

    /**
     * Posted with a 7 s delay by handleIndexFrame so that sending resumes even if the device sends
     * no new index.
     */
    private final Runnable resetSendFlagTask = new Runnable() {
        @Override public void run() {
            sendSuspended = false;
        }
    };

    /**
     * About every 100 ms while otaRunning, sentBytes eases toward offset by 1/25 of any gap over
     * 500 bytes: with offset 10000 and sentBytes 5000 it moves to 5200. Once sentBytes reaches
     * totalSize the timer is cancelled and timerTask cleared so the next startOta schedules a
     * fresh one.
     */
    private final Runnable progressTask = new Runnable() {
        @Override public void run() {
            while ( otaRunning == true) {
                int secondsElapsed = elapsedMillis / 1000;
                progressLock.lock();
                if (offset - sentBytes > 500) {
                    sentBytes += (offset - sentBytes) / 25;
                    if (sentBytes > offset) {
                        sentBytes = offset;
                    }
                } else {
                    sentBytes = offset;
                }
                progressLock.unlock();
                // Nothing is reported until a full second has passed and at least one chunk has
                // moved offset.
                if (secondsElapsed > 0 && offset - startOffset > 0) {
                    // Percent uses the smoothed sentBytes while rate uses the real offset: with
                    // startOffset 0, totalSize 100000, sentBytes 25000, offset 25600 and 10 s
                    // elapsed, this gives 25 %, 2 kB/s and an estimated total of 40 s.
                    float _percent = (float) (sentBytes - startOffset) / (totalSize - startOffset) * 100;
                    int rate = (int) (offset - startOffset) / (secondsElapsed * 1024);
                    float ratio = (float) (totalSize - startOffset) / (float)(sentBytes - startOffset);
                    float total = ratio * secondsElapsed;
                    progressText = String.format("Size: %d kB   Time: %d/%d s   Rate: %d kB/s", sizeKb,
                            secondsElapsed, (int)total, rate);
                    percentText = String.format("%.2f %%", _percent);
                    String _message = "OTA Progress: " + String.valueOf(_percent);
                      notifyProgress(secondsElapsed, total,rate, sizeKb, _percent);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (sentBytes == totalSize) {
                    if (timer != null){
                        timer.cancel();
                        timer.purge();
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = null;
                }
            }
        }
    };

    /**
     * Calls sendNextChunk with no pause of its own until otaRunning goes false; only the 30 ms
     * sleep after a refused write slows it.
     */
    private final Runnable sendLoopTask = new Runnable() {
        @Override public void run () {
            while (otaRunning == true) {
                sendNextChunk();
            }
        }
    };
}
