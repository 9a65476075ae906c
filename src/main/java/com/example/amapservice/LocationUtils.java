/*
 * Creates a new AMap location client on each start call and hands its result to the caller's
 * listener. The location's error code decides whether getData or getFailed is called.
 */
package com.example.amapservice;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

/**
 * One-shot location: the listener hears either the fix or the failure, on the main thread.
 */
public class LocationUtils {

    public interface onLocationListener {

        void getData(AMapLocation aMapLocation);

        void getFailed();
    }

    public static void start(Context context, final onLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(location -> {
            // The client is stopped at its first callback, whatever the outcome, so each start
            // call produces a single answer.
            client.stopLocation();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                listener.getData(location);
            } else {
                listener.getFailed();
            }
        });
        client.startLocation();
    }
}
