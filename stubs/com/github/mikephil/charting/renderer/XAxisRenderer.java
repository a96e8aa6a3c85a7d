/* Stand-in for MPAndroidChart (not served): draws the x axis labels; the selected label is drawn marked. */
package com.github.mikephil.charting.renderer;

public class XAxisRenderer {
    private String selectedLabel = "";

    public String getSelectedLabel() {
        return selectedLabel;
    }

    public void setSelectedLabel(String label) {
        selectedLabel = label;
    }
}
