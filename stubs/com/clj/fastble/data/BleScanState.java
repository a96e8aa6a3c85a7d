/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.data;

public enum BleScanState { STATE_IDLE, STATE_SCANNING }
