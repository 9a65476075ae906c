/*
 * Picks a page URL from the incoming "Tittle" extra and loads it with showWebViews. Known titles
 * map to the server URL joined with a fixed CommonUrl path, and the banner and share cases also
 * append a value. Any other title loads the "WebUrl" extra as given. Only the share case makes the
 * top-right button visible, and that button opens a bottom share dialog that is reused.
 */
package com.norridor.youke.homeManager.controller;

import android.view.View;

import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.youke.BaseViewManager.BaseWebContentActivity;
import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.mineManager.controller.DialogShareBottom;

import org.xutils.view.annotation.ContentView;

/**
 * Describe: WebView显示(如：用户协议、隐私协议)
 */
@ContentView(R.layout.activity_web_content)
public class WebContentActivity extends BaseWebContentActivity {

    private DialogShareBottom shareDialog;
    private String webUrl = "";

    @Override
    public void initView(String tittle) {
        String tittleName = getIntent().getStringExtra("Tittle");
        super.initView(tittleName);

        // Only this test needs an exact match; the rest use contains, and the first matching
        // branch wins. A missing "Tittle" extra gives null here, and calling equals on it throws.
        if (tittleName.equals("用户服务协议")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestUserXieyiUrl;

        } else if (tittleName.contains("隐私政策")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestYinSiXieYiUrl;

        } else if (tittleName.contains("广告详情")) {

            // In this case "WebUrl" carries a banner id rather than a full URL, and it is appended
            // to the banner path.
            String bannerId = getIntent().getStringExtra("WebUrl");
            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestBannerUrl + bannerId;

        } else if (tittleName.contains("分享")) {

            tv_top_right.setText("分享");
            tv_top_right.setVisibility(View.VISIBLE);

            // The share page URL ends with the stored user id.
            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestFenXiangUrl + commonPreferences.getUserId();

        } else if (tittleName.contains("信贷公约")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestXinDaiGongYueUrl;

        } else if (tittleName.contains("信贷规范")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestXinDaiGuiFanUrl;

        } else if (tittleName.contains("关于我们")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestAboutUsUrl;

        } else if (tittleName.contains("权益说明")) {

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestHuiyuanquanyiUrl;

        } else if(tittleName.contains("注意事项")){

            webUrl = BaseHuiApp.APP_SERVER_URL + CommonUrl.requestAgreementUrl;
        } else {

            // ZiXunListActivity passes "行业咨询详情" with a full detail URL. That title matches none of
            // the keywords above, so it lands here and the URL is loaded unchanged.
            webUrl = getIntent().getStringExtra("WebUrl");
        }

        // The listener is set for every title, but the button is shown only in the share case.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {

                showShareDialog();
            }
        });

        this.showWebViews(webUrl);
    }

    /**
     * 展示分享
     */
    private void showShareDialog() {

        // Created on the first tap and reused on later taps.
        if (shareDialog == null) {

            shareDialog = new DialogShareBottom(WebContentActivity.this);
        }

        shareDialog.showDialogView(2, null, "");
    }
}
