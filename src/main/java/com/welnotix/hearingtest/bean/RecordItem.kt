package com.welnotix.hearingtest.bean

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.utils.AppUtils

/**
 * Room entity. The FloatArray and List fields are stored through Converter. An id of 0 lets Room
 * assign the key on insert.
 */
@Entity
@TypeConverters(Converter::class)
data class RecordItem(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val caseTitle: String,
    val testTime: Long,
    val left: FloatArray,
    val right: FloatArray,

    val softwareV: String? = null,
    val hardwareV: String? = null,
    val appVersion: String? = AppUtils.getVersionName(),
    var freqList: List<Int>? = listOf(500, 1000, 2000, 3000, 4000, 6000),
    var earStatus: String? = EarStatus.BOTH.name
) {

    /**
     * Five entries indexed by getStatus(), so that level must stay between 0 and 4. The getter
     * builds a new array on every access.
     */
    private val circleColors: IntArray
        get() = intArrayOf(
            2131099715,
            2131099716,
            2131099717,
            2131099718,
            2131099719
        )

    /**
     * Indexed by getTotalStatus(), so it must keep the same five-level order as the colour arrays.
     */
    private val bgDrawables: Array<Int>
        get() = arrayOf(
            2131230860,
            2131230857,
            2131230859,
            2131230885,
            2131230862
        )

    fun getProductType(): ProductType {
        // A null earStatus falls back to BOTH. A stored name that no EarStatus matches makes
        // valueOf throw.
        val ear = earStatus?.let { EarStatus.valueOf(it) } ?: EarStatus.BOTH
        return ProductType.fromHardwareVersion(hardwareV, ear)
    }

    fun getProductIconRid(): Int {
        return when (getProductType()) {
            // Returns -1 when no type matches. INCUSMF1 and INCUSMF2 reuse the KITE1Plus and KITE2
            // icons.
            ProductType.ZBC10_L -> 2131230914
            ProductType.ZBC10_R -> 2131230915
            ProductType.KITE1 -> 2131230916
            ProductType.KITE1Plus -> 2131230917
            ProductType.KITE2 -> 2131230918
            ProductType.INCUSMF1 -> 2131230917
            ProductType.INCUSMF2 -> 2131230918
            else -> -1
        }
    }

    fun getProductName(context: Context): String {
        return when (getProductType()) {
            // Any other product type yields an empty string.
            ProductType.ZBC10_L -> context.getString(2131755237)
            ProductType.ZBC10_R -> context.getString(2131755238)
            ProductType.KITE1 -> context.getString(2131755506)
            ProductType.KITE1Plus -> context.getString(2131755507)
            ProductType.KITE2 -> context.getString(2131755508)
            ProductType.INCUSMF1 -> context.getString(2131755496)
            ProductType.INCUSMF2 -> context.getString(2131755497)
            else -> ""
        }
    }

    fun getFreqStrings(): List<String> {
        // A null list falls back to the same six default frequencies.
        val freqList = freqList ?: listOf(500, 1000, 2000, 3000, 4000, 6000)
        return freqList.map { freq ->
            when {
                // Examples: 500 gives "500", 2000 gives "2K" and 1500 gives "1.5K".
                freq >= 1000 -> {
                    if (freq % 1000 == 0) {
                        "${freq / 1000}K"
                    } else {
                        "${freq / 1000f}K"
                    }
                }
                else -> freq.toString()
            }
        }
    }

    private fun getCircleColorArray(values: FloatArray): ArrayList<Int> {
        val colors = ArrayList<Int>()
        for (value in values) {
            // Each value is truncated toward zero before levelling, so 34.9 counts as 34. The
            // colours come back in the same order as the input.
            val level = value.toInt().getStatus()
            val color = circleColors[level]
            colors.add(ContextCompat.getColor(App.instance, color))
        }
        return colors
    }

    private fun getColorDrawable(dbValue: Int): Int {
        return when {
            // These fixed thresholds are inclusive upper bounds and do not use getStatus(). For
            // example, 35 maps to the second drawable and 36 to the third.
            dbValue <= 20 -> 2131231015
            dbValue <= 35 -> 2131231013
            dbValue <= 50 -> 2131231014
            dbValue <= 80 -> 2131231017
            else -> 2131231016
        }
    }

    private fun getColor(dbValue: Int): Int {
        val colors = intArrayOf(
            2131099695,
            2131099693,
            2131099694,
            2131099697,
            2131099696
        )
        val levelIndex = dbValue.getStatus()
        return ContextCompat.getColor(App.instance, colors[levelIndex])
    }

    private fun getLeftIcon(dbValue: Int): Int {
        val icons = arrayOf(
            2131231204,
            2131231200,
            2131231202,
            2131231208,
            2131231206
        )
        val levelIndex = dbValue.getStatus()
        return icons[levelIndex]
    }

    private fun getRightIcon(dbValue: Int): Int {
        val icons = arrayOf(
            2131231205,
            2131231201,
            2131231203,
            2131231209,
            2131231207
        )
        val levelIndex = dbValue.getStatus()
        return icons[levelIndex]
    }

    private fun getTextColor(dbValue: Int): Int {
        val colors = intArrayOf(
            2131100498,
            2131100496,
            2131100497,
            2131100500,
            2131100499
        )
        val levelIndex = dbValue.getStatus()
        return ContextCompat.getColor(App.instance, colors[levelIndex])
    }

    fun getLeftCircleColors(): ArrayList<Int> = getCircleColorArray(left)

    fun getRightCircleColors(): ArrayList<Int> = getCircleColorArray(right)

    fun getLeftBgColor(): Int = getColor(getLeftScore())

    fun getRightBgColor(): Int = getColor(getRightScore())

    /**
     * This is a float mean truncated to Int, so 10, 20 and 25 give 18. An empty array gives NaN,
     * which becomes 0.
     */
    fun getLeftScore(): Int = (left.sum() / left.size).toInt()

    fun getRightScore(): Int = (right.sum() / right.size).toInt()

    // A single-ear test scores only that ear; otherwise the lower of both scores counts.
    private fun getTotalScore(): Int {
        return when (earStatus) {
            "RIGHT" -> getRightScore()
            "LEFT" -> getLeftScore()
            else -> getLeftScore().coerceAtMost(getRightScore())
        }
    }

    fun getLeftStatus(): Int = getLeftScore().getStatus()

    fun getRightStatus(): Int = getRightScore().getStatus()

    fun getTotalStatus(): Int = getTotalScore().getStatus()

    fun getTotalBgColor(): Int = getTextColor(getTotalScore())

    fun getLeftStatusDrawable(): Int = getColorDrawable(getLeftScore())

    fun getRightStatusDrawable(): Int = getColorDrawable(getRightScore())

    fun getTotalBgDrawable(): Int = bgDrawables[getTotalStatus()]

    fun getLeftIconDrawable(): Int = getLeftIcon(getLeftScore())

    fun getRightIconDrawable(): Int = getRightIcon(getRightScore())

    fun getLeftTextColor(): Int = getTextColor(getLeftScore())

    fun getRightTextColor(): Int = getTextColor(getRightScore())
}
