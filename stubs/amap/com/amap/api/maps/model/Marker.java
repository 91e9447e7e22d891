// Stand-in for the AMap map SDK's Marker (its native GL renderer can't run here).
package com.amap.api.maps.model;

/** A marker on a map; the map that adds it supplies the info window and removal. */
public abstract class Marker {
	/**
	 * Position, title and icon are fixed when the marker is made here; the SDK's Marker can change
	 * them through its setters.
	 */
	protected final LatLng position;
	protected final String title;
	protected final int icon;
	private volatile String snippet;

	protected Marker(MarkerOptions o) {
		position = o.position;
		title = o.title;
		icon = o.icon == null ? 0 : o.icon.id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String s) {
		snippet = s;
	}

	public abstract void showInfoWindow();

	public abstract void hideInfoWindow();

	public abstract void remove();
}
