/*
 * Lets the user pick a vehicle and a speed limit, then sends an overspeed-alarm setting to the
 * server. onCreate builds the views and fills the car spinner from app.getList(). The two
 * spinners' selection callbacks write the shared fields selectCarId and selectSpeed. The send
 * button validates those fields and builds a JSON request, which NetReqCommon runs. NetReqCommon
 * is given this activity as its callback, so the reply comes back through uiCall, which toasts the
 * outcome.
 */
package com.renlanor.smt.sulianwang;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.adapter.DistanceAdapter;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CommonMethordItem;
import com.renlanor.sulianwang.model.DistanceResponseModel;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;
import com.renlanor.sulianwang.utils.UIUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 超速报警设置
 */
public class OverspeedAlarmActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private static final String TAG = OverspeedAlarmActivity.class
			.getSimpleName();

	/**
	 * speed_types and speed_values are parallel arrays indexed by the same spinner position. For
	 * example, position 3 shows "限速60km/h" and sets selectSpeed to "60". Position 0 is manual
	 * entry, so its value "XXX" is never read.
	 */
	private static String[] speed_types = { "手动输入速度值", 
		    "不报警", "限速40km/h", "限速60km/h", "限速80km/h", "限速100km/h", "限速120km/h", "限速140km/h",  "限速160km/h"};

	private static String[] speed_values = { "XXX", "0", "40", "60", "80", "100", "120",
			"140", "160" };

	private EditText speed_edittext;
	
	/**
	 * carNameArray is one longer than carCodeArray because index 0 holds the "select car" prompt.
	 * Name position p therefore maps to code p-1.
	 */
	private String[] carNameArray;
	private String[] carCodeArray;
	private Button btnSend;
	private Button btnCancel;
	/**
	 * The default "0" matches speed_values[1] (no alarm), which initViews preselects.
	 */
	private String selectSpeed = "0";
	private Spinner spCarList;
	private Spinner speedList;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> speedAdapter;
	private String selectCarName;
	private String selectCarId;
	private ListView lvDistanceResult;
	private List<DistanceResponseModel> resultList;
	private DistanceAdapter resultAdapter;
	private TextView tvTotalMile;
	private Dialog resultDialog;
	private ArrayList<CommonMethordItem> ccList;
	private TableRow trTotalMile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overspeed_alarm_layout);
		ConfigTools.getSharedPreferences(this);
		initViews();
		// If the list is null, setSPData returns before any adapter is set, so the car spinner
		// stays empty and sending is refused.
		setSPData(app.getList());
	}

	private void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		
		speed_edittext = (EditText)findViewById(R.id.speed_text);
		speed_edittext.setVisibility(View.GONE);
		
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("超速设置");
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		spCarList = (Spinner) findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		speedList = (Spinner) findViewById(R.id.speedList);
		speedList.setOnItemSelectedListener(this);
		
		speedAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				speed_types
				);
		speedAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speedList.setAdapter(speedAdapter);
		// Starting at position 1 keeps the initial selection callback out of the manual-input
		// branch, which would hide this spinner.
		speedList.setSelection(1);

		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		lvDistanceResult = (ListView) findViewById(R.id.lvDistanceResult);
		tvTotalMile = (TextView) findViewById(R.id.tvTotalMile);
		trTotalMile = (TableRow) findViewById(R.id.trTotalMile);
	}

	/**
	 * Shows the first entry that has a non-empty total mileage in the total row, then removes it
	 * from the list. The break right after remove stops the for-each loop from iterating a
	 * modified list, which would throw ConcurrentModificationException. The adapter gets the same
	 * list, so that entry is not shown as a row.
	 */
	private void setResult(List<DistanceResponseModel> distanceList) {
		this.resultList = distanceList;
		for (DistanceResponseModel model : resultList) {
			if (!StringUtil.isEmpty(model.getTotalmile())) {
				tvTotalMile.setText(model.getTotalmile());
				trTotalMile.setVisibility(View.VISIBLE);
				resultList.remove(model);
				break;
			}
		}
		resultAdapter = new DistanceAdapter(this, distanceList);
		lvDistanceResult.setAdapter(resultAdapter);
		UIUtil.setListViewHeight(lvDistanceResult);
	}

	/**
	 * Builds the name and code arrays from the car list. Each car fills name slot i+1 and code
	 * slot i, e.g. two cars give names [prompt, A, B] and codes [idA, idB].
	 */
	public void setSPData(List<CarItem> list) {
		if (list != null) {
			int num = list.size();
			carNameArray = new String[num + 1];
			carCodeArray = new String[num];
			carNameArray[0] = this.getResources().getString(R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i+1] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
		}else{
			return;
		}
		adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				carNameArray
				);
		
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCarList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int pid = parent.getId();
		if (pid == R.id.spCarList) {
			// Choosing the prompt clears both fields, so checkData then refuses to send.
			if (position != 0) {
				selectCarId = carCodeArray[position - 1];
				selectCarName = carNameArray[position];
				tvTitleText.setText(selectCarName);
			}else{
				selectCarId = null;
				selectCarName = null;
			}
		} else if(pid == R.id.speedList){
			if(position != 0){
		           selectSpeed = speed_values[position];
		           speed_edittext.setVisibility(View.GONE);
			}else {
		           // manual input: show the text field in place of the spinner
		           speed_edittext.setVisibility(View.VISIBLE);
		           speedList.setVisibility(View.GONE);
		           
		        }
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
			if (id == R.id.btnSend) {
				if(checkData()){
					// A visible text field means manual mode, and its text replaces the spinner's
					// value.
					if(speed_edittext.getVisibility() == View.VISIBLE) {
		                selectSpeed = speed_edittext.getText().toString();
					}
					// Only the empty string is refused; any other text, numeric or not, is sent as
					// typed.
					if(!selectSpeed.equals("")) {
						sendInfo();
						LogUtil.logD(TAG, "send Maintenance infomation to servier");
					} else {
						DialogUtil.toast(OverspeedAlarmActivity.this, "请输入限定的速度值！");
					}
				}

			} else if (id == R.id.btnCancel) {
				this.finish();
			}else if(id== R.id.btnTitleLeft){
				this.finish();
			}
	}

	private void sendInfo() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "XSMETHOD");
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid","0"));
		// The server field takes a comma-terminated list, so car id "17" becomes "17,".
		req.put("carcodes",this.selectCarId + ",");
		req.put("alarmspeed", this.selectSpeed);

		Gson gson = new Gson();
		String str = gson.toJson(req);
		Log.e(TAG, str);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(str);
	}

	private boolean checkData() {
		if (StringUtil.isEmpty(this.selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");
			return false;
		}
		return true;
	}

	@Override
	public void uiCall(Object... data) {
		if (data[0] != null) {
			MSG obj = (MSG) data[0];
			// Only route code 0 is handled. A message of "0" or "1" is a status code. Any other
			// message is parsed as a JSON array of CommonMethordItem, and its first item's result
			// and sender id go to app.queryResult.
			if (obj.getRouteCode() == 0) {
				if (obj.getCode() == Constants.SC_OK) {
					if (obj.getMsg().equals("0")) {
						DialogUtil.toast(this, "设置超速报警失败");
					} else if(obj.getMsg().equals("1")) {
						DialogUtil.toast(this, "没有数据");
					} else {
						Log.e(TAG,obj.getMsg());
						String liststr = obj.getMsg();
						Type type = new TypeToken<ArrayList<CommonMethordItem>>() {
						}.getType();
						this.ccList = gson.fromJson(liststr, type);
						CommonMethordItem item = ccList.get(0);
						String successStr = this.getResources().getString(R.string.response_send_success);
						DialogUtil.toast(this, this.getResources().getString(R.string.method_overspeed) + successStr + "!" );
						app.queryResult(item.getResult(),this.getResources().getString(R.string.method_overspeed),item.getSenduserid());
					}

				} else {
					DialogUtil.toast(this, obj.getMsg());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
