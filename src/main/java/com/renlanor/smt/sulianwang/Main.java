/*
 * Runs the app's main screen: a tab host with four child activities (location, remote control, a
 * Bluetooth settings screen and settings), a title bar whose buttons open dialogs that depend on
 * the current tab, and a floating shortcut view. The car list, location and command-result
 * requests are built as JSON maps, sent through NetReqCommon, and come back to uiCall, which
 * branches on the route code. The parsed car list is shared with TjbApp, Recharge and the
 * background service. Command results are polled through MethodManager until the device reports
 * success or failure, and then a notification is posted. The screen can also download an update
 * file with a progress dialog.
 */
package com.renlanor.smt.sulianwang;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.adapter.CustomInfoWindowAdapter;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.smt.sulianwang.charge.Recharge;
import com.renlanor.sulianwang.MethodQueune.MethodManager;
import com.renlanor.sulianwang.MethodQueune.MethodModel;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageClient;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CarLocationItem;
import com.renlanor.sulianwang.model.OperationResponse;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.service.TJBService;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * app 主框架
 *
 */
@TargetApi(5)
public class Main extends TabActivity implements UiCallBack, TabHost.OnTabChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static String TAG = Main.class.getSimpleName();
	/**
	 * These tags are used both when the tabs are added in initTabs and when
	 * getLocalActivityManager looks up the child activities, so a tag must stay the same in both
	 * places.
	 */
	private final String TAB_LOCATION = "tab_location";
	private final String TAB_SEETING = "tab_setting";
	private final String TAB_REMOTE = "tab_remote";
	private final String TAB_CARLIST = "tab_carlist";
	private LayoutInflater layoutInflater;
	public Button btnTitleLeft, btnTitleRight;// 标题左右两个 button
	private static String locationTitle;// 定位方式（标题栏）
	/**
	 * Set by the location dialog to the chosen index plus one. setCarDataSetLocation reads it to
	 * choose between the "所有" header and the "请选择" header.
	 */
	private int trackOrLocation = Location.MODEL_LOCATION;// 定位方式（1：定位 ，2 周边，3 轨迹）

	private LinearLayout lllocation, llsetting, llremote, llcarlist,
			main;
	public TextView tvTitleText;
	private Dialog dialog, dialogLocation, dialogCarSelect;// 控制选择车辆对象， 定位对象（位置和周边和轨迹），定位对象（选择显示车辆）
	private Dialog bindDialog;
	
	/**
	 * Filled from the car list response in uiCall. getLoction reads it to map a plate number to a
	 * user id.
	 */
	public List<CarItem> list;// 存放车辆信息对象集合

	/**
	 * Parallel arrays built by setSPData, so index i in both comes from the same CarItem. onCreate
	 * seeds carNameArray with a single placeholder entry.
	 */
	private String carNameArray[], carCodeArray[];// 控制车辆编号， 选择显示车辆编号
	private String[] titleArray; // 标题
	/**
	 * The car names with one header entry in front, so dialog index n refers to car n-1.
	 */
	private String carDataSetLocation[];// 配置静态数据

	private ArrayAdapter<String> adapter;// 适配器
	/**
	 * Static; replaced whenever a location response with content is parsed in uiCall.
	 */
	public static ArrayList<CarLocationItem> locationList;

	private TjbApp app;

	private MainMessageClient messageClient;
	public static final String SHOW_REGIST_DIALOG = "showregistdialog";

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private MethodManager methodManager;

	public Toast toast;
	private Dialog exitDialog;
	private NotificationManager NotifiManager;

	private BindSIMDialog bindSimDialog;// 绑定SIM卡对象

	/**
	 * Set in onCreate when the login intent carries the extra, and consumed once in onResume so
	 * the SIM dialog appears a single time.
	 */
	private boolean showDialog;
	
	private static final int REQUEST_USER_GUIDE = 1000;

	/**
	 * Stays 0 if the package lookup throws; the user-guide check then compares the stored value
	 * against 0.
	 */
	private int currentVersion;

	private Gson gson = new Gson();

	// spinner 选择车辆监听
	private AdapterView.OnItemSelectedListener sppinerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the placeholder entry. When only the placeholder exists and the
			// car-list tab activity exists, the list is queried again. Otherwise position-1
			// indexes carCodeArray, because carCodeArray has no placeholder slot.
			if (position <= 0) {
				if (carNameArray.length <= 1 && getActivityCarlist() != null) {
					queryCarList();
				}
			} else {
				app.setControlTarget(carCodeArray[position - 1]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 加载启动框架
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登录之后，判断是否显示绑定SIM卡对话框
		Intent starter = getIntent();
		String bindjson = starter.getStringExtra(SHOW_REGIST_DIALOG);
		// Any non-empty value of the extra triggers the bind-SIM dialog; the value itself is not
		// parsed here.
		if (!StringUtil.isEmpty(bindjson)) {
			showDialog = true;
		}
		layoutInflater = LayoutInflater.from(this);//获取视图对象
		setContentView(R.layout.main);
		// 通知管理
		NotifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 点击主界面隐藏菜单
		main = (LinearLayout) findViewById(R.id.main);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A tap anywhere on the main layout closes the popup that the floating view
				// opened, using the static state kept by MyFloatView.
				if (MyFloatView.isShowed == true) {
					MyFloatView.popWindow.dismiss();
					MyFloatView.isShowed = false;
				}

			}
		});

		// initViews must run before initTabs and before setCurrentTab, because onTabChanged, which
		// tab selection fires, uses the radio buttons, the title buttons and titleArray.
		initViews();
		
		
		initTabs();
		
		
		// After an offline login the screen starts on the third tab, and the car list is not
		// queried.
		if (TjbApp.isofflinelogin) {// 离线登陆
			tabHost.setCurrentTab(2);
		} else {
			tabHost.setCurrentTab(0);
		}
		

		// Registers for MessageManager commands, so other screens can ask this activity to reload
		// the car list.
		messageClient = new MainMessageClient(0);
		MessageManager.registerClient(messageClient);

		app = (TjbApp) getApplication();
		app.setmContext(this);

		// 初始化设备指定列表
		methodManager = MethodManager.getInstance(app);

		// A single placeholder entry leaves carNameArray.length at 1, which the spinner listener
		// takes to mean that no cars are loaded yet.
		carNameArray = new String[1];
		carNameArray[0] = getResources().getString(R.string.select_car);

		// 查询车辆列表
		if (!TjbApp.isofflinelogin) {
			queryCarList();
		}

		// 本版本首次启动时显示用户指南
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		// Example: a stored value of 0 and a versionCode of 7 differ, so the guide is shown. Once
		// the guide returns RESULT_OK, 7 is stored and the guide is not shown again until
		// versionCode changes.
		if (ConfigTools.getConfigValue(Constants.LAST_USER_GUIDE_VERSION, 0) != currentVersion) {
			startActivityForResult(new Intent(this, UserGuide.class), REQUEST_USER_GUIDE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result records the version, so a guide the user backs out of is shown again
		// on the next launch.
		if (requestCode == REQUEST_USER_GUIDE && resultCode == RESULT_OK) {
			ConfigTools.setConfigValue(Constants.LAST_USER_GUIDE_VERSION, currentVersion);
		}
	}

	/**
	 * 创建悬浮窗
	 */
	private void createView() {
		// 创建新的view，这里的imageview是最终的显示控件
		myFV = new MyFloatView(this);
		// Builds the floating view and adds it straight to the WindowManager, outside this
		// activity's layout. onStop removes it again.
		myFV.setImageResource(R.drawable.popview_icon);

		wm = (WindowManager) getApplicationContext()//获取窗体管理者
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置属性
		wmParams = ((TjbApp) getApplication()).getMywmParams();
		// 设置LayoutParams(全局变量）相关参数
		wmParams.type = LayoutParams.TYPE_PHONE;

		wmParams.format = PixelFormat.RGBA_8888;
		// The view neither takes focus nor blocks touches outside its bounds, so the windows
		// behind it keep receiving input.
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		// 不阻挡其他窗口触摸，不聚焦
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 10;
		// The view sits 10 px from the left, one ninth of the way down by the second value from
		// app.getWindowDisplay. For example, a value of 1800 gives y = 200. It is 80 by 80 px.
		wmParams.y = app.getWindowDisplay(this).get(1) / 9;
		wmParams.width = 80;
		wmParams.height = 80;

		// 显示窗体(类似于浮窗便捷菜单)
		wm.addView(myFV, wmParams);
	}

	// 获取车辆定位信息
	public void getLoction() {
		HashMap<String, Object> req = new HashMap<String, Object>();

		req.put("PMETHOD", "GETLOCATIONMETHOD");
		// 缓存用户ID
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		// Constants.CAR_ID holds the plate name picked in the dialog on entry. It is first set to
		// the first car's id, then replaced by the id of the car whose plate matches. Example: a
		// pick of "所有" matches no plate, so the first car's id is sent. The list must already be
		// loaded and non-empty, because list.get(0) is read unconditionally.
		String picked = Constants.CAR_ID; // the plate chosen in the dialog
		Constants.CAR_ID = list.get(0).getUser_id();
		for (CarItem car : list) {
			if (car.getUser_car_num().equals(picked)) {
				Constants.CAR_ID = car.getUser_id();
			}
		}
		// 车牌编号拼接
		req.put("carcodes", Constants.CAR_ID + ",");

		Log.e("chepaihao", Constants.CAR_ID);
		Gson gson = new Gson();
		String str = gson.toJson(req);
		// The response comes back to uiCall under route LOCATION_M, where the first location item
		// is handed to CustomInfoWindowAdapter.
		NetReqCommon re = new NetReqCommon(this, false, this, Constants.RouteIDS.LOCATION_M);
		re.execute(str);

	}

	private WindowManager wm;
	private MyFloatView myFV;
	public static WindowManager.LayoutParams wmParams = null;

	@Override
	protected void onStop() {
		// Removes the view that onStart added. Every onStart adds a new MyFloatView, so each add
		// must be matched by this remove.
		wm.removeView(myFV);
		super.onStop();

	}

	@Override
	protected void onStart() {

		// Creates a new floating view each time the activity becomes visible; the view is paired
		// with the removal in onStop.
		createView();

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the dialog is shown, so returning to this activity later does
		// not open the dialog again.
		if (showDialog) {// 判断是否显示绑定SIM卡对话框
			showDialog = false;
			bindSimDialog = new BindSIMDialog(this);
			bindSimDialog.show();
		}
	}

	// 界面初始化调用菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared before it is inflated, so its items are not added twice.
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		MenuInflater mi = getMenuInflater();

		mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * 菜单点击事件：退出；重新登录；密码修改
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.MAIN_MENU_ITEM_EXIT: {
			exitApp();// 退出
			break;
		}
		case R.id.MAIN_MENU_ITEM_LOGOUT: {
			exitlogin();
			break;
		}
		case R.id.MAIN_MENU_ITEM_MODIFY_PSW: {
			toast = Toast.makeText(getApplicationContext(),
					"此功能正在研发中！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;

		}
		default: {
			break;
		}
		}
		return true;
	}

	// 退出APP
	public void exitApp() {
		// Ends the whole process directly; the activities are not finished one by one and the
		// background service is not stopped here.
		System.exit(0);
	}

	// 退出登录
	public void exitlogin() {
		// Clears the control target, the cached car data, the stored login id and the stored
		// password before returning to the login screen. This makes the next launch start logged
		// out.
		app.setControlTarget("");
		app.setList(null);
		ConfigTools.setConfigValue("loginusinid", "");
		app.setCarCodeArray(null);
		app.setCarCodesStr(null);
		app.setCarNameArray(null);
		app.setBindCarnum("");
		ConfigTools.setConfigValue("password", "");
		TjbApp.isofflinelogin = false;
		// 定位，周边，轨迹
		this.getActivityLocation().stopLocationCar();
		this.getActivityLocation().stopTrackCar();

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	public TabHost tabHost;
	public RadioGroup mGroup;
    public RadioButton 
    radio_loction,radio_remote,radio_carlist,radio_setting;
	public Spinner spCarList;// spinner 选择车辆对象

	/**
	 * 初始化
	 */
	private void initViews() {
		radio_loction = (RadioButton) findViewById(R.id.radio_button0);
		radio_remote = (RadioButton) findViewById(R.id.radio_button1);
		radio_carlist = (RadioButton) findViewById(R.id.radio_button2);
		radio_setting = (RadioButton) findViewById(R.id.radio_button3);

		

		

		// 标题栏左按钮
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		// 标题栏右按钮
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		
		// Both title buttons start hidden; onTabChanged shows the right button only on tab 1.
		btnTitleLeft.setVisibility(View.INVISIBLE);
		btnTitleRight.setVisibility(View.INVISIBLE);
		
		// Only the right button gets its listener here; the left button gets its listener when tab
		// 0 is selected.
		btnTitleRight.setOnClickListener(this);

		// 标题栏
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		// The order must match the order in which initTabs adds the tabs, because onTabChanged
		// indexes this array by the current tab number.
		titleArray = new String[4];
		titleArray[0] = getResources().getString( R.string.location);
		titleArray[1] = getResources().getString(R.string.remotecontrol);
		titleArray[2] = getResources().getString(R.string.car_list);
		titleArray[3] = getResources().getString(R.string.setting);
	}

	/**
	 * 4个tab标签初始化
	 */
	private void initTabs() {

		tvTitleText = (TextView) findViewById(R.id.tvTitleText);

		tabHost = getTabHost();
		// The tab host needs the local activity manager, because each tab's content is an Intent
		// that starts a child activity.
		tabHost.setup(getLocalActivityManager());
		tabHost.setOnTabChangedListener(this);// 标签监听

		// 创建时需要载入的界面 *.xml

		lllocation = (LinearLayout) layoutInflater.inflate(R.layout.tab_location, null);
		llsetting = (LinearLayout) layoutInflater
				.inflate(R.layout.tab_setting, null);
		llremote = (LinearLayout) layoutInflater.inflate(
				R.layout.tab_remotecontrol, null);

		llcarlist = (LinearLayout) layoutInflater.inflate(R.layout.tab_carlist,
				null);

		// The order in which tabs are added sets the indices 0 to 3 that setCurrentTab,
		// onTabChanged, onClick and titleArray rely on.
		tabHost.addTab(tabHost
				.newTabSpec(TAB_LOCATION)
				.setIndicator(lllocation)
				.setContent(new Intent(this, Location.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_REMOTE)
				.setIndicator(llremote)
				.setContent(new Intent(this, RemoteControl.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_CARLIST)
				.setIndicator(llcarlist)
				.setContent(new Intent(this, blueoothSetActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_SEETING)
				.setIndicator(llsetting)
				.setContent(new Intent(this, Setting.class)));

		// 标签上的按钮监听
		mGroup = (RadioGroup) findViewById(R.id.main_radio);
		// After an offline login no listener is set, so the bottom radio buttons do not switch
		// tabs.
		if (!TjbApp.isofflinelogin) {
			mGroup.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * tab按钮
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each bottom radio button to a tab tag; the title and button updates follow in
		// onTabChanged.
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag(TAB_LOCATION);
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag(TAB_REMOTE);
			break;
		case R.id.radio_button2:
			tabHost.setCurrentTabByTag(TAB_CARLIST);
			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag(TAB_SEETING);
			
			break;
		default:
			break;
		}
	}

	/**
	 * tab 页面变换
	 */
	@Override
	public void onTabChanged(String tabId) {
		// current为被选中的tab索引，从0开始
		int currentTab = tabHost.getCurrentTab();

		// 0:位置；1：远程；2：车辆列表；3：设置
		switch (currentTab) {
		// Each case sets the title buttons and gives the active tab's radio button its highlighted
		// drawable and the others their plain drawables.
		case 0: {
			Log.w(TAG, "currentTab==0");

			btnTitleLeft.setVisibility(View.INVISIBLE);
			btnTitleLeft.setBackgroundResource(R.drawable.select_car);
			btnTitleLeft.setOnClickListener(this);
			btnTitleLeft.setText("");
			btnTitleRight.setBackgroundResource(R.drawable.btn_menu);
			btnTitleRight.setVisibility(View.INVISIBLE);
			
			radio_loction.setBackgroundResource(R.drawable.location_button);
			radio_remote.setBackgroundResource(R.drawable.remote_button_light);
			radio_carlist.setBackgroundResource(R.drawable.bluetooth_button_gray);
			radio_setting.setBackgroundResource(R.drawable.setting_button_light);
			break;
		}
		case 1: {
			Log.w(TAG, "currentTab==1");
			btnTitleLeft.setVisibility(View.INVISIBLE);

			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setBackgroundResource(R.drawable.select_car);
			
			radio_loction.setBackgroundResource(R.drawable.location_button_light);
			radio_remote.setBackgroundResource(R.drawable.remote_button);
			radio_carlist.setBackgroundResource(R.drawable.bluetooth_button_gray);
			radio_setting.setBackgroundResource(R.drawable.setting_button_light);
			
			break;
		}
		case 2: 
			Log.w(TAG, "currentTab==2");
			btnTitleRight.setVisibility(View.INVISIBLE);
			btnTitleRight.setBackgroundResource(R.drawable.btn_refresh);
			btnTitleLeft.setVisibility(View.INVISIBLE);
			
			radio_loction.setBackgroundResource(R.drawable.location_button_light);
			radio_remote.setBackgroundResource(R.drawable.remote_button_light);
			radio_carlist.setBackgroundResource(R.drawable.bluetooth_button_blue);
			radio_setting.setBackgroundResource(R.drawable.setting_button_light);
			break;

		case 3: {
			Log.w(TAG, "currentTab==3");
			btnTitleRight.setVisibility(View.INVISIBLE);
			btnTitleLeft.setVisibility(View.INVISIBLE);
			
			radio_loction.setBackgroundResource(R.drawable.location_button_light);
			radio_remote.setBackgroundResource(R.drawable.remote_button_light);
			radio_carlist.setBackgroundResource(R.drawable.bluetooth_button_gray);
			radio_setting.setBackgroundResource(R.drawable.setting_button);
			break;

		}
		}
		// currentTab is always between 0 and 3 here, because four tabs are added.
		tvTitleText.setText(titleArray[currentTab]);
	}

	/**
	 * 点击标题栏右按钮显示的 Dialog
	 */
	public void showLocationDialog() {
		// The dialog is built once and reused, with item 0 checked at creation. Choosing item 2,
		// for example, sets trackOrLocation to 3 and passes it to the location tab.
		if (dialogLocation == null) {
			dialogLocation = new AlertDialog.Builder(this)
					.setSingleChoiceItems(R.array.spType, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									trackOrLocation = which + 1;
									String[] typeArray = getResources()
											.getStringArray(R.array.spType);
									locationTitle = typeArray[which];

									getActivityLocation().setModel(
											trackOrLocation);

									dialogLocation.dismiss();
								}
							}).create();
		}
		dialogLocation.show();
	}

	/**
	 * 控制界面的选择车辆，以单选的形式
	 */
	public void showRemoteControlDialog() {
		// 判断是否有现成列表
		if (null != app.getList() && app.getList().size() != 0) {
			// setSPData rebuilds the name and code arrays from the app's list before the dialog is
			// shown.
			setSPData(app.getList());

			if (dialog == null) {
				dialog = new AlertDialog.Builder(this)
						.setSingleChoiceItems(carNameArray, 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// which indexes carCodeArray and carNameArray together, so
										// the control target and the title refer to the same car.
										if (null == carCodeArray
												|| carCodeArray.length == 0) {
											DialogUtil.toast(Main.this, "车辆列表为空");
											dialog.dismiss();
										} else {
											// 控制车辆
											Main.this.app
													.setControlTarget(carCodeArray[which]);
											// 标题
											tvTitleText
													.setText(carNameArray[which]);
											dialog.dismiss();
										}
									}
								}).create();
			}
			dialog.show();
		} else {
			DialogUtil.toast(this, getResources().getString(R.string.car_list_null));
		}
	}

	/**
	 * 点击标题栏的按钮显示的 Dialog
	 */
	public void showCarSelectDialog() {
		// 判断是否有现成列表
		if (null != app.getList() && app.getList().size() != 0) {
			// If the app's name array is null or empty, carDataSetLocation keeps its previous
			// contents.
			setCarDataSetLocation(app.getCarNameArray());

			// Unlike the other two dialogs, this one is rebuilt on every call, so it always shows
			// the current header and names.
			dialogCarSelect = new AlertDialog.Builder(this)
					.setSingleChoiceItems(carDataSetLocation, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 设置需要显示的车辆

									getActivityLocation().setWitchToShow(which);
									locationTitle = carDataSetLocation[which];
									tvTitleText.setText(locationTitle);

									// Stores the displayed entry, a plate name or the header, for
									// getLoction to resolve into a user id.
									Constants.CAR_ID = locationTitle;

									Log.e("----", "---");
									getLoction();

									dialogCarSelect.dismiss();

									// Trail mode follows a single car, so index 0, the header,
									// clears the trailed car, and index n selects car n-1.
									if (getActivityLocation().getTrackOrLocation() == Location.MODEL_TRAIL) {// 轨迹
										if (which > 0)// 轨迹只能显示一个车辆
											getActivityLocation()
													.setTrailedCarCode(
															app.getSelectedCarCode(which - 1));
										else
											getActivityLocation()
													.setTrailedCarCode("");
									}
								}
							}).create();
			dialogCarSelect.show();
		} else {
			DialogUtil.toast(this,  getResources().getString(R.string.car_list_null));
		}
	}

	/**
	 * Example: the names {"A","B"} become {"所有","A","B"} in location mode and {"请选择","A","B"} in
	 * any other mode. A null or empty input leaves the field unchanged.
	 */
	private void setCarDataSetLocation(String[] tempCarNameArray) {

		if (tempCarNameArray == null || tempCarNameArray.length == 0) {
			return;
		}
		if (trackOrLocation == Location.MODEL_LOCATION) {
			carDataSetLocation = new String[tempCarNameArray.length + 1];
			carDataSetLocation[0] = "所有";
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

	public void changeTab(int tid) {
		if (tabHost.getChildCount() <= tid + 1) {
			tabHost.setCurrentTab(tid);
		}
	}

	public Activity getChildActivity(String TabId) {
		return this.getLocalActivityManager().getActivity(TabId);
	}

	/**
	 * Returns null when the child activity has not been created yet; a child activity of a
	 * different type would fail the cast.
	 */
	public Location getActivityLocation() {
		Location toReturn = null;
		Activity activity = this.getLocalActivityManager().getActivity(
				TAB_LOCATION);
		if (activity != null)
			toReturn = (Location) activity;
		return toReturn;
	}

	public RemoteControl getActivityRemoteControl() {
		RemoteControl toReturn = null;
		Activity activity = this.getLocalActivityManager().getActivity(
				TAB_REMOTE);
		if (activity != null)
			toReturn = (RemoteControl) activity;
		return toReturn;
	}

	public Carlist getActivityCarlist() {
		Carlist toReturn = null;
		Activity activity = this.getLocalActivityManager().getActivity(
				TAB_CARLIST);
		if (activity != null)
			toReturn = (Carlist) activity;
		return toReturn;
	}

	public Setting getActivitySetting() {
		Setting toReturn = null;
		Activity activity = this.getLocalActivityManager().getActivity(
				TAB_SEETING);
		if (activity != null)
			toReturn = (Setting) activity;
		return toReturn;
	}

	/**
	 * 获取车辆名称
	 */
	public void setSPData(List<CarItem> list) {
		// Both arrays are sized to the list, and entry i of each array comes from list item i.
		if (list != null) {
			int num = list.size();
			carNameArray = new String[num];
			carCodeArray = new String[num];
			carNameArray[0] = getResources().getString(R.string.select_car);

			for (int i = 0; i < num; i++) {
				carNameArray[i] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
		}
	}

	/**
	 * 获取车辆信息
	 */
	public void queryCarList() {
		// The request holds the method name and the stored login id, with "0" when none is stored.
		// The reply reaches uiCall, where route code 0 is treated as the car list.
		HashMap<String, Object> req = new HashMap<String, Object>();
		// 控制方法
		req.put("PMETHOD", "GETCARLIST");

		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(str);
	}

	/**
	 * UI调用方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void uiCall(Object... params) {
		// params[0] is always a MSG here. Its route code picks the branch: 0 for the car list,
		// QUERY_RESULT for a command result, and LOCATION_M for car locations.
		if (params[0] != null) {
			MSG obj = (MSG) params[0];

			// 请求
			if (obj.getCode() == Constants.SC_OK) {
				if (obj.getRouteCode() == 0) {// 查询车辆信息

					// A message of "0" marks a failed query; anything else is parsed as a JSON
					// array of CarItem.
					if (obj.getMsg().equals("0")) {
						DialogUtil.toast(this, "查询汽车信息失败");
					} else {
						LogUtil.logE("汽车列表信息：", obj.getMsg());

						String liststr = obj.getMsg();
						Type type = new TypeToken<ArrayList<CarItem>>() {
						}.getType();

						// json转换ArrayList列表
						list = gson.fromJson(liststr, type);

						// 判断车辆列表是否为空
						if (list != null && list.size() > 0) {
							// A non-empty list is shared with TjbApp and Recharge and passed to
							// the background service. The location tab refreshes its selection,
							// and REFRESH_CAR_LIST is broadcast to the other registered clients.
							app.setList(list);

							Recharge.list = list;
							this.startCustomService(list);
							getActivityLocation().setSelectedCars();

							Command cmd = new Command();
							cmd.setCommandId(Constants.MessageIDs.REFRESH_CAR_LIST);
							MessageManager.postMessage(cmd);

						}

					}

				} else if (obj.getRouteCode() == Constants.RouteIDS.QUERY_RESULT) {

					// Only the first OperationResponse is read. The MethodModel that queryResult
					// attached travels back as the extra parameter.
					String liststr = obj.getMsg();
					Type type = new TypeToken<ArrayList<OperationResponse>>() {
					}.getType();
					ArrayList<OperationResponse> list = gson.fromJson(liststr,
							type);

					OperationResponse item = list.get(0);

					MethodModel model = null;
					String description = "";
					if (obj.getExtraPara() instanceof MethodModel) {
						model = (MethodModel) obj.getExtraPara();
						description = model.getMethodDescription();
					}
					// A device success or failure is final: the model is marked as answered, its
					// result text is set, it is removed from MethodManager, and a notification is
					// posted. Any other status posts the model back to MethodManager to be asked
					// again.
					if (item.getOplo_operate_result().equals(Constants.ResponseValue.DEVICE_SUCCESS)) {
						model.setDeviceBack(true);
						model.setMethodResult(getResources().getString(R.string.response_device_success));
						MethodManager.removeClient(model);
						postNotification(
								model.getCarName(),
								description
										+ getResources().getString(R.string.response_device_success));
					} else if (item.getOplo_operate_result().equals(Constants.ResponseValue.DEVICE_FAIL)) {
						model.setDeviceBack(true);
						model.setMethodResult(getResources().getString(R.string.response_device_fail)
								);
						MethodManager.removeClient(model);
						postNotification(
								model.getCarName(),
								description
										+ getResources().getString(R.string.response_device_fail));
					} else {
						MethodManager.postMethod(model);
					}

				} else if (obj.getRouteCode() == Constants.RouteIDS.LOCATION_M) {

					Log.e("---", "--------------------------------------");

					// 查询成功，解析车辆定位信息列表
					if (!obj.getMsg().equals("0")) {
						String locationStr = obj.getMsg();

						Log.e("查询车辆信息aaaaaaaaaaaaa", locationStr.toString());

						// 泛型
						Type type = new TypeToken<ArrayList<CarLocationItem>>() {
						}.getType();

						if (locationStr != "") {
							locationList = gson.fromJson(locationStr, type);
						}

						// The first location item is shared through the adapter's static field for
						// the info window to show.
						if (locationList != null && locationList.size() > 0) {
							CarLocationItem item = locationList.get(0);
							CustomInfoWindowAdapter.item = item;
							Log.e("车辆定位详细信息", item.toString());
						}

					}
				}
			} else {// 失败
				// A non-OK code shows the message text as a toast, whatever the route.
				DialogUtil.toast(this, obj.getMsg());
			}
		}

	}

	/**
	 * 发送通知，点击后打开指令结果列表
	 */
	public void postNotification(String tilte, String message) {
		// Every notification uses id 0, so a new result replaces the previous one. The
		// notification disappears when tapped, which opens MethodResultListActivity.
		Notification notification = new Notification(R.drawable.logo2, tilte
				+ message, System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MethodResultListActivity.class), 0);
		notification.setLatestEventInfo(getApplicationContext(), tilte,
				message, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		NotifiManager.notify(0, notification);
	}

	/**
	 * 按钮监听(点击View事件监听)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnTitleLeft:
			showCarSelectDialog();
			break;
		case R.id.btnTitleRight:

			// The right button's action depends on the tab: the mode dialog on tab 0 (only once
			// cars are loaded), the car picker on tab 1, and a car list reload on tab 2.
			if (tabHost.getCurrentTab() == 0) {// 定位

				// 是否返回有效数据
				if ((null != app.getList()) && (app.getList().size() != 0)) {
					showLocationDialog();
				} else {
					Toast.makeText(app, "查询汽车列表为空", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (tabHost.getCurrentTab() == 1) {// 远程
				showRemoteControlDialog();
			} else if (tabHost.getCurrentTab() == 2) {
				queryCarList();
			}
			break;
		}
	}

	/**
	 * 开关检查控制指令状态是否需要进一步查询结果
	 */
	public void queryResult(String result, String requestMsg, String carName,
			String carCode) {
		// result is the operation log id returned for a command; it is sent as operationlogid and
		// is also the model's id.
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "SENDOPERATIONLOG");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		// 操作相应的 ID
		req.put("operationlogid", result);

		Gson gson = new Gson();
		Calendar c = Calendar.getInstance();
		// The model records the request message and the time in milliseconds at which polling
		// began.
		MethodModel modle = new MethodModel(result, requestMsg, c.getTimeInMillis());
		modle.setCarCode(carCode);
		modle.setCarName(carName);

		String responseMsg = gson.toJson(req);

		// 注册响应结果监听
		MethodManager.registerClient(modle);

		// The model is registered with MethodManager before the request is sent, so the reply in
		// uiCall can remove it or post it again.
		NetReqCommon re = new NetReqCommon(this, true, this,
				Constants.RouteIDS.QUERY_RESULT, modle);
		re.execute(responseMsg);
	}

	/**
	 * 设备未返回时，间隔后再次查询指令结果
	 */
	public void queryResultAgain(MethodModel modle) {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "SENDOPERATIONLOG");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("operationlogid", modle.getOprId());

		Gson gson = new Gson();
		String responseMsg = gson.toJson(req);

		// A model that a final device reply has already marked is not queried again.
		if (!modle.isDeviceBack()) {
			NetReqCommon re = new NetReqCommon(this, false, this,
					Constants.RouteIDS.QUERY_RESULT, modle);
			// This request is delayed by a 3000 ms sleep gap, and the constructor's false flag
			// differs from the first query's true.
			re.setSleepGap(3000L);
			re.execute(responseMsg);
		}
	}

	/**
	 * 当点击手机退出键时，弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		StringBuffer sb = new StringBuffer();
		sb.append("确认退出").append(getString(R.string.app_name)).append("?");

		// Only the back key opens the confirmation dialog and is consumed; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog = DialogUtil.confirm(this, sb.toString(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							exitDialog.dismiss();
							// The background service is stopped before the process ends, so it
							// does not keep running after the user confirms exit.
							stopCustomService();
							System.exit(0);
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MainMessageClient extends MessageClient {
		public MainMessageClient(int uid) {
			super(uid);
		}

		@Override
		public int postMessage(Command cmd) {
			// Returns 1 when the command was handled and 0 for any command other than
			// REQUEST_CAR_LIST.
			int rtn = 0;
			int commandID = cmd.getCommandId();

			switch (commandID) {
			case Constants.MessageIDs.REQUEST_CAR_LIST:
				queryCarList();
				rtn = 1;
				break;
			}
			return rtn;
		}

	}

	/** 启动后台服务 */
	private void startCustomService() {
		Intent intent = new Intent(Main.this, TJBService.class);
		startService(intent);
	}

	private void startCustomService(List<CarItem> list) {
		if (list != null) {
			Intent intent = new Intent(Main.this, TJBService.class);
			// The service receives the car codes derived from the new list and the stored login id
			// as intent extras.
			intent.putExtra("carcodestr", TJBService.getSelectedCarCodes(list));
			intent.putExtra("loginusinid",
					ConfigTools.getConfigValue("loginusinid", "0"));
			startService(intent);

			LogUtil.log(TAG,
					"start service carcodes: " + app.getCarCodesStr()
							+ " =loginid : "
							+ ConfigTools.getConfigValue(
									"loginusinid", "0"));
		}
	}

	// 停止后台服务
	public void stopCustomService() {
		Intent intent = new Intent(Main.this, TJBService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 升级文件服务器
	 */
	public String path = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Both the directory check and the download target are built from this root.
	 */
	public File rootDir = Environment.getExternalStorageDirectory();
	public String fileName = "123.jpg";
	/**
	 * MyAsyncTask downloads from this field, not from the string passed to execute.
	 */
	public String fileURL =" http://gdown.baidu.com/data/wisegame/29facfaa6ddee66c/baidushoujizhushou_16784207.apk";

	public void update(String updateStr) {
		// An empty string shows no dialog; otherwise the string only decides whether the prompt
		// appears, and its contents are not used.
		if (!updateStr.equals("")) {
			DownLoadDialog(updateStr);
		}
	}

	private void DownLoadDialog(String updateStr) {
		Dialog downloadDialog = new AlertDialog.Builder(this).setTitle(
				"检测到更新,是否立即下载？").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// The target directory must exist before the task opens its output file
						// inside it.
						checkAndCreateDirectory("/my_downloads");

						new MyAsyncTask().execute(fileURL);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		downloadDialog.show();
	}

	public class MyAsyncTask extends AsyncTask<String, Integer, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first showDialog call makes onCreateDialog assign progressDialog, so the field
			// is set before onProgressUpdate uses it.
			Main.this.showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected byte[] doInBackground(String... params) {
			try {
				URL u = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				int lenghtOfFile = c.getContentLength();
				FileOutputStream f = new FileOutputStream(new File(rootDir
						+ "/my_downloads/", "12.apk"));
				InputStream in = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;
				while ((len1 = in.read(buffer)) > 0) {
					total += len1;
					// Percentage of the reported content length. Example: after 512 of 2048 bytes,
					// the progress is 512*100/2048 = 25.
					publishProgress((int) (total * 100 / lenghtOfFile));
					f.write(buffer, 0, len1);
				}
				f.close();
				in.close();
				c.disconnect();
				// The last read buffer is returned only as a non-null success marker; the file
				// itself is written to my_downloads.
				return buffer;
			} catch (Exception e) {
				// On any exception the task returns null, so onPostExecute closes the dialog
				// without the completion toast.
				String erro = e.toString().replace("\"", "");
				Log.e("erro", erro);
				// Toast 只能在主线程显示
				Main.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Main.this, "在网络未连接,请连接再次下载！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Main.this.dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			if (result != null) {
				Toast.makeText(Main.this, "下载完成！", Toast.LENGTH_SHORT).show();
			}
		}

		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
		}
	}

	/**
	 * dirName is appended directly to the root path, so it must start with "/", as in
	 * "/my_downloads".
	 */
	public void checkAndCreateDirectory(String dirName) {
		File new_dir = new File(rootDir + dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}
	}

	private ProgressDialog progressDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DIALOG_DOWNLOAD_PROGRESS is built; other ids return null. The activity keeps
		// managed dialogs after first creation, so progressDialog is assigned once, with a maximum
		// of 100 to match the percentage progress.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 下载进度对话框
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示信息");
			progressDialog.setMessage("正在下载，请稍后......");
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			dialog = progressDialog;

			break;
		default:
			dialog = null;
		}
		return dialog;
	}

}
