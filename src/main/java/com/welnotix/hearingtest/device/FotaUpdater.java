/*
 * Runs a firmware-over-the-air update through HearingBleManager, one firmware part at a time.
 * loadFirmware unpacks tarfirmware.tar from the cache directory into a queue of parts and records
 * their sizes. start hands the listener to the device, drops the BLE link and asks for an OTA
 * connection five seconds later. The listener's default onOtaConnected writes the head part, and
 * onCompleted removes it and reports success once the queue is empty. All of this state lives in
 * one shared instance, and loadFirmware has to run before any part is written.
 */
package com.welnotix.hearingtest.device;

import android.os.Handler;

import com.welnotix.hearingtest.util.FileDirs;
import com.welnotix.hearingtest.util.FirmwareUntar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FotaUpdater {
    public enum FotaState {
        FOTA_CHECK, FOTA_MD5_OK, FOTA_NEEDED, FOTA_ERROR,
        FOTA_SUCCESS, FOTA_PROGRESS, FOTA_REBOOT, FOTA_WAIT, FOTA_INIT,FOTA_CONNECT
    }
    private static FotaUpdater instance;
    /**
     * Null until loadFirmware runs, which isFirmwareMissing tells apart from an emptied queue; the
     * head is the next part to write.
     */
    private List<byte[]> firmwareParts = null;
    /**
     * Sizes of all loaded parts in load order; it does not shrink, so its length minus the queue
     * length counts finished parts.
     */
    private List<Integer> partSizes = new ArrayList<>();
    private boolean ready = false;
    /**
     * Set when a part is handed to the device and cleared by completePart or restartUpgrade;
     * checkTimeout treats false as a stalled update.
     */
    private boolean writePending = true;
    private boolean paused = false;
    /**
     * Only completePart changes this, to false, so it stays true until the first part is done.
     */
    private boolean canRetry = true;
    private FotaState state = FotaState.FOTA_INIT;

    public void setPaused(boolean value){
        this.paused = value;
    }

    public boolean isCanRetry() {
        return canRetry;
    }
    public boolean isFirmwareEmpty(){
        return firmwareParts==null || firmwareParts.size()==0;
    }
    public boolean isLastPart() {
        return firmwareParts.size()==1;
    }
    public boolean isReady(){
        return this.ready;
    }
    public  boolean isPaused(){
        return this.paused;
    }
    public boolean isWritePending(){
        return this.writePending;
    }
    public boolean isFirmwareMissing(){
        return firmwareParts==null;
    }
    private HearingBleManager device;
    private FotaListener listener;

    private FotaUpdater() {
    }

    public void startConnecting() {
        this.device.disconnectBle();
        scheduleConnect();
    }

    public void restartDevice() {
        this.device.reconnect();
    }

    public void writeNextPart() {
        // The part stays at the head until completePart, so a write after a restart resends it; an
        // empty queue writes nothing.
        if (this.firmwareParts.size() > 0) {
            byte[] data = this.firmwareParts.get(0);
            int pktCount = 1;
            String dstr = "write next firmware, length:" + data.length;
            this.device.writeData(data,pktCount);
            this.writePending = true;
        }
    }

    public void loadFirmware(){
        try {
            File tarFirmwareFile = new File(FileDirs.getCacheDirectory(),"tarfirmware.tar");
            // Clearing the lists makes a second load replace the parts rather than append; if
            // extraction throws, the queue is left empty, not null.
            if (this.firmwareParts!=null) {
                firmwareParts.clear();
            }else {
                this.firmwareParts = new ArrayList<>();
            }
            partSizes.clear();
            List<byte[]> fps = FirmwareUntar.extractFirmware(tarFirmwareFile.getAbsolutePath(), FileDirs.getCacheDirectory());
            firmwareParts.addAll(fps);
            for (int i = 0;i<firmwareParts.size();i++){
                byte[] part = firmwareParts.get(i);
                partSizes.add(part.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public FotaState getState(){
        return this.state;
    }


    public static FotaUpdater getInstance() {
        if (FotaUpdater.instance == null) {
            FotaUpdater.instance = new FotaUpdater();
        }
        return FotaUpdater.instance;
    }

    /**
     * The device gets the same listener, so its OTA callbacks reach FotaListener's default
     * methods.
     */
    private void setListener(FotaListener listener) {
        this.listener = listener;
        this.device.setFotaListener(this.listener);
    }

    /**
     * Turns the device's percentage for the current part into progress over all bytes. With sizes
     * 100, 300 and 600, two parts still queued and 50 percent: 100 done plus 150 of the second
     * part gives 250 of 1000, so 25.
     */
    public int computeProgress(int percentage) {
        int completedPartsCount = this.partSizes.size() - this.firmwareParts.size();
        int i = 0;
        int completedSize = 0;
        while (i < completedPartsCount) {
            completedSize += partSizes.get(i);
            i++;
        }
        int partLen = this.partSizes.get(i);
        completedSize += (int) (partLen * percentage / 100.0f);
        int totalSize = 0;
        for (int j = 0; j < partSizes.size(); j++) {
            totalSize += partSizes.get(j);
        }
        int progress = (int) ((float) (completedSize * 100) / totalSize);
        String pstr = "total size:" + totalSize + ",already written:" + completedSize + ",old progress:" + percentage + ",new total progress:" + progress;
        return progress;
    }

    public void start(FotaListener listener) {
        this.device = HearingBleManager.getInstance();
        setListener(listener);
        startConnecting();
    }

    private void scheduleConnect() {
        // A Handler made without a Looper posts to the calling thread's looper, so start must run
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                device.connectOta();
                ready = true;
                state = FotaState.FOTA_CONNECT;
            }
        }, 5000);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        state = FotaState.FOTA_CONNECT;
    }
    public void completePart(){
        // Requires a non-empty queue; the finished part is dropped from the head.
        firmwareParts.remove(0);
        writePending = false;
        canRetry = false;
    }

    public void setState(FotaState state) {
        this.state = state;
    }

    private boolean retried = false;

    public boolean hasRetried() {
        return retried;
    }

    /** Every loaded part has been written. */
    public boolean isFinished() {
        return firmwareParts != null && firmwareParts.isEmpty();
    }

    /** Connects for OTA again; writing resumes with the part that was not completed. */
    public void restartUpgrade(boolean retry) {
        retried = retried || retry;
        // Cleared so checkTimeout reports an error unless writeNextPart runs again after the
        // reconnect.
        writePending = false;
        startConnecting();
    }

    /** Run a while after a restart: if no part is being written by then, the update failed. */
    public void checkTimeout() {
        if (!writePending && !isFinished() && listener != null) {
            listener.onError();
        }
    }

    public interface FotaListener {
        void onMd5Verified();

        void onUpdateNeeded();

        void onError();

        void onSuccess();

        void onReboot();

        void onProgress(int percentage);

        /** The OTA link is up: the head part is written. */
        default void onOtaConnected() {
            FotaUpdater.getInstance().writeNextPart();
        }

        /**
         * A part is written and the device reboots into it; the next part is written once its OTA
         * link is back (onOtaConnected). After the last the update succeeded.
         */
        default void onCompleted() {
            FotaUpdater updater = FotaUpdater.getInstance();
            updater.completePart();
            if (updater.isFirmwareEmpty()) {
                onSuccess();
            }
        }

        default void onOtaConnectFailed() {
            onError();
        }

        default void onScanTimeout() {
            onError();
        }
    }
}
