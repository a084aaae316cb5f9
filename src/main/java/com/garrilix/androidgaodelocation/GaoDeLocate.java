/*
 * Gets a single location fix through the AMap location API and hands its latitude and longitude to
 * a callback. requestLocation registers a listener on the proxy, which it keeps in a field. The
 * listener ignores any fix with a zero latitude or longitude. On the first other fix it
 * unregisters itself, destroys the proxy, clears the field and then reports the coordinates. Only
 * the AMapLocation variant of onLocationChanged acts.
 */
package com.garrilix.androidgaodelocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class GaoDeLocate {
	private Context context;
	
	private GaoDeLocateCallback gaoDeLocateCallback;
	
	private LocationManagerProxy mAMapLocationManager;

	public GaoDeLocate(Context context, GaoDeLocateCallback gaoDeLocateCallback) {
		super();
		this.context = context;
		this.gaoDeLocateCallback = gaoDeLocateCallback;
	}

	public void requestLocation() {

		mAMapLocationManager = LocationManagerProxy.getInstance(context);
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, new AMapLocationListener() {
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(AMapLocation aLocation) {
						double mLatitude = aLocation.getLatitude();
						double mLongitude = aLocation.getLongitude();
						// A zero coordinate counts as a failed fix; returning here keeps the
						// listener registered so a later update can still deliver a result.
						if (mLatitude == 0 || mLongitude == 0) {// 如果返回的经纬度有误
							return;
						}
						if (mAMapLocationManager != null) {
							// Inside the anonymous class, this is the listener itself, so exactly
							// the registration made above is removed.
							mAMapLocationManager.removeUpdates(this);
							mAMapLocationManager.destory();
						}

						// Nulling the field stops the destroyed proxy from being used again; a
						// later requestLocation call fetches an instance through getInstance anew.
						mAMapLocationManager = null;
						
						// The callback may be null, in which case the fix is consumed without
						// being reported.
						if(gaoDeLocateCallback!=null){
							gaoDeLocateCallback.uploadLocation(mLatitude, mLongitude);
						}
					}

					@Override
					public void onLocationChanged(Location location) {
					}
					
				});

	}

	// 回调接口
	public interface GaoDeLocateCallback {
		public void uploadLocation(double mLatitude, double mLongitude);
	}
	
}
