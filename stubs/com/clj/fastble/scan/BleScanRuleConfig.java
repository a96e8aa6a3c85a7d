/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.scan;

import java.util.UUID;

/** Which advertisements a scan keeps, and how long it runs. Null or empty filters keep all. */
public class BleScanRuleConfig {
    public UUID[] serviceUuids;
    public String[] deviceNames;
    public String deviceMac;
    /** Names match when they contain a rule name rather than equal it. */
    public boolean fuzzy;
    public boolean needConnect;
    public long scanTimeOut = 10000L;
}
