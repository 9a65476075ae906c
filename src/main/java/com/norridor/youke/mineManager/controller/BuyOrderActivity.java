/*
 * Runs a payment screen for a membership upgrade or a top-up. initView reads the amount and order
 * details from the launching Intent, sets up the pay-method picker and a vertical notice banner,
 * then requests the notice list. Each request first puts its body in the inherited requestParams
 * field and then calls request with a code; doInBackground maps that code to a URL and onSuccess
 * maps it to a parser. The parsers show a payment-code dialog, start the Alipay or WeChat SDK, or
 * show account details, and SDK results end in gotoPayFinishActivity. Back presses and the
 * top-left button go through a confirm dialog instead of closing at once.
 */
package com.norridor.youke.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.norridor.banner.Banner;
import com.norridor.banner.transformer.AlphaPageTransformer;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.Utils.IsInstallThirdApp;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.AlipayManager.AlipayManagerCenter;
import com.norridor.youke.AlipayManager.AlipayManagerListener;
import com.norridor.youke.AlipayManager.PayResponseModel;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.MyBanner.TopLineAdapter;
import com.norridor.youke.Utils.PhotoUtils;
import com.norridor.youke.Utils.ToastUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;
import com.norridor.youke.mineManager.model.PublicModel;
import com.norridor.youke.mineManager.model.TopupRecordModel;
import com.norridor.youke.wxapi.WeChatKeyModel;
import com.norridor.youke.wxapi.WeiXinPayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_order)
public class BuyOrderActivity extends BaseActivity implements View.OnClickListener, AlipayManagerListener {

    @ViewInject(R.id.tvBuyO_type)
    private TextView tvBuyO_type;
    @ViewInject(R.id.tvBuyO_money)
    private TextView tvBuyO_money;
    @ViewInject(R.id.tvBuyO_submit)
    private TextView tvBuyO_submit;

    @ViewInject(R.id.llBuyO_zhi)
    private LinearLayout llBuyO_zhi;
    @ViewInject(R.id.llBuyO_wei)
    private LinearLayout llBuyO_wei;
    @ViewInject(R.id.llBuyO_ka)
    private LinearLayout llBuyO_ka;

    @ViewInject(R.id.ivBuyO_zhi)
    private ImageView ivBuyO_zhi;
    @ViewInject(R.id.ivBuyO_wei)
    private ImageView ivBuyO_wei;
    @ViewInject(R.id.ivBuyO_ka)
    private ImageView ivBuyO_ka;
    /**
     * Same order as the index that choosePayType takes: 0 Alipay image, 1 WeChat image, 2 card
     * image.
     */
    private View[] payImageViews;

    @ViewInject(R.id.buy_bo_bao)
    private Banner buy_bo_bao;
    @ViewInject(R.id.llBuyO_bo_bao)
    private LinearLayout llBuyO_bo_bao;
    private TopLineAdapter adapterBoBao;
    /**
     * The same list instance is handed to the banner adapter and later refilled in place by
     * getNoticeListInfo.
     */
    private List<TopupRecordModel.DataBean> listRecord = new ArrayList<>();

    private DialogPublicInformation publicDialog;
    private DialogPaymentCode codeDialog;
    private String codeUrl;//codeDialog所示付款码地址
    private SelfTwoButtonDialog conformDialog;

    //////////////////////////////////////////////////////////////////

    private String vip_money = "", vip_title = "", remark_str = "";
    private String nameP = "", nameC = "", qualityIds = "";
    private int vip_grade = 0;
    /**
     * typePay holds the picked method as 1 Alipay, 2 WeChat, 3 card, and decides which request
     * submit sends; typeFrom is sent to the server as paymentType.
     */
    private int typePay = 2, typeFrom = 0;//1升级 2充值
    private Intent intent = null;

    //////////////////////////////////////////////////////////////////

