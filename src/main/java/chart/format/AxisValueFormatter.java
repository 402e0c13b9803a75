/*
 * Chart axis formatter that prints values with grouping separators: as whole numbers while
 * integerOnly is set, and with two decimals otherwise.
 */
package chart.format;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class AxisValueFormatter implements IAxisValueFormatter {

    public boolean integerOnly = true;
    public final DecimalFormat integerFormat;
    public final DecimalFormat decimalFormat;

    public AxisValueFormatter() {
        // Default half-even rounding and default-locale separators apply: 1234567.4 gives
        // 1,234,567, and 1234.5 in decimal mode gives 1,234.50.
        integerFormat = new DecimalFormat("###,###,###,##0");
        decimalFormat = new DecimalFormat("###,###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float v, AxisBase axis) {
        if (integerOnly) {
            return integerFormat.format(v);
        } else {
            return decimalFormat.format(v);
        }
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }
}
