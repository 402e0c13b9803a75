package chart.format;

import d.i.a.a.c.a_2;
import d.i.a.a.e.c_2;

import java.text.DecimalFormat;

/**
 * Axis labels with thousands grouping. Integers by default. After setIntegerOnly(false), 12345.25
 * gives "12,345.25".
 */
public class AxisValueFormatter implements c_2 {

    public boolean integerOnly = true;
    public final DecimalFormat integerFormat;
    public final DecimalFormat decimalFormat;

    public AxisValueFormatter() {
        integerFormat = new DecimalFormat("###,###,###,##0");
        decimalFormat = new DecimalFormat("###,###,###,##0.00");
    }

    @Override
    public String a(float v, a_2 axis) {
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
