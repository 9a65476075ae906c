/*
 * Countdown for a verification-code button. Construction saves the TextView's text and disables
 * it, each tick shows the seconds left, and finish restores the text and enables it again.
 */
package com.norridor.youke.Utils.DatePickerUtil;

import android.content.Context;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownTimer extends android.os.CountDownTimer {

    private final TextView textView;
    private final CharSequence originText;

    public CountDownTimer(Context context, TextView textView) {
        // Defaults to 60 seconds with one-second ticks.
        this(context, textView, 60 * 1000, 1000);
    }

    public CountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Captured before any tick overwrites the text.
        this.originText = textView.getText();
        // The button is disabled as soon as the timer is built, so start() should follow
        // construction.
        textView.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounding turns 59980 ms into 60, so the first label reads 60s.
        textView.setText(Math.round(millisUntilFinished / 1000.0) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(originText);
        textView.setEnabled(true);
    }
}
