/*
 * Supplies AMap with one shared info window view for car markers. It fills the view from a
 * comma-separated marker title and asynchronously looks up the address of the static item's last
 * position. render shows a full card for titles with at least five fields and otherwise shrinks
 * the window to 80dp and hides the detail views; is_clike records the shrink so the next full card
 * restores wrap-content size. Reverse-geocode results land in address_Data, which the next render
 * displays. vehicleInfoShow builds a toast from item and the static address.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Geocoder;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renlanor.smt.sulianwang.R;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.model.CarLocationItem;
import com.renlanor.sulianwang.utils.DensityUtil;
import com.renlanor.sulianwang.utils.DialogUtil;

public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter,
		GeocodeSearch.OnGeocodeSearchListener {

	Context context;
	/**
	 * Static and public, so it is shared by every instance and set from outside; click handling,
	 * render and the geocode callback all read it.
	 */
	public static CarLocationItem item;
	public static String address = "";
	public static DensityUtil densityUtil = new DensityUtil(TjbApp.app);
	private String addressName; // 定位之后获得的实际地址信息
	private final View mWindow;
	private Geocoder coder;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set when render shrinks the window, so the next full render knows to restore wrap-content
	 * size before reusing layoutParams.
	 */
	private boolean is_clike = false;
	private boolean first = true;

	ViewGroup.LayoutParams layoutParams;
	String[] info1 = { "主号设防", "断开油电", "副号设防", "电池电压低", "GPS关闭" };
	String[] info2 = { "GPS故障", "防盗器检测状态", "锁车继电器状态" };
	String[] info3 = { "主号短信发送状态", "副号短信发送状态", "省电模式", "SOS报警状态", "省电模式一", "省电模式二",
			"英文模式", "盲区补偿", "ACC" };
	/**
	 * Indexed directly by the second title field in render: a title field of "2" shows info4[2].
	 */
	String[] info4 = { "在线", "设备未定位", "不在线", "省电模式二" };
	private StringBuffer buffer = new StringBuffer();

	private String address_Data = "地址获取中";

	/**
	 * The context must be an Activity, since the window is inflated through its LayoutInflater.
	 * This instance registers itself as the geocode listener, so results come back to the
	 * callbacks below.
	 */
	public CustomInfoWindowAdapter(Context context) {
		mWindow = ((Activity) context).getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		this.context = context;

		coder = new Geocoder(context);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);

		mWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 经纬度转地址
				if (item != null) {

					LatLonPoint position = new LatLonPoint(
							item.getUser_last_lat(), item.getUser_last_lng());

					getAddress(position);
				}
			}
		});

	}
	
	/**
	 * 提示框
	 * 
	 */
	public void vehicleInfoShow() {
		if (item != null) {
			String info = "";
			Log.e("gg", item.getStatusinfo());
			// Codes 0–8 map to info1[index/2] (code 3 gives info1[1]), 9–11 to info2[index-9] and
			// 13–21 to info3[index-13]. Other codes, including 12, add nothing. A non-numeric code
			// throws NumberFormatException.
			String[] Statusinfo = item.getStatusinfo().split(",");
			for (int i = 0; i < Statusinfo.length; i++) {
				int index = Integer.parseInt(Statusinfo[i]);
				if (index >= 0 && index <= 8) {
					String info11 = info1[index / 2];
					info += info11 + ",";
				}
				if (index >= 9 && index <= 11) {
					String info22 = info2[index - 9];
					info += info22 + ",";
				}
				if (index >= 13 && index <= 21) {
					String info33 = info3[index - 13];
					info += info33 + ",";
				}
			}

			String txt = "地址：" + address + "\n" + "速度：" + item.getUser_last_speed()
					+ "\n" + "状态：" + info + "\n" + "昵称：" + item.getUser_id()
					+ "\n" + "接收时间：" + item.getUser_datetime();

			// The toast uses the static address field, not the address_Data that reverse geocoding
			// fills.
			DialogUtil.titleBgToast(TjbApp.getInstance(),"车辆信息提示",txt, Toast.LENGTH_LONG);

		} else {
			Toast.makeText(context, "请先选择车辆", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 自定义infowinfow窗口
	 * 
	 * @param marker
	 * @param view
	 */
	private void render(Marker marker, View view) {

		String title = marker.getTitle();
		// A null title becomes an empty array, so it falls into the shrunk branch below.
		String[] title_info = title == null ? new String[0] : title.split(",");

		Log.e("marker title-----------", String.valueOf(title));
		TextView snippetUi = ((TextView) view.findViewById(R.id.tvSnippet));
		TextView titleUi = ((TextView) view.findViewById(R.id.tvTitle));
		TextView zhuang_tai = ((TextView) view.findViewById(R.id.tv_zai_xian));
		TextView jie_shou = ((TextView) view.findViewById(R.id.tvRecice));
		TextView su_du = ((TextView) view.findViewById(R.id.tvSpeed));
		TextView li_cheng = ((TextView) view.findViewById(R.id.tv_li_cheng));
		ImageView tv_ImageView = (ImageView) view
				.findViewById(R.id.tv_ImageView);

		if (title != null && title_info.length >= 5) {
			if (is_clike) {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setLayoutParams(layoutParams);
				Log.e("大小：", "-----" + px2dip(context, 500) + "-----"
						+ px2dip(context, 200));
				is_clike = false;
			}
			zhuang_tai.setVisibility(View.VISIBLE);
			jie_shou.setVisibility(View.VISIBLE);
			su_du.setVisibility(View.VISIBLE);
			li_cheng.setVisibility(View.VISIBLE);
			snippetUi.setVisibility(View.VISIBLE);
			tv_ImageView.setVisibility(View.VISIBLE);

			SpannableString titleText = new SpannableString(title_info[0]);
			titleText.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
					titleText.length(), 0);
			titleUi.setText(titleText);
			zhuang_tai
					.setText("状态：" + info4[Integer.parseInt(title_info[1])]);
			jie_shou.setText("接收时间：" + title_info[2]);
			su_du.setText("速度:" + title_info[3] + "km/h");
			// Headings are grouped in 90-degree bands: 350 and 10 are north, 300 is west. Headings
			// below 0 or at or above 360 set no text, so the shared view keeps the previous
			// marker's direction.
			if ((Double.parseDouble(title_info[4]) >= 0 && Double
					.parseDouble(title_info[4]) < 45)
					|| (Double.parseDouble(title_info[4]) >= 315 && Double
							.parseDouble(title_info[4]) < 360)) {
				li_cheng.setText("方向:朝北");
			}
			if (Double.parseDouble(title_info[4]) >= 45
					&& Double.parseDouble(title_info[4]) < 135) {
				li_cheng.setText("方向:朝东");
			}
			if (Double.parseDouble(title_info[4]) >= 135
					&& Double.parseDouble(title_info[4]) < 225) {
				li_cheng.setText("方向:朝南");
			}
			if (Double.parseDouble(title_info[4]) >= 225
					&& Double.parseDouble(title_info[4]) < 315) {
				li_cheng.setText("方向:朝西");
			}

			// 根据经纬度获取地址信息
			snippetUi.setText("");
			if (item != null) {
				// Speed is parsed as an integer; a non-numeric value throws. Only a non-negative
				// speed starts an address lookup.
				if (Integer.valueOf(item.getUser_last_speed()) >= 0) {
					LatLonPoint position = new LatLonPoint(
							item.getUser_last_lat(), item.getUser_last_lng());

					getAddress(position);
					// The lookup just issued finishes asynchronously, so this shows whatever an
					// earlier callback stored, or the initial placeholder text.
					snippetUi.setText("详细地址：" + address_Data);
				}
			}

		} else {

			is_clike = true;
			// Falls back to a 0x0 params object when the view has none yet, so the 80dp size can
			// be applied before the first layout.
			layoutParams = view.getLayoutParams() != null ? view.getLayoutParams()
					: new ViewGroup.LayoutParams(0, 0); // not shown yet: no params of its own
			layoutParams.height = DensityUtil.dip2px(80);
			layoutParams.width = DensityUtil.dip2px(80);
			view.setLayoutParams(layoutParams);

			titleUi.setText(title);
			zhuang_tai.setVisibility(View.INVISIBLE);
			jie_shou.setVisibility(View.INVISIBLE);
			su_du.setVisibility(View.INVISIBLE);
			li_cheng.setVisibility(View.INVISIBLE);
			snippetUi.setVisibility(View.INVISIBLE);
			tv_ImageView.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both callbacks return the same single inflated view, rendered anew for whichever marker
		// is asked about.
		render(marker, mWindow);
		return mWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		render(marker, mWindow);
		return mWindow;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return value
	 */
	public static int px2dip(Context context, float pxValue) {
		// Rounds to the nearest dp: 500px at density 2.0 gives 250.5, which truncates to 250.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/*
	 * 定位之后获取地址信息
	 */
	public void getAddress(LatLonPoint latLonPoint) {

		// Searches within a radius of 200 around the point. The answer arrives in
		// onRegeocodeSearched, not here.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");

		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		// Only rCode 0 is treated as success. The result goes into addressName, which render never
		// reads.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
			}

		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Reads the static item when the callback fires, so item must still be set at that
				// point. The receive time is appended after the address.
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "  " + item.getUser_datetime();

				addressName.toCharArray();

				// Published for the next render, and addressName is cleared for the next result.
				address_Data = addressName;
				addressName = "";
				Log.e("地址信息-------------------", address_Data);
			}

		}

	}
}
