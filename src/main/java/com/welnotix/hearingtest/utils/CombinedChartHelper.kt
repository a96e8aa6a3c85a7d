package com.welnotix.hearingtest.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IFillFormatter
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.custom.MyMarkerView
import d1.k_2
import w0.a_2
import w0.b
import w0.i_2
import w0.l_2
import w0.m_2

object CombinedChartHelper {

    private const val MIN_DB_VALUE = -20f
    private const val MAX_DB_VALUE = 120f

    private fun buildDataSet(dataSet: m_2, @ColorRes colorResId: Int, isDashed: Boolean) {
        dataSet.apply {
             d = 1// 设置线的模式
             E = k_2.c(8f) // 设置圆点的半径
            F = k_2.c(6f) // 设置圆心的半径
             z = k_2.c(3f) // 设置线的宽度
             m = k_2.c(12F)
            J = true
            L = true
            K = true
            j = false
            val mCircleColors = IntArray(g()) {
                getMyColor(colorResId)
            }.toMutableList()
            a = mCircleColors
            if (a == null) {
                a = ArrayList()
            }
            // After this step, a holds exactly one entry, colorResId, whatever list was assigned
            // above.
            a.clear()
            a.add(getMyColor(colorResId))
            // One transparent color per g() count.
            val mValueColors = IntArray(g()) {
                getMyColor(R.color.transparent)
            }.toMutableList()
            C = mValueColors
            D = getMyColor(colorResId)
    
            if (isDashed) {
                // Dash of 20 on and 5 off. Only the left ear calls this with isDashed true.
                H = DashPathEffect(floatArrayOf(20.0f, 5.0f), 0f) // 让线的样式变成虚线
            }
        }
    }


