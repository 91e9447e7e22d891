// Stand-in for the AMap map SDK's BitmapDescriptor (its native GL renderer can't run here).
package com.amap.api.maps.model;

/** Names the drawable to draw; 0 is the default marker. */
public class BitmapDescriptor {
	final int id;

	BitmapDescriptor(int id) {
		this.id = id;
	}
}
