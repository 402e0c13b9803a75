// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts) in stubs/: draws
// each entry as a slice of a circle in its colour, with its label and value (as a percentage of
// the whole when percent values are on) inside the slice or outside on a line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Turning the pie by touch is not handled by the stand-in. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Turning the pie by touch is not handled by the stand-in. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        if (total == 0f) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (outside) {
            radius /= 1f + set.getValueLinePart1Length() + 0.1f;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            // The gap is a white line drawn along each slice's starting edge, over whatever lies
            // behind it; the library instead shrinks each slice by the space so the background
            // shows through.
            if (set.getSliceSpace() > 0f) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, paint);
            }
            angle += sweep;
        }
        // Only the plain white hole is drawn; the library also draws a translucent ring around the
        // hole by default.
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }

        // Labels and values, at the middle of each slice.
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float value = usePercentValues ? e.getY() / total * 100f : e.getY();
            String valueText = formatValue(set, 0, e, value);
            String label = e.getLabel();
            float x;
            float y;
            if (outside) {
                float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float elbow = radius * (1f + set.getValueLinePart1Length());
                float endX = cx + cos * elbow + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length() * 0.5f;
                paint.setColor(set.getColor(i));
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + cos * start, cy + sin * start, cx + cos * elbow, cy + sin * elbow, paint);
                canvas.drawLine(cx + cos * elbow, cy + sin * elbow, endX, cy + sin * elbow, paint);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                x = endX + (cos >= 0 ? dp(2) : -dp(2));
                y = cy + sin * elbow;
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = cx + cos * radius * 0.65f;
                y = cy + sin * radius * 0.65f;
            }
            paint.setColor(entryLabelColor);
            paint.setTextSize(dp(entryLabelTextSize));
            if (label != null) {
                canvas.drawText(label, x, y, paint);
            }
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(valueText, x, y - paint.ascent(), paint);
            angle += sweep;
        }
    }
}
