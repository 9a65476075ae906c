package com.norridor.huibase.Utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norridor.youke.R;

/**
 * 提示框与Toast
 */
public class DialogToast {

    /**
     * Toast提示
     */
    public static class T {

        public static void showAnimErrorToast(Context context, String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载中提示框
     */
    public static class SweetAlertDialog extends Dialog {

        private TextView tvDialog_loading;

        public SweetAlertDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_toast_loading);
            tvDialog_loading = findViewById(R.id.tvDialog_loading);
        }

        public void setTitleText(String text) {
            tvDialog_loading.setText(text);
        }
    }

    /**
     * 单按钮提示框
     */
    public static class SelfOneButtonDialog extends Dialog {

        private TextView tvDialog_message;
        private Button btnDialog_yes;
        private onYesOnclickListener yesOnclickListener;

        public SelfOneButtonDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_toast_one_button);
            setCanceledOnTouchOutside(false);
            tvDialog_message = findViewById(R.id.tvDialog_message);
            btnDialog_yes = findViewById(R.id.btnDialog_yes);
            btnDialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yesOnclickListener != null) yesOnclickListener.onYesClick();
                    else dismiss();
                }
            });
        }

        public void setMessage(String message) {
            tvDialog_message.setText(message);
        }

        //按钮文字为空时保留原文字
        public void setYesOnclickListener(String str, onYesOnclickListener listener) {
            if (!TextUtils.isEmpty(str)) btnDialog_yes.setText(str);
            yesOnclickListener = listener;
        }

        public interface onYesOnclickListener {
            void onYesClick();
        }
    }

    /**
     * 双按钮提示框（标题为空时不显示）
     */
    public static class SelfTwoButtonDialog extends Dialog {

        private TextView tvDialog_title, tvDialog_message;
        private Button btnDialog_no, btnDialog_yes;
        private onNoOnclickListener noOnclickListener;
        private onYesOnclickListener yesOnclickListener;

        public SelfTwoButtonDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_toast_two_button);
            setCanceledOnTouchOutside(false);
            tvDialog_title = findViewById(R.id.tvDialog_title);
            tvDialog_message = findViewById(R.id.tvDialog_message);
            btnDialog_no = findViewById(R.id.btnDialog_no);
            btnDialog_yes = findViewById(R.id.btnDialog_yes);
            btnDialog_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noOnclickListener != null) noOnclickListener.onNoClick();
                    else dismiss();
                }
            });
            btnDialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yesOnclickListener != null) yesOnclickListener.onYesClick();
                    else dismiss();
                }
            });
        }

        @Override
        public void setTitle(CharSequence title) {
            tvDialog_title.setText(title);
            tvDialog_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }

        public void setMessage(String message) {
            tvDialog_message.setText(message);
        }

        public void setMessageStr(String message) {
            setMessage(message);
        }

        public void setYesStr(String yes) {
            setButtonText(btnDialog_yes, yes);
        }

        public void setButton(String no, String yes) {
            setButtonText(btnDialog_no, no);
            setButtonText(btnDialog_yes, yes);
        }

        public void setButtonStr(String no, String yes) {
            setButton(no, yes);
        }

        public void setNoOnclickListener(String str, onNoOnclickListener listener) {
            setButtonText(btnDialog_no, str);
            noOnclickListener = listener;
        }

        public void setNoOnclickListener(onNoOnclickListener listener) {
            noOnclickListener = listener;
        }

        public void setYesOnclickListener(String str, onYesOnclickListener listener) {
            setButtonText(btnDialog_yes, str);
            yesOnclickListener = listener;
        }

        public void setYesOnclickListener(onYesOnclickListener listener) {
            yesOnclickListener = listener;
        }

        //按钮文字为空时保留原文字
        private static void setButtonText(Button button, String str) {
            if (!TextUtils.isEmpty(str)) button.setText(str);
        }

        public interface onYesOnclickListener {
            void onYesClick();
        }

        public interface onNoOnclickListener {
            void onNoClick();
        }
    }
}
