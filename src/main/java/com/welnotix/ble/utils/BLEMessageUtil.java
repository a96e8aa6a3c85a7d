/*
 * Declares an empty public class with no fields or methods.
 */
package com.welnotix.ble.utils;

public class BLEMessageUtil {
}
