// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components) in
// stubs/: what every chart part has — shown or not, its text colour and size.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // Stores the size as given; the library clamps it to 6–24 dp and converts it to pixels, so
        // its getTextSize returns pixels.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
