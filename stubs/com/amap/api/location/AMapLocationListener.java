// Stand-in for the AMap location SDK v1 AMapLocationListener (com.amap.api.location), written from GaoDeLocate.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	public void onLocationChanged(AMapLocation location);
}
