/*
 * Lets the user choose a vehicle and a set of alarm types for SMS notification, then posts the
 * choice to the server. Clicking a checkbox swaps its drawable and records the alarm code in
 * bao_jing_duan_xin_data, while secltor_n counts the ticked boxes. The all box checks or clears
 * the nine single boxes and is itself synced when the count reaches nine or a box is unticked. On
 * send, sendInfo joins the nonzero codes into a comma list, and uiCall shows the reply as a toast.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class DuanXinSetingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = DuanXinSetingActivity.class
			.getSimpleName();

	private Button btnSend;
	private Button btnCancel;
	private Spinner spCarList;
	private String[] carNameArray;
	private String[] carCodeArray;
	private String selectCarId;
	private ArrayAdapter<String> adapter;
	private EditText etVoiceInfo;
	private String unicodeVoice = new String();
	private CheckBox weilan_alarm_checkbox;
	private CheckBox diaodian_alarm_checkbox;
	private CheckBox caosu_alarm_checkbox;
	private CheckBox sos_alarm_checkbox;
	private CheckBox didianya_alarm_checkbox;
	private CheckBox yichang_zhendong_checkbox;
	private CheckBox yichang_yidong_checkbox;
	private CheckBox fangdao_alarm_checkbox;
	private CheckBox tingche_alarm_checkbox;
	private CheckBox all_alarm_checkbox;
	private CheckBox jia_shi_zheng_nian_jian_CheckBox;
	private CheckBox bao_yang_ti_xing_CheckBox;
	// 每个报警类型选中时存其编号（下标+1），未选中为0
	private int bao_jing_duan_xin_data[] = new int[9];
	private int bao_jing_duan_xin_value[] = new int[9];
	private StringBuffer duanxin_s = new StringBuffer();
	/**
	 * Number of ticked single boxes. When it reaches 9 the all box is checked, and the group
	 * toggle resets it to 9 or 0.
	 */
	private int secltor_n = 0;
	/**
	 * Built up in sendInfo and reset to empty after each send.
	 */
	String smstype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duan_xin_she_zhi);
		initViews();
		// Must follow initViews because setSPData uses spCarList.
		this.setSPData(app.getList());

	}

	private void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("短信设置");
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		spCarList = (Spinner) findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		spCarList = (Spinner) findViewById(R.id.spCarList);
		etVoiceInfo = (EditText) findViewById(R.id.etVoiceInfo);
		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// alarm
		all_alarm_checkbox = (CheckBox) findViewById(R.id.all_alarm_checkbox);
		yichang_yidong_checkbox = (CheckBox) findViewById(R.id.yichang_yidong_checkbox);
		yichang_zhendong_checkbox = (CheckBox) findViewById(R.id.yichang_zhendong_checkbox);
		sos_alarm_checkbox = (CheckBox) findViewById(R.id.sos_alarm_checkbox);
		fangdao_alarm_checkbox = (CheckBox) findViewById(R.id.fangdao_alarm_checkbox);
		diaodian_alarm_checkbox = (CheckBox) findViewById(R.id.diaodian_alarm_checkbox);
		didianya_alarm_checkbox = (CheckBox) findViewById(R.id.didianya_alarm_checkbox);
		caosu_alarm_checkbox = (CheckBox) findViewById(R.id.caosu_alarm_checkbox);
		weilan_alarm_checkbox = (CheckBox) findViewById(R.id.weilan_alarm_checkbox);
		tingche_alarm_checkbox = (CheckBox) findViewById(R.id.tingche_alarm_checkbox);
		// 添加的view变色
		all_alarm_checkbox.setOnClickListener(this);
		yichang_yidong_checkbox.setOnClickListener(this);
		yichang_zhendong_checkbox.setOnClickListener(this);
		sos_alarm_checkbox.setOnClickListener(this);
		fangdao_alarm_checkbox.setOnClickListener(this);
		diaodian_alarm_checkbox.setOnClickListener(this);
		didianya_alarm_checkbox.setOnClickListener(this);
		caosu_alarm_checkbox.setOnClickListener(this);
		weilan_alarm_checkbox.setOnClickListener(this);
		tingche_alarm_checkbox.setOnClickListener(this);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		int pid = parent.getId();
		if (pid == R.id.spCarList) {
			// Position 0 is the prompt entry, which leaves no vehicle selected.
			if (position != 0) {
				this.selectCarId = this.carCodeArray[position - 1];
			} else {
				this.selectCarId = null;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Only the vehicle is required; with no alarm boxes ticked, sendInfo sends "0".
	 */
	private boolean checkVoiceData() {
		boolean ret = false;
		if (StringUtil.isEmpty(this.selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");
		} else {
			ret = true;
		}
		return ret;
	}

	public void setSPData(List<CarItem> list) {
		if (list != null) {
			int num = list.size();

			// Same alignment as in the spinner data: name p pairs with code p - 1.
			carNameArray = new String[num + 1];
			carCodeArray = new String[num];
			carNameArray[0] = getResources().getString(R.string.select_car);
			for (int i = 0; i < num; i++) {
				carNameArray[i + 1] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, carNameArray);
			adapter.setDropDownViewResource(R.layout.simple_spinner);
			spCarList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			if (this.checkVoiceData()) {
				sendInfo();
			}
		} else if (id == R.id.btnCancel) {
			this.finish();
		} else if (id == R.id.btnTitleLeft) {
			this.finish();
		}
		// Runs for every click after the if-chain; the button ids match no case and fall through
		// to default.
		switch (v.getId()) {
		case R.id.all_alarm_checkbox:
			// The single-box call goes through the length-1 branch. If the all box is now checked
			// it adds one to the count and stores nothing, since index 9 is skipped. If it is
			// unchecked it zeros the whole array. The group call then sets all nine boxes and
			// overwrites the count with 9 or 0.
			Changge_check_background(9, all_alarm_checkbox);
			Changge_check_background(9, yichang_yidong_checkbox,
					yichang_zhendong_checkbox, sos_alarm_checkbox,
					fangdao_alarm_checkbox, diaodian_alarm_checkbox,
					didianya_alarm_checkbox, caosu_alarm_checkbox,
					weilan_alarm_checkbox, tingche_alarm_checkbox);
			break;
		case R.id.yichang_yidong_checkbox:
			Changge_check_background(0, yichang_yidong_checkbox);
			break;
		case R.id.yichang_zhendong_checkbox:
			Changge_check_background(1, yichang_zhendong_checkbox);
			break;
		case R.id.sos_alarm_checkbox:
			Changge_check_background(2, sos_alarm_checkbox);
			break;
		case R.id.fangdao_alarm_checkbox:
			Changge_check_background(3, fangdao_alarm_checkbox);
			break;
		case R.id.diaodian_alarm_checkbox:
			Changge_check_background(4, diaodian_alarm_checkbox);
			break;
		case R.id.didianya_alarm_checkbox:
			Changge_check_background(5, didianya_alarm_checkbox);
			break;
		case R.id.caosu_alarm_checkbox:
			Changge_check_background(6, caosu_alarm_checkbox);
			break;
		case R.id.weilan_alarm_checkbox:
			Changge_check_background(7, weilan_alarm_checkbox);
			break;
		case R.id.tingche_alarm_checkbox:
			Changge_check_background(8, tingche_alarm_checkbox);
			break;
		default:
			break;
		}
	}

	/**
	 * index is the box's slot in bao_jing_duan_xin_data, with 9 for the all box. The number of
	 * boxes passed picks the single or the group branch.
	 */
	public void Changge_check_background(int index, CheckBox...checkbox) {
		if(checkbox.length==1){
			if (checkbox[0].isChecked()) {
				checkbox[0].setButtonDrawable(R.drawable.lan_gou_san);
				secltor_n++;
				// Example: eight boxes ticked, and ticking the ninth makes the count 9, so the all
				// box is checked too.
				if (secltor_n == 9) {
					all_alarm_checkbox.setButtonDrawable(R.drawable.lan_gou_san);
					all_alarm_checkbox.setChecked(true);
				}
				// The stored code is slot + 1, so fangdao at slot 3 stores 4.
				if (index != 9)
					bao_jing_duan_xin_data[index] = index + 1;
			} else {
				secltor_n--;
				checkbox[0].setButtonDrawable(R.drawable.hui_gou_san);
				// Unticking any single box also clears the all box.
				all_alarm_checkbox.setButtonDrawable(R.drawable.hui_gou_san);
				all_alarm_checkbox.setChecked(false);
				if (index != 9) {
					bao_jing_duan_xin_data[index] = 0;
				} else {
					for (int j = 0; j < bao_jing_duan_xin_data.length; j++) {
						bao_jing_duan_xin_data[j] = 0;
					}
				}
			}
		}else{
			// The boxes arrive in the same order as the single-box slots, from yichang_yidong at 0
			// to tingche at 8, so box i gets code i + 1 just as a single click would.
			for(int i=0;i<checkbox.length;i++){
				if (all_alarm_checkbox.isChecked()) {
					checkbox[i].setChecked(true);
					checkbox[i].setButtonDrawable(R.drawable.lan_gou_san);
					secltor_n=9;
					bao_jing_duan_xin_data[i] = i + 1;
				} else {
					secltor_n=0;
					checkbox[i].setChecked(false);
					checkbox[i].setButtonDrawable(R.drawable.hui_gou_san);
					bao_jing_duan_xin_data[i] = 0;
				}
			}
			
		}
		

	}

	private void sendInfo() {
		// Example: data [1, 0, 3, 0, 0, 0, 0, 0, 9] gives "1,3,9,".
		for (int i : bao_jing_duan_xin_data) {
			if (i != 0)
				smstype = smstype + i + ",";
		}
		// With no alarm chosen the server receives "0" rather than an empty string.
		if (smstype.equals("")) {
			smstype = "0";
		}
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "MOMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("carcodes", selectCarId + ",");
		req.put("smstype", smstype);
		// Cleared so the next send does not append to this list.
		smstype = "";
		Gson gson = new Gson();
		String json = gson.toJson(req);
		Log.e("短信设置提交参数", json);
		NetReqCommon re = new NetReqCommon(DuanXinSetingActivity.this, true,
				DuanXinSetingActivity.this);
		re.execute(json);

	}

	@Override
	public void uiCall(Object... obj) {
		// Only replies with route code 0 produce a toast.
		if (obj[0] != null) {
			MSG msgResult = (MSG) obj[0];
			if (msgResult.getRouteCode() == 0) {

				if (msgResult.getCode() == Constants.SC_OK) {
					// Under SC_OK, a body of "0" means failure and any other body means success; a
					// reply that is not OK shows the server's message.
					if (msgResult.getMsg().equals("0")) {
						DialogUtil.toast(this, "提交失败");
					} else {
						DialogUtil.toast(this, "设置成功");
					}
				} else {
					DialogUtil.toast(this, msgResult.getMsg());
				}
			}
		}
	}
}
