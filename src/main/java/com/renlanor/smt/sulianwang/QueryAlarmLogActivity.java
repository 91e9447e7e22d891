/*
 * Runs the screen where the user picks a car and a start and end date, then asks the server for
 * that car's alarm records. onCreate fills today's date into both date fields, registers a
 * receiver for "AGE" broadcasts that write picked dates back into those fields, and loads the car
 * spinner. When Send is pressed, checkData validates the form and stores the time strings, and
 * sendInfo posts them as JSON. uiCall reads the reply and, when it holds a non-empty record list,
 * starts QueryAlarmResultActivity with that list and the chosen car id.
 */
package com.renlanor.smt.sulianwang;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.sulianwang.model.AlarmLogResponse;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.scrollerpicker.SelectBirthday;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class QueryAlarmLogActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	private static final String TAG = QueryAlarmLogActivity.class
			.getSimpleName();
	private ArrayAdapter<String> adapter;
	private Spinner spCarList;
	private String[] carNameArray;
	private String[] carCodeArray;
	/**
	 * Id of the car picked in the spinner, or null while the prompt row is selected; checkData
	 * refuses to send while it is empty.
	 */
	private String selectCarId;
	private EditText etStartDate;
	private EditText etEndDate;
	private Button btnSend;
	private Button btnCancel;
	private String startTime;
	private String endTime;
	private DatePickerDialog startDateDialog;
	private DatePickerDialog endDateDialog;
	/**
	 * These static fields are written only by getWeek, and initViews reads mYear, mMonth and mDay
	 * for the default date text.
	 */
	private static String mWay;
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	SelectBirthday birth;
	// 用于接收修改日期广播
	private Receiver receive = new Receiver();

	/**
	 * Reads the current date in the GMT+8 zone into the static fields and returns the weekday as
	 * "星期" plus one character. Month is stored one-based with no padding, so the default date text
	 * has the form y-M-d. Calendar numbers Sunday as 1, so a DAY_OF_WEEK of 1 becomes "天" and the
	 * method returns "星期天".
	 */
	public static String getWeek() {
		// 获取系统的日期
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(calendar.get(Calendar.YEAR));// 获取年份
		mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));// 获取日
		mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));// 获取星期 数字
																	// 表示的星期
		// 下面的if语句是获取 字符 表示的星期
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "星期" + mWay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.query_alarm_log_layout);
		ConfigTools.getSharedPreferences(this);
		// Called only to fill the static date fields; it must run before initViews, or both date
		// fields would show "null-null-null".
		getWeek();

		// The receiver is unregistered in onDestroy, so each onCreate registration is matched by
		// exactly one removal.
		this.registerReceiver(receive, new IntentFilter("AGE"));
		initViews();
		setSPData(app.getList());

	}

	public void initViews() {
		btnTitleLeft = (Button) this.findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) this.findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);

		tvTitleText = (TextView) this.findViewById(R.id.tvTitleText);
		tvTitleText.setText("报警记录");
		btnSend = (Button) this.findViewById(R.id.btnSend);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);

		spCarList = (Spinner) this.findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		etStartDate = (EditText) this.findViewById(R.id.etStartDate);
		// Both fields start with the same date text, so pressing Send without changing either one
		// fails the equal-time check in checkData.
		etStartDate.setText(mYear + "-" + mMonth + "-" + mDay);
		etStartDate.setOnClickListener(this);
		etEndDate = (EditText) this.findViewById(R.id.etEndDate);
		etEndDate.setText(mYear + "-" + mMonth + "-" + mDay);
		etEndDate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Builds parallel arrays in which the name list has one extra leading prompt entry. With two
	 * cars, carNameArray is [prompt, A, B] and carCodeArray is [idA, idB], so spinner position p
	 * maps to carCodeArray[p - 1]. When the list is null, no adapter is set at all.
	 */
	public void setSPData(List<CarItem> list) {
		if (list != null) {
			int num = list.size();
			carNameArray = new String[num + 1];
			carCodeArray = new String[num];
			carNameArray[0] = this.getResources().getString(R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i + 1] = list.get(i).getUser_car_num();
				// Each code is taken from the item's user id; this value is later sent as
				// "carcodes".
				carCodeArray[i] = list.get(i).getUser_id();

			}
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, carNameArray);
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spCarList.setAdapter(adapter);
			// 这里的spinnerItem来自资源文件
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards, so its starting date is the date
	 * of that first call, and later calls show the last date picked. DatePicker months are
	 * zero-based, hence the +1 before formatting.
	 */
	private void showStartDialog() {
		if (startDateDialog == null) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			startDateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etStartDate.setText(StringUtil.formatDateString(
									year, monthOfYear + 1, dayOfMonth));
						}
					}, year, monthOfYear, dayOfMonth);
		}
		startDateDialog.show();
	}

	/**
	 * Works the same way as showStartDialog, but for the end field and with its own cached dialog.
	 */
	private void showEndDialog() {
		if (endDateDialog == null) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			endDateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							etEndDate.setText(StringUtil.formatDateString(year,
									monthOfYear + 1, dayOfMonth));
						}
					}, year, monthOfYear, dayOfMonth);
		}
		endDateDialog.show();
	}

	/**
	 * Must run only after checkData has returned true, because it sends the selectCarId, startTime
	 * and endTime values that checkData checked and stored. A missing "loginusinid" setting is
	 * sent as "0".
	 */
	private void sendInfo() {

		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "ALARMMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("carcodes", selectCarId);
		req.put("starttime", startTime);
		req.put("endtime", endTime);
		Gson gson = new Gson();
		String json = gson.toJson(req);
		NetReqCommon request = new NetReqCommon(this, true, this);
		request.execute(json);
	}

	/**
	 * Also stores startTime and endTime, with ":00" appended to a picked time ("y-M-d H:m"); the
	 * default date-only text goes as it is.
	 * The suffix is added after each emptiness check, so the check sees the raw field text.
	 */
	private boolean checkData() {
		boolean ret = false;
		if (StringUtil.isEmpty(selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");
			return ret;
		}
		this.startTime = etStartDate.getText().toString();
		if (StringUtil.isEmpty(startTime)) {
			DialogUtil.toast(this, "请填写开始时间");
			return ret;
		}

		// Example: a picked "y-M-d 8:30" becomes "y-M-d 8:30:00", while a date-only text without a
		// colon is left unchanged.
		startTime = startTime.contains(":") ? startTime + ":00" : startTime;
		this.endTime = etEndDate.getText().toString();
		if (StringUtil.isEmpty(endTime)) {
			DialogUtil.toast(this, "请填写结束时间");
			return ret;
		}

		endTime = endTime.contains(":") ? endTime + ":00" : endTime;
		// The compare runs after both suffixes are added, so two fields with the same text always
		// match here.
		if (!StringUtil.isEmpty(endTime)
				&& !StringUtil.isEmpty(startTime)
				&& endTime.equals(startTime)) {
			DialogUtil.toast(this, "您输入的结束时间与开始时间一样");
			return false;
		} else
			return true;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the prompt row, so it clears the selection rather than indexing
		// carCodeArray.
		if (position != 0) {
			selectCarId = carCodeArray[position - 1];
		} else
			selectCarId = null;
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			if (checkData())
				sendInfo();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnTitleLeft:
			finish();
			break;
		// Opens the SelectBirthday popup at the bottom of root2. The Receiver writes broadcasts
		// with mode 1 to the start field and mode 2 to the end field, and setMode passes the
		// matching number.
		case R.id.etStartDate:
			birth = new SelectBirthday(QueryAlarmLogActivity.this);
			birth.showAtLocation((View) findViewById(R.id.root2), Gravity.BOTTOM,
					0, 0);
			birth.setMode(1);
			break;

		case R.id.etEndDate:
			birth = new SelectBirthday(QueryAlarmLogActivity.this);
			birth.showAtLocation((View) findViewById(R.id.root2), Gravity.BOTTOM,
					0, 0);
			birth.setMode(2);
			break;

		}
	}

	@Override
	public void uiCall(final Object... params) {
		// Only replies with route code 0 are handled. With SC_OK, the text "0" means the submit
		// failed, "1" means no data, and any other text is parsed as a JSON array of records. A
		// non-OK code shows the text itself as the error.
		if (params[0] != null) {
			MSG msg = (MSG) params[0];
			if (msg.getRouteCode() == 0) {
				if (msg.getCode() == Constants.SC_OK) {
					if (msg.getMsg().equals("0")) {
						DialogUtil.toast(this, "提交失败");
					} else if (msg.getMsg().equals("1")) {
						DialogUtil.toast(this, "没有获取到相关的数据信息！");
						Log.e("baojingxinxi-----------",
								"------------------------------");
					} else {
						LogUtil.log(TAG, msg.getMsg());
						String liststr = msg.getMsg();
						Log.e("baojingxinxi-----------",
								"------------------------------");
						// The TypeToken keeps the generic element type, so Gson builds
						// AlarmLogResponse objects and not plain maps.
						Type type = new TypeToken<ArrayList<AlarmLogResponse>>() {
						}.getType();
						ArrayList<AlarmLogResponse> ccList = gson.fromJson(
								liststr, type);
						if (ccList != null && ccList.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(this,
									QueryAlarmResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("selectCarId", selectCarId);
							intent.putExtras(bundle);
							// The ArrayList is stored as a Serializable extra, and
							// QueryAlarmResultActivity reads it back with getSerializableExtra
							// under the same key.
							intent.putExtra("alarm_result", ccList);
							startActivity(intent);
						} else {
							DialogUtil.toast(this, "没有获取到相关的数据信息！");
						}
					}
				} else {
					DialogUtil.toast(this, msg.getMsg());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receive);
	}

	/**
	 * Handles the "AGE" action registered in onCreate. A missing "mode" extra reads as 0 and
	 * matches neither branch, so that broadcast is ignored.
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("AGE".equals(intent.getAction())) {
				if (intent.getIntExtra("mode", 0) == 1) {
					String age = intent.getStringExtra("AGE");
					etStartDate.setText(age);
				} else if (intent.getIntExtra("mode", 0) == 2) {
					String age = intent.getStringExtra("AGE");
					etEndDate.setText(age);
				}
			}

		}
	}



}
