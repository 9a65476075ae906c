/*
 * Shows a centered, full-width dialog holding an image that Glide loads from a URL, and forwards
 * its save and scan buttons to a PayCodeOnClickListener. The constructor builds the views and
 * starts the image load. setTitleText and setRightButtonText can change the two labels before or
 * after showPaymentCodeDialogView displays the dialog. Save and scan leave the dialog open; the
 * close icon or a touch outside closes it.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;

public class DialogPaymentCode {

    public void setPayCodeOnClickListener(PayCodeOnClickListener payCodeOnClickListener) {
        this.mPayCodeOnClickListener = payCodeOnClickListener;
    }

    private Activity mActivity;
    private Dialog mDialog;
    private PayCodeOnClickListener mPayCodeOnClickListener;

    /**
     * Kept as fields, unlike the other views, so the label setters can reach them after
     * construction.
     */
    private TextView tvPaymentC_title, tvPaymentC_scan;

    public interface PayCodeOnClickListener {
        void gotoScanning();

        void saveImageUrl();
    }

    public DialogPaymentCode(Activity activity, String urlString) {
        this.mActivity = activity;

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_code, null);
        ImageView ivPaymentC_cancel = inflate.findViewById(R.id.ivPaymentC_cancel);
        ImageView ivPaymentC_image = inflate.findViewById(R.id.ivPaymentC_image);
        TextView tvPaymentC_save = inflate.findViewById(R.id.tvPaymentC_save);
        tvPaymentC_scan = inflate.findViewById(R.id.tvPaymentC_scan);
        tvPaymentC_title = inflate.findViewById(R.id.tvPaymentC_title);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        // Touches outside the dialog close it.
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Sets the window to the display's full pixel width.
        p.width = d.getWidth(); //宽度
        mDialog.getWindow().setAttributes(p);

        ivPaymentC_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });

        // The listener must be set before this tap, since it is called without a null check. The
        // dialog stays open afterwards.
        tvPaymentC_save.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPayCodeOnClickListener.saveImageUrl();
            }
        });

        tvPaymentC_scan.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPayCodeOnClickListener.gotoScanning();
            }
        });

        // Glide loads the image asynchronously, so it may appear only after the dialog is already
        // showing.
        Glide.with(mActivity).load(urlString).into(ivPaymentC_image);
    }

    public void setTitleText(String title) {
        // The null check covers a layout without this view; in that case the text is dropped.
        if (tvPaymentC_title != null) {
            tvPaymentC_title.setText(title);
        }
    }

    public void setRightButtonText(String buttonText) {
        if (tvPaymentC_scan != null) {
            tvPaymentC_scan.setText(buttonText);
        }
    }

    public void showPaymentCodeDialogView() {
        mDialog.show();
    }

}
