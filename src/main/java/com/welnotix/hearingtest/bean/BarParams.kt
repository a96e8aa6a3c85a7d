/*
 * Holds volume-bar settings for a fixed set of test frequencies, and turns those frequencies into
 * short display labels.
 */
package com.welnotix.hearingtest.bean

data class BarParams(
    val barTotal: Int = 6,
    var defaultVol: Int = 45,
    val maxVol: Float = 110f,
    val minVol: Float = 0f,
    var currentBar: Int = 0,
    var currentVol: Float = 45f,
    val stepUp: Int = 5,
    val stepDown: Int = 5,
    val freqList: List<Int> = listOf(500, 1000, 2000, 3000, 4000, 6000)
){
    /**
     * Values below 1000 stay as they are, whole thousands lose decimals, so the defaults give
     * "500", "1K" … "6K", while 1500 would give "1.5K".
     */
    fun getFreqStrings(): List<String> {
        return freqList.map {
            if (it < 1000) {
            it.toString()
        } else if (it % 1000 == 0) {
            (it / 1000).toString() + "K"
        } else {
            (it / 1000f).toString() + "K"
        }
        }
    }
}
