/*
 * ViewPager that ignores all touch input, so pages change only through code.
 */
package com.norridor.huibase.Utils.ViewPagerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止手势滑动的ViewPager，只能用setCurrentItem切换
 */
public class NoSlidingViewPager extends ViewPager {

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so swipes never move the pager.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets touches reach the views inside the page, so their buttons still
        // work.
        return false;
    }
}
