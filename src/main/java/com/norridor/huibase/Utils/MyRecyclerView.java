/*
 * RecyclerView for use inside a ScrollView: it measures to the full height of its items and leaves
 * scrolling to the parent.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在ScrollView中的RecyclerView：展开全部高度，自身不滚动
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, flings go to the enclosing ScrollView.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits the MeasureSpec size bits and leaves the two mode bits free,
        // so AT_MOST with it lets every item be laid out.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
