// Stand-in for the AMap search SDK's GeocodeSearch (its geocoding web service can't be reached here).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.LatLonPoint;
import java.util.Locale;

/**
 * Reverse geocoding without the service: the answer comes later on the main thread, with code 0 and
 * an address written from the queried point, "坐标" then latitude,longitude to 5 decimals.
 */
public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
		listener = l;
	}

	/**
	 * Never asks the service and never fails, so every query gets an answer; the SDK can report an
	 * error code instead.
	 */
	public void getFromLocationAsyn(RegeocodeQuery q) {
		LatLonPoint p = q.point;
		String a = String.format(Locale.ROOT, "坐标%.5f,%.5f", p.getLatitude(), p.getLongitude());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(a)), 0);
		});
	}
}
