// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data) in stubs/: the bar
// data sets and the bar width (as a share of the space per x step).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
