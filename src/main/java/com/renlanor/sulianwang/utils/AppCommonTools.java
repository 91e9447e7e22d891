/*
 * Joins the user IDs of the selected cars with commas, without car numbers. For example, IDs 7 and
 * 9 give "7,9", and an empty list gives "".
 */
package com.renlanor.sulianwang.utils;

import com.renlanor.sulianwang.model.CarItem;

import java.util.List;

public class AppCommonTools {
	
	private static final String TAG = AppCommonTools.class.getSimpleName();
	
	public static String getSelectedCarCodes(List<CarItem> selectedCars) {
		StringBuilder temStr = new StringBuilder();
		for (CarItem carItem : selectedCars) {
			if (temStr.length() > 0) {
				temStr.append(",").append(carItem.getUser_id());
			} else {
				temStr.append(carItem.getUser_id());
			}
		}
		LogUtil.logE(TAG, "getSelectedCarCodes` temStr is :" + temStr);
		return temStr.toString();
	}

}
