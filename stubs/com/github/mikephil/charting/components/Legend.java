/* Stand-in for MPAndroidChart (not served): the legend; NONE draws no form beside the labels. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
