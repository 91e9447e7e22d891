// Stand-in for the AMap map SDK's Projection (its native GL renderer can't run here).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/** Web mercator: the world is 256 * 2^zoom pixels wide; the camera target is the view's centre. */
public class Projection {
	private final double s, cx, cy;
	private final int w, h;

	Projection(CameraPosition c, int w, int h) {
		this.w = w;
		this.h = h;
		s = 256 * Math.pow(2, c.zoom);
		cx = x(c.target.longitude);
		cy = y(c.target.latitude);
	}

	private double x(double lng) {
		return (lng + 180) / 360 * s;
	}

	private double y(double lat) {
		double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * s;
	}

	/** The point's pixel in the view, taking the nearest copy of the world. */
	float[] toScreen(LatLng p) {
		// Package-private and gives float pixels, so the app cannot call it, unlike the SDK's
		// public toScreenLocation, which returns a Point.
		double dx = x(p.longitude) - cx;
		dx -= s * Math.rint(dx / s);
		return new float[] { (float) (w / 2.0 + dx), (float) (h / 2.0 + y(p.latitude) - cy) };
	}

	/** Pixels per metre at the point. */
	float perMetre(LatLng p) {
		return (float) (s / (40075016.686 * Math.cos(Math.toRadians(p.latitude))));
	}

	private LatLng at(double px, double py) {
		double X = cx + px - w / 2.0, Y = Math.max(0, Math.min(s, cy + py - h / 2.0)), lng = X / s * 360 - 180;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Y / s)))),
				lng - 360 * Math.floor((lng + 180) / 360));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng sw = at(0, h), ne = at(w, 0);
		if (w >= s) {
			sw = new LatLng(sw.latitude, -180);
			ne = new LatLng(ne.latitude, 180);
		}
		return new VisibleRegion(new LatLngBounds(sw, ne));
	}
}
