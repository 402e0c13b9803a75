// Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple.qrcode.core) in stubs/: the frame of
// the scan area, drawn centred in the scanner at the size given.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectWidth;
    private int rectHeight;

    public ScanBoxView(Context context) {
        super(context);
        rectWidth = rectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    /**
     * Draws only a plain white frame, unlike BGAQRCode's ScanBoxView, which also draws a dimmed
     * mask outside the box, corner marks and a moving scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = Math.min(rectWidth, getWidth());
        float height = Math.min(rectHeight, getHeight());
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawRect(left + inset, top + inset, left + width - inset, top + height - inset, paint);
    }
}
