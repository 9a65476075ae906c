/*
 * Lists the membership grades that can be bought or upgraded to and passes the chosen grade on to
 * TopupListActivity. initView sets up the header from stored preferences, builds the adapter and
 * starts the load. The request is sent through the base class's request/doInBackground/onSuccess
 * cycle, and getVipListBeanData parses the reply into listVip. typeFrom, read once from the
 * intent, switches the screen between its plain mode (0) and upgrade mode (1). When the next
 * screen returns RESULT_OK, this activity passes the same result up and closes.
 */
package com.norridor.youke.mineManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.BaseViewManager.BaseActivity;
import com.norridor.youke.CommonAdapter.BaseViewHolder;
import com.norridor.youke.CommonAdapter.CommonAdapter;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.Utils.CommonUtils;
import com.norridor.youke.homeManager.controller.WebContentActivity;
import com.norridor.youke.mineManager.model.VipGradeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topup_center)
public class TopupCenterActivity extends BaseActivity {

    @ViewInject(R.id.llTopUp_main)
    private LinearLayout llTopUp_main;
    @ViewInject(R.id.tvTopUp_vip)
    private TextView tvTopUp_vip;
    @ViewInject(R.id.tvVip_quan_yi)
    private TextView tvVip_quan_yi;
    @ViewInject(R.id.llTopUp_instruction)
    private LinearLayout llTopUp_instruction;
    @ViewInject(R.id.rv_vip_list)
    private RecyclerView recycler_view;
    private CommonAdapter adapterPart;

    private List<VipGradeModel.DataBean> listVip = new ArrayList<>();
    /**
     * Five row backgrounds that repeat in order down the list.
     */
    private int[] imgTopup = {R.drawable.bg_top_up01, R.drawable.bg_top_up02, R.drawable.bg_top_up03,
            R.drawable.bg_top_up04, R.drawable.bg_top_up05};
    /**
     * Value 1 switches the title to the upgrade heading, shows getPrice instead of getMoney, and
     * sends request type 2 instead of 1. It is forwarded unchanged to TopupListActivity.
     */
    private int typeFrom = 0;

