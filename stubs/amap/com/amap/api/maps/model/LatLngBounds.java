// Stand-in for the AMap map SDK's LatLngBounds (its native GL renderer can't run here).
package com.amap.api.maps.model;

public class LatLngBounds {
	final LatLng sw, ne;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		sw = southwest;
		ne = northeast;
	}

	/** Longitudes wrap: a west edge east of the east edge means the box crosses 180°. */
	public boolean contains(LatLng p) {
		double w = sw.longitude, e = ne.longitude, x = p.longitude;
		return p.latitude >= sw.latitude && p.latitude <= ne.latitude && (w <= e ? x >= w && x <= e : x >= w || x <= e);
	}
}
