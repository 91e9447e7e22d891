/*
 * Lets the user pick a car plus start and end times and sends them as one command. The command
 * name, layout and title come from the constructor, so JinXingShiJianActivity reuses everything
 * else. Tapping a time field opens a SelectBirthday popup; its "AGE" broadcast is caught by the
 * inner Receiver and written into the field its mode selects. On send, checkData validates the
 * input, sendInfo builds the request, and the reply goes through uiCall to
 * AlarmSettingActivity.showReply.
 */
package com.renlanor.smt.sulianwang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.scrollerpicker.SelectBirthday;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.util.HashMap;

/**
 * 禁停时间：为选中的车辆设置禁止停车的起止时间。禁行时间界面继承它，只换布局、标题和指令名。
 */
public class JingTingShiJianActivity extends BaseActivity implements View.OnClickListener {
	private final int layout;
	private final String title;
	private final String method;
	private Spinner spCarList;
	private EditText etStartDate;
	private EditText etEndDate;
	private View root2;
	// 接收 SelectBirthday 选好的时间
	private Receiver receive = new Receiver();

	/**
	 * Android creates activities through a public no-argument constructor, so each screen supplies
	 * one that picks its layout, title and method.
	 */
	public JingTingShiJianActivity() {
		this(R.layout.jin_ting_shi_jian, "禁停时间", "JTMETHOD");
	}

	protected JingTingShiJianActivity(int layout, String title, String method) {
		this.layout = layout;
		this.title = title;
		this.method = method;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		ConfigTools.getSharedPreferences(this);
		// Registered before any popup can be shown and unregistered in onDestroy; without it the
		// picked time never reaches the fields.
		registerReceiver(receive, new IntentFilter("AGE"));
		initViews();
		AlarmSettingActivity.setSPData(this, spCarList);
	}

	private void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText(title);

		root2 = findViewById(R.id.root2);
		spCarList = (Spinner) findViewById(R.id.spCarList);
		etStartDate = (EditText) findViewById(R.id.etStartDate);
		etStartDate.setOnClickListener(this);
		etEndDate = (EditText) findViewById(R.id.etEndDate);
		etEndDate.setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.etStartDate || id == R.id.etEndDate) {
			// mode 1 填开始时间，mode 2 填结束时间
			SelectBirthday birth = new SelectBirthday(this);
			birth.showAtLocation(root2, Gravity.BOTTOM, 0, 0);
			birth.setMode(id == R.id.etStartDate ? 1 : 2);
		} else if (id != R.id.btnSend) {
			finish();
		} else if (checkData()) {
			sendInfo();
		}
	}

	/**
	 * Stops at the first problem and shows its toast, checking in this order: a car is chosen, the
	 * start time is filled, the end time is filled, and the two texts differ. It returns true only
	 * when all four pass, and only equality of the texts is compared.
	 */
	private boolean checkData() {
		String startTime = etStartDate.getText().toString();
		String endTime = etEndDate.getText().toString();
		if (spCarList.getSelectedItemPosition() <= 0) {
			DialogUtil.toast(this, "请选择车辆");
		} else if (StringUtil.isEmpty(startTime)) {
			DialogUtil.toast(this, "请填写开始时间");
		} else if (StringUtil.isEmpty(endTime)) {
			DialogUtil.toast(this, "请填写结束时间");
		} else if (endTime.equals(startTime)) {
			DialogUtil.toast(this, "您输入的结束时间与开始时间一样");
		} else {
			return true;
		}
		return false;
	}

	private void sendInfo() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", method);
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		// Position minus 1 skips the prompt entry, and the code is comma-terminated as in
		// AlarmSettingActivity.
		req.put("carcodes", app.getSelectedCarCode(spCarList.getSelectedItemPosition() - 1) + ",");
		// 时间框里是 "yyyy-MM-dd HH:mm"，补上秒
		req.put("starttime", etStartDate.getText() + ":00");
		req.put("endtime", etEndDate.getText() + ":00");
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(gson.toJson(req));
	}

	@Override
	public void uiCall(Object... params) {
		// The title doubles as the command name in the reply toast, which reads the title followed
		// by R.string.response_send_success.
		AlarmSettingActivity.showReply(this, (MSG) params[0], title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receive);
	}

	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast whose mode is neither 1 nor 2 changes neither field.
			int mode = intent.getIntExtra("mode", 0);
			if (mode == 1) {
				etStartDate.setText(intent.getStringExtra("AGE"));
			} else if (mode == 2) {
				etEndDate.setText(intent.getStringExtra("AGE"));
			}
		}
	}
}
