/*
 * An EditText that, while its text can scroll, settles per gesture whether it or its parent takes
 * a drag. The down point is saved in downX and downY, and each move compares horizontal and
 * vertical travel from it. Mostly vertical moves stop the parent from intercepting, so the text
 * scrolls inside a scrolling container, while mostly horizontal moves let the parent take over.
 */
package com.gardavan.smartlogistics.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * <b>功能描述：</b>智能滑动的EditView<br>
 */
public class SmartScrollEditView extends AppCompatEditText {
    public float downX;
    public float downY;
    public SmartScrollEditView(Context context) {
        super(context);
    }

    public SmartScrollEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // View treats -1 as upward and any direction of 0 or more as downward, so this asks
        // whether there is room either way; if not, the parent intercepts as usual.
        if (canScrollVertically(-1)||canScrollVertically(0)) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowX = event.getX();
                    float nowY = event.getY();
                    float moveX = nowX - downX;
                    float moveY = nowY - downY;
                    // Example: a move of (30, 10) from the down point is horizontal, so the parent
                    // may intercept; (5, 20) is vertical, so it may not.
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
        }
        // Every path ends here, so cursor placement, selection and text scrolling still run
        // whatever the parent was told.
        return super.onTouchEvent(event);
    }
}
