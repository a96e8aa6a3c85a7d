/*
 * Configures MPAndroidChart charts for the hearing display: a bar chart and a line chart whose x
 * axes share six frequency labels from 500 to 6k. It also has helpers that add per-ear line
 * series, horizontal limit lines and coloured background bands. The public style methods delegate
 * to private per-axis helpers. The data helpers append a LineDataSet to the chart's existing
 * LineData and then refresh the chart, so a chart must already hold data before they run.
 * setupTargetChart chains these steps: both ears' series, then limit lines, then zones.
 */
package com.welnotix.hearingtest.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.view.TargetZoneLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表工具类
 * 图表相关操作工具类
 */
public class ChartStyler {

    /**
     * 柱状图通用设置
     *
     * @param barChart 图表
     */
    public static void styleBarChart(BarChart barChart) {
        // Axes are styled first, and the x axis helper reads the chart's BarData, so data must be
        // attached before this call; touch is then disabled, leaving a static chart.
        styleBarXAxis(barChart);
        styleBarRightAxis(barChart);
        styleBarLeftAxis(barChart);
        barChart.setTouchEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(true);
        Legend l = barChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
    }
    /**
     * x轴设置
     * @param chart 图表
     */
    private static void styleBarXAxis(BarChart chart) {
        // IndexAxisValueFormatter maps axis index 0 to 5 onto these six labels, 500 Hz through 6
        // kHz.
        List<String> xValueList = new ArrayList<String>();
        String[] xValue = {"500", "1k", "2k", "3k", "4k", "6k"};
        for (int i = 0; i < xValue.length; i++) {
            xValueList.add(xValue[i]);
        }
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValueList));
        xAxis.setGranularity(1f);
        BarData barData = chart.getData();
        // Pads half a unit on each side so the outer bars are not cut in half; with bars at x 0 to
        // 5 the axis runs from -0.5 to 5.5.
        xAxis.setAxisMinimum(barData.getXMin() - 0.5f);
        xAxis.setAxisMaximum(barData.getXMax() + 0.5f);
        xAxis.setLabelCount(xValue.length);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextSize(18f);
    }

    /**
     * 左侧Y轴设置
     * @param chart 图表
     */
    private static void styleBarLeftAxis(BarChart chart) {
        // Fixes the bar scale at 0 to 120 with gridlines drawn but no tick labels or axis line.
        AxisBase yAxis = chart.getAxisLeft();
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value + "ml";
            }
        });
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        yAxis.setLabelCount(7);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaxValue(120f);
        yAxis.setDrawLabels(false);
    }

    /**
     * 右侧Y轴设置
     * @param chart 图表
     */
    private static void styleBarRightAxis(BarChart chart) {
        // Only sets a zero minimum and keeps this axis invisible, with no line, gridlines or
        // labels.
        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value + "℃";
            }
        });
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(7);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawLabels(false);
    }

    /**
     * 曲线图右侧Y轴设置
     * @param chart 图表
     */
    private static void styleLineRightAxis(LineChart chart) {
        // Uses the same -20 to 120 range as the left axis, with labels hidden. The ear series are
        // bound to this right axis, so equal ranges make the plotted points line up with the left
        // axis labels and limit lines.
        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value + "℃";
            }
        });
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8);
        rightAxis.setAxisMaximum(120f);
        rightAxis.setAxisMinimum(-20f);
        rightAxis.setDrawLabels(false);
    }

    /**
     * 曲线图左侧Y设置
     * @param chart 图表
     */
    private static void styleLineLeftAxis(LineChart chart) {
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String strValue;
                // Values under 100 get two leading spaces so shorter labels line up with
                // three-digit ones: 40 becomes "  40", 120 stays "120", and the int cast truncates
                // fractions.
                if (value < 100) {
                    strValue = "  " + String.valueOf((int) value);
                } else {
                    strValue = String.valueOf((int) value);
                }
                return strValue;
            }
        });
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setLabelCount(8);
        // This range matches the right axis and the outer zone boundaries used in addTargetZones.
        yAxis.setAxisMinimum(-20f);
        yAxis.setAxisMaximum(120f);
        yAxis.setTextSize(18f);
    }

    /**
     * 图表通用基础设置
     * @param lineChart 曲线
     */
    public static void styleLineChart(LineChart lineChart) {
        // Same order as the bar chart: x axis, right axis, left axis, then chart-wide switches.
        styleLineXAxis(lineChart);
        styleLineRightAxis(lineChart);
        styleLineLeftAxis(lineChart);
        lineChart.setTouchEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
    }

    /**
     * x轴设置
     * @param chart 图表
     */
    private static void styleLineXAxis(LineChart chart) {
        List<String> xValueList = new ArrayList<String>();
        String[] xValue = {"500", "1k", "2k", "3k", "4k", "6k"};
        for (int i = 0; i < xValue.length; i++) {
            xValueList.add(xValue[i]);
        }
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValueList));
        xAxis.setGranularity(1f);
        // Series points sit at x = i + 0.5, so the six points of a series run from 0.5 to 5.5 and
        // this fixed range spans exactly them.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setAxisMaximum(5.5f);
        xAxis.setTextSize(18f);
        xAxis.setLabelCount(xValue.length);
        xAxis.setAvoidFirstLastClipping(true);
    }

    /**
     * 限制线设置
     * @param chart 图表
     */
    public static void addLimitLines(LineChart chart,Context context) {

        // Draws horizontal lines on the left axis at 0 to 100 in steps of 20; each call appends
        // six more lines, because nothing here clears earlier ones.
        int[] yValue={0,20,40,60,80,100};
        for (int i=0;i<yValue.length;i++){
            LimitLine limitLine;
            limitLine = new LimitLine(yValue[i]);
            limitLine.setLineWidth(1f);
            limitLine.setEnabled(true);
            limitLine.setLineColor(ContextCompat.getColor(context,R.color.chart_limit_line));
            chart.getAxisLeft().addLimitLine(limitLine);
        }

    }

    /**
     * 添加Target Zone颜色
     * @param chart 图表
     */
    public static void addTargetZones(TargetZoneLineChart chart,Context context) {
        // Nine boundaries give eight bands: band i spans boundaries[i] to boundaries[i + 1] and
        // uses labels[i] and colors[i], so both arrays need eight entries. Band 3, for example,
        // covers 25 to 40 with the mild label. The three bands from -20 to 25 share one green, and
        // only the 0 to 20 band among them is labelled.
        float[] boundaries = {-20,0, 20, 25,40, 60,80,100,120};
        String[] labels = {"",context.getString(R.string.zone_normal), "", context.getString(R.string.zone_mild),
                context.getString(R.string.zone_moderate),context.getString(R.string.zone_severe),context.getString(R.string.zone_profound),""};
        String[] colors={"#BBE2B2","#BBE2B2","#BBE2B2","#D7DE9E","#E8C58C","#EAB294","#EA9794","#EA9794"};
        for (int i = 0; i <boundaries.length-1; i++) {
            TargetZoneLineChart.TargetZone tz = new TargetZoneLineChart.TargetZone(
                    Color.parseColor(colors[i]), boundaries[i], boundaries[i + 1], labels[i]);
            chart.addTargetZone(tz);
        }
    }
    
    /**
     * Adds the left then the right ear series, then the limit lines, then the bands; the chart
     * must already hold a LineData object because addEarDataSet appends to it.
     */
    public static void setupTargetChart(HearingParameter hearingParameter, TargetZoneLineChart chart, Context context) {

        addEarDataSet(hearingParameter.getLeftEar(),chart);
        addEarDataSet(hearingParameter.getRightEar(),chart);
        //设置限制线
        addLimitLines((LineChart) chart,context);
        //范围设置与文字显示
        addTargetZones(chart,context);
    }

    /**
     * Runs the same sequence as the HearingParameter overload, taking each ear's values from the
     * record's display parameters.
     */
    public static void setupTargetChart(HearingRecord record, TargetZoneLineChart chart, Context _mContext) {

        addEarDataSet(record.getLeftDisplayParameters(),chart);
        addEarDataSet(record.getRightDisplayParameters(),chart);
        //设置限制线
        addLimitLines((LineChart) chart,_mContext);
        //范围设置与文字显示
        addTargetZones(chart,_mContext);
    }

    /**
     * Turns one ear's values into a line series with point i at x = i + 0.5 and appends it to the
     * chart's LineData; every ear gets the same colour and line style.
     */
    public static void addEarDataSet(float[] dataSet,LineChart chart){

        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < dataSet.length; i++) {
        	float value=dataSet[i];
        	// Clamps values below the axis floor so the point stays on the chart: -35 is drawn at
        	// -20, while values above 120 pass unchanged.
        	if(value<-20){
        		value=-20;
        	}
            entries.add(new Entry(i + 0.5f, value));
        }
        LineDataSet dataEntity = new LineDataSet(entries, "");
        // Bound to the right axis, whose -20 to 120 range mirrors the labelled left axis.
        dataEntity.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // The line colour is read through the application context rather than the chart's context.
        Context _mContext= MyApplication.getAppContext();
        int color = _mContext.getResources().getColor(R.color.chart_ear_line);
        dataEntity.setColor(color);
        dataEntity.setCircleColor(color);
        dataEntity.setLineWidth(4f);
        dataEntity.setCircleRadius(4f);
        dataEntity.setCircleHoleRadius(3f);
        dataEntity.setValueTextSize(12f);
        dataEntity.setDrawValues(false);
        dataEntity.setHighLightColor(Color.parseColor("#66A3AB"));

        LineData lineData = chart.getData();
        lineData.addDataSet(dataEntity);
        // Recomputes the data's bounds, then the chart's, so the new series is included before
        // invalidate schedules a redraw.
        lineData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
    /**
     * Works like addEarDataSet but takes a caller-chosen colour string for Color.parseColor, such
     * as "#66A3AB", which throws IllegalArgumentException on an unknown string. It does not clamp
     * low values, and its zero circle radius draws only the line.
     */
    public static void addColoredDataSet(float[] dataSet,LineChart chart,String color){

        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < dataSet.length; i++) {
            entries.add(new Entry(i + 0.5f, dataSet[i]));
        }
        LineDataSet dataEntity = new LineDataSet(entries, "");
        dataEntity.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataEntity.setColor(Color.parseColor(color));
        dataEntity.setCircleColor(Color.parseColor(color));
        dataEntity.setLineWidth(4f);
        dataEntity.setCircleRadius(0f);
        dataEntity.setCircleHoleRadius(3f);
        dataEntity.setValueTextSize(12f);
        dataEntity.setDrawValues(false);
        dataEntity.setHighLightColor(Color.parseColor("#66A3AB"));

        LineData lineData = chart.getData();
        lineData.addDataSet(dataEntity);
        lineData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
