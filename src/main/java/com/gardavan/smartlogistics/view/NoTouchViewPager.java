/*
 * A ViewPager that turns no page from touch: it neither handles nor intercepts touch events, so
 * pages change from code such as setCurrentItem rather than from swipes.
 */
package com.gardavan.smartlogistics.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * <b>功能描述：</b>禁止手动滑动的ViewPager<br>
 */
public class NoTouchViewPager extends ViewPager {

    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event unhandled, so the pager never starts a drag to another
        // page.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the child views, so taps inside a page still
        // work.
        return false;
    }
}
