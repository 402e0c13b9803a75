// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components) in stubs/:
// the chart's caption; the stand-in charts draw none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
