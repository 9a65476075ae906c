/*
 * Base for activities that show a web page in the injected WebView. It enables JavaScript and DOM
 * storage before loading the given address, and destroys the WebView with the activity.
 */
package com.norridor.youke.BaseViewManager;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norridor.youke.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 网页内容Activity基类，子类以@ContentView指定activity_web_content
 */
public abstract class BaseWebContentActivity extends BaseActivity {

    @ViewInject(R.id.wvWeb_content)
    protected WebView wvWeb_content;

    //在本页WebView中打开完整地址
    public void showWebViews(String fullUrl) {
        WebSettings settings = wvWeb_content.getSettings();
        // Settings are applied before loadUrl, so the first load already uses them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        wvWeb_content.setWebViewClient(new WebViewClient());
        wvWeb_content.loadUrl(fullUrl);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity finishes; it must not be used after this.
        wvWeb_content.destroy();
        super.onDestroy();
    }
}
