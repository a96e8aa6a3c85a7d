package com.clj.fastble;

/**
 * Stand-in for FastBle's BleManager (com.github.Jasonchenlijian:FastBle, not served): only the member
 * the main-version beans call, until the BLE stand-in (issue 6) replaces this file with the full one.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** No device connects through this placeholder. */
    public boolean isConnected(String mac) {
        return false;
    }
}
