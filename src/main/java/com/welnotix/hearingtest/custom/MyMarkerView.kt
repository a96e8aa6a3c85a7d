/*
 * Chart marker that shows the highlighted entry's y value as a whole-number dB label, placed
 * centred above the touched point.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.welnotix.hearingtest.R

class MyMarkerView : MarkerView{
    private val tvContent: TextView

    constructor(context: Context, layoutRes: Int = R.layout.item_marker) : super(context, layoutRes){
        tvContent = findViewById<View>(R.id.tvContent) as TextView
    }

    override fun getOffset(): MPPointF {
        // A negative half width and a negative full height shift the marker so that its bottom
        // centre sits on the point.
        return MPPointF(-(width / 2).toFloat(), (-height).toFloat())
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        var temp = ""

        if(e is CandleEntry){

           // Candle entries always show 0.
           temp = Utils.formatNumber(0f, 0, false)
        } else {
            temp = Utils.formatNumber(e.y, 0, false)
        }

        // Both zero forms are normalised to "0", so the label reads 0dB.
        if(temp == "00" || temp == "-00"){
            temp = "0";
        }

        tvContent.text = temp+"dB"

        // Called after the text is set because the base refreshContent measures and lays out the
        // marker.
        super.refreshContent(e, highlight)
    }

}
