/*
 * Static helpers for price formatting, a phone-number check, a time-plus-phone identifier, and a
 * clipboard copy with a success toast.
 */
package com.norridor.youke.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class CommonUtils {

    /**
     * 金额去掉小数部分多余的0，如 "100.00" -> "100"，"99.50" -> "99.5"；空值为 "0"，非数字原样返回
     */
    public static String splitPriceDecimal(String price) {
        if (TextUtils.isEmpty(price)) return "0";
        try {
            // "100.00" strips to 1E+2, and toPlainString turns it back into "100"; "99.50" gives
            // "99.5".
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    //是否为11位手机号
    public static boolean isTelPhoneNumber(String phone) {
        // Matches 1, then 3 to 9, then nine digits, eleven in all; phone must not be null.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 由当前时间和手机号生成设备标识，每次登录都不同
     */
    public static String getOrderTime(String phone) {
        // A 17-digit millisecond timestamp followed by the phone, e.g. 20240101093000123 plus the
        // number.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + phone;
    }

    //复制内容到剪贴板
    public static void copyContentToClipboard(String content, Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
        // The toast appears only after the clip is set.
        ToastUtils.showAnimSuccessToast("复制成功");
    }
}
