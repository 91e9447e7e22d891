// Stand-in for the AMap map SDK's BitmapDescriptorFactory (its native GL renderer can't run here).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int id) {
		return new BitmapDescriptor(id);
	}

	/**
	 * Id 0 makes this map draw a plain red circle, not the SDK's default marker image.
	 */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(0);
	}
}
