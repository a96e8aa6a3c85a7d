/*
 * Shared no-op function, for any place that needs a () -> Unit.
 */
package com.welnotix.hearingtest.base

object NewBluetoothPairEmptyAction : () -> Unit {
    override fun invoke() {}
}
