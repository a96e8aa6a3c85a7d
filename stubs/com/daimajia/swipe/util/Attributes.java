/* Stand-in for daimajia's swipe Attributes: Single keeps one row open at a time, Multiple lets any rows open. */
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
