// Stand-in for AMap's location callback (location SDK, not served).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
