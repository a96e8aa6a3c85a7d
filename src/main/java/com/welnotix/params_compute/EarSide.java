/*
 * Selects the left ear, the right ear, both ears or neither for a calculation on thresholds.
 */
package com.welnotix.params_compute;

public enum EarSide {
    LEFT,
    RIGHT,
    BOTH,
    NONE
}
