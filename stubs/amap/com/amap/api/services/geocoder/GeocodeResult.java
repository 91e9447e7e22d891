// Stand-in for the AMap search SDK's GeocodeResult (its geocoding web service can't be reached here).
package com.amap.api.services.geocoder;

import java.util.List;

/** The places found for an address. The app never asks for one (only for addresses of points). */
public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
