/*
 * Draws hearing records on one target-zone chart. Each record gets a left-ear and a right-ear data
 * set in its colour pair, then the chart gets limit lines, target zones and styling. The record
 * titles are listed one per line in the text below.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.util.ChartStyler;
import com.welnotix.hearingtest.view.TargetZoneLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Two records' curves on one target-zone chart: each record's left and right ear in its own colour
 * pair. HearingRecordsActivity hands the records over in the static field before starting it.
 */
public class CompareChartActivity extends BaseActivity {
    /**
     * Read once in onCreate; only as many entries as COLORS has rows are drawn, and any others are
     * ignored.
     */
    public static List<HearingRecord> records = new ArrayList<>();
    /**
     * Row i holds record i's left-ear colour and then its right-ear colour, and the number of rows
     * caps the records drawn at two.
     */
    private static final String[][] COLORS = {{"#1E6FD9", "#D9467A"}, {"#2E9E5B", "#E07000"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_chart);
        setTitle(R.string.button_comparison);
        TargetZoneLineChart chart = findViewById(R.id.hearing_chart);
        // Starts from empty chart data, so the data sets added below are the only curves.
        chart.setData(new LineData());
        StringBuilder legend = new StringBuilder();
        for (int i = 0; i < records.size() && i < COLORS.length; i++) {
            HearingRecord record = records.get(i);
            ChartStyler.addColoredDataSet(record.getLeftDisplayParameters(), chart, COLORS[i][0]);
            ChartStyler.addColoredDataSet(record.getRightDisplayParameters(), chart, COLORS[i][1]);
            // Titles are separated by newlines with none before the first, so two records give
            // "A\nB".
            legend.append(i == 0 ? "" : "\n").append(record.getRecordTitle());
        }
        ChartStyler.addLimitLines(chart, this);
        ChartStyler.addTargetZones(chart, this);
        ChartStyler.styleLineChart(chart);
        ((TextView) findViewById(R.id.record_info)).setText(legend);
    }
}
