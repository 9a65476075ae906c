/*
 * Three-second splash countdown that writes the remaining seconds into a TextView on each tick and
 * calls the listener once it ends.
 */
package com.norridor.youke.Utils.DatePickerUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动页3秒倒计时，结束时回调监听
 */
public class CountDown3s extends CountDownTimer {

    private final TextView textView;
    private OnCountDownFinishListener listener;

    public CountDown3s(Context context, TextView textView) {
        // 3000 ms in all, ticking every 1000 ms.
        super(3000, 1000);
        this.textView = textView;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks arrive slightly early, so rounding turns 2990 ms into 3 and the label reads 3, 2,
        // 1 rather than 2, 1, 0.
        textView.setText("跳过 " + Math.round(millisUntilFinished / 1000.0) + "s");
    }

    @Override
    public void onFinish() {
        textView.setText("跳过 0s");
        // A listener must be set before the countdown ends.
        listener.setOnFinishListener();
    }

    public interface OnCountDownFinishListener {
        void setOnFinishListener();
    }
}
