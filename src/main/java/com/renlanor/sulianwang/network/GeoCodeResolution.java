/*
 * Reverse-geocodes a map Marker's position off the UI thread and returns the outcome to a
 * UiCallBack. doInBackground takes one address from the platform Geocoder and turns it into a
 * place string. That string is stored in the marker's snippet and in an MSG tagged with
 * Location.GEOCODE_ROUTECODE, and onPostExecute hands that MSG to uiCall.
 */
package com.renlanor.sulianwang.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.renlanor.smt.sulianwang.Location;
import com.renlanor.smt.sulianwang.UiCallBack;
import com.renlanor.sulianwang.R;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;

import java.io.IOException;
import java.util.List;

/**
 * 地理解析工具类
 */
public class GeoCodeResolution extends AsyncTask {
	// 标签
	private final String TAG = GeoCodeResolution.class.getSimpleName();
	private Geocoder coder;
	//唯一构造器需要的参数
	private static Context mContext;
	private UiCallBack call;
	//用于保存返回的结果
	private MSG result;

	/**
	 * @param context Context
	 * @param ui 用于ui处理的接口
	 */
	public GeoCodeResolution(Context context, UiCallBack ui) {
		// Static field, so each new instance replaces the context that every instance uses for
		// resource lookups.
		mContext = context;
		this.call = ui;
		coder = new Geocoder(mContext);
	}


	@Override
	protected Object doInBackground(Object... params) {
		Address address = null;
		// Only params[0] is read and it must be a Marker; without it nothing is looked up and the
		// returned result is null.
		if (params != null && params.length >= 1 && params[0] != null) {
			
			Marker marker = (Marker) params[0];
			LatLng position = marker.getPosition();
			try {
				List<Address> listAddress = coder.getFromLocation(
						position.latitude, position.longitude, 1);
				Log.e("地址-------------：", "gggg---------------------    "+listAddress.size());
				if (listAddress != null) {
					if (listAddress.size() > 0) {
						address = listAddress.get(0);
						
						// Starts as an error with an empty message and becomes SC_OK only when an
						// address exists; an empty address list leaves result null.
						result = new MSG(Constants.SC_ERROR,"",Location.GEOCODE_ROUTECODE);
						if (address != null) {
							StringBuffer sbaddress = new StringBuffer();
							// E.g. 广东省 + 天河区 + 体育中心 gives 广东省天河区体育中心附近; a null admin area or
							// sub-locality is skipped.
							sbaddress.append(address.getAdminArea() != null ? address.getAdminArea() : "")
									.append(address.getSubLocality() != null ? address.getSubLocality() : "")
									.append(address.getFeatureName())
									.append("附近");
							Log.e("地址-------------：", sbaddress.toString());
							if (marker != null) {
								marker.setSnippet(sbaddress.toString().trim());
							}
							result.setMsg(sbaddress.toString());
							result.setCode(Constants.SC_OK);
						}
						//未解析出地址时也返回地图中的标记对象
						result.setExtraPara(marker);
					}
				}
			} catch (NullPointerException e) {
				LogUtil.logE(TAG, "failed to  resolute the location!");
				if (result == null) {
					result = new MSG(Constants.SC_ERROR, "", Location.GEOCODE_ROUTECODE);
				}
				// Any NullPointerException during the lookup yields SC_ERROR with the localized
				// failure text, reusing an MSG if one was already built.
				result.setCode(Constants.SC_ERROR);
				result.setMsg(mContext.getResources().getString(
						R.string.location_resolution_failed));
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException replaces the result with a new error MSG, so no marker is
				// attached in this case.
				result = new MSG(Constants.SC_ERROR, mContext.getResources().getString(
						R.string.location_resolution_failed), Location.GEOCODE_ROUTECODE);
			}
		}
		return result;
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		call.uiCall(result);
	}

}
