// Stand-in for the AMap map SDK's PolylineOptions (its native GL renderer can't run here).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<>();
	int color = 0xff000000;
	float width = 10;

	public PolylineOptions add(LatLng... p) {
		points.addAll(Arrays.asList(p));
		return this;
	}

	public PolylineOptions color(int c) {
		color = c;
		return this;
	}

	public PolylineOptions width(float w) {
		width = w;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
