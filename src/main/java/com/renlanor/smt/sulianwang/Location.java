/*
 * Shows the user's cars on an AMap map in three modes: live position markers (location), growing
 * polylines of live movement (track) and speed-coloured playback of one day's recorded route
 * (trail). Location and track mode each run a polling thread that hands the server's JSON reply
 * through myHandler to the UI thread, where locationCar or trackCars rebuild the overlays; the
 * shared isNetReqBack flag keeps at most one poll in flight. Trail data comes back through uiCall
 * and initTrail splits it into coloured segments. The car dialog sets whichToShow, selectcarid and
 * Constants.CAR_ID, which the drawing and query code all read.
 */
package com.renlanor.smt.sulianwang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.adapter.CustomInfoWindowAdapter;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CarLocationItem;
import com.renlanor.sulianwang.model.TrailResponseModel;
import com.renlanor.sulianwang.network.HttpUtil;
import com.renlanor.sulianwang.network.GeoCodeResolution;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.scrollerpicker.SelectBirthday;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.MyHttpException;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * 地图定位类
 * 
 */
@SuppressLint("HandlerLeak")
public class Location extends FragmentActivity implements
		AMap.OnMarkerClickListener, UiCallBack, View.OnClickListener,
		AdapterView.OnItemSelectedListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapTouchListener {
	/**
	 * Route code that uiCall checks to pick out replies to the reverse-geocoding request started
	 * in onMarkerClick.
	 */
	public static final int GEOCODE_ROUTECODE = 778723286; // geocode
															// call_back_route_code
	private static final String TAG = Location.class.getSimpleName(); // 调试标签
	private MapView mMapView = null; // 地图组件
	private AMap aMap = null; // 地图
	private CustomInfoWindowAdapter windowAdapter;
	private RelativeLayout main;
	public static final int MODEL_LOCATION = 1;
	public static final int MODEL_TRACK = 2;
	public static final int MODEL_TRAIL = 3;
	// 消息返回用变量
	public static final String REQ_TYPE = "request_type";
	public static final String RTN_MSG = "return_message";
	public static final String TRAIL_INDEX = "trail_index";
	public static final String ERROR = "error";
	/**
	 * Volatile because the polling threads read these flags in their loop conditions while the UI
	 * thread clears them; clearing one ends its thread after the current sleep.
	 */
	private volatile boolean isLocationNow = false; // 是否在定位标志
	private volatile boolean isTrackNow = false; // 是否在追踪标志
	private boolean isTrailNow = false; // 是否在回放标志
	// 取得应用引用
	private TjbApp app;
	protected Gson gson = new Gson();
	private List<CarLocationItem> locationList;
	private SelectBirthday birth;
	private boolean isMapAvilible = false; // 地图是否可用标志
	/**
	 * Shared by both polling threads: a thread sends a request only while this is true and sets it
	 * false first, and myHandler sets it back to true on every reply, so a slow server causes
	 * skipped ticks instead of stacked requests.
	 */
	private boolean isNetReqBack = true;
	private Dialog dialogCarSelect;
	/**
	 * carCodeArray, carNameArray, markerArray, polylineOptionsArray and lastpointArray are
	 * parallel arrays indexed by position in selectedCars, so index i always refers to the same
	 * car in each.
	 */
	private String[] carCodeArray; // 车辆代码封装数据
	/**
	 * Labels built by setSpinner(String[]): entry 0 is a header ("全部" or "请选择") and entry i is car
	 * i-1, which is why callers subtract one to get whichToShow.
	 */
	private String[] carSpinnerDataSet; // 车辆信息显示在下拉框中的内容
	private String[] carNameArray;
	/**
	 * A new thread replaces the old one in this field; each thread loop also checks that it is
	 * still the current field value, so starting a new thread makes the previous one exit.
	 */
	private volatile Thread locationThread; // 定位 线程
	private volatile Thread trackThread; // 追踪 线程
	private Thread trailThread;
	/**
	 * Index into the parallel car arrays, or -1 for every car; derived as a list position minus
	 * one, so position 0 (the header) gives -1.
	 */
	private int whichToShow = -1; // 显示哪一个，-1代表全部
	private List<CarItem> selectedCars; // 车辆数组
	private MarkerOptions[] markerArray; // 定位量 标记数组
	private PolylineOptions[] polylineOptionsArray; // 追踪量 标记数组
	/**
	 * Last recorded position of each car in track mode; null until the first reply for that car,
	 * and used to skip points that have not moved.
	 */
	private LatLng[] lastpointArray; //

	private EditText etStartDate; // 查看日期起始位置
	private TextView tvTitleText; // 车辆选择标题
	private ImageButton ibPlayTrail; // 播放回放按钮
	private Button btnSend; // 查看车辆按钮
	private Button btnCancel; // 取消按钮
	private LinearLayout llTrailPanel; // 回放操作面板
	private ImageView online_monitor_image; // 定位矢量图
	private ImageView online_follow_image; // 跟踪矢量图
	private ImageView track_image; // 轨迹回放矢量图
	/**
	 * Current mode, one of MODEL_LOCATION, MODEL_TRACK or MODEL_TRAIL (0 after setModel with any
	 * other value); it decides which reply handler and drawing method run.
	 */
	private int trackOrLocation = MODEL_LOCATION; // 定位 /轨迹 二者要实现的功能不同
	/**
	 * Entries of the car selection dialog, built from the app's car names with "请选择" at index 0.
	 */
	private String[] carDataSetLocation;
	/**
	 * Polyline segments of the played-back route, each drawn in one colour for one speed band.
	 */
	private ArrayList<PolylineOptions> trialOptionsList;
	private String trailedCarCode;
	private DatePickerDialog startDateDialog;
	private DatePickerDialog endDateDialog;
	private ArrayList<TrailResponseModel> trailList;
	private String trailedStartTime;
	private String trailedEndTime;
	private float initZoomLevel = 15f;
	/**
	 * Start and end markers of the trail, built by initTrail and added to the map by drowTrail.
	 */
	MarkerOptions startMark;
	MarkerOptions endMark;
	TrailResponseModel model1;
	TrailResponseModel model2;
	private GroundOverlay groundoverlay;
	private TextView sudu;
	private int infoWindowNum;
	/**
	 * Markers currently on screen, refreshed from aMap.getMapScreenMarkers() after each redraw;
	 * clearMarker removes them.
	 */
	private List<Marker> listMarker;
	private Receiver receiver = new Receiver();

	/**
	 * Created on the UI thread, so every message the polling and playback threads send is handled
	 * here on the UI thread where the map may be changed. Any reply, good or bad, first reopens
	 * the polling gate.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			isNetReqBack = true;
			if (msg.what == Constants.SC_OK) {
				// 如果是位置定位
				if (data.getInt(REQ_TYPE) == Constants.RouteIDS.LOCATION_M) {
					// A reply that arrives after its mode was stopped is dropped, so a late answer
					// cannot redraw markers over another mode; empty replies are dropped too.
					if (isLocationNow && !"".equals(data.getString(RTN_MSG))) {
						locationCar(data.getString(RTN_MSG));
					}
				} else if (data.getInt(REQ_TYPE) == Constants.RouteIDS.TRACK_M) {
					if (isTrackNow && !"".equals(data.getString(RTN_MSG))) {
						trackCars(data.getString(RTN_MSG));
					}
				} else if (data.getInt(REQ_TYPE) == Constants.RouteIDS.TRAIL_M) {
					// Playback steps carry only the point index; the point itself is read from
					// trailList.
					playTrail(data.getInt(TRAIL_INDEX));
				}

			} else {
				Log.e("-------", data.getString(RTN_MSG));
			}
		}
	};
	/**
	 * Location record of the car picked in the dialog, found by drowpolyline and used to build the
	 * track-mode marker title.
	 */
	CarLocationItem Sitem = null;
	/**
	 * isTouch and distance follow a two-finger gesture in onTouch; mill is not used by it, as
	 * onTouch declares its own local.
	 */
	boolean isTouch;
	float distance, mill;
	private Geocoder coder = new Geocoder(TjbApp.app);
	int zoomlevel = 10;

	/**
	 * 地图初始化
	 */
	@SuppressWarnings("null")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_location);
		Log.e("-----------------", "map_location---------------");
		ConfigTools.getSharedPreferences(this);
		main = (RelativeLayout) findViewById(R.id.main_location);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击地图区域时关闭悬浮窗
				if (MyFloatView.isShowed) {
					MyFloatView.popWindow.dismiss();
					MyFloatView.isShowed = false;
				}
			}
		});
		// Receives the "AGE" broadcast that fills the date field; unregistered in onDestroy, so
		// the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter("AGE")); // 注册自定义广播
		initViews();
		app = ((TjbApp) getApplication());
		locationList = new ArrayList<CarLocationItem>();
		// Default map centre; setUpMap moves the camera here, so it has to be set before init
		// runs.
		opoint = new LatLng(22.33, 114.07); // 根据经纬度显示地图中心点,要判断
		isMapAvilible = true;
		init();
		
	}
	/**
	 * 在进行其他的Activity页面启动的时候，要对当前的服务进行维护，根据当前的对应的功能，暂停或启动相对应的服务
	 */
	@Override
	protected void onPause() {
		// Only clears the running mode's flag; the polling thread notices it after its current
		// sleep and ends.
		stopLocation(); // 停止定位追踪业务
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Restarts polling for the current mode, then, if a user name is stored, applies a mode
		// requested through Constants.LOCTION_MODE. The mode is reset to 0 before switching so the
		// request is acted on only once.
		startLocation(); // 开始定位和追踪业务
		if(ConfigTools.getConfigValue(Constants.username, "") != ""){
		switch (Constants.LOCTION_MODE) {
		case 0:
			break;
		case 1:
			Constants.LOCTION_MODE = 0;
			showCarSelectDialog();
			online_monitor_image();
			break;
		case 2:
			Constants.LOCTION_MODE = 0;
			online_follow_image();
			break;
		case 3:
			Constants.LOCTION_MODE = 0;
			track_image();
			break;
		default:
			break;
		}
		}
		super.onResume();
	}

	public void setSelectedCars() {
		// Reloads the car list from the application object; setSpinner() then restarts polling for
		// the current mode with that list.
		selectedCars = app.getList(); // 取得显示车辆信息
		// to set car code array and car name mark options array
		setSpinner();
	}

	public void initViews() {
		// 初始化按钮
		online_monitor_image = (ImageView) findViewById(R.id.online_monitor_image);
		online_follow_image = (ImageView) findViewById(R.id.online_follow_image);
		track_image = (ImageView) findViewById(R.id.track_image);

		tvTitleText = (TextView) findViewById(R.id.tvTitleText); // 标题车辆选择
		etStartDate = (EditText) findViewById(R.id.etStartDate); // 查看日期文本框
		btnSend = (Button) findViewById(R.id.btnSend); // 查询按钮
		btnCancel = (Button) findViewById(R.id.btnCancel); // 取消按钮

		// 设置监听器
		etStartDate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		llTrailPanel = (LinearLayout) findViewById(R.id.llTrailPanel);
		ibPlayTrail = (ImageButton) findViewById(R.id.ibPlayTrail);
		sudu = (TextView) findViewById(R.id.sudu);
		ibPlayTrail.setOnClickListener(this);

		// 设置 定位 跟踪 回放
		online_monitor_image.setOnClickListener(this);
		online_follow_image.setOnClickListener(this);
		track_image.setOnClickListener(this);

		// The playback button stays hidden; ibTrailclick only acts on it while a playback is
		// running.
		ibPlayTrail.setVisibility(View.INVISIBLE); // 按钮默认不显示
	}

	private void showmarkerInfo(Marker marker) {
		// Counts every call; the info window opens only if the marker is among the on-screen
		// markers fetched last.
		infoWindowNum++;
		if (listMarker.contains(marker)) {
			// 如果本地图可见列表里存在（可见） 则显示弹出框
			marker.showInfoWindow();
		}
	}

	private void clearMarker() {
		if (listMarker != null) {
			if (listMarker.size() > 0) {
				// Visible markers are removed one by one, then aMap.clear() also drops off-screen
				// markers and all polylines and overlays, so every branch ends with an empty map.
				for (Marker marker : listMarker) {
					windowAdapter.getInfoWindow(marker);
					marker.remove();
					LogUtil.logD(TAG, "NOW AMAP IS CLEARING MARKER ");
				}
				listMarker.clear();
				aMap.clear(); // listMarker 只有可见区域内的标记，区域外的也要清除
			} else {
				aMap.clear();
			}
		} else {
			aMap.clear();
		}

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Runs only once: after the map is obtained, later calls skip all setup. If the fragment
		// has no map yet, a toast is shown and no listeners are registered.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (aMap == null) {
				DialogUtil.toast(this, "地图还没准备好！");
			} else {
				setUpMap(); // 设置地图属性
				windowAdapter = new CustomInfoWindowAdapter(this);
				aMap.setInfoWindowAdapter(windowAdapter);
				aMap.setOnInfoWindowClickListener(this);
				aMap.setOnMapTouchListener(this);
			}
		}
	}

	/**
	 * 根据本车辆当前的功能 ，开始定位 监控 跟踪
	 */
	private void startLocation() {
		// Does nothing with no cars. In location mode the thread is always replaced (stopping only
		// clears the flag, which startLocationCar sets again at once). In track mode an already
		// running tracker only has its labels rebuilt, so its polylines survive.
		if (selectedCars != null && selectedCars.size() > 0) {
			if (trackOrLocation == MODEL_LOCATION) {
				if (isLocationNow) {
					stopLocationCar();
					startLocationCar(selectedCars);
				} else {
					startLocationCar(selectedCars);
				}
			} else if (trackOrLocation == MODEL_TRACK) {
				if (isTrackNow) {
					setSpinner(selectedCars);
				} else {
					startTrackCar(selectedCars);
				}
			} else if (trackOrLocation == MODEL_TRAIL) {
				setSpinner(selectedCars);
			}
		}
	}

	private void stopLocation() {
		if (selectedCars != null && selectedCars.size() > 0) {
			if (trackOrLocation == MODEL_LOCATION) {
				if (isLocationNow) {
					stopLocationCar();
				}
			} else if (trackOrLocation == MODEL_TRACK) {
				if (isTrackNow) {
					stopTrackCar();
				}
			}
		}
	}

	/**
	 * 执行操作之后， 重新设置车辆选择 标题
	 */
	private void setSpinner() {
		// Same mode dispatch as startLocation, but it first reloads the car list from the
		// application and runs even when the list is empty.
		selectedCars = app.getList(); // 取得显示车辆信息
		if (trackOrLocation == MODEL_LOCATION) {
			if (isLocationNow) {
				stopLocationCar();
				startLocationCar(selectedCars);
			} else {
				startLocationCar(selectedCars);
			}
		} else if (trackOrLocation == MODEL_TRACK) {
			if (isTrackNow) {
				setSpinner(selectedCars);
			} else {
				startTrackCar(selectedCars);
			}
		} else if (trackOrLocation == MODEL_TRAIL) {
			setSpinner(selectedCars);
		}
	}

	/**
	 * 设置下拉框选择项的内容
	 * 
	 * @param selectedCars
	 */
	private void setSpinner(List<CarItem> selectedCars) {
		// Rebuilds the name and code arrays from the list, e.g. two cars give carNameArray ["car
		// A","car B"] and carCodeArray with their two user ids.
		int carnum = selectedCars.size();
		carNameArray = new String[carnum];
		carCodeArray = new String[carnum];
		for (int i = 0; i < carnum; i++) {
			carNameArray[i] = selectedCars.get(i).getUser_car_num();
			carCodeArray[i] = selectedCars.get(i).getUser_id();
		}
		setSpinner(carNameArray);

	}

	/**
	 * 设置下拉框 选择项的内容
	 * 
	 * @param tempCarNameArray
	 */
	private void setSpinner(String[] tempCarNameArray) {
		// A missing or empty list leaves the previous labels untouched. Example: ["A","B"] in
		// location mode gives ["全部","A","B"]; in other modes the header is "请选择".
		if (tempCarNameArray == null || tempCarNameArray.length == 0) {
			return;
		}
		if (trackOrLocation == MODEL_LOCATION) {
			carSpinnerDataSet = new String[tempCarNameArray.length + 1];
			carSpinnerDataSet[0] = "全部";
			for (int i = 1; i < tempCarNameArray.length + 1; i++) {
				carSpinnerDataSet[i] = tempCarNameArray[i - 1];
			}
		} else {
			carSpinnerDataSet = new String[tempCarNameArray.length + 1];
			carSpinnerDataSet[0] = "请选择";
			for (int i = 1; i < tempCarNameArray.length + 1; i++) {
				carSpinnerDataSet[i] = tempCarNameArray[i - 1];
			}
		}
	}

	private LatLng opoint;

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		LogUtil.log(TAG, "setUpMap()......");
		aMap.getUiSettings().setZoomControlsEnabled(true); // 缩放控件
		// Marker点击监听
		aMap.setOnMarkerClickListener(this); // 点击显示车辆信息

		aMap.moveCamera(CameraUpdateFactory.newLatLng(opoint)); // 设置地图中心点
		// The visible bounds are read and tested against opoint on each camera move, but the
		// result is not stored or used.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosion) {
				VisibleRegion visibleRegion = aMap.getProjection()
						.getVisibleRegion();
				LatLngBounds latLngBounds = visibleRegion.latLngBounds;
				latLngBounds.contains(opoint);
			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
			}
		});
	}

	/**
	 * 定位车辆业务
	 * 
	 * @param locationStr
	 */
	public void locationCar(String locationStr) {
		LogUtil.logE("locationCar(", "String is:" + locationStr);

		// The TypeToken subclass keeps the generic type ArrayList<CarLocationItem> so Gson can
		// build the typed list from the JSON array.
		Type type = new TypeToken<ArrayList<CarLocationItem>>() {
		}.getType();
		try {
			// If parsing throws, the exception is swallowed and locationList keeps the previous
			// reply, so the old markers are redrawn.
			locationList = gson.fromJson(locationStr, type);
		} catch (Exception parseEx) {
		}
		if (locationList != null) {
			for (CarLocationItem item : locationList) {
				// Each reply item is matched to a car by user id; ids not in carCodeArray are
				// ignored and cars missing from the reply keep their earlier marker option.
				for (int i = 0; i < carCodeArray.length; i++) {
					if (carCodeArray[i].equals(item.getUser_id())) {

						// The title packs name, online status, receive time, speed and course into
						// one comma-separated string; values containing commas would shift the
						// fields.
						markerArray[i] = new MarkerOptions()
								.position(
										new LatLng(item.getUser_last_lat(), item
												.getUser_last_lng()))
								.title(carNameArray[i] + ","
										+ item.getOnline_status() + ","
										+ item.getUser_recv_datetime() + ","
										+ item.getUser_last_speed() + ","
										+ item.getUser_last_course());
						// Online status "0" and "1" pick two specific icons; any other value,
						// including null, gets the off icon.
						if ("0".equals(item.getOnline_status())) {
							markerArray[i]
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.location_mark_on));
						} else if ("1".equals(item.getOnline_status())) {
							markerArray[i]
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.location_mark_unlocation));
						} else {
							markerArray[i]
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.location_mark_off));
						}
					}
				}
			}
		}
		// Markers are redrawn even when the reply could not be parsed.
		drowmark();
	}

	public String getSelectedCarCodes(List<CarItem> selectedCars) {
		// Joins user ids with commas, e.g. ids 7 and 9 give "7,9"; an empty list gives "".
		StringBuilder temStr = new StringBuilder();
		for (CarItem carItem : selectedCars) {
			if (temStr.length() > 0) {
				temStr.append(",").append(carItem.getUser_id());
			} else {
				temStr.append(carItem.getUser_id());
			}
		}
		LogUtil.logD(TAG, "getSelectedCarCodes` temStr is :" + temStr);
		return temStr.toString();
	}

	/**
	 * 启动定位业务
	 */
	public void startLocationCar(List<CarItem> selectedCars) {
		this.selectedCars = selectedCars;
		// Set before the list is read, and the flag is what keeps the polling loop alive.
		isLocationNow = true; // 设置定位标志为true
		// 取得车辆名称 和 代码
		try {
			int carnum = selectedCars.size();
			// New arrays per start, so markers of the previous car list are discarded.
			markerArray = new MarkerOptions[carnum];
			carNameArray = new String[carnum];
			carCodeArray = new String[carnum];
			for (int i = 0; i < carnum; i++) {
				carNameArray[i] = selectedCars.get(i).getUser_car_num();
				carCodeArray[i] = selectedCars.get(i).getUser_id();
			}
			// 设置下目前使用的车辆列表
			setSpinner(carNameArray);
			// Replacing locationThread makes any older location thread fail its identity check and
			// exit.
			locationThread = new Thread(new LocationThread());
			locationThread.start();
		} catch (Exception e) {
			// A null list throws NullPointerException at size() and ends up here; no thread is
			// started.
			Log.e("startLocationCar", "selectedCars is null!");
		}
	}

	/**
	 * 停止 定位 业务， 将标志位设置为 false
	 */
	public void stopLocationCar() {
		isLocationNow = false;
	}

	/**
	 * 追踪 车辆
	 */
	public void startTrackCar(List<CarItem> selectedCars) {
		this.selectedCars = selectedCars;
		// Sets the mode here as well, so calling this directly also switches myHandler to
		// trackCars.
		trackOrLocation = MODEL_TRACK;
		isTrackNow = true;
		try {
			int carnum = selectedCars.size();
			carNameArray = new String[carnum];
			carCodeArray = new String[carnum];
			for (int i = 0; i < carnum; i++) {
				carNameArray[i] = selectedCars.get(i).getUser_car_num();
				carCodeArray[i] = selectedCars.get(i).getUser_id();
			}
			// set Start Points to drow track lines
			lastpointArray = new LatLng[carnum];
			// 追踪 矢量数组
			polylineOptionsArray = new PolylineOptions[carnum];
			for (int i = 0; i < carnum; i++) {
				polylineOptionsArray[i] = new PolylineOptions(); // 初始化多段线
				polylineOptionsArray[i].color(Color.RED);
				polylineOptionsArray[i].width(5);
			}
			setSpinner(carNameArray);
			trackThread = new Thread(new TrackThread());
			trackThread.start();
		} catch (Exception e) {
			Log.e("selectedCars", "selectedCars is null!");
		}
	}

	/**
	 * 停止 轨迹追踪 业务， 将标志位设置为 false
	 */
	public void stopTrackCar() {
		isTrackNow = false;
	}

	/**
	 * 销毁活动时停止定位和追踪
	 */
	@Override
	protected void onDestroy() {
		stopTrackCar();
		stopLocationCar();
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void uiCall(Object... params) {
		// The first parameter is expected to be an MSG; its route code selects location replies,
		// trail query replies or geocoding replies.
		if (params[0] != null) {
			// 如果得到的消息对象不为空，判断消息的类型
			MSG obj = (MSG) params[0];

			if (obj.getRouteCode() == Constants.RouteIDS.LOCATION_M) { // 如果回调函数参数为定位
												// 那么继续判断消息的编号code号,为1

				LogUtil.log(TAG, obj.getMsg());

				// Location replies are drawn only when this activity's parent is Main; otherwise
				// the polling gate also stays closed.
				if (obj.getCode() == Constants.SC_OK && this.getParent() instanceof Main) {
					isNetReqBack = true;
					locationCar(obj.getMsg());
				}

			} else {
				if (obj.getRouteCode() == Constants.RouteIDS.TRAIL_M) {
					LogUtil.log(TAG, obj.getMsg());

					if (obj.getCode() == Constants.SC_OK) {

						// The server signals failure with the body "0" and "no data" with "1";
						// anything else is parsed as a JSON array of trail points.
						if (obj.getMsg().equals("0")) {

							DialogUtil.toast(getParent(), "查询失败");
							return;
						}

						if (obj.getMsg().equals("1")) {

							DialogUtil.toast(getParent(), "没有获取到相关的数据信息！");
							return;
						}

						LogUtil.log(TAG, obj.getMsg());
						String liststr = obj.getMsg();

						Type listType = new TypeToken<ArrayList<TrailResponseModel>>() {
						}.getType();
						try {
							// If the text is not valid JSON, the raw reply is shown as a toast
							// instead.
							trailList = gson.fromJson(liststr, listType);
						} catch (JsonSyntaxException e) {
							DialogUtil.toast(getParent(), liststr);
							return;
						}

						if (trailList != null && trailList.size() > 0) {

							initTrail(trailList);

						}

						// The query panel is hidden after any successful reply, even when the list
						// was empty and nothing was drawn.
						llTrailPanel.setVisibility(View.GONE);

					}

				} else {

					if (obj.getRouteCode() == GEOCODE_ROUTECODE) {
						if (obj.getCode() != Constants.SC_OK) {
							DialogUtil.toast(this, obj.getMsg());
						}

					}
				}
			}
		}

	}

	private CharSequence getText(String liststr) {
		return null;
	}

	/**
	 * 显示和隐藏回放操作面板
	 * 
	 * @param show
	 */
	public void showTrailPanel(boolean show) {
		// VISIBLE shows the trail query panel; GONE also frees its layout space.
		if (show) {
			llTrailPanel.setVisibility(View.VISIBLE);
		} else {
			llTrailPanel.setVisibility(View.GONE);
		}
	}

	public void trackCars(String locationStr) {
		Type type = new TypeToken<ArrayList<CarLocationItem>>() {
		}.getType();
		try {
			// A failed parse keeps the previous locationList, so the loop below reuses the old
			// positions.
			locationList = gson.fromJson(locationStr, type); // 封装车辆数据对象数组列表
		} catch (Exception parseEx) {

		}
		for (CarLocationItem item : locationList) {
			for (int i = 0; i < carCodeArray.length; i++) {
				if (carCodeArray[i].equals(item.getUser_id())) {
					LogUtil.logD(TAG, "trackCars methord getUser_car_num is :"
							+ carCodeArray[i]);
					// The first position of a car seeds both its last point and its polyline;
					// after that a point is added only when latitude or longitude differs from the
					// last one, so a parked car adds no duplicate points.
					if (lastpointArray[i] == null) {
						lastpointArray[i] = new LatLng(
								item.getUser_last_lat(), item.getUser_last_lng());
						polylineOptionsArray[i].add(new LatLng(item
								.getUser_last_lat(), item.getUser_last_lng()));

					} else if (lastpointArray[i].latitude != item
							.getUser_last_lat()
							|| lastpointArray[i].longitude != item
									.getUser_last_lng()) {
						lastpointArray[i] = new LatLng(
								item.getUser_last_lat(), item.getUser_last_lng());
						polylineOptionsArray[i].add(new LatLng(item
								.getUser_last_lat(), item.getUser_last_lng()));
					}
				}
			}
		}
		drowpolyline();
	}

	private String selectcarid;

	/**
	 * 根据车辆选择的标签画跟踪的轨迹
	 */
	private void drowpolyline() {
		// The whole map is cleared and only the selected car's line and marker are drawn again, so
		// each reply replaces the previous drawing.
		clearMarker();
		// Looks up the reply record of the dialog's selected car and hands it to
		// CustomInfoWindowAdapter.item; with selectcarid null nothing matches and Sitem keeps its
		// previous value.
		for (CarLocationItem item : locationList) {
			for (int i = 0; i < carCodeArray.length; i++) {
				if (item.getUser_id().equals(selectcarid)) {
					Sitem = item;
					CustomInfoWindowAdapter.item = item;
					Log.e("车辆 定位信息", Sitem.toString());
					break;
				}
			}
		}

		// With "all cars" (-1) nothing is drawn in track mode.
		if (whichToShow >= 0) {
			// 单车追踪，绘制每条线路 在 更新追踪 画面的 时候清空一次
			try {
				// Any exception here, such as a null Sitem or a car without a position yet, skips
				// the line and the marker without a message.
				aMap.addPolyline(polylineOptionsArray[whichToShow]); // 在地图上画出轨迹运动的轨迹
				MarkerOptions mark = new MarkerOptions()
						.position(lastpointArray[whichToShow])
						.icon(BitmapDescriptorFactory.defaultMarker())
						.title(carNameArray[whichToShow] + ","
								+ Sitem.getOnline_status() + ","
								+ Sitem.getUser_recv_datetime() + ","
								+ Sitem.getUser_last_speed() + ","
								+ Sitem.getUser_last_course());
				aMap.addMarker(mark);
			} catch (Exception e) {
			}
			listMarker = aMap.getMapScreenMarkers();

			for (int i = 0; i < listMarker.size(); i++) {
				Log.e("marker------", "marker " + String.valueOf(i));
				showmarkerInfo(listMarker.get(i));
			}
			VisibleRegion visibleRegion = aMap.getProjection()
					.getVisibleRegion();
			LatLngBounds latLngBounds = visibleRegion.latLngBounds;
			// The camera moves only when the car has left the visible area, and it keeps the
			// current zoom so the user's zoom level is not reset.
			if (lastpointArray[whichToShow] != null) {
				boolean isContain = latLngBounds.contains(lastpointArray[whichToShow]);
				float zoomlevel = aMap.getCameraPosition().zoom;
				if (!isContain) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							lastpointArray[whichToShow], zoomlevel));
				}
			}
		}
	}

	/**
	 * 根据 whichToShow 的值使标志为 某个小汽车 或 所有小汽车
	 */
	private void drowmark() {
		clearMarker();

		try {
			// -1 adds every car that has a marker option; a specific index adds only that car's
			// marker if it exists. Errors anywhere, such as an index beyond markerArray, are
			// caught and leave the map as it is.
			if (whichToShow == -1) {
				if (markerArray != null) {
					for (MarkerOptions option : markerArray) {
						if (option != null)
							aMap.addMarker(option);
					}
				}
			} else {
				if (whichToShow >= 0) {
					if (markerArray[whichToShow] != null)
						aMap.addMarker(markerArray[whichToShow]);
				}
			}
			Log.e("-------------", aMap.toString());
			listMarker = aMap.getMapScreenMarkers();
			Log.e("listMarker大小 ", listMarker.size() + "  ");
			for (int i = 0; i < listMarker.size(); i++) {

				showmarkerInfo(listMarker.get(i));
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// 处理按钮
		case R.id.btnSend:
			queryTrailInfo();
			break;
		case R.id.btnCancel:
			llTrailPanel.setVisibility(View.GONE);
			break;
		// 处理选择日期控件
		case R.id.etStartDate:
			// The date field opens a bottom popup instead of the keyboard; the chosen date comes
			// back through the "AGE" broadcast handled by Receiver.
			birth = new SelectBirthday(Location.this);
			birth.showAtLocation((View) findViewById(R.id.main_location),
					Gravity.BOTTOM, 0, 0);
			break;
		// 处理各种标签的监控方式
		case R.id.online_monitor_image:
			sudu.setVisibility(View.GONE);
			online_monitor_image();
			break;
		case R.id.online_follow_image:
			sudu.setVisibility(View.GONE);
			online_follow_image();
			break;
		case R.id.track_image:
			sudu.setVisibility(View.VISIBLE);// 显示速度

			// Switching to playback clears every live marker and line before the trail query.
			clearMarker();
			track_image();
			break;
		case R.id.ibPlayTrail:
			ibTrailclick();
			break;
		}
	}

	/**
	 * 实现 车辆定位监听
	 */
	public void online_monitor_image() {
		// The dialog is not modal: this call returns at once, so the mode below is already
		// switched when the user's pick runs the dialog callback.
		showCarSelectDialog(); // 显示车辆选择框
		Log.e("awwwwwwwwwwwwww", ConfigTools.getConfigValue(
				Constants.username, "")
				+ "===" + ConfigTools.getConfigValue(Constants.CAR_ID, 0));
		llTrailPanel.setVisibility(View.GONE); // 显示或隐藏回复面板
		online_monitor_image
				.setBackgroundResource(R.drawable.online_monitor_image2);
		online_follow_image
				.setBackgroundResource(R.drawable.online_follow_image);
		track_image.setBackgroundResource(R.drawable.track_image);
		// Starts with the car index taken from the CAR_ID config entry; 0 means all cars.
		setWitchToShow(ConfigTools.getConfigValue(Constants.CAR_ID, 0));
		setModel(MODEL_LOCATION); // 切换到定位模式
	}

	/**
	 * 创建一个显示车辆选择的Dialog，当选择车辆之后刷新 监控 追踪 按按钮的刷新，tvTitleText标题的改变
	 */
	public void showCarSelectDialog() {
		// 车辆为空的情况，显示空然后直接返回
		if (app.getList() == null || app.getList().size() == 0) {
			DialogUtil.toast(this, getResources().getString(R.string.car_list_null));
			return;
		}
		setCarDataSetLocation(app.getCarNameArray()); // app.getCarNameArray()
		// 创建单选框，绑定数据
		dialogCarSelect = new AlertDialog.Builder(this)
				.setSingleChoiceItems(carDataSetLocation, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 is the header entry and means all cars, so any selected
								// car and info window record are dropped.
								if (which == 0) { // 全部车辆：不再有选中的车
									CustomInfoWindowAdapter.item = null;
									selectcarid = null;
								}
								setWitchToShow(which);
								locationTitle = carDataSetLocation[which];
								tvTitleText.setText(Location.locationTitle);
								// CAR_ID first gets the title; in trail mode setTrailedCarCode
								// below overwrites it with the car code (or "" for index 0), which
								// checkData then sends as the car to query.
								Constants.CAR_ID = Location.locationTitle;
								if (which != 0) {
									// Dialog index minus one is the car's position in the
									// application's car list.
									selectcarid = app.getSelectedCarCode(which - 1);
									CustomInfoWindowAdapter.item = null;
									for (CarLocationItem item : locationList) {
										if (item.getUser_id().equals(selectcarid)) {
											CustomInfoWindowAdapter.item = item;
										}
									}
									Log.e("选中的车牌号", selectcarid + "   "
											+ Constants.CAR_ID);
								}
								dialogCarSelect.dismiss();
								
								// Tells the server which kind of watching is wanted: "0" for
								// location and trail, "1" for track.
								if (getTrackOrLocation() == Location.MODEL_TRAIL) {
									sendinfo("0");
									if (which > 0) {
										setTrailedCarCode(app
												.getSelectedCarCode(which - 1));
									} else {
										setTrailedCarCode("");
									}
								}
								if (getTrackOrLocation() == Location.MODEL_TRACK) {
									sendinfo("1");
								}
								if (getTrackOrLocation() == Location.MODEL_LOCATION) {
									sendinfo("0");
								}
							}
						}).create();

		dialogCarSelect.show();
	}

	/**
	 * 初始化 carName 地图标题的内容
	 * 
	 * @param tempCarNameArray
	 */
	private void setCarDataSetLocation(String[] tempCarNameArray) {
		if (tempCarNameArray == null || tempCarNameArray.length == 0) {
			return;
		}
		// Both branches build the same labels, e.g. ["A","B"] becomes ["请选择","A","B"].
		if (trackOrLocation == MODEL_LOCATION) {
			carDataSetLocation = new String[tempCarNameArray.length + 1];
			carDataSetLocation[0] = "请选择";
			for (int i = 1; i < tempCarNameArray.length + 1; i++) {
				carDataSetLocation[i] = tempCarNameArray[i - 1];
			}
		} else {
			carDataSetLocation = new String[tempCarNameArray.length + 1];
			carDataSetLocation[0] = "请选择";
			for (int i = 1; i < tempCarNameArray.length + 1; i++) {
				carDataSetLocation[i] = tempCarNameArray[i - 1];
			}
		}
	}

	/**
	 * Static, so the last chosen title is shared by every instance of this activity.
	 */
	private static String locationTitle;

	/**
	 * 实现车辆跟踪监听 选择车辆 刷新 车辆数据， 切换模式 切换到 跟踪模式
	 */
	public void online_follow_image() {
		showCarSelectDialog();
		llTrailPanel.setVisibility(View.GONE);
		online_monitor_image
				.setBackgroundResource(R.drawable.online_monitor_image);
		online_follow_image
				.setBackgroundResource(R.drawable.online_follow_image2);
		track_image.setBackgroundResource(R.drawable.track_image);
		setWitchToShow(ConfigTools.getConfigValue(Constants.CAR_ID, 0));
		setModel(MODEL_TRACK);
	}
	/**
	 * Sends a DWMETHOD request with the selected cars and followtype on a new thread so the
	 * network call stays off the UI thread; the reply is read and dropped, and errors are only
	 * printed.
	 */
	public void sendinfo(String type) {// 监听方式，type=0 定位，type=1 追踪
		String MethodName= "DWMETHOD";
		 
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD",MethodName);
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("carcodes", getSelectedCarCodes(app.getList()));
		req.put("followtype",type);
		Gson gson = new Gson();
		final String str = gson.toJson(req);
		Log.e("发送的指令：", str);
		new Thread(new Runnable() {
			@Override
			public void run() {
		 try {
		 HttpPost post =
		 HttpUtil.getPost("http://gps.example:8088/PersonalInterface.aspx/?=",str);
		 
		 HttpUtil.getString(post);
		 
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
			}
		}).start();
	}
	/**
	 * 实现轨迹回放监听 选择车辆， 车辆列表数据刷新 隐藏所有 车辆,切换模式 切换到 回放模式
	 */
	public void track_image() {
		showCarSelectDialog();
		online_monitor_image
				.setBackgroundResource(R.drawable.online_monitor_image);
		online_follow_image
				.setBackgroundResource(R.drawable.online_follow_image);
		track_image.setBackgroundResource(R.drawable.track_image2);

		llTrailPanel.setVisibility(View.VISIBLE);
		setModel(MODEL_TRAIL);
	}

	/**
	 * 处理定位模式的切换，启动或停止对应的定位、追踪线程
	 */
	public void setModel(int model) {

		// Each mode first stops the other polling mode, so at most one polling thread stays
		// active; trail and unknown modes stop both.
		if (model == MODEL_LOCATION) { // 如果是定位监控
			trackOrLocation = MODEL_LOCATION;
			stopTrackCar();

			startLocationCar(selectedCars);
			llTrailPanel.setVisibility(View.GONE);

		} else if (model == MODEL_TRACK) { // 如果是追踪
			trackOrLocation = MODEL_TRACK;
			stopLocationCar();

			startTrackCar(selectedCars);
			llTrailPanel.setVisibility(View.GONE);

		} else if (model == MODEL_TRAIL) { // 如果是回放跟踪

			stopTrackCar();
			stopLocationCar();
			trackOrLocation = MODEL_TRAIL;// 切换到回放模式
		} else {

			stopTrackCar();
			stopLocationCar();
			trackOrLocation = 0;

		}

	}

	/**
	 * Spinner view的监听方法
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the layers spinner is handled; position 0 is the "all" entry and maps to -1.
		if (parent.getId() == R.id.layers_spinner) {
			whichToShow = position - 1; // whichToShow == -1 表示选择全部
			if (trackOrLocation == MODEL_LOCATION) {
				drowmark();
				// 移动相机
				if (whichToShow >= 0) {
					// A chosen car centres the map on its marker at the initial zoom; "all" goes
					// back to the default centre.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							markerArray[whichToShow].getPosition(),
							initZoomLevel)); // 根据某一辆车的坐标画中心点
				} else {
					aMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(opoint, initZoomLevel)); // 移到默认中心点
				}
			} else {
				drowpolyline();// 根据选择的标签画矢量线
			}
		}

	}

	/**
	 * 设置哪一辆车来显示，并按当前模式刷新地图
	 */
	public void setWitchToShow(int id) {
		// Needs at least one location reply: the "all" case below centres on the first item of
		// locationList.
		if (locationList.size() <= 0) {
			Toast.makeText(app, "车辆为加载完成", 1000).show();
			return;
		}
		// Callers pass a dialog or config index, so 0 becomes -1 (all cars) and 1 becomes the
		// first car.
		whichToShow = id - 1;
		if (trackOrLocation == MODEL_LOCATION) {
			drowmark();
			// 移动相机
			if (whichToShow >= 0) {
				// Both an animated and an immediate camera move are issued to the same target at
				// the initial zoom.
				if (markerArray[whichToShow] != null) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							markerArray[whichToShow].getPosition(),
							initZoomLevel)); // 根据某一辆车的坐标画中心点
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							markerArray[whichToShow].getPosition(),
							initZoomLevel)); // 根据某一辆车的坐标画中心点
				}

			} else {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(locationList.get(0).getUser_last_lat(),
								locationList.get(0).getUser_last_lng()),
						initZoomLevel)); // 根据某一辆车的坐标画中心点
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						locationList.get(0).getUser_last_lat(),
						locationList.get(0).getUser_last_lng()), initZoomLevel)); // 根据某一辆车的坐标画中心点
			}

		} else if (trackOrLocation == MODEL_TRACK) {
			// In track mode the info windows of the markers fetched last are reopened, then the
			// selected car's line is drawn again.
			Log.e("marker2222222的大小-----", listMarker.size() + " 个");
			for (int i = 0; i < listMarker.size(); i++) {
				Log.e("marker------", "marker " + String.valueOf(i));
				showmarkerInfo(listMarker.get(i));
			}
			drowpolyline();// 根据选择的标签画矢量线

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 显示开始 查看时间的面板
	 */
	private void showStartDialog() {
		// The dialog is created once with today's date and reused, so a later show starts at the
		// last chosen day.
		if (startDateDialog == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int monthOfYear = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			startDateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Calendar months start at 0, hence the +1 before formatting; the end
							// time is set equal to the start so the query covers one day.
							trailedStartTime = StringUtil
									.formatDateString(year,
											monthOfYear + 1, dayOfMonth);

							Log.e("pipei nianyue", trailedStartTime);

							trailedEndTime = trailedStartTime;

							etStartDate.setText(trailedStartTime); // 显示选择值
						}
					}, year, monthOfYear, dayOfMonth);
		}

		startDateDialog.show();
	}

	/**
	 * 取得并显示回放信息
	 */
	private void queryTrailInfo() {
		if (checkData()) { // 检查数据是否合法
			// 组包

			String[] etStartDataTime = etStartDate.getText().toString()
					.split(" ");
			HashMap<String, Object> req = new HashMap<String, Object>();
			req.put("PMETHOD", "PLAYTRACKMETHOD");
			req.put("loginusinid", ConfigTools.getConfigValue("loginusinid",
					"0"));
			req.put("carcodes", trailedCarCode);
			// The query covers the whole chosen day, from 00:00:00 to 23:59:59.
			req.put("starttime", etStartDataTime[0] + " 00:00:00");
			req.put("endtime", etStartDataTime[0] + " 23:59:59");

			Gson gson = new Gson();
			String str = gson.toJson(req); // 此条为发送数据的格式

			// 发送数据
			NetReqCommon request = new NetReqCommon(this, true, this, Constants.RouteIDS.TRAIL_M);

			request.execute(str);
		}
	}

	/**
	 * 检查回放时所需填写的信息是否准确
	 * 
	 * @return
	 */
	private boolean checkData() {
		boolean valid = false;
		// The car to query is whatever CAR_ID holds at this moment, normally the code set by the
		// dialog in trail mode.
		trailedCarCode = Constants.CAR_ID;

		if (StringUtil.isEmpty(trailedCarCode)) {
			DialogUtil.toast(this, "请选择车辆");
		} else if ("".equals(etStartDate.getText().toString())) {
			DialogUtil.toast(this, "请选择查看日期");
		} else {
			valid = true;
		}
		return valid;
	}

	public int getTrackOrLocation() {
		return trackOrLocation;
	}

	public void setTrailedCarCode(String trailedCarCode) {
		// Opens the query panel as a side effect whenever a trail car is set.
		this.showTrailPanel(true);
		Constants.CAR_ID = trailedCarCode;
	}

	/**
	 * 初始化 回放轨迹 并在地图上绘制
	 * 
	 * @param trailList
	 */
	private void initTrail(ArrayList<TrailResponseModel> trailList) {
		// 做回放轨迹准备
		int u = 0;
		for (TrailResponseModel theoption : trailList) {
			LogUtil.log("weishitong",
					String.format("data: %d:: %s:%s", ++u,
							theoption.getGpda_latitude(),
							theoption.getGpda_longitude()));

		}

		// The map is cleared before drawing so no live markers or lines stay under the trail.
		clearMarker();

		trialOptionsList = new ArrayList<PolylineOptions>();
		int currendSpeed = 0;
		int color = 0;
		int lastColor = 0;
		PolylineOptions options = new PolylineOptions();
		int sign = 0;
		// Walks the points in order, cutting a new polyline each time the speed band changes.
		for (int i = 0; i < trailList.size(); i++) {

			TrailResponseModel model = trailList.get(i);
			try {
				// The speed is cut to an int, e.g. "59.9" becomes 59 (violet); if parsing fails
				// the previous point's speed is reused.
				currendSpeed = (int) Double
						.parseDouble(model.getGpda_speed());
				Log.e("速度：", currendSpeed + "--- -" + model.getGpda_speed());

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				try {
					// 按速度区间选择轨迹颜色
					if (currendSpeed < 30) {
						color = getResources().getColor(R.color.line_green);
					} else if (currendSpeed >= 30 && currendSpeed < 60) {
						color = getResources().getColor(R.color.line_violet);
					} else if (currendSpeed >= 60 && currendSpeed < 90) {
						color = getResources().getColor(R.color.line_blue);
					} else if (currendSpeed >= 90 && currendSpeed < 120) {
						color = getResources().getColor(R.color.line_red);
					} else {
						color = getResources().getColor(R.color.line_black);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// lastColor 0 marks that no point was handled yet: the first point sets the
				// segment style, moves the camera there and places the start marker.
				if (lastColor == 0) {
					lastColor = color;
					options.color(color);
					options.width(10);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							Double.parseDouble(model.getGpda_latitude()),
							Double.parseDouble(model.getGpda_longitude())),
							initZoomLevel));
					startMark = new MarkerOptions()
							.position(
									new LatLng(Double.parseDouble(model
											.getGpda_latitude()), Double
											.parseDouble(model.getGpda_longitude())))
							.title("起点")
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mark_start));
				} else if (color != lastColor) {

					lastColor = color;
					// On a band change the current point closes the old segment and, added again
					// below, also opens the new one, so segments meet without a gap. Example:
					// speeds 20, 25, 45 give green [p0,p1,p2] and a violet segment starting at p2.
					options.add(new LatLng(Double.parseDouble(model
							.getGpda_latitude()), Double.parseDouble(model
							.getGpda_longitude())));
					trialOptionsList.add(options);
					options = new PolylineOptions();

					options.color(color);
					options.width(10);
				}
				options.add(new LatLng(Double.parseDouble(model.getGpda_latitude()),
						Double.parseDouble(model.getGpda_longitude())));
				// The last point closes the open segment and places the end marker; if parsing the
				// last point fails, that segment and the end marker are not made.
				if (i == trailList.size() - 1) {
					trialOptionsList.add(options);
					endMark = new MarkerOptions()
							.position(
									new LatLng(Double.parseDouble(model
											.getGpda_latitude()), Double
											.parseDouble(model.getGpda_longitude())))
							.title("终点")
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mark_end));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		LogUtil.log("weishitong", String.format("data: %d", sign));
		drowTrail();
	}

	/**
	 * 根据回放数据列表绘制矢量
	 */
	private void drowTrail() {
		// Logs every point of every segment, then draws all segments and the two end markers on
		// top.
		int u = 0;
		for (PolylineOptions theoption : trialOptionsList) {
			List<LatLng> points = theoption.getPoints();
			for (int i = 0; i < points.size(); i++) {
				LogUtil.log(
						"TXT",
						String.format("data: %d::%f:%f", ++u,
								points.get(i).latitude,
								points.get(i).longitude));
			}
		}
		for (PolylineOptions theoption : trialOptionsList) {
			aMap.addPolyline(theoption);
		}
		aMap.addMarker(endMark);
		aMap.addMarker(startMark);
	}

	private void playTrail(int index) {

		// The index comes from TrailThread; each step adds a new 30 by 30 ground overlay at the
		// point, and earlier ones stay on the map until stopPlayTrail clears it.
		TrailResponseModel model = trailList.get(index);

		LatLng point = new LatLng(Double.parseDouble(model.getGpda_latitude()),
				Double.parseDouble(model.getGpda_longitude()));
		Log.e("位置---------：",
				model.getGpda_latitude() + "    " + model.getGpda_longitude());
		groundoverlay = aMap
				.addGroundOverlay(new GroundOverlayOptions()
						.anchor(0.5f, 0.5f)
						.transparency(0)
						.image(BitmapDescriptorFactory
								.fromResource(R.drawable.mark_now))
						.position(point, 30, 30).visible(true));
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		boolean isContain = latLngBounds.contains(point);
		float zoomlevel = aMap.getCameraPosition().zoom;
		// The camera follows only when the point leaves the visible area, keeping the current
		// zoom.
		if (!isContain) {
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(point, zoomlevel));
		}

	}

	private void startPlayTrail() {
		// The flag must be set before the thread starts, as TrailThread stops as soon as it reads
		// false.
		isTrailNow = true;

		trailThread = new Thread(new TrailThread());
		trailThread.start();
	}

	private void stopPlayTrail() {
		isTrailNow = false;

		// Clearing removes all playback overlays; redrawing restores the static trail.
		clearMarker();

		drowTrail();

	}

	private void ibTrailclick() {
		// Acts only during playback: hides the button and stops the run.
		if (isTrailNow) {

			ibPlayTrail.setBackgroundResource(R.drawable.play);
			ibPlayTrail.setVisibility(View.INVISIBLE);
			stopPlayTrail();
		}
	}

	/**
	 * 按键监听，交给父Activity处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press goes to the parent activity, which must exist for this call to work.
		return this.getParent().onKeyDown(keyCode, event);
	}

	/************** 线程类********************* */
	/**
	 * 车辆定位 线程类，每3秒请求一次车辆位置
	 */
	class LocationThread implements Runnable {
		private String carcodes;

		public LocationThread() {

		}

		@Override
		public void run() {
			Calendar c = Calendar.getInstance();
			LogUtil.log(TAG, "thread time " + c.getTimeInMillis());
			// The loop ends when the mode flag is cleared or when a newer thread has replaced this
			// one in locationThread.
			while (isLocationNow && locationThread == Thread.currentThread()) { // 如果定位模式标志为true
				try {

					LogUtil.log(TAG, "thread time " + c.getTimeInMillis());
					// Only one request at a time: the gate reopens when myHandler handles the
					// reply, so ticks while waiting just sleep again.
					if (isNetReqBack) {
						isNetReqBack = false;
						carcodes = getSelectedCarCodes(app.getList());
						HashMap<String, Object> req = new HashMap<String, Object>();
						req.put("PMETHOD", "GETLOCATIONMETHOD");
						req.put("loginusinid", ConfigTools.getConfigValue(
								"loginusinid", "0"));
						req.put("carcodes", carcodes);

						Gson gson = new Gson();
						String str = gson.toJson(req);
						HttpPost post;
						Message msg = new Message();
						Bundle bData = new Bundle();
						bData.putInt(REQ_TYPE, Constants.RouteIDS.LOCATION_M);
						try {
							post = HttpUtil
									.getPost(
											"http://gps.example:8088/PersonalInterface.aspx/?=",
											str);

							// Line breaks are removed from the reply before it is passed on for
							// JSON parsing.
							String resultStr = HttpUtil.getString(post)
									.replaceAll("\r\n", "");
							msg.what = Constants.SC_OK;
							bData.putString(RTN_MSG, resultStr);
							msg.setData(bData);

						} catch (MyHttpException e) {
							msg.what = Constants.SC_ERROR;
							bData.putString(RTN_MSG, e.getMsg());
							msg.setData(bData);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = Constants.SC_ERROR;
							bData.putString(RTN_MSG, "程序异常");
							msg.setData(bData);
						}

						finally {
							// A message is always sent, error or not, so myHandler reopens the
							// gate even after a failed request.
							myHandler.sendMessage(msg);

						}
					}
					// Any exception, including an interrupt during the sleep, is logged and the
					// loop checks its condition again.
					Thread.sleep(Constants.LOCATION_GAP); // 设置刷新时间
				} catch (Exception e) {
					LogUtil.log(TAG, "定位" + e.toString());
				}
			}
		}
	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			// 得到广播中得到的数据，并显示出来
			if ("AGE".equals(action)) {
				// Any broadcast with action "AGE" puts its "AGE" extra into the date field, so it
				// is the channel that delivers the picked date.
				String age = arg1.getStringExtra("AGE");
				etStartDate.setText(age);
			}

		}

	}

	class TrackThread implements Runnable {
		private String carcodes;

		public TrackThread() {
		}

		@Override
		public void run() {
			Calendar c = Calendar.getInstance();
			LogUtil.log(TAG, "thread time " + c.getTimeInMillis());
			// Same polling scheme as LocationThread but tagged TRACK_M, so myHandler sends replies
			// to trackCars, and waiting uses TRACK_GAP.
			while (isTrackNow && trackThread == Thread.currentThread()) {
				try {
					LogUtil.logE(TAG, "thread time " + c.getTimeInMillis());
					if (isNetReqBack) {
						isNetReqBack = false;
						carcodes = getSelectedCarCodes(app.getList());

						HashMap<String, Object> req = new HashMap<String, Object>();
						req.put("PMETHOD", "GETLOCATIONMETHOD");
						req.put("loginusinid", ConfigTools.getConfigValue(
								"loginusinid", "0"));
						req.put("carcodes", carcodes);

						Gson gson = new Gson();
						String str = gson.toJson(req);
						HttpPost post;
						Message msg = new Message();
						Bundle bData = new Bundle();
						bData.putInt(REQ_TYPE, Constants.RouteIDS.TRACK_M);
						try {
							post = HttpUtil
									.getPost(
											"http://gps.example:8088/PersonalInterface.aspx/?=",
											str);

							String resultStr = HttpUtil.getString(post);
							Log.e("画轨迹-----------", resultStr);

							resultStr = resultStr.replaceAll("\r\n", "");
							msg.what = Constants.SC_OK;
							bData.putString(RTN_MSG, resultStr);
							msg.setData(bData);

						} catch (MyHttpException e) {
							msg.what = Constants.SC_ERROR;
							bData.putString(RTN_MSG, e.getMsg());
							msg.setData(bData);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = Constants.SC_ERROR;
							bData.putString(RTN_MSG, "程序异常");
							msg.setData(bData);
						}

						finally {
							myHandler.sendMessage(msg);

						}
					}
					Thread.sleep(Constants.TRACK_GAP); // 设置刷新时间
				} catch (Exception e) {
					LogUtil.log(TAG, "定位" + e.toString());
				}
			}
		}
	}

	class TrailThread implements Runnable {

		@Override
		public void run() {
			// Sends one step per point every 2 seconds and stops as soon as the playback flag is
			// cleared; steps already queued are still drawn.
			for (int i = 0; i < trailList.size(); i++) {
				if (isTrailNow == false) {
					break;
				} else {
					try {
						Message msg = new Message();
						msg.what = Constants.SC_OK;
						Bundle bData = new Bundle();
						bData.putInt(REQ_TYPE, Constants.RouteIDS.TRAIL_M);
						bData.putInt(TRAIL_INDEX, i);

						msg.setData(bData);
						myHandler.sendMessage(msg);

						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		// Tapping an open info window closes it.
		arg0.hideInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Starts reverse geocoding of the marker in the background with this activity as callback;
		// a failed result reaches uiCall under GEOCODE_ROUTECODE and is shown as a toast.
		// Returning false leaves the map's default click handling in place.
		new GeoCodeResolution(this, this).execute(arg0);
		return false;
	}

	@Override
	public void onTouch(MotionEvent event) {
		Log.e("地图最大比例-------tttttttttt----",
				String.valueOf(aMap.getMaxZoomLevel()));
		// Follows a two-finger gesture: a second finger down starts it at distance 0, moves update
		// the finger spacing, lifting a finger ends it. The only effect is logging when the
		// spacing grows.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			isTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:

			if (isTouch) {
				float mill = spacing(event);
				if (mill > distance && aMap.getMaxZoomLevel() >= zoomlevel) {
					Log.e("地图最大比例-------------------",
							String.valueOf(aMap.getMaxZoomLevel()));
				}
				distance = mill;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isTouch = true;
			distance = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isTouch = false;

			break;
		}
	}

	private float spacing(MotionEvent event) {
		// Straight-line distance between the first two pointers, e.g. offsets 3 and 4 give 5;
		// needs two pointers, which onTouch ensures by calling it only after ACTION_POINTER_DOWN.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
