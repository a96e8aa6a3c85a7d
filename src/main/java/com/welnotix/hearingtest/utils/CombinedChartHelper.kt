/*
 * Configures an MPAndroidChart CombinedChart with six frequency columns and a -20 to 120 dB left
 * axis, then fills it with data. initCombinedChart sets up both axes and interaction.
 * updateCombinedChart shows one series as gradient bars under a gradient-filled line.
 * updateBrokenLineChart shows flat background bars under a dashed left-ear line and a solid
 * right-ear line. Every generator clamps values below -20 up to -20 and places entry i at x = i +
 * 0.5, so six points sit centred in the 0.25 to 5.75 x range.
 */
package com.welnotix.hearingtest.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.Fill
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.custom.MyMarkerView

object CombinedChartHelper {

    private const val MIN_DB_VALUE = -20f
    private const val MAX_DB_VALUE = 120f

    /**
     * Styles a line as a row of hollow points: the outer circle colors are all transparent and the
     * hole is filled with the series color, so only the radius-6 hole shows. It must run after the
     * entries exist, because entryCount sizes the color lists.
     */
    private fun buildDataSet(dataSet: LineDataSet, @ColorRes colorResId: Int, isDashed: Boolean) {
        dataSet.apply {
             axisDependency = YAxis.AxisDependency.LEFT// 设置线的模式
             circleRadius = 8f // 设置圆点的半径
            circleHoleRadius = 6f // 设置圆心的半径
             lineWidth = 3f // 设置线的宽度
             valueTextSize = 12F
            setDrawCircles(true)
            setDrawHighlightCircle(true)
            setDrawCircleHole(true)
            setDrawValues(false)
            val mCircleColors = IntArray(entryCount) {
                getMyColor(colorResId)
            }.toMutableList()
            colors = mCircleColors
            if (colors == null) {
                colors = ArrayList()
            }
            // After this step, colors holds exactly one entry, colorResId, whatever list was
            // assigned above.
            colors.clear()
            colors.add(getMyColor(colorResId))
            // One transparent color per entry.
            val mValueColors = IntArray(entryCount) {
                getMyColor(R.color.transparent)
            }.toMutableList()
            circleColors = mValueColors
            circleHoleColor = getMyColor(colorResId)
    
            if (isDashed) {
                enableDashedLine(20.0f, 5.0f, 0f) // 让线的样式变成虚线
            }
        }
    }


