/*
 * Sorts device items by four keys in turn: connected before not connected, then nearby before not
 * nearby, then larger updateTime first, then lower ProductType ordinal first. Items equal on every
 * key compare as 0.
 */
package com.welnotix.hearingtest.room

import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.bean.DeviceItem

import java.util.Comparator

class DeviceItemComparator : Comparator<DeviceItem> {
    override fun compare(o1: DeviceItem, o2: DeviceItem): Int {
        return if (o1.isConnected() && !o2.isConnected()) {
            -1
        } else if (!o1.isConnected() && o2.isConnected()) {
            1
        } else if (o1.isNearby && !o2.isNearby) {
            -1
        } else if (!o1.isNearby && o2.isNearby) {
            1
        } else if (o1.updateTime > o2.updateTime) {
            -1
        } else if (o1.updateTime < o2.updateTime) {
            1
        } else if (ProductType.valueOf(o1.productType).ordinal < ProductType.valueOf(o2.productType).ordinal) {
            -1
        } else if (ProductType.valueOf(o1.productType).ordinal > ProductType.valueOf(o2.productType).ordinal) {
            1
        } else {
            0
        }
    }
}
