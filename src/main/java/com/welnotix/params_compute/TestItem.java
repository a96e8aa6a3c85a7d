/*
 * Pairs a label with an enabled flag. Each log method acts only when both the class-wide DEBUG
 * flag and this item's enabled flag are true.
 */
package com.welnotix.params_compute;

public class TestItem {
    public String label;
    public boolean enabled = true;
    /**
     * Static, so one value applies to every TestItem.
     */
    private static boolean DEBUG = true;

    public TestItem(String label, boolean enabled)
    {
        this.label = label;
        this.enabled = enabled;
    }

    public void logStart(String info) {
        if (DEBUG) { if (this.enabled) {  }};
    }

    public void logStop(String info) {
        if (DEBUG) { if (this.enabled) {  }};
    }

    public void logResult(String info) {
        if (DEBUG) { if (this.enabled) {}; }
    }
}
