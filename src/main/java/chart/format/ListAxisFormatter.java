/*
 * Turns an axis value into a label from a caller-supplied list.
 */
package chart.format;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListAxisFormatter implements IAxisValueFormatter {

    public List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float v, AxisBase axis) {
        if (labels == null || labels.size() == 0) {
            return "";
        }
        // The value is truncated to int and wrapped into range. With 3 labels, 4.7 maps to index 1
        // and -1 maps to index 2.
        return labels.get(((int)v % labels.size() + labels.size()) % labels.size());
    }
}
