// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components) in stubs/: the
// legend's settings; the stand-in charts draw no legend (the app turns it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private float formSize = 8f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    /**
     * Each enum holds only the value the app uses; the library's enums also have others such as
     * TOP, LEFT and HORIZONTAL.
     */
    public enum LegendVerticalAlignment { CENTER }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }
}
