// Stand-in for the AMap location SDK v1 AMapLocation (com.amap.api.location), written from GaoDeLocate: a located position.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
