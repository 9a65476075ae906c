/*
 * Opens the WeChat or Alipay scanner from this app. Each launch method first asks the package
 * manager, through the shared private check, whether the target package is installed, and shows an
 * error toast instead of launching when it is not.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开第三方App的扫一扫（未安装时提示）
 */
public class IsInstallThirdApp {

    //微信扫一扫
    public static void toWeChatScanDirect(Context context) {
        if (!isInstalled(context, "com.tencent.mm")) {
            DialogToast.T.showAnimErrorToast(context, "您还没有安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        // This extra asks WeChat's launcher screen to open straight into its scanner.
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK is needed because the caller may pass a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //支付宝扫一扫
    public static void toAliPayScan(Activity activity) {
        if (!isInstalled(activity, "com.eg.android.AlipayGphone")) {
            DialogToast.T.showAnimErrorToast(activity, "您还没有安装支付宝");
            return;
        }
        // Alipay handles this scheme URI; the query string is passed through unchanged.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipayqr://platformapi/startapp?saId=10000007")));
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
