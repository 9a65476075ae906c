/*
 * Starts phone calls through intents built from a tel: URI: one places the call at once, the other
 * only fills in the dialer.
 */
package com.norridor.huibase.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class PhoneUtils {

    //直接拨打（需CALL_PHONE权限）
    public static void makePhoneCall(Activity activity, String phoneNo) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
    }

    //打开拨号界面并填入号码
    public static void startCalling(Activity activity, String phoneNo) {
        // ACTION_DIAL needs no permission, since the user still presses call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }
}
