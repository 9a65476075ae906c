/*
 * Draws one dot per page in a single row and sizes itself from the dot count alone, ignoring the
 * parent's measure specs. Banner calls setCount when the data or adapter changes, and setCurrent
 * on each page selection.
 */
package com.norridor.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per banner page; the current page's dot is filled white, the others grey.
 */
public class CircleIndicator extends View {

    private static final int COLOR_NORMAL = 0x88FFFFFF;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mCount = 0;
    private int mCurrent = 0;

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 6 * density;
    }

    /**
     * A count change alters the width, so a new layout is requested as well as a redraw.
     */
    public void setCount(int count, int current) {
        mCount = count;
        mCurrent = current;
        // A single page needs no dots.
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    /**
     * Only the highlighted dot changes, so a redraw is enough and no layout is needed.
     */
    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 1: 3 dots are 3 * 6 + 2 * 6 = 30 px wide and 6 px tall; a count of 0
        // gives width 0.
        int width = (int) (mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mSpace);
        setMeasuredDimension(width, (int) (2 * mRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
            // The centre of dot i lies at radius plus i times one dot diameter and one gap.
            canvas.drawCircle(mRadius + i * (2 * mRadius + mSpace), mRadius, mRadius, mPaint);
        }
    }
}