    @Override
    public void initView(String tittle) {
        super.initView("在线支付");
        tv_top_right.setText("注意事项");
        tv_top_right.setVisibility(View.VISIBLE);

        // TypeFrom picks the order kind; any value other than 1 is turned into 2 below, so a
        // missing extra (default 0) becomes a top-up labelled "充值—".
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        vip_grade = getIntent().getIntExtra("Vip_Grade", 0);
        vip_title = getIntent().getStringExtra("Vip_Title");
        vip_money = getIntent().getStringExtra("Vip_Money");
        qualityIds = getIntent().getStringExtra("QualityIds");
        remark_str = getIntent().getStringExtra("Remark");
        if (typeFrom == 1) {
            tvBuyO_type.setText("升级—" + vip_title);
        } else {
            typeFrom = 2;
            tvBuyO_type.setText("充值—" + vip_title);
        }
        tvBuyO_money.setText("" + vip_money);

        initNoticeViews();
        initViewListener();
        // Runs after initNoticeViews so the banner adapter already exists when the request 1022
        // result calls setDatas.
        requestNoticeListDataApi();

        publicDialog = new DialogPublicInformation(this);
    }

    private void initViewListener() {
        payImageViews = new View[]{ivBuyO_zhi, ivBuyO_wei, ivBuyO_ka};

        View[] views = new View[]{ll_top_left, tv_top_right, llBuyO_zhi, llBuyO_wei, llBuyO_ka, tvBuyO_submit};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
        // Index 1 pre-selects WeChat, which sets typePay to 2 and so matches the field's initial
        // value.
        choosePayType(1);
    }

