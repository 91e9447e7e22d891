// Stand-in for the device's geocoding service behind android.location.Geocoder (an outside server
// that can't be reached here): a Robolectric shadow, listed in robolectric.properties.
package standin;

import android.location.Address;
import android.location.Geocoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Reverse geocoding without the service: one address written from the queried point, the admin
 * area and sub-locality from its latitude and longitude to 2 decimals, the feature name "坐标"
 * then latitude,longitude to 5 decimals.
 */
@Implements(Geocoder.class)
public class StandInGeocoder {
	private static boolean unavailable;

	/** Test only: while set, lookups answer null, as when the service gives no list. */
	public static void setUnavailable(boolean u) {
		unavailable = u;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		if (unavailable) {
			return null;
		}
		Address a = new Address(Locale.getDefault());
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		a.setAdminArea(String.format(Locale.ROOT, "纬度%.2f", latitude));
		a.setSubLocality(String.format(Locale.ROOT, "经度%.2f", longitude));
		a.setFeatureName(String.format(Locale.ROOT, "坐标%.5f,%.5f", latitude, longitude));
		return Collections.singletonList(a);
	}
}
