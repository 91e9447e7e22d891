// Stand-in for the AMap map SDK's GroundOverlay (its native GL renderer can't run here).
package com.amap.api.maps.model;

/** An image laid on the ground: anchor (u, v) of a width x height metre box sits at position. */
public class GroundOverlay {
	protected final LatLng position;
	protected final float u, v, transparency, width, height;
	protected final int image;
	protected final boolean visible;

	protected GroundOverlay(GroundOverlayOptions o) {
		position = o.position;
		u = o.u;
		v = o.v;
		transparency = o.transparency;
		width = o.width;
		height = o.height;
		image = o.image == null ? 0 : o.image.id;
		visible = o.visible;
	}
}