    @Override
    public void onClick(View view) {
        // The back arrow only asks for confirmation. Submit is gated by MlmmApp.isCanClick to skip
        // repeated taps, and then sends WeChat for typePay 2 and the other builder for 1 or 3.
        switch (view.getId()) {
            case R.id.ll_top_left:
                showConformDialog();
                break;
            case R.id.tv_top_right:
                if (MlmmApp.isCanClick()) {
                    intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "注意事项");
                    startActivity(intent);
                }
                break;
            case R.id.llBuyO_zhi:
                choosePayType(0);
                break;
            case R.id.llBuyO_wei:
                choosePayType(1);
                break;
            case R.id.llBuyO_ka:
                choosePayType(2);
                break;
            case R.id.tvBuyO_submit:
                if (MlmmApp.isCanClick()) {
                    if (typePay == 2) {
                        requestCallBackWxchatDataApi();
                    } else {
                        requestCallBackAlipayDataApi();
                    }
                }
                break;
        }
    }

    /**
     * Marks only the image at index num as chosen and stores num + 1 in typePay; for example, num
     * 2 gives typePay 3 (card). Any num outside 0..2 clears all three images and leaves typePay
     * unchanged.
     */
    public void choosePayType(int num) {
        for (int i = 0; i < payImageViews.length; i++) {
            ImageView img = (ImageView) payImageViews[i];
            if (i == num) {
                typePay = num + 1;
                img.setImageResource(R.drawable.ic_choose_02);
            } else {
                img.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    private void showCodeDialog(final String imgUrl) {
        // The dialog and its listener are built on the first call and again for each new code, so
        // the image shown and saved is always the latest one.
        if (codeDialog == null || !imgUrl.equals(codeUrl)) {
            codeUrl = imgUrl;
            codeDialog = new DialogPaymentCode(this, imgUrl);
            codeDialog.setPayCodeOnClickListener(new DialogPaymentCode.PayCodeOnClickListener() {
                @Override
                public void saveImageUrl() {
                    PhotoUtils.returnToBitMap(mContext, imgUrl);
                }

                @Override
                public void gotoScanning() {
                    // typePay is read when the button is tapped, not when the dialog was built, so
                    // the scanner that opens follows the current pick; for typePay 3 nothing
                    // opens.
                    if (typePay == 1) {
                        IsInstallThirdApp.toAliPayScan(mActivity);
                    } else if (typePay == 2) {
                        IsInstallThirdApp.toWeChatScanDirect(mContext);
                    }
                }
            });
        }
        codeDialog.showPaymentCodeDialogView();
    }

    /**
     * The dialog and its message are built only on the first call. This holds because typeFrom is
     * fixed once initView has run.
     */
    private void showConformDialog() {
        String contentTittle;
        if (typeFrom == 2) {
            contentTittle = "充值后可享更多福利哦";
        } else {
            contentTittle = "升级后可享更多福利哦";
        }
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setTitle("确定要放弃吗？");
            conformDialog.setMessage(contentTittle);
            conformDialog.setButton("", "");
            // The "no" button closes both the dialog and the activity; the "yes" button only
            // closes the dialog so the user stays on the payment screen.
            conformDialog.setNoOnclickListener("我再想想", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                    finish();
                }
            });
            conformDialog.setYesOnclickListener("继续支付", new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    conformDialog.dismiss();
                }
            });
        }
        conformDialog.show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化公告栏广告
     */
    private void initNoticeViews() {
        adapterBoBao = new TopLineAdapter(listRecord);
        buy_bo_bao.setAdapter(adapterBoBao)
                .setOrientation(ViewPager2.ORIENTATION_VERTICAL)
                .setPageTransformer(new AlphaPageTransformer());
    }

    /**
     * 账户收益记录
     */
    private void requestNoticeListDataApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("city", commonPreferences.getLoginCityName());
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // The notice request runs on screen open. It sends only the login city, and its result
        // goes to getNoticeListInfo.
        request(1022, true);
    }

    private void requestCallBackAlipayDataApi() {
        // The loading dialog opened here is closed by the success parsers for 1063 and 1064.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("loanerId", commonPreferences.getUserId());
        hashMap.put("grade", vip_grade + "");
        hashMap.put("quality", qualityIds);
        hashMap.put("province", nameP);
        hashMap.put("city", nameC);
        hashMap.put("customRemark", remark_str);
        hashMap.put("paymentType", typeFrom + "");
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // Also used for the card option: typePay 3 sends request 1064, which doInBackground turns
        // into a plain GET that ignores the body built above. Any other typePay sends nothing
        // after the dialog is shown.
        if (typePay == 1) {
            request(1063, true);//支付宝支付
        } else if (typePay == 3) {
            request(1064, true);//对公账户信息
        }
    }

    private void requestCallBackWxchatDataApi() {
        // The body matches the Alipay one, plus payType "APP"; the result goes to
        // getCallBackWxchatDataToModel.
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("loanerId", commonPreferences.getUserId());
        hashMap.put("grade", vip_grade + "");
        hashMap.put("payType", "APP");
        hashMap.put("quality", qualityIds);
        hashMap.put("province", nameP);
        hashMap.put("city", nameC);
        hashMap.put("customRemark", remark_str);
        hashMap.put("paymentType", typeFrom + "");
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        request(1062, true);//微信支付
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The codes here must stay in step with the ones sent by the request methods and with the
        // cases in onSuccess; an unknown code issues no call.
        switch (requestCode) {
            case 1022:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getCoinRecordListUrl);
                break;
            case 1062:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.payWeixin);
                break;
            case 1063:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.payAlipay);
                break;
            case 1064:
                action.requestOnlyGetHttpData(asyncResult, CommonUrl.getPublicListUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1022:
                getNoticeListInfo(result.toString());
                break;
            case 1062:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case 1063:
                getCallBackAlipayDataToModel(result.toString());
                break;
            case 1064:
                getPublicDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Every failed request, including the background notice list, shows the same network-error
        // toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public void getNoticeListInfo(String resultInfo) {
        TopupRecordModel model;
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                model = JsonMananger.jsonToBean(resultInfo, TopupRecordModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        // The list is refilled in place only when status is 1, so a failed
                        // response keeps the old entries. The banner container is shown only while
                        // at least one record exists.
                        listRecord.clear();
                        for (TopupRecordModel.DataBean itemBean : model.getData()) {
                            listRecord.add(itemBean);
                        }
                        buy_bo_bao.setDatas(listRecord);
                        if (listRecord.size() > 0) {
                            llBuyO_bo_bao.setVisibility(View.VISIBLE);
                        } else {
                            llBuyO_bo_bao.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (HttpException e) {

        }
    }

    public void getPublicDataToModel(String resultInfo) {
        dialog.dismiss();
        PublicModel model;
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                model = JsonMananger.jsonToBean(resultInfo, PublicModel.class);
                if (model != null) {
                    // Only the first entry of the data list is shown; an empty list or a status
                    // other than 1 ends with no dialog and no message.
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        PublicModel.DataBean itemBean = model.getData().get(0);
                        publicDialog.showPublicDialogView(itemBean);
                    }
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    //1.支付宝
    public void getCallBackAlipayDataToModel(String resultInfo) {
        dialog.dismiss();
        PayResponseModel model;
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                model = JsonMananger.jsonToBean(resultInfo, PayResponseModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        PayResponseModel.DataBean itemBean = model.getData().get(0);
                        // Type "2" means the server sent a code image path, which is joined to the
                        // APP_SERVER_SUO_URL prefix; for example, path "p.png" becomes
                        // APP_SERVER_SUO_URL + "p.png". Any other type passes the signed order
                        // string to the Alipay SDK.
                        if (itemBean.getType().equals("2")) {
                            showCodeDialog(BaseHuiApp.APP_SERVER_SUO_URL + itemBean.getImgUrl());
                        } else {
                            startAliPayment(itemBean.getResult());
                        }
                    } else {
                        ToastUtils.showAnimErrorToast("请稍后再试");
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

    public void startAliPayment(String signOrderInfo) {
        // This activity acts as the listener, so the SDK result comes back through
        // alipayGoodsSuccess or alipayGoodsFailed.
        AlipayManagerCenter alipayManagerCenter = new AlipayManagerCenter(BuyOrderActivity.this, this);
        alipayManagerCenter.aliPayMethodNew(signOrderInfo);
    }

    @Override
    public void alipayGoodsSuccess() {
        gotoPayFinishActivity(1, "");
    }

    @Override
    public void alipayGoodsFailed(String msg) {
        gotoPayFinishActivity(0, msg);
    }

    //2.微信
    public void getCallBackWxchatDataToModel(String resultInfo) {
        dialog.dismiss();
        WeChatKeyModel model;
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                model = JsonMananger.jsonToBean(resultInfo, WeChatKeyModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        WeChatKeyModel.DataBean itemBean = model.getData().get(0);
                        // Same split as the Alipay parser: type "2" opens the code dialog,
                        // anything else starts the WeChat SDK with the whole data bean. On a
                        // status other than 1, the server's own message is toasted.
                        if (itemBean.getType().equals("2")) {
                            showCodeDialog(BaseHuiApp.APP_SERVER_SUO_URL + itemBean.getImgUrl());
                        } else {
                            weiXinPayMethodNew(itemBean);
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(model.getMessage());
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

    public void weiXinPayMethodNew(WeChatKeyModel.DataBean keyModel) {
        WeiXinPayManager.setPayReqNew(this, keyModel);
    }

    /**
     * Passes WeChat results into the same finish handler that the Alipay callbacks use.
     */
    public void weiXinPayResult(int type, String msg) {
        gotoPayFinishActivity(type, msg);
    }

    public void gotoPayFinishActivity(int type, String msg) {
        // Type 1 returns RESULT_OK to the caller and closes the screen; every other type keeps the
        // screen open and shows msg in a dialog.
        if (type == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            showOneDialog(msg);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving goes through the
        // dialog's "no" button.
        showConformDialog();
    }
}
