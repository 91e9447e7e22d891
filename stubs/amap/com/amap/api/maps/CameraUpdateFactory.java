// Stand-in for the AMap map SDK's CameraUpdateFactory (its native GL renderer can't run here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLng(LatLng p) {
		return new CameraUpdate(p, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng p, float zoom) {
		return new CameraUpdate(p, zoom);
	}
}
