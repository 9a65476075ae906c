/*
 * Schedules and cancels the repeating alarm that starts RequestLoginStatusService, reports whether
 * a named service is running, and checks or toggles location providers. startLoginService and
 * cancelLoginService build intents with the same component, action and request code 0. Because of
 * that, the cancel finds the alarm the start registered, and changing one without the other leaves
 * the alarm firing. isServiceRunning scans the system's running-service list. The location helpers
 * query LocationManager or send a broadcast to the settings widget provider.
 */
package com.norridor.youke.Utils.Service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import java.util.List;

public class ServiceUtil {

    /**
     * The service's fully qualified class name, used as the intent action by both alarm methods so
     * their intents match.
     */
    static final private String NameLoginService = "com.norridor.youke.Utils.Service.RequestLoginStatusService";
    public static void startLoginService(Context context) {
        Intent pushServiceIntent = new Intent(context,RequestLoginStatusService.class);
        pushServiceIntent.setAction(NameLoginService);

        PendingIntent sender = null;
        try {
            sender = PendingIntent.getService(context, 0, pushServiceIntent, 0);
        } catch (Exception e) {
        }
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with the current time makes the first start fire right away, and later starts
        // repeat about every 1*1000 ms. Inexact repeating lets the system shift these times.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                1*1000, sender);
    }

    public static void cancelLoginService(Context context) {
        Intent intent = new Intent(context, RequestLoginStatusService.class);
        intent.setAction(NameLoginService);
        // AlarmManager.cancel removes alarms whose intent matches this one, so the component and
        // action here must equal those in startLoginService.
        PendingIntent sender = PendingIntent.getService(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }




    public static final boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is enabled, and false only when both
        // are off.
        if (gps || network) {
            return true;
        }
        return false;
    }

    public static final void openGPS(Context context) {
        Intent intent = new Intent();
        // Targets the system settings widget provider with a fixed category and data Uri, then
        // sends it as a broadcast through a PendingIntent. If that PendingIntent was cancelled,
        // only a stack trace is printed.
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
