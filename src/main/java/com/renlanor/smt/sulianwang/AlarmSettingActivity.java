/*
 * Lets the user pick one of their cars and an alarm sensitivity, then sends an FDMETHOD request
 * through NetReqCommon and reports the reply. onCreate builds the views and fills the car spinner
 * with setSPData. A send click maps the spinner position back to a car code and posts the request,
 * and the answer returns through uiCall into showReply. setSPData and showReply are static and
 * take the activity as an argument, so JingTingShiJianActivity and its subclass reuse the same car
 * list and reply handling.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CommonMethordItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆防盗：为选中的车辆设置防盗报警灵敏度
 */
public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
	private Spinner spCarList;
	private Spinner spSensitivity;
	private String[] sensitivityValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, or its findViewById calls return null;
		// setSPData comes after initViews because it needs spCarList assigned.
		setContentView(R.layout.alarm_setting_layout);
		ConfigTools.getSharedPreferences(this);
		initViews();
		setSPData(this, spCarList);
	}

	private void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("车辆防盗");

		spCarList = (Spinner) findViewById(R.id.spCarList);
		// 灵敏度的显示文字与发送值按下标一一对应
		sensitivityValues = getResources().getStringArray(R.array.spSensitivityValue);
		ArrayAdapter<String> sensitivityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.spSensitivity));
		sensitivityAdapter.setDropDownViewResource(R.layout.simple_spinner);
		spSensitivity = (Spinner) findViewById(R.id.spSensitivity);
		spSensitivity.setAdapter(sensitivityAdapter);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/**
	 * 车辆下拉框：首项为"请选择车辆"，位置 p 对应 app.getSelectedCarCode(p-1)。还没有车辆列表时下拉框为空（选中位置为 -1）。
	 * 禁停/禁行时间界面也用它。
	 */
	static void setSPData(BaseActivity activity, Spinner spinner) {
		List<CarItem> list = activity.app.getList();
		if (list == null) {
			return;
		}
		// One slot more than the car count, because index 0 holds the prompt; with two cars the
		// spinner shows the prompt and the two plates at positions 0 to 2.
		String[] names = new String[list.size() + 1];
		names[0] = activity.getResources().getString(R.string.select_car);
		for (int i = 0; i < list.size(); i++) {
			names[i + 1] = list.get(i).getUser_car_num();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(R.layout.simple_spinner);
		spinner.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both land in the first branch and close the screen. Position 0 is the
		// prompt and -1 means the spinner has no items, so both are refused with a toast.
		if (v.getId() != R.id.btnSend) {
			finish();
		} else if (spCarList.getSelectedItemPosition() <= 0) {
			DialogUtil.toast(this, "请选择车辆");
		} else {
			sendInfo(app.getSelectedCarCode(spCarList.getSelectedItemPosition() - 1));
		}
	}

	private void sendInfo(String selectCarId) {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "FDMETHOD");
		// loginusinid falls back to "0" when nothing is stored under that key.
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		// carcodes is a comma-terminated list even for one car, so code 5001 is sent as "5001,".
		req.put("carcodes", selectCarId + ",");
		// Reads the value at the same index as the displayed choice.
		req.put("sensitivity", sensitivityValues[spSensitivity.getSelectedItemPosition()]);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(gson.toJson(req));
	}

	@Override
	public void uiCall(Object... params) {
		showReply(this, (MSG) params[0], getResources().getString(R.string.method_alarm_set));
	}

	/**
	 * 设置指令的回复："0" 为提交失败，否则为 CommonMethordItem 数组，首项交给 app.queryResult 跟踪执行结果。
	 * 禁停/禁行时间界面也用它。
	 */
	static void showReply(BaseActivity activity, MSG obj, String method) {
		// A null MSG or a routeCode other than 0 ends the handling without any toast.
		if (obj == null || obj.getRouteCode() != 0) {
			return;
		}
		// A non-OK code carries the error text in msg, and that text is shown unchanged.
		if (obj.getCode() != Constants.SC_OK) {
			DialogUtil.toast(activity, obj.getMsg());
		} else if (obj.getMsg().equals("0")) {
			DialogUtil.toast(activity, "提交失败");
		} else {
			Type type = new TypeToken<ArrayList<CommonMethordItem>>() {
			}.getType();
			// Only the first element is used: its result and senduserid go to app.queryResult
			// along with the command name, which also starts the success toast.
			ArrayList<CommonMethordItem> ccList = activity.gson.fromJson(obj.getMsg(), type);
			CommonMethordItem item = ccList.get(0);
			DialogUtil.toast(activity, method
					+ activity.getResources().getString(R.string.response_send_success));
			activity.app.queryResult(item.getResult(), method, item.getSenduserid());
		}
	}
}
