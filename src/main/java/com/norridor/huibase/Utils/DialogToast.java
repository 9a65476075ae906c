/*
 * Groups small UI helpers: a short toast, a loading dialog and one- and two-button message
 * dialogs. Each dialog drops the window title before setting its layout and looks up its views by
 * id right away, so the layouts must contain those ids. SelfTwoButtonDialog reuses the one-button
 * constructor with its own layout and adds a title and a second button. Button clicks only call
 * the listener that was set; they do not dismiss the dialog.
 */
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

        /**
         * Shows a short system toast with the given text.
         */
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
            // The title feature has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout must contain tvDialog_loading, or setTitleText fails on a null view.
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
        protected Button btnDialog_yes;
        private onYesOnclickListener yesOnclickListener;

        public SelfOneButtonDialog(Context context) {
            this(context, R.layout.dialog_toast_one_button);
        }

        /**
         * Package-private so SelfTwoButtonDialog can supply its own layout, which must also
         * contain tvDialog_message and btnDialog_yes.
         */
        SelfOneButtonDialog(Context context, int layoutId) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutId);
            // Touching outside does not dismiss the dialog, so the buttons or the back key must
            // close it.
            setCanceledOnTouchOutside(false);
            tvDialog_message = findViewById(R.id.tvDialog_message);
            btnDialog_yes = findViewById(R.id.btnDialog_yes);
            // The click calls the listener without a null check, so one of the
            // setYesOnclickListener overloads must be called before the button can be tapped.
            btnDialog_yes.setOnClickListener(v -> yesOnclickListener.onYesClick());
        }

        public void setMessage(String message) {
            tvDialog_message.setText(message);
        }

        /**
         * Sets the button text and the listener together; the one-argument overload keeps the
         * layout's text.
         */
        public void setYesOnclickListener(String str, onYesOnclickListener listener) {
            btnDialog_yes.setText(str);
            yesOnclickListener = listener;
        }

        public void setYesOnclickListener(onYesOnclickListener listener) {
            yesOnclickListener = listener;
        }

        public interface onYesOnclickListener {
            void onYesClick();
        }
    }

    /**
     * 双按钮提示框（设置标题时才显示标题）
     */
    public static class SelfTwoButtonDialog extends SelfOneButtonDialog {

        private TextView tvDialog_title;
        private Button btnDialog_no;
        private onNoOnclickListener noOnclickListener;

        public SelfTwoButtonDialog(Context context) {
            super(context, R.layout.dialog_toast_two_button);
            // These lookups run after the superclass constructor has already set the two-button
            // layout.
            tvDialog_title = findViewById(R.id.tvDialog_title);
            btnDialog_no = findViewById(R.id.btnDialog_no);
            // Like the yes button, a listener must be set before a tap, and the dialog stays open
            // unless the listener dismisses it.
            btnDialog_no.setOnClickListener(v -> noOnclickListener.onNoClick());
        }

        /**
         * Writes into the layout's title view rather than the window title, which was turned off
         * by requesting no title.
         */
        @Override
        public void setTitle(CharSequence title) {
            tvDialog_title.setText(title);
            tvDialog_title.setVisibility(View.VISIBLE);
        }

        public void setMessageStr(String message) {
            setMessage(message);
        }

        public void setYesStr(String yes) {
            btnDialog_yes.setText(yes);
        }

        //按钮文字为空时保留原文字
        public void setButton(String no, String yes) {
            // TextUtils.isEmpty treats both null and "" as empty, so either value leaves that
            // button's text as it was.
            if (!TextUtils.isEmpty(no)) btnDialog_no.setText(no);
            if (!TextUtils.isEmpty(yes)) btnDialog_yes.setText(yes);
        }

        public void setButtonStr(String no, String yes) {
            setButton(no, yes);
        }

        public void setNoOnclickListener(String str, onNoOnclickListener listener) {
            btnDialog_no.setText(str);
            noOnclickListener = listener;
        }

        public void setNoOnclickListener(onNoOnclickListener listener) {
            noOnclickListener = listener;
        }

        public interface onNoOnclickListener {
            void onNoClick();
        }
    }
}
