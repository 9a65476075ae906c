// Stand-in for the Bugly crash-report and upgrade service: it contacts no server, keeps only what init was given, and the upgrade check answers "no update".
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    private static Context appContext;

    private Bugly() {
    }

    //开启崩溃上报（本替身只记录上下文）
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInit() {
        return appContext != null;
    }

    //检查新版本：没有可用的更新
    public static boolean checkUpgrade() {
        return false;
    }
}
