package com.norridor.youke.Utils;

import android.widget.Toast;

import com.norridor.youke.mainManager.controller.MlmmApp;

/**
 * 全局提示：使用Application作为上下文
 */
public class ToastUtils {

    public static void showAnimToast(String msg) {
        show(msg);
    }

    public static void showAnimErrorToast(String msg) {
        show(msg);
    }

    public static void showAnimSuccessToast(String msg) {
        show(msg);
    }

    private static void show(String msg) {
        Toast.makeText(MlmmApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
