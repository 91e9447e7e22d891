// Stand-in for the AMap search SDK's RegeocodeQuery (its geocoding web service can't be reached here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Asks for the address at point, within radius metres; type names the coordinate system. */
public class RegeocodeQuery {
	final LatLonPoint point;
	/**
	 * radius and type are stored, but getFromLocationAsyn ignores them.
	 */
	final float radius;
	final String type;

	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		this.point = point;
		this.radius = radius;
		this.type = type;
	}
}
