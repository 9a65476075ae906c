/*
 * Shows a centered dialog with three account details from a PublicModel.DataBean (title, account
 * and bank), each with a button that copies it to the clipboard. showPublicDialogView fills the
 * three TextViews and then shows the dialog. The copy buttons read the text back from those views
 * on each tap. They therefore copy whatever was last filled in, or the layout's own text if the
 * dialog was never filled. Touches outside close the dialog.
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

import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.mineManager.model.PublicModel;

public class DialogPublicInformation {

    public void setPublicOnClickListener(PublicOnClickListener publicOnClickListener) {
        this.mPublicOnClickListener = publicOnClickListener;
    }

    private Activity mActivity;
    private Dialog mDialog;
    private PublicOnClickListener mPublicOnClickListener;

    /**
     * Kept as fields because the copy handlers and initTextViews both use them after construction.
     */
    private TextView tvPublic_name, tvPublic_code, tvPublic_hang;

    public interface PublicOnClickListener {
    }

    public DialogPublicInformation(Activity activity) {
        this.mActivity = activity;

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_public_list, null);
        tvPublic_name = inflate.findViewById(R.id.tvPublic_name);
        TextView tvPublic_name_copy = inflate.findViewById(R.id.tvPublic_name_copy);
        tvPublic_code = inflate.findViewById(R.id.tvPublic_code);
        TextView tvPublic_code_copy = inflate.findViewById(R.id.tvPublic_code_copy);
        tvPublic_hang = inflate.findViewById(R.id.tvPublic_hang);
        TextView tvPublic_hang_copy = inflate.findViewById(R.id.tvPublic_hang_copy);
        TextView tvPublic_cancel = inflate.findViewById(R.id.tvPublic_cancel);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.width = d.getWidth(); //宽度
        // Sets the window to the display's full pixel width.
        mDialog.getWindow().setAttributes(p);

        tvPublic_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });

        // The text is read when tapped, not when the handler is built, so it follows later calls
        // to showPublicDialogView.
        tvPublic_name_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //开户名称
                CommonUtils.copyContentToClipboard(tvPublic_name.getText().toString(), mActivity);
            }
        });

        tvPublic_code_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //银行账号
                CommonUtils.copyContentToClipboard(tvPublic_code.getText().toString(), mActivity);
            }
        });

        tvPublic_hang_copy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //开户银行
                CommonUtils.copyContentToClipboard(tvPublic_hang.getText().toString(), mActivity);
            }
        });

    }

    /**
     * publicModel must be non-null. Each call overwrites the previous values, so one instance can
     * show different records in turn.
     */
    public void showPublicDialogView(PublicModel.DataBean publicModel) {
        initTextViews(publicModel);
        mDialog.show();
    }

    private void initTextViews(PublicModel.DataBean publicModel) {
        tvPublic_name.setText(publicModel.getTitle());
        tvPublic_code.setText(publicModel.getAccount());
        tvPublic_hang.setText(publicModel.getBank());
    }

}
