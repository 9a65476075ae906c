// Stand-in for the XTabLayout library (not served): a strip of text tabs built from a ViewPager's page titles.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class XTabLayout extends HorizontalScrollView {

    public static final int MODE_FIXED = 1;

    /**
     * Colours are fixed here, as are the 15sp text and the 2dp underline below. The XTabLayout
     * library reads tab and indicator colours and sizes from its XML attributes, but this stub
     * passes attrs only to the scroll view.
     */
    private static final int COLOR_SELECTED = 0xFF2F6BFF;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout strip;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page title, sharing the width; tapping a tab shows its page, paging moves the selection. */
    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
    }

    /** The tabs always share the width (MODE_FIXED, the only mode the app sets). */
    public void setTabMode(int mode) {
    }

    private void select(int position) {
        int line = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setBackground(on ? underline(line) : null);
        }
    }

    private static Drawable underline(int height) {
        LayerDrawable d = new LayerDrawable(new Drawable[]{new ColorDrawable(COLOR_SELECTED),
                new ColorDrawable(Color.WHITE)});
        d.setLayerInset(1, 0, 0, 0, height);
        return d;
    }
}
