/*
 * Value-label formatter for chart entries using the same two grouped patterns as the axis
 * formatter. Only the value is used; the entry, data set index and view port are ignored.
 */
package chart.format;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class GroupedEntryFormatter implements IValueFormatter {

    /**
     * Defaults to true, so labels are whole numbers until setIntegerOnly(false). For example, 2.5
     * prints as 2 under half-even rounding, and as 2.50 otherwise.
     */
    public boolean integerOnly = true;
    public final DecimalFormat integerFormat;
    public final DecimalFormat decimalFormat;

    public GroupedEntryFormatter() {
        integerFormat = new DecimalFormat("###,###,###,##0");
        decimalFormat = new DecimalFormat("###,###,###,##0.00");
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }

    @Override
    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler handler) {
        if (integerOnly) {
            return integerFormat.format(v);
        } else {
            return decimalFormat.format(v);
        }
    }
}
