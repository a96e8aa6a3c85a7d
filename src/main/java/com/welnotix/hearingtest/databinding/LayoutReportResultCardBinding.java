/*
 * Binds the views of a report result card: four divider views and seven text fields for title,
 * value, unit, range, note, result and time. bind receives an already inflated root, looks up ten
 * children by id, and stores the root itself in topDivider, which getRoot returns. Because the
 * root is kept as a plain View, bind applies no cast to it. No inflate method exists here, so
 * callers inflate the layout themselves.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

public final class LayoutReportResultCardBinding implements ViewBinding {
    /**
     * Holds the card's root view, not a child found by id; bind passes rootView into this slot.
     */
    @NonNull
    public final View topDivider;
    @NonNull
    public final View middleDivider;
    @NonNull
    public final View lowerDivider;
    @NonNull
    public final View bottomDivider;
    /**
     * Filled from the report_title_text id, so the field name and the id differ.
     */
    @NonNull
    public final TextView titleText;
    /**
     * Filled from the data_text id rather than an id matching the field name.
     */
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView unitText;
    @NonNull
    public final TextView rangeText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView resultText;
    @NonNull
    public final TextView timeText;

    public LayoutReportResultCardBinding(@NonNull View topDivider, @NonNull View middleDivider, @NonNull View lowerDivider, @NonNull View bottomDivider, @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView unitText, @NonNull TextView rangeText, @NonNull TextView noteText, @NonNull TextView resultText, @NonNull TextView timeText) {
        this.topDivider = topDivider;
        this.middleDivider = middleDivider;
        this.lowerDivider = lowerDivider;
        this.bottomDivider = bottomDivider;
        this.titleText = titleText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.rangeText = rangeText;
        this.noteText = noteText;
        this.resultText = resultText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root view that bind stored under this field name.
        return topDivider;
    }

    @NonNull
    public static LayoutReportResultCardBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress, so the throw can name the view that came back
        // null.
        int id;
        missingId: {
            // Lookups run lower, middle, then bottom divider, which differs from the constructor's
            // parameter order; the first missing one is the one reported.
            id = R.id.lower_divider;
            View lowerDivider = ViewBindings.findChildViewById(rootView, id);
            if (lowerDivider != null) {
                id = R.id.middle_divider;
                View middleDivider = ViewBindings.findChildViewById(rootView, id);
                if (middleDivider != null) {
                    id = R.id.bottom_divider;
                    View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                    if (bottomDivider != null) {
                        id = R.id.report_title_text;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = R.id.data_text;
                            TextView valueText = ViewBindings.findChildViewById(rootView, id);
                            if (valueText != null) {
                                id = R.id.unit_text;
                                TextView unitText = ViewBindings.findChildViewById(rootView, id);
                                if (unitText != null) {
                                    id = R.id.range_text;
                                    TextView rangeText = ViewBindings.findChildViewById(rootView, id);
                                    if (rangeText != null) {
                                        id = R.id.note_text;
                                        TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                        if (noteText != null) {
                                            id = R.id.result_text;
                                            TextView resultText = ViewBindings.findChildViewById(rootView, id);
                                            if (resultText != null) {
                                                id = R.id.time_text;
                                                TextView timeText = ViewBindings.findChildViewById(rootView, id);
                                                if (timeText != null) {
                                                    // Arguments follow the constructor order, with
                                                    // rootView in the first slot as topDivider; reached
                                                    // only when all ten lookups succeed.
                                                    return new LayoutReportResultCardBinding(rootView, middleDivider, lowerDivider, bottomDivider, titleText, valueText, unitText, rangeText, noteText, resultText, timeText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the card lacks time_text, every earlier lookup passed and the message
        // gives the resource name of R.id.time_text.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
