// Stand-in for the AMap map SDK's CameraUpdate (its native GL renderer can't run here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Where to move the camera; a NaN zoom keeps the current one. */
public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
