// Stand-in for the AMap map SDK's UiSettings (its native GL renderer can't run here).
package com.amap.api.maps;

public class UiSettings {
	boolean zoomControls;

	/**
	 * The flag is only stored: no zoom buttons are drawn here, whereas the SDK shows or hides its
	 * zoom controls.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
