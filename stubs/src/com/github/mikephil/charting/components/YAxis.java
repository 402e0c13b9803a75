// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components) in stubs/: a
// vertical axis, labelled beside the chart, with room left above the highest bar.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /**
     * Gives null until setAxisMinimum is called; the library returns a float that is always
     * computed from the data or the set minimum.
     */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public enum YAxisLabelPosition { OUTSIDE_CHART }
}
