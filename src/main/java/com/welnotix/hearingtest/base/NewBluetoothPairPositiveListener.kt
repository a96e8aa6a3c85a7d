/*
 * Dialog click listener that runs the given pair function when the positive button is clicked.
 */
package com.welnotix.hearingtest.base

class NewBluetoothPairPositiveListener(private val pair: () -> Unit) :
    BaseDialogActivity.SimpleDialogBtnClickListener() {
    override fun onPositiveClick() {
        pair.invoke()
    }
}
