/*
 * Masks the middle four digits of a phone number for display.
 */
package com.norridor.huibase.Utils;

/**
 * 隐私信息处理
 */
public class PrivacyUtil {

    //手机号中间4位隐藏：138****5678
    public static String encryptPhoneNo(String phoneNo) {
        if (phoneNo == null) return "";
        // Only the first run of eleven digits is masked; shorter input comes back unchanged.
        return phoneNo.replaceFirst("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
