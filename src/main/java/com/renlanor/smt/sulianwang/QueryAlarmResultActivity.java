/*
 * Shows the alarm records passed in under "alarm_result", rewrites each record's alarm code and
 * status into display text, and lists them. Tapping a row opens a reusable detail dialog. The
 * title's right button checks whether any record is still "未处理" and, if so, asks for a remark and
 * sends a handle-all request. The single-record path goes through showDealDialog and
 * DealAlarmListener to dealAlarm. Both request kinds post JSON, and uiCall shows the outcome as a
 * toast.
 */
package com.renlanor.smt.sulianwang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlanor.smt.sulianwang.adapter.AlarmLogAdapter;
import com.renlanor.sulianwang.model.AlarmLogResponse;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.EntityFactory;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryAlarmResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = QueryAlarmResultActivity.class
			.getSimpleName();
	private ListView lvAlarm;
	private AlarmLogAdapter adapter;
	/**
	 * Holds the remark box of whichever deal dialog was built last; each dialog gives it its own
	 * id so its listener can find it again.
	 */
	private EditText view;
	private AlertDialog adialog;
	private AlertDialog alldialog;
	private ArrayList<AlarmLogResponse> allist;
	private Dialog resultDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_list);
		this.initViews();
		allist = (ArrayList<AlarmLogResponse>) getIntent().getSerializableExtra(
				"alarm_result");
		// resolveAlarmMessage runs before the adapter is built, so rows show the rewritten text.
		// An empty or missing list leaves the ListView without an adapter or click listener.
		if (allist != null && allist.size() > 0) {
			resolveAlarmMessage(allist);
			adapter = new AlarmLogAdapter(this, allist);
			lvAlarm.setAdapter(adapter);
			lvAlarm.setOnItemClickListener(this);

		}
		ConfigTools.getSharedPreferences(this);
	}

	private void initViews() {
		btnTitleLeft = (Button) this.findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) this.findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setText("处理全部");
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(this);
		tvTitleText = (TextView) this.findViewById(R.id.tvTitleText);
		tvTitleText.setText("报警记录列表");
		lvAlarm = (ListView) this.findViewById(R.id.lvMethod);
	
	}

	/**
	 * Changes records in place and must run only once per list. After the first pass, a status
	 * reads "未处理" rather than "0", so a second pass would mark every record "已处理". A non-numeric
	 * alarms value leaves the message unset. A value of "3" sets the message to
	 * Constants.AlarmType[3].
	 */
	private void resolveAlarmMessage(List<AlarmLogResponse> list) {
		if (list != null && list.size() > 0) {
			for (AlarmLogResponse item : list) {
				String num = item.getAlarms();
				if (StringUtil.isEmpty(num) == false) {
					try {
						int i = Integer.valueOf(num);
						item.setAlarm_message(Constants.AlarmType[i]);
					} catch (NumberFormatException e) {
					} catch (NullPointerException npe) {
					}

				}
				if (item.getAlarm_status().equals("0")) {
					item.setAlarm_status("未处理");
				} else {
					item.setAlarm_status("已处理");
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnTitleRight:// 处理所有报警记录
			// CheckAlarmStatus returns false when at least one record is unhandled, and only then
			// is the dialog shown.
			if (!CheckAlarmStatus()) {
				showDealAllDialog();
			} else {
				DialogUtil.toast(this, "没有需要处理的报警记录");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes allist directly, because the adapter was built from that same
		// list.
		showResultDialog(allist.get(position));
	}
	
	
	/**
	 * The dialog is built once. Later calls find the result_dialog view inside it and refill that
	 * view from the new record through EntityFactory.setObject2UI before showing it.
	 */
	private void showResultDialog(Object data) {
		if (resultDialog == null) {
			LayoutInflater inflater = this.getLayoutInflater();
			View layout = inflater.inflate(R.layout.alarm_log_dialog,
					(ViewGroup)findViewById(R.id.result_dialog));
			resultDialog = new AlertDialog.Builder(this)
					.setView(layout).create();
			EntityFactory.setObject2UI((ViewGroup) layout, data);
		} else {
			View layout = resultDialog.findViewById(R.id.result_dialog);
			EntityFactory.setObject2UI((ViewGroup) layout, data);
		}
		resultDialog.show();
	}
	public void showDealDialog(Object data) {
		AlarmLogResponse item = (AlarmLogResponse) data;
		view = new EditText(this);
		// DealAlarmListener finds this box again through adialog.findViewById(R.id.etPsw), so the
		// id must match.
		view.setId(R.id.etPsw);
		adialog = new AlertDialog.Builder(this)
				.setTitle(item.getUsin_car_num())
				.setIcon(android.R.drawable.ic_dialog_info).setView(view)
				.setPositiveButton("确定", new DealAlarmListener(item.getAlarm_ID()))
				.setNegativeButton("取消", null).show();
	}

	// 显示处理所有报警记录的对话框
	public void showDealAllDialog() {
		view = new EditText(this);
		view.setId(R.id.etGap);
		alldialog = new AlertDialog.Builder(this).setTitle("处理所有报警")
				.setIcon(android.R.drawable.ic_dialog_info).setView(view)
				.setPositiveButton("确定", new DealAllAlarmListener())
				.setNegativeButton("取消", null).show();
	}
	
	private class DealAlarmListener implements DialogInterface.OnClickListener {
		private String alarmId;
		DealAlarmListener(String alarmID){
			this.alarmId=alarmID;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reads from the adialog field, which is the dialog built most recently by
			// showDealDialog.
			EditText etmark = (EditText) adialog.findViewById(R.id.etPsw);
			String mark = etmark.getText().toString();
			dealAlarm(alarmId,mark);
		}
	}
	private class DealAllAlarmListener implements DialogInterface.OnClickListener {
		DealAllAlarmListener(){
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Looks up the etGap box that showDealAllDialog set on the EditText inside alldialog.
			EditText etmark = (EditText) alldialog.findViewById(R.id.etGap);
			String mark = etmark.getText().toString();
			dealAllAlarm(mark);
		}
	}
	
	// 处理一条报警记录
	public void dealAlarm(String alarmID,String mark) {

		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "DEALALARMMETHOD");
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("alarmid", alarmID);
		req.put("alarmremark", mark);
		Gson gson = new Gson();
		String json = gson.toJson(req);
		NetReqCommon request = new NetReqCommon(this, true, this);
		request.execute(json);
	}
	
	public void dealAllAlarm(String alarmMark) {
		HashMap<String, Object> req = new HashMap<String, Object>();
		
		Intent intent = getIntent();
		Bundle pBundle = intent.getExtras();
		// getExtras is called on the start intent, which QueryAlarmLogActivity fills with a
		// "selectCarId" bundle entry.
		String carC = pBundle.getString("selectCarId");
		
		req.put("PMETHOD", "DEALALARMALLMETHOD");
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("alarmremark",alarmMark);
		// 处理者姓名
		req.put("usin_name",ConfigTools.getConfigValue("username", ""));
		Gson gson = new Gson();
		String json = gson.toJson(req);
		Log.e("处理所有报警记录", json);
		NetReqCommon request = new NetReqCommon(this, true, this);
		request.execute(json);
	}
	
	/**
	 * Returns true when no record is "未处理", and also for an empty or missing list. It relies on
	 * resolveAlarmMessage having rewritten the status codes.
	 */
	public boolean CheckAlarmStatus() {
		if (allist == null) {
			return true;
		}
		for(AlarmLogResponse alarm : allist){
			if(alarm.getAlarm_status().equals("未处理")){
				return false;
			}
		}
		return true;
	}

	@Override
	public void uiCall(final Object... params) {
		if (params[0] != null) {
			MSG msg = (MSG) params[0];
			// The route code is not checked here. With SC_OK, only the text "0" counts as failure
			// and any other text is shown as success. A non-OK code shows the text itself.
			if (msg.getCode() == Constants.SC_OK) {
				if (msg.getMsg().equals("0")) {
					DialogUtil.toast(this, "处理失败");
				} else {
					DialogUtil.toast(this, "处理成功");
				}
			} else {
				DialogUtil.toast(this, msg.getMsg());
			}
		}
	}



}
