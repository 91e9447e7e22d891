/*
 * Collects maintenance-reminder settings for one car and sends them to the server as a JSON
 * request. The car spinner is filled from app.getList() with a placeholder at index 0, and the
 * selection maps back to a car id. The start date is written into its field by a Receiver
 * listening for "AGE" broadcasts; tapping the field opens a SelectBirthday popup. On send,
 * checkData validates the fields in order and copies them into member fields. sendInfo then
 * serialises those fields, and uiCall reads the reply and passes the result to app.queryResult.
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

public class MainTenanceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	private final static String TAG = MainTenanceActivity.class.getSimpleName();

	private Button btnSend;
	private Button btnCancel;
	private Spinner spCarList;
	private EditText etStartDate;
	private EditText etMaintenanceDistance;
	private EditText etMaintenanceCycle;
	private SelectBirthday birth;
	private String selectCarId;
	private String selectCarName;
	private String[] carNameArray;
	private String[] carCodeArray;
	private ArrayAdapter<String> adapter;
	private RadioButton rdOpen;
	private RadioButton rdClose;

	private String Bymiles;
	private String intervaltime;
	/**
	 * Starts as "1", matching the open radio button; onCheckedChanged switches it between "1" and
	 * "0".
	 */
	private String status = "1";
	
	private String starttime;
	
	private Receiver receiver = new Receiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_maintenance_activity);
		ConfigTools.getSharedPreferences(this);
		// Paired with unregisterReceiver in onDestroy; the receiver must exist before the date
		// popup can deliver a value.
		registerReceiver(receiver, new IntentFilter("AGE"));
		initViews();
		setSPData(app.getList());
	}

	public void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);

		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("车辆保养");

		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		spCarList = (Spinner) findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		etStartDate = (EditText) findViewById(R.id.etStartDate);
		etMaintenanceDistance = (EditText) findViewById(R.id.etMaintenanceDistance);
		etMaintenanceCycle = (EditText) findViewById(R.id.etMaintenanceCycle);

		etStartDate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		rdOpen = (RadioButton) findViewById(R.id.rdOpen);
		rdClose = (RadioButton) findViewById(R.id.rdClose);

		rdOpen.setOnCheckedChangeListener(this);
		rdClose.setOnCheckedChangeListener(this);
	}

	public void setSPData(List<CarItem> list) {
		if (list != null) {
			int num = list.size();
			// The name array is one longer than the code array because of the placeholder: with 2
			// cars, names are [placeholder, car1, car2] and codes are [id1, id2]. If the list is
			// null, both stay null and the spinner has no adapter.
			carNameArray = new String[num + 1];
			carCodeArray = new String[num];
			carNameArray[0] = getResources().getString(R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i + 1] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, carNameArray);
			// 设置下拉列表风格
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spCarList.setAdapter(adapter);
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnSend:
			if (checkData()) {
				sendInfo();
				LogUtil.logD(TAG, "send Maintenance infomation to servier");
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.etStartDate:
			birth = new SelectBirthday(this);
			// The popup is anchored to the bottom of the root layout; the chosen value reaches the
			// field through the Receiver rather than through a return value here.
			birth.showAtLocation((View) findViewById(R.id.main_setmaintence), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}

	}

	private void showDialog() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		// 第二个参数是你需要实现接口的类OnDateSetListener
		DatePickerDialog date = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// DatePicker months are zero-based, so 1 is added before formatting; for
						// example, a picked month of 0 is passed as 1.
						etStartDate.setText(StringUtil.formatDateString(year, (monthOfYear + 1), dayOfMonth));
					}
				}, year, monthOfYear, dayOfMonth);
		date.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the placeholder and clears the selection, which makes checkData reject the
		// send. Any other position p maps to carCodeArray[p - 1], so in the two-car example
		// position 2 gives id2.
		if (position != 0) {
			selectCarId = carCodeArray[position - 1];
			selectCarName = carNameArray[position];
		} else {
			selectCarId = null;
			selectCarName = null;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Returns true only when every check passes; the first failing field gets a toast. As a side
	 * effect it fills Bymiles, intervaltime and starttime, which sendInfo reads.
	 */
	private boolean checkData() {
		if (StringUtil.isEmpty(selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");
		} else {
			Bymiles = etMaintenanceDistance.getText().toString();
			if (StringUtil.isEmpty(Bymiles)) {
				DialogUtil.toast(this, "请填写保养里程");
			} else {
				intervaltime = etMaintenanceCycle.getText().toString();
				if (StringUtil.isEmpty(intervaltime)) {
					DialogUtil.toast(this, "请填写保养时间间隔");
				} else {
					
					starttime = etStartDate.getText().toString();
					if (StringUtil.isEmpty(starttime)) {
						DialogUtil.toast(this, "请填写开始时间");
					}else{
						
						// starttime is re-read from the field on every check, so ":00" is appended
						// once per send and does not stack on repeated taps.
						starttime = starttime+":00";
						if (StringUtil.isEmpty(status)) {
							DialogUtil.toast(this, "保养提醒状态");
						}else{
							return true;
						}
						
					}
					
				}
			}
		}
		return false;
	}

	private void sendInfo() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "BYMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		// A single id is sent with a trailing comma, so id "12" becomes "12,".
		req.put("carcodes", selectCarId+",");
		req.put("bymiles", Bymiles);
		req.put("intervaltime", intervaltime);
		req.put("starttime", starttime);
		req.put("status", status);
		
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(str);
	}

	@Override
	public void uiCall(Object... params) {
		if (params[0] != null) {
			MSG obj = (MSG) params[0];
			// Only replies with route code 0 are handled; with SC_OK, "0" means the submission
			// failed, and any other message is a JSON array of CommonMethordItem whose first
			// element is used.
			if (obj.getRouteCode() == 0) {
				if (obj.getCode() == Constants.SC_OK) {// 服务器返回成功常数为1
					if (obj.getMsg().equals("0")) {
						DialogUtil.toast(this, "提交失败");
					} else {
						LogUtil.log(TAG, obj.getMsg());
						String liststr = obj.getMsg();
						Type type = new TypeToken<ArrayList<CommonMethordItem>>() {
						}.getType();
						ArrayList<CommonMethordItem> ccList = gson
								.fromJson(liststr, type);// arraylist将其转化
						CommonMethordItem item = ccList.get(0);
						DialogUtil.toast(
								this,
								getResources().getString(
										R.string.method_maintenance)
										+ getResources().getString(
												R.string.response_send_success));

						// 返回结果
						app.queryResult(item.getResult(), getResources().getString(
								R.string.method_maintenance), item.getSenduserid());
					}
				} else {
					DialogUtil.toast(this, obj.getMsg());
				}

			}
		}
		
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if(isChecked){
			if(id== R.id.rdOpen)status = "1"; else status = "0";
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Copies the "AGE" string extra into the start-date field whenever an "AGE" broadcast arrives
	 * while the activity is registered.
	 */
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("AGE".equals(intent.getAction())) {
				String age = intent.getStringExtra("AGE");
				etStartDate.setText(age);
			}
		}
	}
}
