/*
 * Sets up an MPAndroidChart BarChart as a single dB level bar. initBarChart records the dB range
 * in the shared fields mMaxDB and mMinDB, installs six zero-height bars, then configures both axes
 * and turns touch off. setBarAxisY reads those fields, so the range has to be stored before the
 * axes are configured. The fields live on a singleton, so each call to initBarChart replaces the
 * range used for the next chart it sets up.
 */
package com.welnotix.hearingtest.utils

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.welnotix.hearingtest.R

object BarChartHelper {

    private const val MAX_BAR_DB_VALUE = 110.0f
    private const val MIN_BAR_DB_VALUE = 0.0f

    var mMaxDB : Float = MAX_BAR_DB_VALUE// 最大dB

    var mMinDB : Float = MIN_BAR_DB_VALUE// 最小dB

    /**
     * The defaults give a 0 to 110 dB scale; the fields are assigned first because setBarAxisY,
     * called below, reads them.
     */
    fun initBarChart(barChart: BarChart, maxDB: Float = MAX_BAR_DB_VALUE, minDB: Float = MIN_BAR_DB_VALUE) {
        this.mMaxDB = maxDB
        this.mMinDB = minDB
        barChart.setBottomBaseValue(0.0f)
        barChart.data = initEmptyBarData()
        setBarAxisX(barChart)
        setBarAxisY(barChart)
        barChart.setTouchEnabled(false)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(true)
        barChart.description.isEnabled = false
        barChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP // 设置图例位置
    }

    private fun initEmptyBarData() : BarData {
        var barData = BarData()
        var barEntries = ArrayList<BarEntry>()
        val vals = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f)

        // Entries land at x = 0.5, 1.5, ..., 5.5; with the x axis fixed to 0..1, only the first
        // one lies inside the visible range, spanning 0.25 to 0.75 at width 0.5.
        vals.forEachIndexed { index, value ->
            barEntries.add(BarEntry(0.5f + index, value))
        }

        var barDataSet = BarDataSet(barEntries, "").apply {
            axisDependency = YAxis.AxisDependency.LEFT
            barShadowColor = Color.parseColor("#f2f2f2")
            // 设置柱子颜色
            if (colors == null) {
                colors = ArrayList()
            }
            colors.clear()
            colors.add(Color.parseColor("#FF7B59A3"))
            setDrawValues(false)
            setDrawIcons(true)
        }

        barData.addDataSet(barDataSet)
        barData.barWidth = 0.5f
        return barData
    }

    private fun setBarAxisX(barChart: BarChart) {
        barChart.xAxis.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
            setGranularity(1f)// 设置频率间隔1
            setGranularityEnabled(true)
            setLabelCount(1)
            position = XAxis.XAxisPosition.BOTTOM // 坐标轴在底部
            textColor = Color.parseColor("#40000000")// 文字颜色
            textSize = 16.0f
            yOffset = 12F // 坐标轴在y轴上的偏移量
            axisMinimum = 0f
            axisMaximum = 1f
        }

    }

    private fun setBarAxisY(barChart: BarChart) {
        barChart.axisLeft.apply {
            setDrawGridLines(true)
            setDrawAxisLine(false)
            setDrawLabels(false)
            gridColor = ContextCompat.getColor(barChart.context, R.color.gray)
            // With the defaults, (110 - 0).toInt() / 20 + 1 = 6 labels.
            setLabelCount((mMaxDB - mMinDB).toInt() / 20 + 1)
            // Re-applies the same count with forcing on, so the six grid lines are spread evenly
            // from minimum to maximum, 22 dB apart for the default range.
            setLabelCount(labelCount, true)
            axisMinimum = mMinDB
            axisMaximum = mMaxDB
        }

        barChart.axisRight.apply {
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setDrawLabels(false)
        }

    }


}
