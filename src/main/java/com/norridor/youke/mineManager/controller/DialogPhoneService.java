/*
 * Offers a bottom sheet with one button that dials the number in MlmmApp.servicePhoneNo and one
 * that cancels. The button label reads that number once, in the constructor, while
 * makePhoneCallNow reads it again when dialing. Both therefore show the same number only if it has
 * not changed in between. Dialing goes through PhoneUtils.startCalling, using the activity given
 * to the constructor.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.controller.MlmmApp;

public class DialogPhoneService {

    public void setPhoneOnClickListener(PhoneOnClickListener phoneOnClickListener) {
        this.mPhoneOnClickListener = phoneOnClickListener;
    }

    private Activity mActivity;
    private Dialog mDialog;
    private PhoneOnClickListener mPhoneOnClickListener;

    public interface PhoneOnClickListener {
        void callNow();
    }

    public DialogPhoneService(Activity activity) {
        this.mActivity = activity;

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_service, null);
        TextView tvService_phone = inflate.findViewById(R.id.tvService_phone);
        TextView tvService_cancel = inflate.findViewById(R.id.tvService_cancel);
        tvService_phone.setText("呼叫：" + MlmmApp.servicePhoneNo);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        // Touches outside the sheet leave it open.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Sets the window to the display's full pixel width, so it spans the bottom edge.
        p.width = d.getWidth(); //宽度
        mDialog.getWindow().setAttributes(p);

        tvService_phone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The sheet is closed before dialing starts.
                mDialog.dismiss();
                makePhoneCallNow();
            }
        });

        tvService_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void showDialogView() {
        mDialog.show();
    }

    /**
     * Public, so callers can dial without showing the sheet.
     */
    public void makePhoneCallNow() {
        PhoneUtils.startCalling(mActivity, MlmmApp.servicePhoneNo);
    }

}
