/*
 * Stores one hearing test as a Room row (per-frequency left and right values, device versions, the
 * frequency list and which ear was tested) and derives display data from it. Each ear's score is
 * the truncated mean of its array. Scores and single values pass through the getStatus extension,
 * which picks an index into five-entry palettes of colours, icons and backgrounds, so that index
 * must fall in 0..4. The product type comes from hardwareV and earStatus and drives the icon and
 * name lookups. Colour lookups resolve through App.instance, so the application object must exist
 * before they run.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.R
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
 * Room stores the arrays and the frequency list through Converter. Because of autoGenerate, an id
 * of 0 lets Room assign the key on insert.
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
     * A new array is built on each read. Its normal-to-profound order is the order the getStatus
     * index must follow.
     */
    private val circleColors: IntArray
        get() = intArrayOf(
            R.color.level_circle_normal,
            R.color.level_circle_mild,
            R.color.level_circle_moderate,
            R.color.level_circle_severe,
            R.color.level_circle_profound
        )

    /**
     * Indexed by getTotalStatus, so it uses the same five-level order as circleColors.
     */
    private val bgDrawables: Array<Int>
        get() = arrayOf(
            R.drawable.record_bg_normal,
            R.drawable.record_bg_mild,
            R.drawable.record_bg_moderate,
            R.drawable.record_bg_severe,
            R.drawable.record_bg_profound
        )

    fun getProductType(): ProductType {
        // A null earStatus falls back to BOTH. A stored string that is not an EarStatus name makes
        // valueOf throw IllegalArgumentException.
        val ear = earStatus?.let { EarStatus.valueOf(it) } ?: EarStatus.BOTH
        return ProductType.fromHardwareVersion(hardwareV, ear)
    }

    fun getProductIconRid(): Int {
        // INCUSMF1 and INCUSMF2 reuse the KITE1Plus and KITE2 icons. Any other type returns -1,
        // which is not a resource id.
        return when (getProductType()) {
            ProductType.ZBC10_L -> R.drawable.product_icon_zbc10_l
            ProductType.ZBC10_R -> R.drawable.product_icon_zbc10_r
            ProductType.KITE1 -> R.drawable.product_icon_kite1
            ProductType.KITE1Plus -> R.drawable.product_icon_kite1_plus
            ProductType.KITE2 -> R.drawable.product_icon_kite2
            ProductType.INCUSMF1 -> R.drawable.product_icon_kite1_plus
            ProductType.INCUSMF2 -> R.drawable.product_icon_kite2
            else -> -1
        }
    }

    fun getProductName(context: Context): String {
        // Any product type not listed yields an empty string rather than a label.
        return when (getProductType()) {
            ProductType.ZBC10_L -> context.getString(R.string.zbc10_l)
            ProductType.ZBC10_R -> context.getString(R.string.zbc10_r)
            ProductType.KITE1 -> context.getString(R.string.kite1)
            ProductType.KITE1Plus -> context.getString(R.string.kite1_plus)
            ProductType.KITE2 -> context.getString(R.string.kite2)
            ProductType.INCUSMF1 -> context.getString(R.string.incusmf1)
            ProductType.INCUSMF2 -> context.getString(R.string.incusmf2)
            else -> ""
        }
    }

    fun getFreqStrings(): List<String> {
        // When the column is null, this falls back to the same six frequencies as the constructor
        // default.
        val freqList = freqList ?: listOf(500, 1000, 2000, 3000, 4000, 6000)
        return freqList.map { freq ->
            when {
                // Whole thousands drop the decimal. For example, 2000 gives "2K", 1500 gives
                // "1.5K", and 500 stays "500".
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
            // Each value is truncated before it is classified, so 20.9 is treated as 20.
            val level = value.toInt().getStatus()
            val color = circleColors[level]
            // Colours are resolved through the application context, not a caller's context.
            colors.add(ContextCompat.getColor(App.instance, color))
        }
        return colors
    }

    /**
     * This uses fixed cut-offs instead of getStatus: 20 or less is normal, 21 to 35 mild, 36 to 50
     * moderate, 51 to 80 severe, and anything above 80 profound. For example, 36 picks the
     * moderate dot.
     */
    private fun getColorDrawable(dbValue: Int): Int {
        return when {
            dbValue <= 20 -> R.drawable.level_dot_normal
            dbValue <= 35 -> R.drawable.level_dot_mild
            dbValue <= 50 -> R.drawable.level_dot_moderate
            dbValue <= 80 -> R.drawable.level_dot_severe
            else -> R.drawable.level_dot_profound
        }
    }

    /**
     * Background palette. getTextColor below holds the matching text shades in the same level
     * order.
     */
    private fun getColor(dbValue: Int): Int {
        val colors = intArrayOf(
            R.color.level_normal,
            R.color.level_mild,
            R.color.level_moderate,
            R.color.level_severe,
            R.color.level_profound
        )
        val levelIndex = dbValue.getStatus()
        return ContextCompat.getColor(App.instance, colors[levelIndex])
    }

    private fun getLeftIcon(dbValue: Int): Int {
        val icons = arrayOf(
            R.drawable.ear_icon_normal_left,
            R.drawable.ear_icon_mild_left,
            R.drawable.ear_icon_moderate_left,
            R.drawable.ear_icon_severe_left,
            R.drawable.ear_icon_profound_left
        )
        val levelIndex = dbValue.getStatus()
        return icons[levelIndex]
    }

    private fun getRightIcon(dbValue: Int): Int {
        val icons = arrayOf(
            R.drawable.ear_icon_normal_right,
            R.drawable.ear_icon_mild_right,
            R.drawable.ear_icon_moderate_right,
            R.drawable.ear_icon_severe_right,
            R.drawable.ear_icon_profound_right
        )
        val levelIndex = dbValue.getStatus()
        return icons[levelIndex]
    }

    private fun getTextColor(dbValue: Int): Int {
        val colors = intArrayOf(
            R.color.level_text_normal,
            R.color.level_text_mild,
            R.color.level_text_moderate,
            R.color.level_text_severe,
            R.color.level_text_profound
        )
        val levelIndex = dbValue.getStatus()
        return ContextCompat.getColor(App.instance, colors[levelIndex])
    }

    fun getLeftCircleColors(): ArrayList<Int> = getCircleColorArray(left)

    fun getRightCircleColors(): ArrayList<Int> = getCircleColorArray(right)

    fun getLeftBgColor(): Int = getColor(getLeftScore())

    fun getRightBgColor(): Int = getColor(getRightScore())

    /**
     * The float sum is divided by the count and then truncated. For example, [20, 30, 45] averages
     * 31.67 and scores 31. An empty array divides 0 by 0, giving NaN, which toInt turns into 0.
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

    /**
     * The total colour comes from the level_text palette, while the left and right background
     * colours use the level palette.
     */
    fun getTotalBgColor(): Int = getTextColor(getTotalScore())

    fun getLeftStatusDrawable(): Int = getColorDrawable(getLeftScore())

    fun getRightStatusDrawable(): Int = getColorDrawable(getRightScore())

    /**
     * The background follows the total status, so a one-ear test is coloured by that ear's score
     * alone.
     */
    fun getTotalBgDrawable(): Int = bgDrawables[getTotalStatus()]

    fun getLeftIconDrawable(): Int = getLeftIcon(getLeftScore())

    fun getRightIconDrawable(): Int = getRightIcon(getRightScore())

    fun getLeftTextColor(): Int = getTextColor(getLeftScore())

    fun getRightTextColor(): Int = getTextColor(getRightScore())
}
