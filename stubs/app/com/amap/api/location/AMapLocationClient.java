// Stand-in for AMap's location client (location SDK, not served): Android's last known fix named by its Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * One fix: the last known GPS location, else the network one, looked up off the main thread;
     * the listener hears the result on the main thread.
     */
    public void startLocation() {
        new Thread(() -> {
            AMapLocation result = locate();
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onLocationChanged(result);
                }
            });
        }).start();
    }

    public void stopLocation() {
        mListener = null;
    }

    private AMapLocation locate() {
        AMapLocation failed = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "", "", "");
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null || !Geocoder.isPresent()) {
                return failed;
            }
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return failed;
            }
            Address address = addresses.get(0);
            return new AMapLocation(AMapLocation.LOCATION_SUCCESS, address.getAdminArea(),
                    address.getLocality(), address.getSubLocality());
        } catch (Exception e) {
            // No permission, no provider or no geocoder service: no fix.
            return failed;
        }
    }
}
