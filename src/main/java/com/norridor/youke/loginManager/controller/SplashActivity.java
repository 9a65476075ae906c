/*
 * Launch screen that waits for the privacy agreement and then routes to the guide, main or login
 * screen. initView calls check, which either shows the non-cancelable privacy dialog or goes
 * straight to startToCountDown; both dialog buttons also lead there. On first launch
 * startToCountDown calls init at once. Otherwise it shows the skip label and a 3-second countdown,
 * and whichever of a skip tap or the countdown end comes first runs init, guarded by isPassed.
 * init picks the next activity and finishes this one, and onDestroy cancels the countdown and
 * clears pending handler messages.
 */
package com.norridor.youke.loginManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.DatePickerUtil.CountDown3s;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动 Activity
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Message code that mHandler turns into a call to init.
     */
    private final static int GO_HOME = 1000;

    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    /**
     * Set by whichever of the skip tap or the countdown end comes first, so those two paths run
     * init only once; the first-launch path calls init without it.
     */
    private boolean isPassed = false;

    /**
     * Created only on launches after the first, so it can still be null in onDestroy.
     */
    private CountDown3s timer3s;

    /**
     * Handler bound to the thread that builds the activity; onDestroy removes its pending messages
     * so init cannot run after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME: {
                    //延时操作
                    init();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView(String tittle) {
        super.initView("");

        /*
          判断安装-隐私政策
         */
        check();

        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The guard stops a second init when the countdown has already finished.
                if (!isPassed) {
                    isPassed = true;
                    init();
                }
            }
        });
    }

    private void startToCountDown() {
        // First launch skips the countdown and goes straight to init, which sends it to the guide.
        if (isFirst()) {
            init();
        } else {
            tvSplash_pass.setVisibility(View.VISIBLE);
            // Building the countdown is deferred to the label's message queue, after the label has
            // been made visible.
            tvSplash_pass.post(new Runnable() {
                @Override
                public void run() {
                    timer3s = new CountDown3s(mContext, tvSplash_pass);
                    timer3s.start();
                    timer3s.setOnCountDownFinishListener(new CountDown3s.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            // Same guard as the skip tap, so only the first of the two triggers
                            // leaves this screen.
                            if (!isPassed) {
                                isPassed = true;
                                init();
                            }
                        }
                    });
                }
            });
        }
    }

    private void check() {
        // The stored flag decides: not yet agreed shows the dialog, agreed starts the countdown
        // directly.
        boolean isAgreePrivacy = commonPreferences.getIsAgreement();
        if(!isAgreePrivacy){
            showPrivacy();
        }else {
            startToCountDown();
        }
    }

    private void showPrivacy() {
        final AlertDialog dialogPrivacy = new AlertDialog.Builder(this).create();
        dialogPrivacy.show();
        // The dialog is shown before its window is customized, and it cannot be cancelled, so only
        // the two buttons below close it.
        dialogPrivacy.setCancelable(false);
        Window window = dialogPrivacy.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.MyDialog);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Plain assignment replaces every window flag with FLAG_DIM_BEHIND; with dimAmount 0.5
            // the screen behind is half dimmed.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            /*
              隐私政策内容
             */
            TextView tvContent = window.findViewById(R.id.tvPrivacy_content);
            String tips = getResources().getString(R.string.privacy_tips);
            String key1 = getResources().getString(R.string.privacy_tips_key1);
            String key2 = getResources().getString(R.string.privacy_tips_key2);
            // Both keys must occur in tips, because indexOf returns -1 otherwise and setSpan
            // rejects a negative start. Example: a key of length 4 found at index 10 is styled
            // over indices 10 to 13, end 14 exclusive.
            int from1 = tips.indexOf(key1);
            int from2 = tips.indexOf(key2);

            SpannableString spStr = new SpannableString(tips);
            spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), from1, from1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), from2, from2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // With dip set to true the two keys are drawn at 14 dp, whatever size the rest of the
            // text has.
            spStr.setSpan(new AbsoluteSizeSpan(14, true), from1, from1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spStr.setSpan(new AbsoluteSizeSpan(14, true), from2, from2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Each key opens WebContentActivity with its own Tittle extra, and a tap does so only
            // when MlmmApp.isCanClick allows it.
            ClickableSpan span1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (MlmmApp.isCanClick()) {
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "隐私政策");
                        startActivity(intent);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default link underline, so the red colour is the only marker.
                    ds.setUnderlineText(false);
                }
            };
            spStr.setSpan(span1, from1, from1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ClickableSpan span2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (MlmmApp.isCanClick()) {
                        Intent intent = new Intent(mContext, WebContentActivity.class);
                        intent.putExtra("Tittle", "用户服务协议");
                        startActivity(intent);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spStr.setSpan(span2, from2, from2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
            // highlight hides the tap flash.
            tvContent.setHighlightColor(Color.TRANSPARENT);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spStr);

            //同意隐私政策
            window.findViewById(R.id.tvPrivacy_agree).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    // Storing true makes later launches skip the dialog.
                    commonPreferences.setIsAgreement(true);
                    startToCountDown();
                }
            });

            //不同意隐私政策
            window.findViewById(R.id.tvPrivacy_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    // Declining also goes on to startToCountDown; only the stored flag differs, so
                    // the dialog appears again on the next launch.
                    commonPreferences.setIsAgreement(false);
                    startToCountDown();
                }
            });
        }
    }

    private void init() {
        // First launch goes to the guide; otherwise the stored login state decides.
        if (isFirst()) {
            goGuide();
        } else {
            checkUserState();
        }
    }

    private boolean isFirst() {
        if (commonPreferences.getFirstLoginTag()) {
            return true;
        } else {
            return false;
        }
    }

    private void checkUserState() {
        boolean isLogin = commonPreferences.getIsLoginTag();
        String loginName = commonPreferences.getUserId();
        Intent intent;
        // MainActivity needs both the login flag and a non-empty user id; if either is missing the
        // user goes to LoginMessageActivity.
        if (isLogin && !TextUtils.isEmpty(loginName)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginMessageActivity.class);
        }
        startActivity(intent);
        // Finishing in each branch keeps the splash off the back stack.
        finish();
    }

    private void goGuide() {
        Intent intent;
        intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the application details settings screen picks the flow up again at the
        // countdown.
        if (requestCode == CommonCode.SETTINGS_APPLICATION_DETAILS) {
            startToCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer3s is null when the countdown never started, as on first launch.
        if (timer3s != null) {
            timer3s.cancel();
        }
        // A null token removes every pending callback and message, GO_HOME included.
        mHandler.removeCallbacksAndMessages(null);
    }
}
