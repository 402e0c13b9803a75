// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils) in stubs/:
// the chart area handed to value formatters; the stand-in charts draw into their whole view.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
