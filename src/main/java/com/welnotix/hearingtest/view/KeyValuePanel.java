/*
 * Builds a fixed panel of eight rows. Each row has a title, a value text and a hint, and every row
 * but the seventh also has an icon and an alternate icon. The rows are inflated from one of two
 * layouts, chosen by an XML attribute. The constructor fills the titles from a string array and
 * hides every row past the array's length; rowCount keeps that length and bounds the loops that
 * change clickability. Callers address rows by zero-based position, which indexes the parallel id
 * arrays below, while row clicks go through one shared listener field that reports the row's tag.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnotix.hearingtest.R;

public class KeyValuePanel extends ScrollView {

    private static final int[] titleIds =
            { R.id.titleRow1, R.id.titleRow2, R.id.titleRow3, R.id.titleRow4,
                    R.id.titleRow5, R.id.titleRow6, R.id.titleRow7, R.id.titleRow8 };
    private static final int[] valueIds =
            { R.id.valueTextRow1, R.id.valueTextRow2, R.id.valueTextRow3, R.id.valueTextRow4,
                    R.id.valueTextRow5, R.id.valueTextRow6, R.id.valueTextRow7, R.id.valueTextRow8 };
    /**
     * Seven entries: positions 0–5 are rows one to six and position 6 is row eight, since row
     * seven has no icon; iconIndex converts a row position to this index.
     */
    private static final int[] iconIds =
            { R.id.iconRow1, R.id.iconRow2, R.id.iconRow3, R.id.iconRow4, R.id.iconRow5, R.id.iconRow6,
                    R.id.iconRow8 };
    private static final int[] altIconIds =
            { R.id.altIconRow1, R.id.altIconRow2, R.id.altIconRow3, R.id.altIconRow4, R.id.altIconRow5,
                    R.id.altIconRow6, R.id.altIconRow8 };
    private static final int[] rowIds =
            { R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6, R.id.row7, R.id.row8 };

    // the first three rows have no bottom button
    private static final int[] bottomButtonIds = { 0, 0, 0,
            R.id.btn_bottom_4, R.id.btn_bottom_5, R.id.btn_bottom_6, R.id.btn_bottom_7, R.id.btn_bottom_8 };
    private Context context;
    private RowClickListener listener;
    /**
     * Number of titles in the configured array; the loops in disableRowClicks and setUIColor stop
     * here, so rows the constructor hid keep their click state.
     */
    private int rowCount;

    private static final int[] hintIds = {R.id.hintTxt1, R.id.hintTxt2,R.id.hintTxt3,R.id.hintTxt4,
            R.id.hintTxt5,R.id.hintTxt6,R.id.hintTxt7,R.id.hintTxt8};

    public KeyValuePanel(Context context) {
        this(context, null);
    }

    public KeyValuePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void hideHint(int pos){
        findViewById(hintIds[pos]).setVisibility(GONE);
    }
    /**
     * The cast requires the row to sit directly in a LinearLayout in the inflated layout; the row
     * then sizes to its content instead of its layout height.
     */
    public void wrapRowHeight(int pos) {
        View row = findViewById(rowIds[pos]);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) row.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        row.setLayoutParams(layoutParams);
    }

    public KeyValuePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Attribute index 0 is the titles string-array resource and index 1 picks the layout: 1
        // gives style 1, and any other value, including a missing one, gives style 2.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyValuePanel);
        int titlesId = array.getResourceId(0, 0);
        int layoutType = array.getInt(1, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId;
        if (layoutType == 1) {
            layoutId = R.layout.key_value_panel_style_1;
        } else {
            layoutId = R.layout.key_value_panel_style_2;
        }
        inflater.inflate(layoutId, this);

        // titlesId stays 0 when the attribute is absent, and getStringArray then throws
        // Resources.NotFoundException, so the attribute is required. Titles past the eighth are
        // ignored because the loop covers only the eight title views.
        String[] titles = getResources().getStringArray(titlesId);
        rowCount = titles.length;
        for (int i = 0; i < titleIds.length; i++) {
            TextView titleRow = (TextView) findViewById(titleIds[i]);
            if (i < rowCount) {
                titleRow.setText(titles[i]);
            } else {
                RelativeLayout row = (RelativeLayout) findViewById(rowIds[i]);
                row.setVisibility(GONE);
            }
        }
        array.recycle();
    }

    public void showRow(int pos) {
        RelativeLayout row = (RelativeLayout) findViewById(rowIds[pos]);
        row.setVisibility(VISIBLE);
    }

    public void hideRow(int pos) {
        RelativeLayout row = (RelativeLayout) findViewById(rowIds[pos]);
        row.setVisibility(GONE);
    }

    /**
     * Meant for positions 3 to 7, the rows that have a bottom button; afterwards the row shows
     * only that button.
     */
    public void setBottomBtn(int index) {
        findViewById(bottomButtonIds[index]).setVisibility(VISIBLE);
        // hide the row's title, value and icon views
        findViewById(titleIds[index]).setVisibility(GONE);
        findViewById(valueIds[index]).setVisibility(GONE);
        // iconIndex returns -1 for row seven, which has no icon views to hide.
        int icon = iconIndex(index);
        if (icon >= 0) {
            findViewById(iconIds[icon]).setVisibility(GONE);
            findViewById(altIconIds[icon]).setVisibility(GONE);
        }
    }

    /**
     * Maps a row position to an index in iconIds and altIconIds: 0–5 map to themselves, 7 maps to
     * 6 and 6 gives -1. For example, pos 7 returns 6, which is iconRow8.
     */
    private static int iconIndex(int pos) {
        return pos < 6 ? pos : (pos == 7 ? 6 : -1);
    }

    public void setTitleText(int pos, String text) {
        TextView valueText = (TextView) findViewById(titleIds[pos]);
        valueText.setText(text);
    }

    public void setValueText(int pos, String text) {
        TextView valueText = (TextView) findViewById(valueIds[pos]);
        valueText.setText(text);
    }

    /**
     * pos indexes iconIds, so 6 means row eight; the value text it hides follows the same mapping,
     * and pos 6 hides valueIds[7].
     */
    public void setIconDrawable(int pos, int resourceId) {
        ImageView iconView = (ImageView) findViewById(iconIds[pos]);
        iconView.setImageDrawable(context.getDrawable(resourceId));
        iconView.setVisibility(VISIBLE);
        findViewById(valueIds[pos < 6 ? pos : 7]).setVisibility(GONE);
    }

    /**
     * pos is an index into altIconIds, 0 to 6; showing the drawable also hides the value view at
     * valueIds[pos].
     */
    public void setAltIconDrawable(int pos, int resourceId) {
        ImageView iconView = (ImageView) findViewById(altIconIds[pos]);
        iconView.setImageDrawable(context.getDrawable(resourceId));
        iconView.setVisibility(VISIBLE);
        findViewById(valueIds[pos]).setVisibility(GONE);
    }

    public interface RowClickListener {
        void onRowClick(int row);
    }

    /**
     * Each entry of clickRows is a row position. Every row reads the one listener field, so a
     * later call also replaces the listener for rows registered earlier.
     */
    public void setRowClickListener(int[] clickRows, RowClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < clickRows.length; i++) {
            RelativeLayout row = (RelativeLayout) findViewById(rowIds[clickRows[i]]);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = "view tag:" + row.getTag();
                    // The reported number comes from the row's tag, not from clickRows, and the
                    // tag must be a String holding an integer; Integer.valueOf throws on a
                    // non-numeric tag and the cast fails on a non-String tag.
                    int clickPosition = Integer.valueOf((String) row.getTag());
                    KeyValuePanel.this.listener.onRowClick(clickPosition);
                }
            });
            // Also re-enables a row that disableRowClicks or setUIColor(true) made unclickable.
            row.setClickable(true);
        }
    }
    public void disableRowClicks(){
        for (int i = 0; i < rowCount; i++) {
            RelativeLayout row = (RelativeLayout) findViewById(rowIds[i]);
            row.setClickable(false);
        }
    }

    /**
     * Passing true greys every title and value, hidden rows included, and makes the first rowCount
     * rows unclickable. Passing false restores white text and makes those rows clickable, whether
     * or not they have a listener.
     */
    public void setUIColor(boolean disabled) {
        for (int i = 0; i < titleIds.length; i++) {
            TextView titleRow = (TextView) findViewById(titleIds[i]);
            titleRow.setTextColor(getResources().getColor(disabled ? R.color.secondary_text_color : R.color.milk_white));
        }
        for (int i = 0; i < valueIds.length; i++) {
            TextView titleRow = (TextView) findViewById(valueIds[i]);
            titleRow.setTextColor(getResources().getColor(disabled ? R.color.secondary_text_color : R.color.milk_white));
        }
        for (int i = 0; i < rowCount; i++) {
            RelativeLayout row = (RelativeLayout) findViewById(rowIds[i]);
            row.setClickable(!disabled);
        }
    }
}
