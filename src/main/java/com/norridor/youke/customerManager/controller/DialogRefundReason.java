/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists the refund reasons in
 * CommonCode.tittleRefundReason and lets the user pick one. The constructor inflates the layout,
 * builds the list through initReasonViews, then sets up the window and both buttons. A row tap
 * stores its position and text in isSelectedIndex and title_reason. The row binder and the submit
 * handler both read these fields. setReasonOnClickListener must be called before a reason is
 * submitted, because submit calls the listener directly.
 */
package com.norridor.youke.customerManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogRefundReason {

    private Activity mActivity;
    private Dialog mDialog;

    private CommonAdapter adapter;

    /**
     * An empty string means no reason is chosen yet. Submit tests for "" and each row compares its
     * own text to this value to pick the checked icon.
     */
    private String title_reason = "";
    /**
     * Stays -1 until a row is tapped, then holds that row's adapter position. It is only passed on
     * to the listener.
     */
    private int isSelectedIndex = -1;
    private List<String> listReason = new ArrayList<>();

    /**
     * 点击事件
     */
    private ReasonOnClickListener mReasonOnClickListener;

    /**
     * Receives the tapped row's position together with the reason text at that position.
     */
    public interface ReasonOnClickListener {
        void chooseRefundReason(int index, String title);
    }

    public void setReasonOnClickListener(ReasonOnClickListener mReasonOnClickListener) {
        this.mReasonOnClickListener = mReasonOnClickListener;
    }

    public DialogRefundReason(Activity context) {
        this.mActivity = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_refund_reason, null);

        ImageView ivRefundR_cancel = view.findViewById(R.id.ivRefundR_cancel);

        RecyclerView rvRefund_reason = view.findViewById(R.id.rvRefund_reason);

        TextView tvRefundR_submit = view.findViewById(R.id.tvRefundR_submit);

        initReasonViews(rvRefund_reason);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        // Outside touches do not close the dialog, so it closes only through the cancel icon or a
        // submit that has a selection.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation); //添加动画
        // The window width is set to the display width, which combined with BOTTOM gravity makes
        // the dialog span the screen edge to edge.
        Display display = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        mDialog.getWindow().setAttributes(params);

        tvRefundR_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // With no row tapped yet, this shows an error toast and keeps the dialog open so
                // the user can still choose.
                if (title_reason.equals("")) {

                    ToastUtils.showAnimErrorToast("请选择退单原因");

                } else {

                    // Index and text are written by the same tap, so they always refer to the same
                    // row.
                    mReasonOnClickListener.chooseRefundReason(isSelectedIndex, title_reason);

                    mDialog.dismiss();
                }

            }
        });

        ivRefundR_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    // 选择退单的原因集合；
    private void initReasonViews(RecyclerView rvRefund_reason) {

        listReason.clear();
        // The field is replaced by a fixed-size view over the array, so later add or remove calls
        // on listReason would throw UnsupportedOperationException. The clear() only empties the
        // previous list.
        listReason = Arrays.asList(CommonCode.tittleRefundReason);

        adapter = new CommonAdapter<String>(mActivity, R.layout.item_refund_reason, listReason) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                final String reason = listReason.get(position);

                holder.setTitleText(R.id.tvRefundR_title, reason);

                // Rows are matched by text, not by index, so two entries with identical text would
                // both show as checked.
                if (reason.equals(title_reason)) {
                    holder.setImageResource(R.id.ivRefundR_choose, R.drawable.ic_choose_02);
                } else {
                    holder.setImageResource(R.id.ivRefundR_choose, R.drawable.ic_choose_01);
                }

            }
        };

        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                isSelectedIndex = position;
                title_reason = listReason.get(position);
                // A full refresh is needed so the previously checked row is rebound with the
                // unchecked icon.
                adapter.notifyDataSetChanged();
            }
        });

        rvRefund_reason.setLayoutManager(new LinearLayoutManager(mActivity));
        rvRefund_reason.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Selection state is not reset on dismiss, so showing the same instance again keeps the last
     * chosen reason checked.
     */
    public void showDialogView() {
        mDialog.show();
    }

}
