/*
 * Draws one dot per ViewPager page and repaints when the page changes. setUpWithViewPager copies
 * the page count and current index from the pager and registers a listener that updates the index.
 * onDraw sizes the dots from the view's height and centres the row horizontally.
 */
package com.norridor.youke.loginManager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norridor.youke.R;

/**
 * 引导页圆点指示器：一页一个圆点，当前页为白色
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 0;
    private int current = 0;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // The count is read once from the pager's adapter, so call this only after the adapter is
        // set; pages added later get no dot until this runs again.
        count = viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the view height and centres sit three radii apart. For a view 100 px
        // wide and 10 px tall with 3 dots: radius 5, gap 15, start (100 - 30) / 2 = 35, so the
        // centres fall at 35, 50 and 65. With a count of 0 the loop draws nothing.
        float radius = getHeight() / 2f;
        float gap = radius * 3;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == current ? R.color.white : R.color.text_gray));
            canvas.drawCircle(start + gap * i, radius, radius, paint);
        }
    }
}
