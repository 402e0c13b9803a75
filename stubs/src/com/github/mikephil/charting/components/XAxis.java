// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components) in stubs/: the
// horizontal axis, labelled under the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * BOTTOM is both the default and the enum's only value here; the library defaults to TOP and
     * offers more positions.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition { BOTTOM }
}
