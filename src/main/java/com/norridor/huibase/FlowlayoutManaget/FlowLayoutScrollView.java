/*
 * Measures and positions visible children in rows from left to right, moving to a new row when the
 * next child, margins included, would pass the available width. onMeasure and onLayout use the
 * same wrap rule so the rows match. setAdapter rebuilds all children from a FlowLayoutAdapter.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips) out left to right, starting a new row where the next one no
 * longer fits.
 */
public class FlowLayoutScrollView extends ViewGroup {

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the shown chips with one view per item of the adapter.
     */
    public void setAdapter(FlowLayoutAdapter<?> adapter) {
        // Existing chips are dropped, so calling this again fully replaces the content.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createView(this, i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width limit comes from the spec size minus horizontal padding; with an UNSPECIFIED
        // spec that size may be 0, and each child then starts its own row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Checking x > 0 puts the first child of a row in place even when it alone is wider
            // than the limit. Example: limit 300 with chips 120 wide: the third starts at 240, and
            // 240 + 120 > 300 sends it to a new row.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            // Tracks the widest row, so a layout with a wrap_content width shrinks to its content.
            usedWidth = Math.max(usedWidth, x);
        }
        // resolveSize keeps the wanted size within the parent's limit for AT_MOST and uses the
        // exact size for EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap limit here comes from the final bounds, which normally equal the measured
        // width, so the rows match those computed in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Margins offset each child within its slot, while the slot width w includes both
            // margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    // The adapter inflates each chip with this view as its parent, so chips get margin params.
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
