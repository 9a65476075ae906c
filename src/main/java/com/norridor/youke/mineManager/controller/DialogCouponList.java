/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists coupons and reports
 * the one the user picks to a CouponOnClickListener. The constructor inflates the layout, wires
 * the buttons and builds the list through initCouponListView, and showCouponDialogView then
 * displays it. Tapping a row clears every coupon's isSelected flag, marks the tapped one and
 * stores its id in isSelectedId, which confirm passes to the listener. The cancel text passes an
 * empty string instead. The list given to the constructor is kept by reference, not copied, so the
 * selection flags are written into the caller's DataBean objects.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Dialog;
import android.content.Context;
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
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.mineManager.model.CouponListModel;

import java.util.ArrayList;
import java.util.List;

public class DialogCouponList {

    /**
     * Must be called before the cancel text or the confirm button is tapped, because both call the
     * listener without a null check.
     */
    public void setCouponOnClickListener(CouponOnClickListener couponOnClickListener) {
        this.mCouponOnClickListener = couponOnClickListener;
    }

    private Context mContext;
    private Dialog mDialog;
    private CouponOnClickListener mCouponOnClickListener;

    private CommonAdapter adapterCoupon;
    private List<CouponListModel.DataBean> listCoupon = new ArrayList<>();
    /**
     * Holds the id of the coupon last tapped, as text. An empty string means nothing has been
     * chosen yet, and confirm refuses that case.
     */
    private String isSelectedId = "";

    public interface CouponOnClickListener {
        void chooseCouponId(String couponId);
    }

    public DialogCouponList(Context mContext, List<CouponListModel.DataBean> couponList) {
        this.mContext = mContext;
        this.listCoupon = couponList;

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupon_list, null);
        RecyclerView rvCouponList = inflate.findViewById(R.id.rv_coupon_list);
        ImageView ivCouponL_cancel = inflate.findViewById(R.id.ivCouponL_cancel);
        TextView tvCouponL_cancel = inflate.findViewById(R.id.tvCouponL_cancel);
        TextView tvCouponL_confirm = inflate.findViewById(R.id.tvCouponL_confirm);

        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(inflate);
        // Touches outside the dialog leave it open.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Stretches the window to the display's full pixel width, so with bottom gravity it spans
        // the whole bottom edge.
        p.width = d.getWidth(); //宽度
        mDialog.getWindow().setAttributes(p);

        // The close icon only dismisses the dialog; unlike the cancel text, it sends no callback.
        ivCouponL_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });

        tvCouponL_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
                // An empty id tells the listener that no coupon is to be used.
                mCouponOnClickListener.chooseCouponId("");
            }
        });

        tvCouponL_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The empty-list check comes first, so with no coupons the user gets that message
                // rather than the prompt to choose one.
                if (listCoupon.size() == 0) {
                    ToastUtils.showAnimErrorToast("暂无可用代金券");
                } else if (isSelectedId.equals("")) {
                    ToastUtils.showAnimErrorToast("请选择要使用的代金券");
                } else {
                    mDialog.dismiss();
                    mCouponOnClickListener.chooseCouponId(isSelectedId);
                }
            }
        });

        initCouponListView(rvCouponList);
    }

    /**
     * Binds listCoupon to the given RecyclerView in a vertical list. The adapter and the click
     * handler read the same list, so flags changed by a tap show up on the next bind.
     */
    public void initCouponListView(RecyclerView rvCouponList) {

        adapterCoupon = new CommonAdapter<CouponListModel.DataBean>(mContext,
                R.layout.item_coupon_list, listCoupon) {
            @Override
            public void convert(BaseViewHolder holder, int position) {

                // Row views are recycled, so the top block must be hidden on every row but the
                // first. Otherwise a reused first-row view would show it again further down.
                if (position == 0) {
                    holder.setVisibility(R.id.llCouponL_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llCouponL_top, View.GONE);
                }

                CouponListModel.DataBean couponModel = listCoupon.get(position);
                holder.setTitleText(R.id.tvCouponL_money, CommonUtils.splitPriceDecimal(couponModel.getCouponSum()));
                holder.setTitleText(R.id.tvCouponL_title, couponModel.getCouponTitle());

                String strStartTime = couponModel.getCreateTime();
                String strEndTime = couponModel.getDisableTime();
                // Each time string must be at least ten characters long, or substring throws; only
                // its first ten characters are shown.
                holder.setTitleText(R.id.tvCouponL_date, "有效期：" + strStartTime.substring(0, 10) + "至" + strEndTime.substring(0, 10));
                holder.setTitleText(R.id.tvCouponL_rule, "使用规则：" + couponModel.getCouponTitle());
                // The else branch clears the tick on recycled views, so only rows flagged 1 show
                // it.
                if (couponModel.getIsSelected() == 1) {
                    holder.setVisibility(R.id.ivCouponL_choose, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.ivCouponL_choose, View.GONE);
                }
            }
        };

        adapterCoupon.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Clearing every flag first leaves the tapped coupon as the only one marked.
                for (CouponListModel.DataBean couponModel : listCoupon) {
                    couponModel.setIsSelected(0);
                }

                CouponListModel.DataBean couponModel = listCoupon.get(position);
                // Concatenating with an empty string turns the id into text, e.g. id 42 becomes
                // "42".
                isSelectedId = couponModel.getCouponId() + "";
                couponModel.setIsSelected(1);

                // Rebinds every row so the old tick disappears and the new one appears.
                adapterCoupon.notifyDataSetChanged();
            }
        });

        rvCouponList.setLayoutManager(new LinearLayoutManager(mContext));
        rvCouponList.setAdapter(adapterCoupon);

        adapterCoupon.notifyDataSetChanged();
    }

    public void showCouponDialogView() {
        mDialog.show();
    }

}
