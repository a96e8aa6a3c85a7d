package com.welnotix.hearingtest.ble;

import com.welnotix.hearingtest.ProductTypeKt;

import java.util.ArrayList;

public class FotaService {

    public static FotaService instance;
    public DeviceService deviceService;

    public final String cacheDir;
    public ArrayList<byte[]> pendingFiles = null;
    public FOTACallback callback;
    public final ArrayList<Integer> queue = new ArrayList<>();
    public boolean enabled = true;
    public int retryCount = 0;

    private FotaService() {
        // The directory the firmware is downloaded to (App.instance must be set before the first
        // getInstance call). The path ends in a slash so file names can be appended to it.
        cacheDir = ProductTypeKt.get_targetDirPath();
    }

    /**
     * Builds the single instance on the first call and then reuses it; deviceService is set right
     * after construction.
     */
    public static FotaService getInstance() {
        if (instance == null) {
            instance = new FotaService();
            instance.deviceService = DeviceService.Companion.getInstance();
        }
        return instance;
    }

    // Rescans for the device, on a new thread after the delay in milliseconds when it is positive.
    public final void rescanDelayed(int delay) {
        if (delay > 0) {
            new Thread(new Runnable() {
                @Override
                public void run(){
                    // If the sleep is interrupted, the rescan is skipped and only the stack trace
                    // is printed.
                    try {
                        Thread.sleep(delay);
                        deviceService.rescanDevice();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            deviceService.rescanDevice();
        }
    }

    public interface FOTACallback {
        //SCAN
        void onScanTimeout();
        void onOTABtConnected();
        void onProgress(int progress);
        void onSuccess();
        void onError();
        void onOTABtConnectFailed(int error);
    }
}
