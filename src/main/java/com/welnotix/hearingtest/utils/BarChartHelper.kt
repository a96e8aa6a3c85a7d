package com.welnotix.hearingtest.utils

import android.graphics.Color
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry
import com.welnotix.hearingtest.R
import d1.k_2
import w0.a_2
import w0.b

/**
 * Shared singleton state: mMaxDB and mMinDB keep the values from the last initBarChart call for
 * every chart that uses this helper.
 */
object BarChartHelper {

    private const val MAX_BAR_DB_VALUE = 110.0f
    private const val MIN_BAR_DB_VALUE = 0.0f

    var mMaxDB : Float = MAX_BAR_DB_VALUE// 最大dB

    var mMinDB : Float = MIN_BAR_DB_VALUE// 最小dB

    fun initBarChart(barChart: BarChart, maxDB: Float = MAX_BAR_DB_VALUE, minDB: Float = MIN_BAR_DB_VALUE) {
        // These must be stored before setBarAxisY runs, because that method reads them for the
        // axis range and count.
        this.mMaxDB = maxDB
        this.mMinDB = minDB
        barChart.setBottomBaseValue(0.0f)
        barChart.data = initEmptyBarData()
        setBarAxisX(barChart)
        setBarAxisY(barChart)
        barChart.setTouchEnabled(false)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(true)
        barChart.description.a = false
        barChart.legend.k = 1 // 设置图例位置
    }

    private fun initEmptyBarData() : a_2 {
        var barData = a_2()
        var barEntries = ArrayList<BarEntry>()
        val vals = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f)

        // Six zero-height bars are centred at index + 0.5 (0.5 to 5.5), so each one sits midway
        // between whole x units.
        vals.forEachIndexed { index, value ->
            barEntries.add(BarEntry(0.5f + index, value))
        }

        var barDataSet = b(barEntries).apply {
            d = 1
            v = Color.parseColor("#f2f2f2")
            // 设置柱子颜色
            if (a == null) {
                a = ArrayList()
            }
            a.clear()
            a.add(Color.parseColor("#FF7B59A3"))
            j = false
            k = true
        }

        barData.a(barDataSet)
        barData.l = 0.5f
        return barData
    }

    private fun setBarAxisX(barChart: BarChart) {
        barChart.xAxis.apply {
            t = false
            s = false
            u = false
            p = 1f// 设置频率间隔1
            q = true
            i(1)
            K = 2 // 坐标轴在底部
            e = Color.parseColor("#40000000")// 文字颜色
            a(16.0f)
            c = k_2.c(12F) // 坐标轴在y轴上的偏移量
            h(0f)
            g(1f)
        }

    }

    private fun setBarAxisY(barChart: BarChart) {
        barChart.axisLeft.apply {
            s = true
            t = false
            u = false
            g = R.color.gray
            // Integer division after toInt truncates. With the defaults, 110 - 0 = 110, 110 / 20 =
            // 5, and 5 + 1 = 6.
            i((mMaxDB - mMinDB).toInt() / 20 + 1)
            r = true
            h(mMinDB)
            g(mMaxDB)
        }

        barChart.axisRight.apply {
            s = false
            t = false
            u = false
        }

    }


}
