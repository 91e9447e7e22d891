// Stand-in for the AMap map SDK's Polyline (its native GL renderer can't run here).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** The line as it was when added: later changes to its options do not move it. */
public class Polyline {
	protected final List<LatLng> points;
	protected final int color;
	protected final float width;

	protected Polyline(PolylineOptions o) {
		points = new ArrayList<>(o.points);
		color = o.color;
		width = o.width;
	}
}