    /**
     * Values below MIN_DB_VALUE are raised to it, so -100 becomes -20. Points sit at index + 0.5,
     * the same x positions as the line entries, so bars and points line up.
     */
    private fun generatedBarData(dataValues: FloatArray): a_2 {
        val barData = a_2()
        val barEntries = ArrayList<BarEntry>()
        for (valueIndex in dataValues.indices) {
            var dataValue = dataValues[valueIndex];
            if (dataValue < MIN_DB_VALUE){
                dataValue = MIN_DB_VALUE;
            }
            barEntries.add(BarEntry(valueIndex + 0.5f, dataValue ))
        }
        val barDataSet = b(barEntries).apply {
            d = 1
            v = Color.parseColor("#f2f2f2")
            val drawables = ArrayList<d1.c>()
            val colors = ArrayList<Int>()
            // Every item in barChartColors must be a color resource. An item with no resource id
            // yields 0, and getColor would throw on it.
            val typedArray =
                App.instance.resources.obtainTypedArray(R.array.barChartColors)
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
            // The TypedArray is recycled only after all ids are read. It must not be touched after
            // this call.
            typedArray.recycle()
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                colors.toIntArray()
            )
            // 这里可以设置渐变的模式需要调整透明度的话在添加颜色那边设置
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            val drawable = d1.c(gradientDrawable)
            drawables.add(drawable)

            z = drawables

            m = k_2.c(12F)
            j = false
            // 设置数据显示效果的颜色
            this.b.clear()
            this.b.add(Color.parseColor("#5B5093"))
        }
        barData.a(barDataSet)
        barData.l = 0.5f
        return barData
    }

    /**
     * rightData must be at least as long as leftData, because it is indexed by leftData's indices.
     */
    private fun generatedBrokenLineData(
        context: Context,
        leftData: FloatArray,
        rightData: FloatArray
    ): l_2 {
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
        val lineData = l_2()

        // 数据全部为 -100 时视为无效，不画线
        var isInvalidEntries = true  // 默认无效，表示都是 -100
        for (entry2 in rightData) {
            if (entry2 != -100f) {
                isInvalidEntries = false
                break
            }
        }
        if(!isInvalidEntries){
            val lineDataSet2 = m_2(lineEntries2)
            // 建立第二条线的数据集，右耳
            buildDataSet(lineDataSet2, R.color.colorLineRight, false)
            lineData.a(lineDataSet2)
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
            val lineDataSet1 = m_2(lineEntries1)
            buildDataSet(lineDataSet1, R.color.colorLineLeft, true)
            // Only the left-ear set gets the bitmap icon.
            lineDataSet1.M =
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.icon_chart_left
                )
            lineData.a(lineDataSet1)
        }

        return lineData
    }

    private fun generatedLineData(
        combinedChart: CombinedChart,
        dataValues: FloatArray
    ): l_2 {
        val lineEntries = ArrayList<Entry>()
        for (i in dataValues.indices) {
            var dataValue = dataValues[i];
            if (dataValue < MIN_DB_VALUE){
                dataValue = MIN_DB_VALUE;
            }
            lineEntries.add(Entry(i + 0.5f, dataValue))
        }
        val lineDataSet = m_2(lineEntries).apply {
            d = 1// 设置线的模式
            E = k_2.c(8f)  // 设置圆点的半径
            F = k_2.c(6f) // 设置圆心的半径
            z = k_2.c(3f)  // 设置线的宽度
            m = k_2.c(12F)
            L = false
            K = true
            j = false
            J = false
            if (C == null) {
                C = ArrayList()
            }
            C.clear()
            C.add(getMyColor(R.color.transparent))
            A = true
            // 填充区域以左侧Y轴的最小值为底
            I = IFillFormatter { _, _ -> combinedChart.axisLeft.D }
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
            x = gradientDrawable

            // Dash of 20 on and 10 off, starting 2 px into the pattern.
            v = DashPathEffect(floatArrayOf(20f, 10f), 2f)
            t = Color.parseColor("#5B5093")
            // 设置数据显示效果的颜色
            this.b.clear()
            this.b.add(Color.parseColor("#5B5093"))
        }
        val lineData = l_2()
        lineData.a(lineDataSet)

        return lineData
    }

    private fun getMyColor(color: Int): Int {
        return ContextCompat.getColor(App.instance, color)
    }


    private fun setCombinedChartAxisX(combinedChart: CombinedChart) {
        combinedChart.xAxis.apply {
            v = true
            s = false
            J = false
            // Six labels pair with the entries at x 0.5 to 5.5. 0.25 and 6 - 0.25 = 5.75 leave a
            // quarter unit at each edge.
            f = x0.e_2(arrayOf("500", "1K", "2K", "3K", "4K", "6K"))
            p = 1f// 设置频率间隔1
            q = true
            i(6)
            K = 2 // 坐标轴在底部
            e = Color.parseColor("#40000000")// 文字颜色
            a(16.0f)
            c = k_2.c(8f) // 坐标轴在y轴上的偏移量
            i = getMyColor(2131099677)

            h(0.25f)
            g(6 - 0.25f)
        }

    }


    private fun setCombinedChartAxisY(combinedChart: CombinedChart) {
        combinedChart.axisLeft.apply {
            t = false
            u = true
            s = true
            // Same rule as BarChartHelper: (120 - -20) / 20 + 1 = 8.
            i(8)
            // 设置y轴最小值及最大值
            h(-20f)
            g(120f)
            e = Color.parseColor("#40000000")
            a(12.0f)
            g = getMyColor(2131099677)
            h = k_2.c(1.0f)
        }

        combinedChart.axisRight.apply {
            t = false
            u = false
            s = false
        }
    }

    // 初始化 图表
    fun initCombinedChart(combinedChart: CombinedChart) {
        CombinedChartHelper.setCombinedChartAxisX(combinedChart)
        CombinedChartHelper.setCombinedChartAxisY(combinedChart)
        combinedChart.setTouchEnabled(true)
        combinedChart.description.a = false
        combinedChart.setDragEnabled(false)
        combinedChart.setScaleEnabled(false)
        // Bars are listed before lines, so the lines are painted over them.
        combinedChart.setDrawOrder(arrayOf(u0.c.BAR, u0.c.LINE))
        combinedChart.setDrawGridBackground(false)
        combinedChart.setDrawBarShadow(true)
        combinedChart.setDrawValueAboveBar(true)
        combinedChart.setHighlightFullBarEnabled(false)
        // 设置气泡提示
        combinedChart.setMarker(MyMarkerView(combinedChart.context, R.layout.item_line_chart_tag))
        // 设置图例位置
        combinedChart.legend.k = 1
    }

    fun updateBrokenLineChart(
        combinedChart: CombinedChart,
        leftData: FloatArray,
        rightData: FloatArray,
    ) {
        combinedChart.axisLeft.O = true
        // This overrides the touch setting from initCombinedChart for broken-line charts.
        combinedChart.setTouchEnabled(false)
        val combinedData = i_2()

        // 更新 bar blank
        var headerValues = floatArrayOf(-20f, -20f, -20f, -20f, -20f, -20f)

        val barChartData = generatedBarData(headerValues)
        barChartData.k = true
        barChartData.j = true
        combinedData.k = barChartData
        // k() runs after each data assignment and again before redraw, so both layers are
        // included.
        combinedData.k()

        val lineData = generatedBrokenLineData(
            combinedChart.context,
            leftData,
            rightData
        )
        combinedData.j = lineData
        combinedData.k()

        combinedChart.data = combinedData

        val rendererXAxis = combinedChart.rendererXAxis
        if (rendererXAxis != null) {
            rendererXAxis.i = ""
        }

        combinedData.k()
        combinedChart.j()
        combinedChart.invalidate()
    }

    /**
     * The same values feed both the bars and the filled line. Each value below -20 is drawn at
     * -20.
     */
    fun updateCombinedChart(combinedChart: CombinedChart, dataValues: FloatArray) {
        val combinedData = i_2()
        val barChartData = generatedBarData(dataValues)
        barChartData.j = true
        combinedData.k = barChartData
        combinedData.k()
        val lineData = CombinedChartHelper.generatedLineData(
            combinedChart,
            dataValues
        )
        combinedData.j = lineData
        combinedData.k()
        combinedChart.data = combinedData
        val rendererXAxis = combinedChart.rendererXAxis
        if (rendererXAxis != null) {
            rendererXAxis.i = ""
        }
        combinedData.k()
        combinedChart.j()
        combinedChart.invalidate()
    }
}
