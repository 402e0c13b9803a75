// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts) in stubs/: draws
// each entry as a bar from the axis minimum up to its value, the values above the bars, the x
// labels below (through the x axis formatter) and the left axis labels and grid lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is handed out but never drawn in this stub, unlike MPAndroidChart, which
     * draws it when it is enabled, as it is by default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Shadow behind each bar's full height. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Zooming is not handled by the stand-in. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Zooming is not handled by the stand-in. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Zooming is not handled by the stand-in. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Zooming is not handled by the stand-in. */
    public void setScaleYEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (axisLeft.getAxisMinimum() != null) {
            minY = axisLeft.getAxisMinimum();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        maxY += (maxY - minY) * axisLeft.getSpaceTop() / 100f;

        // About five left axis labels, a whole number of granularity steps apart.
        float granularity = axisLeft.getGranularity();
        float step = Math.max(granularity, (maxY - minY) / 5f);
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        int steps = (int) Math.floor((maxY - minY) / step);
        Paint.FontMetrics metrics;
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float labelWidth = 0f;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i <= steps; i++) {
                labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(minY + step * i)));
            }
            left += labelWidth + dp(4);
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        metrics = paint.getFontMetrics();
        if (xAxis.isEnabled()) {
            bottom -= metrics.descent - metrics.ascent + dp(4);
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Left axis labels and grid lines.
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= steps; i++) {
                float value = minY + step * i;
                float y = bottom - (bottom - top) * (value - minY) / (maxY - minY);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.rgb(220, 220, 220));
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), left - dp(4), y, paint);
            }
        }

        // One slot per x step, the bars centred in their slots.
        float slots = maxX - minX + 1f;
        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth * data.getBarWidth();
        float xStep = Math.max(1f, xAxis.getGranularity());
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(xAxis.getTextColor());
            for (float x = minX; x <= maxX; x += xStep) {
                float cx = left + (x - minX + 0.5f) * slotWidth;
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(cx, top, cx, bottom, paint);
                }
                canvas.drawText(xAxis.getFormattedLabel(x), cx, bottom + dp(4) - metrics.ascent, paint);
            }
        }
        float range = maxY - minY;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - minX + 0.5f) * slotWidth;
                float base = bottom - (0f - minY) / range * (bottom - top);
                float y = bottom - ((e.getY() * phaseY) - minY) / range * (bottom - top);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(cx - barWidth / 2, top, cx + barWidth / 2, bottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - barWidth / 2, Math.min(y, base), cx + barWidth / 2, Math.max(y, base), paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                String text = formatValue(set, s, e, e.getY());
                float textY = drawValueAboveBar ? Math.min(y, base) - dp(3) : Math.min(y, base) - paint.ascent() + dp(3);
                canvas.drawText(text, cx, textY, paint);
            }
        }
    }
}
