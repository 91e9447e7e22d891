/*
 * Lets the user pick one car and a start and end date, sends a mileage query and lists the rows
 * that come back. The spinner sets selectCarId and selectCarName, and a SelectBirthday popup fills
 * the date fields through an "AGE" broadcast. checkData() must run before sendInfo(), because it
 * copies the field text into startDate and endDate. The reply reaches uiCall(), which parses it
 * and hands the list to setResult(). That list is kept as resultList, so a tapped row opens the
 * same model in a reusable dialog.
 */
package com.renlanor.smt.sulianwang;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.adapter.DistanceAdapter;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.DistanceResponseModel;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.scrollerpicker.SelectBirthday;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.EntityFactory;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;
import com.renlanor.sulianwang.utils.UIUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 里程统计
 */
public class QueryDistanceActivity extends BaseActivity implements View.OnClickListener, 
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private static final String TAG = QueryDistanceActivity.class.getSimpleName();

	// 车辆
	private Spinner spCarList;
	private ArrayAdapter<String> adapter;
	/**
	 * Car codes line up with carNameArray shifted by one, because name index 0 is the "select a
	 * car" prompt.
	 */
	private String[] carCodeArray;
	private String[] carNameArray;
	// 查询结果
	private ListView lvDistanceResult;
	private DistanceAdapter resultAdapter;
	private List<DistanceResponseModel> resultList;
	// 开始时间
	private EditText etStartDate;
	// 结束时间
	private EditText etEndDate;
	
	private String selectCarId;
	private String selectCarName;
	private String startDate;
	private String endDate;	

	private TableRow trTotalMile;
	private TextView tvTotalMile;
	private Button btnSend;
	private Button btnCancel;
	
	/**
	 * Static values set by getWeek() and read by initViews() to prefill both date fields.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	
	private Dialog resultDialog;
	/**
	 * Created with the activity, registered in onCreate() and unregistered in onDestroy().
	 */
	private Receiver receiver = new Receiver();
	SelectBirthday birth;

	/**
	 * Sets mYear, mMonth, mDay and mWay from the current time in GMT+8 and returns the Chinese
	 * weekday label. Calendar.DAY_OF_WEEK counts Sunday as 1, so "1" maps to 天 and "7" maps to 六.
	 * Values are not zero-padded, so month 3 and day 5 become "3" and "5".
	 */
	public static String getWeek() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));// 获取年
		// Calendar月份是从0开始,所以month要加1
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
		mDay = String.valueOf(c.get(Calendar.DATE));// 获取日
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));// 获取周几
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
		setContentView(R.layout.query_distance_layout);
		ConfigTools.getSharedPreferences(this);
		// Called for its side effect: initViews() below reads mYear, mMonth and mDay, so this call
		// must come first.
		getWeek();
		// Registered before any picker can open, so the value the popup broadcasts back reaches
		// Receiver.
		registerReceiver(receiver, new IntentFilter("AGE"));
		// 初始化界面
		initViews();
		// 设置下拉框数据
		setSPData(app.getList());

	}
	
	private void initViews(){
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);		
		btnTitleLeft.setVisibility(View.VISIBLE);		
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);

		btnTitleRight.setVisibility(View.INVISIBLE);

		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("里程统计");
		
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
				
		// 车辆列表
		spCarList = (Spinner) findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		// 时间选择器
		etStartDate = (EditText) findViewById(R.id.etStartDate);
		etEndDate = (EditText) findViewById(R.id.etEndDate);
		// 开始日期与结束日期均初始化为今天
		etStartDate.setText(mYear + "-" + mMonth + "-" + mDay);
		etEndDate.setText(mYear + "-" + mMonth + "-" + mDay);
		
		etStartDate.setOnClickListener(this);
		etEndDate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// 查询结果
		lvDistanceResult = (ListView) findViewById(R.id.lvDistanceResult);
		lvDistanceResult.setOnItemClickListener(this);
		tvTotalMile = (TextView) findViewById(R.id.tvTotalMile);
		trTotalMile = (TableRow) findViewById(R.id.trTotalMile);
		
	}
	
	/**
	 * Shows a parsed reply. The first row with a non-empty total mileage is treated as the summary
	 * row: its value goes to tvTotalMile, the total row is made visible, and that row is removed
	 * from the list. resultList and distanceList are the same list, so the adapter and
	 * onItemClick() both see the list with that row already gone.
	 */
	private void setResult(List<DistanceResponseModel> distanceList) {
		resultList = distanceList;

		for (DistanceResponseModel model : resultList) {
			if (!StringUtil.isEmpty(model.getTotalmile())) {
				// 里程统计
				tvTotalMile.setText(model.getTotalmile());
				trTotalMile.setVisibility(View.VISIBLE);
				// 移除总里程统计
				resultList.remove(model);
				// The break is required, because going on with the for-each after remove() would
				// throw ConcurrentModificationException.
				break;
			}
		}
		// Tags each remaining row with the car name selected at the time the reply arrives.
		for (DistanceResponseModel model : resultList) {
			model.setSelectCarName(selectCarName);
		}

		resultAdapter = new DistanceAdapter(this, distanceList);
		lvDistanceResult.setAdapter(resultAdapter);
		UIUtil.setListViewHeight(lvDistanceResult);
	}
	
	/**
	 * 设置下拉框数据
	 * @param list 车辆集合
	 */
	public void setSPData(List<CarItem> list) {
		// A null list leaves the spinner without an adapter and leaves both arrays unset.
		if (null != list) {
			int num = list.size();
			// One extra slot holds the prompt at index 0. For example, two cars give names
			// [prompt, carA, carB] and codes [idA, idB].
			carNameArray = new String[num+1];
			carCodeArray = new String[num];
			carNameArray[0] = getResources().getString(
					R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i+1] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
			
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, carNameArray);
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spCarList.setAdapter(adapter);

			adapter.notifyDataSetChanged();
		}
	}

	// 下拉框监听
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.spCarList:
			// Position 0 is the prompt, so it clears the selection and checkData() then refuses to
			// send. Any other position maps one slot down in the codes: position 2 reads
			// carCodeArray[1] and carNameArray[2], the second car.
			if (position != 0) {
				selectCarId = carCodeArray[position-1];
				selectCarName = carNameArray[position];
				tvTitleText.setText(selectCarName);
			}else {
				selectCarId = null;
				selectCarName = null;
			}
			
			break;		
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送
		case R.id.btnSend:
			// checkData() sets startDate and endDate, which sendInfo() then reads, so these two
			// calls cannot be swapped.
			if (checkData()) {
				sendInfo();
				LogUtil.logD(TAG, "send Maintenance infomation to servier");
			}
			break;
		// 取消
		case R.id.btnCancel:
			finish();
			break;
		case R.id.etStartDate:
			 // The popup is anchored to the bottom of root3. setMode(1) makes the value it
			 // broadcasts land in etStartDate through Receiver.
			 birth = new SelectBirthday(this);
			 birth.showAtLocation((View) findViewById(R.id.root3),
                     Gravity.BOTTOM, 0, 0);
			 birth.setMode(1);
			break;
		case R.id.etEndDate:
		     birth = new SelectBirthday(this);
			 birth.showAtLocation((View) findViewById(R.id.root3),
                     Gravity.BOTTOM, 0, 0);
			 // Mode 2 sends the broadcast value to etEndDate instead.
			 birth.setMode(2);
			break;	
		case R.id.btnTitleLeft:
			finish();
			break;
		}
	}
		
	/**
	 * Serializes the query map with Gson and sends it with NetReqCommon, and the reply comes back
	 * through uiCall(). carcodes holds the single selected car id, and loginusinid falls back to
	 * "0" when none is stored.
	 */
	private void sendInfo() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "MILEAGEMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue(
						"loginusinid", "0"));		
		req.put("carcodes", selectCarId);
		req.put("starttime", startDate);
		req.put("endtime", endDate);
		Gson gson = new Gson();
		String str = gson.toJson(req);
		Log.e("---------------------------", str);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(str);
	}
	
	
	private void showDialogStart() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog date = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						etStartDate.setText(StringUtil.formatDateString(year, monthOfYear + 1, dayOfMonth));
					}
				}, year, monthOfYear, dayOfMonth);
		date.show();
	}

	private void showDialogEnd() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH) ;
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog date = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						etEndDate.setText(StringUtil.formatDateString(year, monthOfYear + 1, dayOfMonth));
					}
				}, year, monthOfYear, dayOfMonth);
		date.show();
	}

	/**
	 * Checks the car and both dates, shows a toast for the first problem and returns false. On
	 * success, startDate and endDate hold the field text, with ":00" appended to a picked time
	 * ("y-M-d H:m"); the default date-only text goes as it is.
	 */
	private boolean checkData() {
		boolean flag = true;

		// car
		if (StringUtil.isEmpty(selectCarId)) {
			flag = false;
			DialogUtil.toast(QueryDistanceActivity.this, "请选择车辆");
			return flag;
		} else {
			startDate = etStartDate.getText().toString();
			if (StringUtil.isEmpty(startDate)) {
				flag = false;
				DialogUtil.toast(QueryDistanceActivity.this, "请填写下次时间");
				return flag;
			}else {
				startDate = startDate.contains(":") ? startDate + ":00" : startDate;
			}
		}
		// 结束时间
		endDate = etEndDate.getText().toString();
		if (StringUtil.isEmpty(endDate)) {
			flag = false;
			DialogUtil.toast(QueryDistanceActivity.this, "请填写下次时间");
			return flag;
		} else {
			endDate = endDate.contains(":") ? endDate + ":00" : endDate;
		}

		// The dates are compared after the ":00" suffix is added. With the default text, both
		// fields hold today's date, so a form left unchanged is rejected here.
		if (!StringUtil.isEmpty(endDate) && !StringUtil.isEmpty(startDate) 
				&& endDate.equals(startDate)) {
			flag = false;
			DialogUtil.toast(QueryDistanceActivity.this, "您输入的结束时间与开始时间一样");
			return flag;
		}
		
		
		
				
		return flag;
	}

	@Override
	public void uiCall(Object... params) {
		// Only route code 0 is handled. A msg of "0" or "1" is a status code, and any other text
		// is read as a JSON array of DistanceResponseModel.
		if (params[0] != null) {
			MSG obj = (MSG) params[0];
			//格式化返回信息
			switch (obj.getRouteCode()) {	
			 case 0:
             if (obj.getCode() == Constants.SC_OK) {
                 if (obj.getMsg().equals("0")) {
                     DialogUtil.toast(this, "提交失败");
                 } else if (obj.getMsg().equals("1")) {
                     DialogUtil.toast(this, "没有数据");
                 } else {
                     LogUtil.log(TAG, obj.getMsg());
                     String liststr = obj.getMsg();
                     Type type = new TypeToken<ArrayList<DistanceResponseModel>>() {
                     }.getType();
                     // The TypeToken captures ArrayList<DistanceResponseModel>, so Gson builds
                     // typed elements rather than generic maps.
                     ArrayList<DistanceResponseModel> ccList = gson.fromJson(liststr, type);
                     setResult(ccList);                                         
                 }
             } else {
                 // A non-OK code shows the message text itself as the toast.
                 DialogUtil.toast(this, obj.getMsg());
             }
				break;
			}
		}
	}	
	
	
	/**
	 * Builds the dialog once and reuses it. The first call binds the model to the newly inflated
	 * layout. Later calls look up result_dialog inside the existing dialog and bind the new model
	 * there, so the layout must keep a view with that id.
	 */
	private void showResultDialog(final Object obj) {
		if(resultDialog==null){
			LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.query_distance_result_dialog,
	                (ViewGroup) findViewById(R.id.result_dialog));
			resultDialog = new AlertDialog.Builder(this).setView(layout)
			.create();
			EntityFactory.setObject2UI((ViewGroup)layout, obj);
		} else {
			EntityFactory.setObject2UI((ViewGroup) resultDialog.findViewById(R.id.result_dialog), obj);
		}
		resultDialog.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions match resultList because the adapter was built on that same list after the
		// summary row was removed.
		DistanceResponseModel model = resultList.get(position);
		showResultDialog(model);
	}
	/**
	 * Handles the picker's "AGE" broadcast. The "mode" extra picks the field: 1 for start, 2 for
	 * end. Any other value changes nothing, including a missing extra, which reads as 0.
	 */
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("AGE".equals(intent.getAction())) {
				if(intent.getIntExtra("mode", 0)==1){
				String age = intent.getStringExtra("AGE");
				etStartDate.setText(age);
				}else if(intent.getIntExtra("mode", 0)==2){
					String age = intent.getStringExtra("AGE");
					etEndDate.setText(age);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver() call in onCreate().
		unregisterReceiver(receiver);
	}
}
