// Stand-in for the AMap map SDK's GroundOverlayOptions (its native GL renderer can't run here).
package com.amap.api.maps.model;

public class GroundOverlayOptions {
	float u = .5f, v = .5f, transparency, width, height;
	BitmapDescriptor image;
	LatLng position;
	boolean visible = true;

	public GroundOverlayOptions anchor(float u, float v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public GroundOverlayOptions transparency(float t) {
		transparency = t;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor i) {
		image = i;
		return this;
	}

	/** width and height in metres. */
	public GroundOverlayOptions position(LatLng p, float width, float height) {
		position = p;
		this.width = width;
		this.height = height;
		return this;
	}

	public GroundOverlayOptions visible(boolean v) {
		visible = v;
		return this;
	}
}