    @Override
    public void initView(String title) {
        super.initView("充值中心");
        // Resource id 0 removes any background set on the top bar, so the page background shows
        // through.
        ll_top_back.setBackgroundResource(0);

        typeFrom = getIntent().getIntExtra("TypeFrom", 0);
        if (typeFrom == 1) {
            tv_top_center.setText("升级中心");
        }

        tvTopUp_vip.setText(commonPreferences.getVipTitle());
        // A stored grade of -1 shows a placeholder instead of the stored benefits text.
        if (commonPreferences.getVipGrade()==-1){
            tvVip_quan_yi.setText("暂无");
        }else {
            tvVip_quan_yi.setText(commonPreferences.getVipContent());
        }

        // Opens the benefits explanation page with a fixed title. OnMultiClickListener is used
        // here instead of a plain click listener.
        llTopUp_instruction.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "权益说明");
                startActivity(intent);
            }
        });

        initPartViews();
        onLoadData();
    }

    private void initPartViews() {
        adapterPart = new CommonAdapter<VipGradeModel.DataBean>(mContext, R.layout.item_vip_list, listVip) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                VipGradeModel.DataBean itemBean = listVip.get(position);

                LinearLayout llVip_bg = holder.getView(R.id.llVip_bg);
                // Both branches pick the same drawable, because position % 5 equals position when
                // it is below 5. For example, position 7 gives 7 % 5 = 2, which is bg_top_up03.
                if (position < 5) {
                    llVip_bg.setBackgroundResource(imgTopup[position]);
                } else {
                    llVip_bg.setBackgroundResource(imgTopup[position % 5]);
                }
                holder.setTitleText(R.id.tvVip_name,
                        itemBean.getTitle());
                holder.setTitleText(R.id.tvVip_title,
                        itemBean.getSynopsis());
                // The same typeFrom test is repeated in the click handler, so the amount shown on
                // a row always matches the "Vip_Money" sent for that row.
                if (typeFrom == 1) {
                    holder.setTitleText(R.id.tvVip_money,
                            CommonUtils.splitPriceDecimal("" + itemBean.getPrice()));
                } else {
                    holder.setTitleText(R.id.tvVip_money,
                            CommonUtils.splitPriceDecimal("" + itemBean.getMoney()));
                }
            }
        };
        // Sends everything TopupListActivity needs in extras. "Vip_Size" is the number of
        // qualifications the user must pick on that screen, and the price arrives already
        // formatted by splitPriceDecimal.
        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                VipGradeModel.DataBean itemBean = listVip.get(position);

                Intent intent = new Intent(mContext, TopupListActivity.class);
                intent.putExtra("TypeFrom", typeFrom);
                intent.putExtra("Vip_Grade", itemBean.getGrade());
                intent.putExtra("Vip_Title", itemBean.getTitle());
                intent.putExtra("Vip_Content", itemBean.getSynopsis());
                if (typeFrom == 1) {
                    intent.putExtra("Vip_Money", CommonUtils.splitPriceDecimal("" + itemBean.getPrice()));
                } else {
                    intent.putExtra("Vip_Money", CommonUtils.splitPriceDecimal("" + itemBean.getMoney()));
                }
                intent.putExtra("Vip_Size", itemBean.getQuantity());
                // The request code is not checked in onActivityResult; any RESULT_OK that comes
                // back closes this screen.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Vip_List);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * 请求参数
     */
    public void requestGetVipListDataInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("loanerId", commonPreferences.getUserId());
        // The server type is typeFrom shifted by one: typeFrom 0 sends "1" and typeFrom 1 sends
        // "2".
        map.put("type", (typeFrom + 1) + "");
        // requestParams is a base-class field, stored here so that doInBackground can post it when
        // the request runs.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_VIP_LIST, true);
    }

    @Override
    public void doInBackground(int what, AsyncResult asyncResult) throws HttpException {
        // Only REQUEST_VIP_LIST is handled. It posts the parameters built in
        // requestGetVipListDataInfo to the grade list URL.
        if (what == CommonCode.REQUEST_VIP_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetVipListUrl);
        }
    }

    @Override
    public void onSuccess(int what, Object result) {
        if (what == CommonCode.REQUEST_VIP_LIST) {
            getVipListBeanData(result.toString());
        }
    }

    @Override
    public void onFailure(int what, int state, Object result) {
        // The base handling runs first, and then a generic network error toast is shown.
        super.onFailure(what, state, result);
        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                getResources().getString(R.string.network_error));
    }

    public void getVipListBeanData(String result) {

        // The main area becomes visible before parsing, so it is shown even when the reply is
        // empty or rejected.
        llTopUp_main.setVisibility(View.VISIBLE);
        dialog.dismiss();
        try {
            //解析对象
            if (!TextUtils.isEmpty(result)) {
                // A parse error surfaces as HttpException and is reported by the catch block below
                // with the "unusual" message.
                VipGradeModel entity = JsonMananger.jsonToBean(result, VipGradeModel.class);
                if (entity != null) {
                    if (entity.getStatus() == 1) {
                        List<VipGradeModel.DataBean> data = entity.getData();
                        // Entries are appended without clearing listVip first. This works because
                        // the list is loaded only once, from initView.
                        for (VipGradeModel.DataBean itemData : data) {
                            listVip.add(itemData);
                        }
                        adapterPart.notifyDataSetChanged();
                        // A successful reply with no grades still shows the empty list, plus a
                        // dialog pointing the user to customer service.
                        if (listVip.size() == 0) {
                            showOneDialog("如对优享套餐有疑问，可联系客服进行咨询");
                        }
                    } else {
                        com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext, entity.getMessage());
                    }
                } else {
                    com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                            getResources().getString(R.string.toast_request_failed));
                }
            } else {
                com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                        getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            com.norridor.huibase.Utils.DialogToast.T.showAnimErrorToast(mContext,
                    getResources().getString(R.string.toast_request_unusual));
        }
        dialog.dismiss();
    }

    /**
     * 请求接口
     */
    private void onLoadData() {
        // The progress dialog opens here, and getVipListBeanData dismisses it once a reply is
        // parsed.
        dialog.show();
        requestGetVipListDataInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TopupListActivity sets RESULT_OK when an order is submitted. Passing it up and finishing
        // removes both selection screens together.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
