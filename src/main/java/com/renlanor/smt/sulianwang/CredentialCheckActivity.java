/*
 * Shows a form for a vehicle's credential inspection reminder and sends it to the server as JSON.
 * The user picks a vehicle and an interval from two spinners, a credential type and a reminder
 * status from radio buttons, and a next date that a broadcast writes into etNextDate. The
 * listeners keep these choices in the fields selectCarId, yearGap, credentialType and status. On
 * send, checkData must pass before sendInfo runs, because checkData also sets nextDate. sendInfo
 * packs the fields into a map, and uiCall reports the server's reply.
 */
package com.renlanor.smt.sulianwang;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CommonMethordItem;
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

/**
 * 证件年检Activity
 * 
 */
public class CredentialCheckActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		android.widget.CompoundButton.OnCheckedChangeListener {
	private static final String TAG = CredentialCheckActivity.class
			.getSimpleName();
	private Button btnSend;
	private Button btnCancel;
	private Spinner spYear;
	private Spinner spCarList;
	private EditText etNextDate;
	private String yearGap;
	private String nextDate;
	/**
	 * The values used until a radio button reports a check: status "1" matches rdOpen and
	 * credentialType "0" matches rdDriving.
	 */
	private String status = "1";
	private String credentialType = "0";
	/**
	 * carNameArray holds one more entry than carCodeArray, a leading prompt, so spinner position p
	 * maps to carCodeArray[p - 1].
	 */
	private String[] carNameArray;
	private String[] carCodeArray;
	private String selectCarId;
	private ArrayAdapter<String> adapter;
	private RadioButton rdOpen;
	private RadioButton rdClose;
	private RadioButton rdDriving;
	private RadioButton rdDrivingCar;
	private RadioButton rdSafety;
	private SelectBirthday birth;

