/*
 * Shows a short Toast using MlmmApp's Application instance as the Context, so callers can show one
 * without holding an Activity.
 */
package com.norridor.youke.Utils;

import android.widget.Toast;

import com.norridor.youke.mainManager.controller.MlmmApp;

/**
 * 全局提示：使用Application作为上下文，三种提示显示相同
 */
public class ToastUtils {

    public static void showAnimToast(String msg) {
        Toast.makeText(MlmmApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showAnimErrorToast(String msg) {
        showAnimToast(msg);
    }

    public static void showAnimSuccessToast(String msg) {
        showAnimToast(msg);
    }
}
