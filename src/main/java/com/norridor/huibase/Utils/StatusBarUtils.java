/*
 * Paints the activity's status bar white and, from API 23, switches its icons to dark so they stay
 * visible.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtils {

    //白色状态栏，6.0及以上使用深色图标
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23) {
            // This sets the whole flag set, so other system UI flags on the decor view are
            // cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
