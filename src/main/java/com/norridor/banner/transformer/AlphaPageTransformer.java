package com.norridor.banner.transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Fades a page out as it moves off centre.
 */
public class AlphaPageTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - offset));
    }
}
