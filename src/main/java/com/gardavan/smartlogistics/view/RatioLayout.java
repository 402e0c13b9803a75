/*
 * Sizes a FrameLayout from a width-to-height ratio: when the parent gives one side exactly, the
 * other side is derived and the children are measured against both sizes as exact bounds. ratio
 * and ratioMode are read from the R.styleable.RatioLayout attributes at inflation and stay public
 * for later changes. A ratio of 0, or a spec that isn't exact for the chosen side, falls back to
 * normal FrameLayout measuring.
 */
package com.gardavan.smartlogistics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gardavan.smartlogistics.R;

/**
 * <b>功能描述：</b>根据长宽比自适应高宽<br>
 */
public class RatioLayout extends FrameLayout {

    /**以宽度为标准计算高度*/
    public static int MODE_WIDTH = 0;
    /**以高度为标准计算宽度*/
    public static int MODE_HEIGHT = 1;

    /**长宽比（宽/高）*/
    public float ratio = 0;
    /**ratio模式（默认为{@link RatioLayout#MODE_WIDTH}）*/
    public int ratioMode = MODE_WIDTH;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RatioLayout
        );

        // Indices 0 and 1 are the first two styleable entries; missing attributes keep the field
        // defaults, ratio 0 (no resizing) and MODE_WIDTH.
        ratio = typedArray.getFloat(0, ratio);
        ratioMode = typedArray.getInt(1, ratioMode);

        // The TypedArray must be recycled only after both reads, since it returns to a shared
        // pool.
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //以宽度为标准计算高度
        if(widthMode == MeasureSpec.EXACTLY && ratio != 0 && ratioMode == MODE_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Adding 0.5 before truncating rounds to the nearest pixel: width 1080 with ratio 16/9
            // gives 607.5, plus 0.5 is 608.
            int height = (int) (width / ratio + 0.5f);

            measureChildren(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
            // onMeasure must end with setMeasuredDimension; the derived height replaces whatever
            // the parent offered for that side.
            setMeasuredDimension(width, height);

        //以高度为标准计算宽度
        }else if(heightMode == MeasureSpec.EXACTLY && ratio != 0 && ratioMode == MODE_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: height 300 with ratio 1.5 gives 450.0 + 0.5, truncated to width 450.
            int width = (int) (height * ratio + 0.5f);

            measureChildren(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
            setMeasuredDimension(width, height);

        }else {
            // Taken for AT_MOST or UNSPECIFIED specs, a zero ratio, or a mode whose side isn't
            // exact, e.g. MODE_HEIGHT with a wrap_content height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
