/*
 * Global mutable switches for debug and test modes, both initially false.
 */
package com.welnotix.hearingtest.util;

public class AppFlags {
    public static boolean isDebugMode = false;
    public static boolean isTestMode = false;
}