    /**
     * Builds one bar per value at x = index + 0.5, all painted with the same vertical gradient
     * taken from the barChartColors resource array.
     */
    private fun generatedBarData(dataValues: FloatArray): BarData {
        val barData = BarData()
        val barEntries = ArrayList<BarEntry>()
        for (valueIndex in dataValues.indices) {
            var dataValue = dataValues[valueIndex];
            // Example: -35 becomes -20, the left axis minimum, so the bar has zero height instead
            // of reaching below the axis.
            if (dataValue < MIN_DB_VALUE){
                dataValue = MIN_DB_VALUE;
            }
            barEntries.add(BarEntry(valueIndex + 0.5f, dataValue ))
        }
        val barDataSet = BarDataSet(barEntries, "").apply {
            axisDependency = YAxis.AxisDependency.LEFT
            barShadowColor = Color.parseColor("#f2f2f2")
            val drawables = ArrayList<Fill>()
            val colors = ArrayList<Int>()
            val typedArray =
                App.instance.resources.obtainTypedArray(R.array.barChartColors)
            // Each array item is read as a color resource id and resolved to a color, in array
            // order from the bottom to the top of the gradient.
            for (i in 0 until typedArray.length()) {
                colors.add(
                    getMyColor(
                        typedArray.getResourceId(
                            i,
                            0
                        )
                    )
                )
            }
            // recycle hands the TypedArray back to the system, so it must not be read after this
            // point.
            typedArray.recycle()
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                colors.toIntArray()
            )
            // 这里可以设置渐变的模式需要调整透明度的话在添加颜色那边设置
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            val drawable = Fill(gradientDrawable)
            drawables.add(drawable)

            // With a single Fill in the list, every bar index maps to this same gradient.
            fills = drawables

            valueTextSize = 12F
            setDrawValues(false)
            // 设置数据显示效果的颜色
            this.valueColors.clear()
            this.valueColors.add(Color.parseColor("#5B5093"))
        }
        barData.addDataSet(barDataSet)
        barData.barWidth = 0.5f
        return barData
    }

    /**
     * Builds both ear lines from the same indices. rightData is indexed by leftData.indices, so it
     * must be at least as long as leftData, and any extra right values are ignored. Clamping
     * applies only to the plotted entries; the -100 checks below read the raw arrays.
     */
    private fun generatedBrokenLineData(
        context: Context,
        leftData: FloatArray,
        rightData: FloatArray
    ): LineData {
        val lineEntries1 = ArrayList<Entry>() //左边
        val lineEntries2 = ArrayList<Entry>()// 右边
        for (i in leftData.indices) {
            var dataValue = leftData[i];
            if (dataValue < MIN_DB_VALUE){
                dataValue = MIN_DB_VALUE;
            }
            lineEntries1.add(Entry(i + 0.5f, dataValue))

            var dataValue2 = rightData[i];
            if (dataValue2 < MIN_DB_VALUE){
                dataValue2 = MIN_DB_VALUE;
            }
            lineEntries2.add(Entry(i + 0.5f, dataValue2))
        }
        val lineData = LineData()

        // 数据全部为 -100 时视为无效，不画线
        var isInvalidEntries = true  // 默认无效，表示都是 -100
        // A series counts as missing only when every value equals -100. For example, [-100, 30,
        // -100, ...] is still drawn, with its -100 points clamped to -20. An empty array also
        // leaves the flag true, so no line is added.
        for (entry2 in rightData) {
            if (entry2 != -100f) {
                isInvalidEntries = false
                break
            }
        }
        if(!isInvalidEntries){
            val lineDataSet2 = LineDataSet(lineEntries2, "")
            // 建立第二条线的数据集，右耳
            buildDataSet(lineDataSet2, R.color.colorLineRight, false)
            // The right set is added before the left one, so the dashed left line is drawn on top
            // of it.
            lineData.addDataSet(lineDataSet2)
        }


        // 判断所有数据是否都是 -100
        var isInvalidEntries1 = true  // 默认无效，表示都是 -100
        for (entry in leftData) {
            if (entry != -100f) {
                isInvalidEntries1 = false
                break
            }
        }
        // 只有当所有数据都是 -100 时才跳过绘制
        if(!isInvalidEntries1){
            val lineDataSet1 = LineDataSet(lineEntries1, "")
            buildDataSet(lineDataSet1, R.color.colorLineLeft, true)
            lineDataSet1.iconBitmap =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.icon_chart_left
                )
            lineData.addDataSet(lineDataSet1)
        }

        return lineData
    }

    /**
     * Builds a single line through the same points as the bars, with its circles hidden and a
     * translucent seven-stop gradient filled below it.
     */
    private fun generatedLineData(
        combinedChart: CombinedChart,
        dataValues: FloatArray
    ): LineData {
        val lineEntries = ArrayList<Entry>()
        for (i in dataValues.indices) {
            var dataValue = dataValues[i];
            if (dataValue < MIN_DB_VALUE){
                dataValue = MIN_DB_VALUE;
            }
            lineEntries.add(Entry(i + 0.5f, dataValue))
        }
        val lineDataSet = LineDataSet(lineEntries, "").apply {
            axisDependency = YAxis.AxisDependency.LEFT// 设置线的模式
            circleRadius = 8f  // 设置圆点的半径
            circleHoleRadius = 6f // 设置圆心的半径
            lineWidth = 3f  // 设置线的宽度
            valueTextSize = 12F
            setDrawHighlightCircle(false)
            setDrawCircleHole(true)
            setDrawValues(false)
            setDrawCircles(false)
            if (circleColors == null) {
                circleColors = ArrayList()
            }
            circleColors.clear()
            circleColors.add(getMyColor(R.color.transparent))
            // The fill formatter reads axisLeft.axisMinimum each time the fill is drawn, so the
            // base follows later axis changes; after initCombinedChart that base is -20.
            setDrawFilled(true)
            // 填充区域以左侧Y轴的最小值为底
            fillFormatter = IFillFormatter { _, _ -> combinedChart.axisLeft.axisMinimum }
            // 设置填充颜色
            val colors = intArrayOf(
                Color.parseColor("#8089CC81"),
                Color.parseColor("#8095CD82"),
                Color.parseColor("#80CFD888"),
                Color.parseColor("#80EEC451"),
                Color.parseColor("#80E29265"),
                Color.parseColor("#80E57A61"),
                Color.parseColor("#80E26565")
            )
            val gradientDrawable =
                GradientDrawable()
            gradientDrawable.orientation =
                GradientDrawable.Orientation.BOTTOM_TOP
            gradientDrawable.colors = colors
            // 这里可以设置渐变的模式需要调整透明度的话在添加颜色那边设置
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            fillDrawable = gradientDrawable

            enableDashedHighlightLine(20f, 10f, 2f)
            setHighLightColor(Color.parseColor("#5B5093"))
            // 设置数据显示效果的颜色
            this.valueColors.clear()
            this.valueColors.add(Color.parseColor("#5B5093"))
        }
        val lineData = LineData()
        lineData.addDataSet(lineDataSet)

        return lineData
    }

    /**
     * Resolves a color resource through the application instance, so callers need no view context;
     * it relies on App.instance already being set.
     */
    private fun getMyColor(color: Int): Int {
        return ContextCompat.getColor(App.instance, color)
    }


    private fun setCombinedChartAxisX(combinedChart: CombinedChart) {
        combinedChart.xAxis.apply {
            setCenterAxisLabels(true)
            setDrawGridLines(false)
            setAvoidFirstLastClipping(false)
            // The label array has six items, one per column; data arrays longer than six get no
            // label and fall past the 5.75 axis end.
            setValueFormatter(IndexAxisValueFormatter(arrayOf("500", "1K", "2K", "3K", "4K", "6K")))
            setGranularity(1f)// 设置频率间隔1
            setGranularityEnabled(true)
            setLabelCount(6)
            position = XAxis.XAxisPosition.BOTTOM // 坐标轴在底部
            textColor = Color.parseColor("#40000000")// 文字颜色
            textSize = 16.0f
            yOffset = 8f // 坐标轴在y轴上的偏移量
            axisLineColor = getMyColor(R.color.chart_grid_line)

            // Example: with bar width 0.5, the first bar at 0.5 spans 0.25 to 0.75 and the last at
            // 5.5 spans 5.25 to 5.75, so the range ends exactly at the outer bar edges.
            axisMinimum = 0.25f
            axisMaximum = 6 - 0.25f
        }

    }


    private fun setCombinedChartAxisY(combinedChart: CombinedChart) {
        combinedChart.axisLeft.apply {
            setDrawAxisLine(false)
            setDrawLabels(true)
            setDrawGridLines(true)
            setLabelCount(8)
            // 设置y轴最小值及最大值
            axisMinimum = -20f
            axisMaximum = 120f
            textColor = Color.parseColor("#40000000")
            textSize = 12.0f
            gridColor = getMyColor(R.color.chart_grid_line)
            gridLineWidth = 1.0f
        }

        combinedChart.axisRight.apply {
            setDrawAxisLine(false)
            setDrawLabels(false)
            setDrawGridLines(false)
        }
    }

    // 初始化 图表
    fun initCombinedChart(combinedChart: CombinedChart) {
        CombinedChartHelper.setCombinedChartAxisX(combinedChart)
        CombinedChartHelper.setCombinedChartAxisY(combinedChart)
        // Touch stays on so taps can highlight entries and show the marker set below, while drag
        // and scale are off to keep the fixed six-column view.
        combinedChart.setTouchEnabled(true)
        combinedChart.description.isEnabled = false
        combinedChart.setDragEnabled(false)
        combinedChart.setScaleEnabled(false)
        // Bars are drawn first so the lines render over them.
        combinedChart.setDrawOrder(arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE))
        combinedChart.setDrawGridBackground(false)
        combinedChart.setDrawBarShadow(true)
        combinedChart.setDrawValueAboveBar(true)
        combinedChart.setHighlightFullBarEnabled(false)
        // 设置气泡提示
        combinedChart.setMarker(MyMarkerView(combinedChart.context, R.layout.item_line_chart_tag))
        // 设置图例位置
        combinedChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
    }

    fun updateBrokenLineChart(
        combinedChart: CombinedChart,
        leftData: FloatArray,
        rightData: FloatArray,
    ) {
        combinedChart.axisLeft.setDrawZeroLine(true)
        // Touch is turned off here, and updateCombinedChart does not turn it back on, so no tap
        // highlights entries until touch is re-enabled.
        combinedChart.setTouchEnabled(false)
        val combinedData = CombinedData()

        // 更新 bar blank
        var headerValues = floatArrayOf(-20f, -20f, -20f, -20f, -20f, -20f)

        // Every background bar sits at -20, the axis minimum, so it has no height and only its
        // shadow column is drawn behind the lines.
        val barChartData = generatedBarData(headerValues)
        barChartData.isDrawBlankBars = true
        barChartData.isHighlightSelectedBar = true
        combinedData.setData(barChartData)
        // notifyDataChanged() runs after each data assignment and again before redraw, so both
        // layers are included.
        combinedData.notifyDataChanged()

        val lineData = generatedBrokenLineData(
            combinedChart.context,
            leftData,
            rightData
        )
        combinedData.setData(lineData)
        combinedData.notifyDataChanged()

        // The data is assigned before notifyDataSetChanged so the chart recomputes its ranges from
        // both layers before invalidate redraws it.
        combinedChart.data = combinedData

        val rendererXAxis = combinedChart.rendererXAxis
        if (rendererXAxis != null) {
            rendererXAxis.selectedLabel = ""
        }

        combinedData.notifyDataChanged()
        combinedChart.notifyDataSetChanged()
        combinedChart.invalidate()
    }

    /**
     * Uses the same values for bars and line, so the filled line passes through the top centre of
     * each bar; the touch state is left as it was.
     */
    fun updateCombinedChart(combinedChart: CombinedChart, dataValues: FloatArray) {
        val combinedData = CombinedData()
        val barChartData = generatedBarData(dataValues)
        barChartData.isHighlightSelectedBar = true
        combinedData.setData(barChartData)
        combinedData.notifyDataChanged()
        val lineData = CombinedChartHelper.generatedLineData(
            combinedChart,
            dataValues
        )
        combinedData.setData(lineData)
        combinedData.notifyDataChanged()
        combinedChart.data = combinedData
        val rendererXAxis = combinedChart.rendererXAxis
        if (rendererXAxis != null) {
            rendererXAxis.selectedLabel = ""
        }
        combinedData.notifyDataChanged()
        combinedChart.notifyDataSetChanged()
        combinedChart.invalidate()
    }
}
