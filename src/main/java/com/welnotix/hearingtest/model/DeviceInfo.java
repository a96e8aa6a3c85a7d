/*
 * Holds one hearing device's details and settings as a plain bean, mostly through paired getters
 * and setters. saveDeviceInfo writes the whole object as Gson JSON into the "device" preference.
 * AUDIO_ORIENTATION maps between the device's byte and the enum by position, with NONE as the
 * catch-all for values outside the known range.
 */
package com.welnotix.hearingtest.model;

import com.welnotix.hearingtest.R;

import com.google.gson.Gson;
import com.welnotix.hearingtest.util.CommonUtils;

/**
 * The hearing device as the older version knows it: what the scan and the device-info reply
 * (header 0x52) tell, and the algorithm state (header 0x37). Kept as JSON in the preference
 * "device".
 */
public class DeviceInfo {
    /**
     * A new DeviceInfo starts in INIT, set by the connectStatus field's initializer.
     */
    public enum CONNECT_STATUS {
        INIT,
        CONNECTING,
        CONNECTED,
        DISCONNECT
    }

    /**
     * The ordinal is the value the device sends and takes (header 0x06); the setting screens list
     * their buttons in this order.
     */
    public enum AUDIO_ORIENTATION {
        FOCUS(R.drawable.device_setting_btn_left, R.drawable.device_setting_btn_left_grayed),
        RIGHT(R.drawable.device_setting_btn_right, R.drawable.device_setting_btn_right_grayed),
        SURROUNDING(R.drawable.device_setting_btn_general, R.drawable.device_setting_btn_general_grayed),
        /**
         * NONE sits last, so its ordinal 3 is also a value: getEnumByOrdinal(3) returns NONE, and
         * NONE.getValueByEnum() gives 3. Adding or reordering constants shifts every value
         * exchanged with the device. NONE's -1 images are not resource ids, so they can't be drawn
         * as such.
         */
        NONE(-1, -1);

        private final int image;
        private final int grayedImage;

        AUDIO_ORIENTATION(int image, int grayedImage) {
            this.image = image;
            this.grayedImage = grayedImage;
        }

        /** The orientation's image in the settings, or -1 for none. */
        public int getOrientationImage() {
            return image;
        }

        public int getGrayedOrientationImage() {
            return grayedImage;
        }

        public static AUDIO_ORIENTATION getEnumByOrdinal(int ordinal) {
            AUDIO_ORIENTATION[] all = values();
            // Any index outside 0..3 falls back to NONE: 5 gives NONE, and so does -1.
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NONE;
        }

        public static AUDIO_ORIENTATION getEnumByValue(byte value) {
            // The byte widens with its sign, so 0x7F becomes 127 and anything from 0x80 up becomes
            // negative; both land on NONE.
            return getEnumByOrdinal(value);
        }

        public byte getValueByEnum() {
            return (byte) ordinal();
        }
    }

    private String deviceName;
    private String btAddress;
    private String hardwareVer;
    private String firmwareVer;
    private int batteryLevel;
    private String emergencyContact;
    private String userId;
    private String mobile;
    private boolean checkBinding;
    private CONNECT_STATUS connectStatus = CONNECT_STATUS.INIT;
    private boolean hearingAid;
    private boolean music;
    /**
     * These three levels start at -1 rather than 0, so a stored 0 can be told apart from a value
     * no setter has written.
     */
    private int ovd = -1;
    private int leftEarVol = -1;
    private int rightEarVol = -1;
    private AUDIO_ORIENTATION audioOrientation = AUDIO_ORIENTATION.NONE;

    public void saveDeviceInfo() {
        // Gson writes each field under its Java name and each enum by constant name. Renaming a
        // field or constant leaves JSON saved earlier under "device" without a match for it. A
        // fresh Gson is built on each call.
        CommonUtils.savePref("device", new Gson().toJson(this));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isCheckBinding() {
        return checkBinding;
    }

    public void setCheckBinding(boolean checkBinding) {
        this.checkBinding = checkBinding;
    }

    public CONNECT_STATUS getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(CONNECT_STATUS connectStatus) {
        this.connectStatus = connectStatus;
    }

    public boolean isHearingAid() {
        return hearingAid;
    }

    public void setHearingAid(boolean hearingAid) {
        this.hearingAid = hearingAid;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public int getOvdMode() {
        return ovd;
    }

    public void setOvd(int ovd) {
        this.ovd = ovd;
    }

    public int getLeftEarVol() {
        return leftEarVol;
    }

    public void setLeftEarVol(int leftEarVol) {
        this.leftEarVol = leftEarVol;
    }

    public int getRightEarVol() {
        return rightEarVol;
    }

    public void setRightEarVol(int rightEarVol) {
        this.rightEarVol = rightEarVol;
    }

    public AUDIO_ORIENTATION getAudioOrientation() {
        return audioOrientation;
    }

    public void setAudioOrientation(AUDIO_ORIENTATION audioOrientation) {
        this.audioOrientation = audioOrientation;
    }
}
