/*
 * Shows one borrower's order details and lets the user buy, unlock, call or refund it. Loading is
 * a fixed chain: onLoadData asks for coupons, and getCouponListInfo then asks for the details
 * whatever the coupon reply was. getInformationBeanData fills the views and decides which buttons
 * show from typeFrom, the order type, the order status and the unlock flag. It also stores
 * orderId, phoneNo, orderPrice and isUnlock, which the click handlers and later requests read. A
 * successful buy or unlock, or a RESULT_OK from the refund screen, sets RESULT_OK and runs the
 * whole chain again.
 */
package com.norridor.youke.orderManager.controller;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.PhoneUtils;
import com.norridor.huibase.Utils.PrivacyUtil;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.customerManager.controller.ApplyRefundActivity;
import com.norridor.youke.mineManager.controller.DialogCouponList;
import com.norridor.youke.mineManager.model.CouponListModel;
import com.norridor.youke.orderManager.model.OrderDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible only after a details reply parses with status 1 and at least one data entry.
     */
    @ViewInject(R.id.llOrderD_main)
    public LinearLayout llOrderD_main;

    @ViewInject(R.id.tvOrderD_name)
    public TextView tvOrderD_name;
    @ViewInject(R.id.tvOrderD_address)
    public TextView tvOrderD_address;
    @ViewInject(R.id.tvOrderD_time)
    public TextView tvOrderD_time;
    @ViewInject(R.id.tvOrderD_money)
    public TextView tvOrderD_money;
    @ViewInject(R.id.tvOrderD_date)
    public TextView tvOrderD_date;
    @ViewInject(R.id.tvOrderD_use)
    public TextView tvOrderD_use;
    @ViewInject(R.id.tvOrderD_come)
    public TextView tvOrderD_come;

    @ViewInject(R.id.tvOrderD_age)
    public TextView tvOrderD_age;
    @ViewInject(R.id.tvOrderD_gender)
    public TextView tvOrderD_gender;
    @ViewInject(R.id.tvOrderD_city_home)
    public TextView tvOrderD_city_home;
    @ViewInject(R.id.tvOrderD_city_work)
    public TextView tvOrderD_city_work;
    @ViewInject(R.id.tvOrderD_profession)
    public TextView tvOrderD_profession;
    @ViewInject(R.id.tvOrderD_income)
    public TextView tvOrderD_income;
    @ViewInject(R.id.tvOrderD_income_from)
    public TextView tvOrderD_income_from;
    @ViewInject(R.id.tvOrderD_social_security)
    public TextView tvOrderD_social_security;
    @ViewInject(R.id.tvOrderD_accumulation_fund)
    public TextView tvOrderD_accumulation_fund;
    @ViewInject(R.id.tvOrderD_house)
    public TextView tvOrderD_house;
    @ViewInject(R.id.tvOrderD_car)
    public TextView tvOrderD_car;
    @ViewInject(R.id.tvOrderD_insurance)
    public TextView tvOrderD_insurance;
    @ViewInject(R.id.tvOrderD_wei_borrow)
    public TextView tvOrderD_wei_borrow;
    @ViewInject(R.id.tvOrderD_credit_card)
    public TextView tvOrderD_credit_card;
    @ViewInject(R.id.tvOrderD_zhi_ma)
    public TextView tvOrderD_zhi_ma;

    /**
     * Tapping this row offers the unlock dialog only while isUnlock is "1".
     */
    @ViewInject(R.id.llOrderD_phone)
    public LinearLayout llOrderD_phone;
    @ViewInject(R.id.tvOrderD_phone)
    public TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_call)
    public TextView tvOrderD_call;
    /**
     * The label text also acts as state: onClick compares it with "申请退单" and "退单拒绝", so any change
     * to those strings in getInformationBeanData must be matched there.
     */
    @ViewInject(R.id.tvOrderD_refund)
    public TextView tvOrderD_refund;

    @ViewInject(R.id.tvOrderD_buy)
    public TextView tvOrderD_buy;


    /**
     * Read from the "TypeFrom" extra. 0 loads nothing; 1 to 8 allow the buy, call and refund
     * buttons; 1 to 5 blank the phone on unbought orders; 9 always blanks it.
     */
    private int typeFrom = 0;
    /**
     * Empty until a details reply fills them, except couponId, which only the coupon dialog sets,
     * and isUnlock, which starts as "1" so the phone row offers unlocking.
     */
    private String borrowerId = "", orderId = "", phoneNo = "", orderPrice = "", couponId = "", isUnlock = "1";

    private Intent intent = null;
    /**
     * Used on API 23 and later; granted() places the call and denied() shows a toast.
     */
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};

    /**
     * Built once and given the listCoupon instance; getCouponListInfo clears and refills that same
     * list instead of replacing it.
     */
    private DialogCouponList couponDialog;
    /**
     * One dialog is shared by the unlock (type 1) and buy (type 2) confirmations; its texts are
     * swapped on each showing.
     */
    private SelfTwoButtonDialog conformDialog;
    /**
     * A non-empty list makes the buy button open the coupon picker instead of the plain
     * confirmation.
     */
    private List<CouponListModel.DataBean> listCoupon = new ArrayList<>();

    /**
     * Loads data and attaches click listeners only when TypeFrom is above 0, so with 0 the screen
     * sends no request and reacts to no taps.
     */
    @Override
    public void initView(String view_Title) {

        super.initView("客户详情");

        typeFrom = this.getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom > 0) {
            borrowerId = this.getIntent().getStringExtra("BorrowerId");
            onLoadDataRefresh();
            initViewListener();
        }
    }

    private void initViewListener() {

        View[] viewArr = new View[]{
                llOrderD_phone, tvOrderD_buy, tvOrderD_call, tvOrderD_refund
        };
        // These four views are the only ones handled in onClick.
        for (View view : viewArr) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llOrderD_phone:
                // Once the number is unlocked ("2"), or for any value other than "1", tapping the
                // row does nothing.
                if (isUnlock.equals("1")) showConformDialog(1);
                break;
            case R.id.tvOrderD_buy:
                // When a coupon is chosen in the picker, the buy request is sent straight away,
                // with no second confirmation.
                if (listCoupon.size() > 0) {
                    showCouponDialog();
                } else {
                    showConformDialog(2);
                }
                break;
            case R.id.tvOrderD_call:
                // Runtime permission is needed from API 23 on; older versions dial directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(mContext, permissionsPhone);
                } else {
                    PhoneUtils.makePhoneCall(this, phoneNo);
                }
                break;
            case R.id.tvOrderD_refund:
                // The label decides the refund mode: "申请退单" sends type 0, "退单拒绝" sends type 1, and
                // any other text does nothing.
                String refundStr = tvOrderD_refund.getText().toString();
                if (refundStr.equals("申请退单")) {
                    gotoRefundReason(0);
                } else if (refundStr.equals("退单拒绝")) {
                    gotoRefundReason(1);
                }
                break;
        }
    }

    /**
     * Passes the mode as "TypeFrom" and the current orderId, which stays "" until details have
     * loaded. A RESULT_OK reply is handled in onActivityResult.
     */
    private void gotoRefundReason(int type) {
        intent = new Intent(mContext, ApplyRefundActivity.class);
        intent.putExtra("TypeFrom", type);
        intent.putExtra("OrderId", orderId);
        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Refund);
    }

    @Override
    public void granted() {
        PhoneUtils.makePhoneCall(this, phoneNo);
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("权限不足");
    }

    /**
     * 优惠券选择
     */
    private void showCouponDialog() {

        // Created on first use. Its listener stores the chosen id in couponId, which
        // requestOrderBuyDataApi then sends.
        if (couponDialog == null) {
            couponDialog = new DialogCouponList(mContext, listCoupon);
            couponDialog.setCouponOnClickListener(new DialogCouponList.CouponOnClickListener() {
                @Override
                public void chooseCouponId(String chooseCouponId) {
                    couponId = chooseCouponId;
                    requestOrderBuyDataApi();
                }
            });
        }
        couponDialog.showCouponDialogView();
    }

    /**
     * Type 2 builds the purchase prompt and any other type builds the unlock prompt. For example,
     * with orderPrice "50" the message becomes "确定支付50金币购买此客户订单吗？".
     */
    private void showConformDialog(final int type) {
        String message, no, yes;
        if (type == 2) {
            message = "确定支付" + orderPrice + "金币购买此客户订单吗？";
            no = "取消";
            yes = "支付";
        } else {
            message = "解锁号码后不可退单";
            no = "我再想想";
            yes = "确认解锁";
        }

        // The first call sets the texts through setMessage/setButton, and later calls replace them
        // on the same instance through setMessageStr/setButtonStr. The "no" handler only
        // dismisses, so it is set once.
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage(message);
            conformDialog.setButton(no, yes);
            conformDialog.setNoOnclickListener(new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr(message);
            conformDialog.setButtonStr(no, yes);
        }

        // Registered again on every call so the handler captures this call's type; otherwise a
        // later buy could run the unlock request, or the reverse.
        conformDialog.setYesOnclickListener(new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (type == 2) {
                    requestOrderBuyDataApi();
                } else {
                    requestOpenLockDataApi();
                }
            }
        });
        conformDialog.show();
    }

    /**
     * 获取优惠券列表
     */
    private void requestCouponListDataApi() {

        Map<String, String> maps = new HashMap<>();
        maps.put("loanerId", commonPreferences.getUserId());
        maps.put("type", "1");

        // requestParams is a shared field that doInBackground reads, so it must be set before
        // request() is called. Code 1061 must match the cases in doInBackground, onSuccess and
        // onFailure.
        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(1061, true);
    }

    /**
     * 获取借款人信息
     */
    private void requestOrderInformationApi() {

        // Asks for the details of the borrower passed in through the "BorrowerId" extra, on behalf
        // of the logged-in user.
        Map<String, String> maps = new HashMap<>();
        maps.put("loanerId", commonPreferences.getUserId());
        maps.put("borrowerId", borrowerId);

        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(CommonCode.REQUEST_ORDER_DETAILS, true);
    }


    /**
     * 金币购买
     */
    private void requestOrderBuyDataApi() {

        // The loading dialog stays open on success, through the reload chain, until
        // getInformationBeanData dismisses it; the failure paths in getOrderBuyDataInfo dismiss it
        // sooner.
        dialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("loanerId", commonPreferences.getUserId());
        maps.put("borrowerId", borrowerId);
        // Sends "" when no coupon has been picked.
        maps.put("couponId", couponId);

        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(1066, true);
    }

    /**
     * 解锁订单
     */
    private void requestOpenLockDataApi() {

        // Needs orderId from an earlier details reply.
        dialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("orderId", orderId);

        requestParams = RequestParamsModel.commonRequestParamsToJson(maps);
        request(CommonCode.REQUEST_ORDER_UNLOCK, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // Maps each request code to its endpoint and posts whatever requestParams holds at that
        // moment; an unlisted code sends nothing.
        switch (requestCode) {
            case 1061:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetCouponListUrl);
                break;
            case CommonCode.REQUEST_ORDER_DETAILS:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestBorrowerDetailsUrl);
                break;
            case 1066:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestPayAmountUrl);
                break;
            case CommonCode.REQUEST_ORDER_UNLOCK:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestUnlockOrderUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case 1061:
                getCouponListInfo(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_DETAILS:
                getInformationBeanData(result.toString());
                break;
            case 1066:
            // Buying and unlocking share one result handler because both replies carry only a
            // status and a message.
            case CommonCode.REQUEST_ORDER_UNLOCK:
                getOrderBuyDataInfo(result.toString(), requestCode);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // A failed coupon request still leads on to the details, as a failed coupon reply does.
        if (requestCode == 1061) {
            getCouponListInfo("");
        } else {
            super.onFailure(requestCode, errorCode, result);
        }
        // Shown for every failure, including the coupon one where loading still continues.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getCouponListInfo(String result) {

        // Cleared first so a reload does not add the same coupons twice; a missing, unparsable or
        // non-success reply leaves the list empty.
        listCoupon.clear();
        try {
            if (!TextUtils.isEmpty(result)) {
                CouponListModel listModel = JsonMananger.jsonToBean(result, CouponListModel.class);
                if (listModel != null && listModel.getStatus() == 1) {
                    List<CouponListModel.DataBean> listCouponAll = listModel.getData();
                    CouponListModel.DataBean defaultBean;
                    for (int i = 0; i < listCouponAll.size(); i++) {
                        defaultBean = listCouponAll.get(i);
                        // Each coupon starts out unselected, whatever the server sent.
                        defaultBean.setIsSelected(0);
                        listCoupon.add(defaultBean);
                    }
                }
            }
        } catch (HttpException e) {
        }
        // Runs after the try block, so the details are requested even when the coupon step
        // produced nothing.
        requestOrderInformationApi();
    }

    public void getInformationBeanData(String result) {
        // Dismissed first so the loading dialog closes on every outcome of this method.
        dialog.dismiss();

        try {
            if (!TextUtils.isEmpty(result)) {
                OrderDetailModel orderDetailModel = JsonMananger.jsonToBean(result, OrderDetailModel.class);
                if (orderDetailModel != null) {
                    if (orderDetailModel.getStatus() == 1 && orderDetailModel.getData().size() > 0) {

                        // Only the first data entry is shown.
                        OrderDetailModel.DataBean orderDetail = orderDetailModel.getData().get(0);
                        // Converted to a string because the unlock and refund requests send it as
                        // text.
                        orderId = orderDetail.getOrderId() + "";

                        tvOrderD_name.setText(orderDetail.getBorrowerName());
                        tvOrderD_address.setText("（" + orderDetail.getBorrowerAddress() + "）");
                        tvOrderD_time.setText(orderDetail.getCreateTime());
                        tvOrderD_money.setText(orderDetail.getBorrowingBalance());
                        tvOrderD_date.setText(orderDetail.getDeadLine() + "个月");
                        tvOrderD_use.setText(orderDetail.getPurpose());
                        tvOrderD_come.setText(orderDetail.getFromPlatform());

                        phoneNo = orderDetail.getBorrowerPhone();
                        isUnlock = orderDetail.getUnlocks();
                        // "2" marks an unlocked order, which shows the full number; otherwise
                        // PrivacyUtil masks it.
                        if (isUnlock.equals("2")) {
                            tvOrderD_phone.setText(phoneNo);
                        } else {
                            tvOrderD_phone.setText(PrivacyUtil.encryptPhoneNo(phoneNo));
                        }

                        tvOrderD_age.setText(orderDetail.getAge());
                        tvOrderD_gender.setText(orderDetail.getSex());
                        tvOrderD_city_home.setText(orderDetail.getCity());
                        tvOrderD_city_work.setText(orderDetail.getCity());
                        tvOrderD_profession.setText(orderDetail.getBorrowerJob());
                        tvOrderD_income.setText(orderDetail.getMonthlyIncome());

                        tvOrderD_income_from.setText(orderDetail.getIncome());
                        tvOrderD_social_security.setText(orderDetail.getSecurity());
                        tvOrderD_accumulation_fund.setText(orderDetail.getFund());
                        tvOrderD_house.setText(orderDetail.getHouse());
                        tvOrderD_car.setText(orderDetail.getCar());
                        tvOrderD_insurance.setText(orderDetail.getInsure());

                        tvOrderD_wei_borrow.setText(orderDetail.getParticle());
                        tvOrderD_credit_card.setText(orderDetail.getCredit());
                        tvOrderD_zhi_ma.setText(orderDetail.getSesame());

                        // Used both in the button label below and in the buy confirmation message.
                        orderPrice = CommonUtils.splitPriceDecimal(orderDetail.getPrice());
                        // This label matters only in the cases that make the button visible below.
                        if (typeFrom == 1) {
                            tvOrderD_buy.setText("立即抢单");
                        } else {
                            tvOrderD_buy.setText(orderPrice + "金币抢单");
                        }

                        // An order type of 0 means the order has not been bought yet, so the buy
                        // button is offered.
                        int buyOrder = Integer.parseInt(orderDetail.getType());

                        // All three buttons are hidden first, so any combination the checks below
                        // do not match leaves none visible. For example, typeFrom 3, type 1,
                        // orderStatus 0 and auditStatus "2" shows call plus refund labelled
                        // "退单拒绝".
                        tvOrderD_buy.setVisibility(View.GONE);
                        tvOrderD_call.setVisibility(View.GONE);
                        tvOrderD_refund.setVisibility(View.GONE);
                        if (typeFrom > 0 && typeFrom < 9) {
                            if (buyOrder == 0) {
                                // For typeFrom 6 to 8, an unbought order keeps its masked number.
                                if (typeFrom < 6) {
                                    tvOrderD_phone.setText("");
                                }
                                tvOrderD_buy.setVisibility(View.VISIBLE);
                            } else {
                                int orderStatus = Integer.parseInt(orderDetail.getOrderStatus());
                                if (orderStatus == 0) {
                                    tvOrderD_call.setVisibility(View.VISIBLE);
                                    tvOrderD_refund.setVisibility(View.VISIBLE);
                                    tvOrderD_refund.setText("申请退单");
                                    if (orderDetail.getAuditStatus().equals("2")) {
                                        tvOrderD_refund.setText("退单拒绝");
                                    }
                                } else if (orderStatus == 1) {
                                    // Order status 1 blanks the phone and leaves all buttons
                                    // hidden.
                                    tvOrderD_phone.setText("");

                                } else if (orderStatus == 2) {
                                    tvOrderD_refund.setVisibility(View.GONE);
                                }

                            }
                        } else if (typeFrom == 9) {
                            tvOrderD_phone.setText("");
                        }

                        // An unlocked order never shows refund, even when order status 0 made it
                        // visible; this matches the dialog warning that unlocking prevents a
                        // refund.
                        if (isUnlock.equals("2")) {
                            tvOrderD_refund.setVisibility(View.GONE);
                        }

                        llOrderD_main.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showAnimErrorToast(orderDetailModel.getMessage());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 处理购买及解锁结果
     */
    private void getOrderBuyDataInfo(String result, int requestCode) {

        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
                if (statusMessage != null) {
                    // On success, RESULT_OK tells the caller the order changed, and onLoadData
                    // reloads under the loading dialog that is still open.
                    if (statusMessage.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMessage.getMessage());
                        setResult(RESULT_OK);
                        onLoadData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Shows the loading dialog, which getInformationBeanData later dismisses. onLoadData alone
     * skips this and is used when the dialog is already open or the reload is silent.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    public void onLoadData() {
        requestCouponListDataApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from any started screen, in practice the refund screen, reloads the details
        // and passes RESULT_OK up to this screen's caller.
        if (resultCode == RESULT_OK) {
            onLoadData();
            setResult(RESULT_OK);
        }
    }
}