	/**
	 * Created with the activity so the same instance can be registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private Receiver receiver = new Receiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credential_check_activity);
		ConfigTools.getSharedPreferences(CredentialCheckActivity.this);
		// Registered for action "AGE" and paired with unregisterReceiver in onDestroy; without
		// that pairing the registration would outlive the activity.
		registerReceiver(receiver, new IntentFilter("AGE"));
		initViews();
		// Must run after initViews because setSPData sets the adapter on spCarList.
		this.setSPData(app.getList());
		this.setSPYear();
	}

	public void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("证件年检");
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		spYear = (Spinner) findViewById(R.id.spYear);
		spYear.setOnItemSelectedListener(this);
		spCarList = (Spinner) findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		etNextDate = (EditText) findViewById(R.id.etNextDate);
		etNextDate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		rdOpen = (RadioButton) findViewById(R.id.rdOpen);
		rdClose = (RadioButton) findViewById(R.id.rdClose);
		rdDriving = (RadioButton) findViewById(R.id.rdDriving);
		rdDrivingCar = (RadioButton) findViewById(R.id.rdDrivingCar);
		rdSafety = (RadioButton) findViewById(R.id.rdSafety);

		rdOpen.setOnCheckedChangeListener(this);
		rdClose.setOnCheckedChangeListener(this);
		rdDriving.setOnCheckedChangeListener(this);
		rdDrivingCar.setOnCheckedChangeListener(this);
		rdSafety.setOnCheckedChangeListener(this);
	}

	public void setSPYear() {
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> YearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.spYear));
		// 绑定 Adapter到控件
		YearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(YearAdapter);
	}

	public void setSPData(List<CarItem> list) {
		if (list != null) {
			int num = list.size();

			// Example: two cars give names [prompt, car1, car2] and codes [id1, id2].
			carNameArray = new String[num + 1];
			carCodeArray = new String[num];
			carNameArray[0] = getResources().getString(R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i + 1] = list.get(i).getUser_car_num();
				// The user id, not the plate number, becomes the code later sent as carcodes.
				carCodeArray[i] = list.get(i).getUser_id();
			}
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, carNameArray);
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spCarList.setAdapter(adapter);
			// With a null list no adapter is set, selectCarId stays null, and checkData rejects
			// the send.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Unchecked events are ignored, so each field keeps the value of the last button that
		// became checked.
		if (isChecked) {
			if (id == R.id.rdOpen) {
				status = "1";
			} else if (id == R.id.rdClose) {
				status = "0";
			} else if (id == R.id.rdDriving) {
				credentialType = "0";
			} else if (id == R.id.rdDrivingCar) {
				credentialType = "1";
			} else if (id == R.id.rdSafety) {
				credentialType = "2";
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		if (pid == R.id.spCarList) {
			// Position 0 is the prompt, which clears the selection; position 3 gives
			// carCodeArray[2].
			if (position != 0) {
				selectCarId = carCodeArray[position - 1];
			} else {
				selectCarId = null;
			}
		} else if (pid == R.id.spYear) {
			// The interval is the one-based position as text: position 0 gives "1" and position 2
			// gives "3", whatever the array item says.
			yearGap = (position + 1) + "";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			if (this.checkData()) {
				sendInfo();
				LogUtil.logD(TAG, "send Maintenance infomation to servier");
			}
		} else if (id == R.id.btnCancel) {
			this.finish();
		} else if (id == R.id.etNextDate) {
			// Each tap builds a new popup. The chosen value is not read here, because etNextDate
			// is filled only when Receiver gets an "AGE" broadcast.
			birth = new SelectBirthday(CredentialCheckActivity.this);
			birth.showAtLocation((View) findViewById(R.id.main_creden), Gravity.BOTTOM,
					0, 0);
		} else if (id == R.id.btnTitleLeft) {
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent it) {
			// Reads the extra under the same key as the action and copies it unchanged into
			// etNextDate; checkData appends the seconds later.
			if ("AGE".equals(it.getAction())) {
				String age = it.getStringExtra("AGE");
				etNextDate.setText(age);
			}
		}

	}

	/**
	 * Opens a date picker preset to today and writes the picked date into etNextDate.
	 */
	private void showDialog() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Calendar months count from zero, so picking March arrives as 2 and is formatted
				// as 3.
				etNextDate.setText(StringUtil.formatDateString(year,
						monthOfYear + 1, dayOfMonth));
			}
		};
		DatePickerDialog date = new DatePickerDialog(this, dateListener, year,
				monthOfYear, dayOfMonth);
		date.show();
	}

	private void sendInfo() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "NJMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		// The server takes a comma-terminated id list; a selected id "17" is sent as "17,".
		req.put("carcodes", selectCarId + ",");
		req.put("intervaltime", yearGap);
		// Holds the value checkData built, which is the field text plus ":00".
		req.put("njtime", nextDate);
		req.put("njtype", credentialType);
		req.put("njstatus", status);

		Gson gson = new Gson();
		String json = gson.toJson(req);
		// uiCall below handles the MSG result of this request.
		NetReqCommon re = new NetReqCommon(CredentialCheckActivity.this, true,
				CredentialCheckActivity.this);
		re.execute(json);

	}

	@Override
	public void uiCall(Object... obj) {
		// Only replies with route code 0 are handled; any other route code is ignored without a
		// message.
		if (obj[0] != null) {
			MSG msgResult = (MSG) obj[0];
			if (msgResult.getRouteCode() == 0) {

				ArrayList<CommonMethordItem> ccList;
				if (msgResult.getCode() == Constants.SC_OK) {
					// A body of "0" means the submit failed. Any other body is parsed as a JSON
					// array of CommonMethordItem.
					if (msgResult.getMsg().equals("0")) {
						DialogUtil.toast(CredentialCheckActivity.this, "提交失败");
					} else {
						LogUtil.log(TAG, msgResult.getMsg());
						String liststr = msgResult.getMsg();

						Type type = new TypeToken<ArrayList<CommonMethordItem>>() {
						}.getType();
						ccList = gson.fromJson(liststr, type);
						// Only the first item is used; its result and sender id are passed to
						// app.queryResult with the method label.
						CommonMethordItem item = ccList.get(0);

						DialogUtil.toast(
								CredentialCheckActivity.this,
								getResources().getString(
										R.string.method_credential_check)
										+ getResources().getString(
												R.string.response_send_success));
						app.queryResult(item.getResult(), getResources()
								.getString(R.string.method_credential_check),
								item.getSenduserid());
					}
				} else {
					DialogUtil.toast(CredentialCheckActivity.this,
							msgResult.getMsg());
				}
			}
		}
	}

	/**
	 * Checks in a fixed order: car, next date, interval, type, status. The first empty one shows
	 * its toast and returns false. As a side effect it sets nextDate to the field text with ":00"
	 * added, so a text "T" becomes "T:00".
	 */
	private boolean checkData() {
		boolean ret = false;
		if (StringUtil.isEmpty(selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");

		} else {
			nextDate = etNextDate.getText().toString();
			if (StringUtil.isEmpty(nextDate)) {
				DialogUtil.toast(this, "请填写下次时间");
			} else {
				nextDate = nextDate + ":00";
				if (StringUtil.isEmpty(yearGap)) {
					DialogUtil.toast(this, "请填写时间间隔");
				} else if (StringUtil.isEmpty(credentialType)) {
					DialogUtil.toast(this, "请选择证件类型");
				} else if (StringUtil.isEmpty(status)) {
					DialogUtil.toast(this, "提醒状态");
				} else {
					ret = true;
				}

			}

		}
		return ret;
	}

}
