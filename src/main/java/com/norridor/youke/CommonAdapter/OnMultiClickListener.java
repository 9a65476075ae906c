/*
 * Click listener that passes a click on to onMultiClick only when at least 1000 ms have gone by
 * since the last click it passed on. lastClickTime is static, so every instance shares the window:
 * a tap on one view blocks taps on any other for one second.
 */
package com.norridor.youke.CommonAdapter;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    abstract public void onMultiClick(View v);
}
