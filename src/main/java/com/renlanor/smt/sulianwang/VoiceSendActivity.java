/*
 * Lets the user pick one vehicle and type text to send to it as a voice message. setSPData fills
 * the spinner from the application's car list, with a prompt at position 0, and onItemSelected
 * turns a spinner position into a car code. checkVoiceData allows sendInfo only when both a car
 * and text are present. sendInfo posts a JSON request through NetReqCommon, whose response returns
 * to uiCall, which reports failure or success and passes the result to app.queryResult.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.model.CommonMethordItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceSendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = VoiceSendActivity.class.getSimpleName();
	private Button btnSend;
	private Button btnCancel;
	private EditText etVoiceInfo;
	private String selectCarId;
	private String unicodeVoice = new String();

	private ArrayAdapter<String> adapter;

	private String[] carNameArray;
	private String[] carCodeArray;
	private Spinner spCarList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.voice_send_activity);

		ConfigTools.getSharedPreferences(this);
		initViews();

		// The spinner is filled after initViews because setSPData needs spCarList. A null car list
		// leaves the spinner empty, so no car can be chosen and every send is rejected.
		setSPData(app.getList());
	}

	private void initViews() {
		btnTitleLeft = (Button) this.findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) this.findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.INVISIBLE);

		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("语音下发");

		btnSend = (Button) this.findViewById(R.id.btnSend);
		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		spCarList = (Spinner) this.findViewById(R.id.spCarList);
		spCarList.setOnItemSelectedListener(this);
		spCarList = (Spinner) this.findViewById(R.id.spCarList);
		etVoiceInfo = (EditText) this.findViewById(R.id.etVoiceInfo);

		btnSend.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel and the title-bar back button both just close the screen without sending.
		int id = v.getId();

		if (id == R.id.btnSend) {
			if (checkVoiceData()) {
				sendInfo();
			}
		} else if (id == R.id.btnCancel) {
			finish();
		} else if (id == R.id.btnTitleLeft) {
			finish();
		}

	}

	/**
	 * The car is checked before the text, so when neither is present only the car prompt is shown.
	 * selectCarId is null while the prompt entry is selected.
	 */
	private boolean checkVoiceData() {
		boolean valid = false;
		String voiceText = etVoiceInfo.getText().toString();

		if (StringUtil.isEmpty(selectCarId)) {
			DialogUtil.toast(this, "请选择车辆");
		} else if (TextUtils.isEmpty(voiceText)) {
			DialogUtil.toast(this, "请填写语音内容");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The request body is a flat JSON object, and loginusinid falls back to "0" when none was
	 * saved at login. Passing this activity as the callback routes the response to uiCall.
	 */
	private void sendInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("PMETHOD", "BBMETHOD");
		hashMap.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		hashMap.put("carcodes", selectCarId);
		hashMap.put("strVoice", etVoiceInfo.getText().toString());
		Gson gson = new Gson();
		String json = gson.toJson(hashMap);
		NetReqCommon task = new NetReqCommon(this,true, VoiceSendActivity.this);
		task.execute(json);
	}

	
	/** 
	 * 网络请求结果回调
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void uiCall(Object... parameters) {
		// parameters[0] is the MSG from the request; a null value is ignored.
		if (parameters[0] != null) {
			MSG response = (MSG) parameters[0];
			// 路由层的异常不在此处理
			if (response.getRouteCode() != 0) {
				return;
			}
			if (response.getCode() != Constants.SC_OK) {
				DialogUtil.toast(this, response.getMsg());
				return;
			}
			
			// A message of "0" means the submission was rejected. Any other message is parsed as a
			// JSON array of CommonMethordItem, which must hold at least one element because only
			// the first is used.
			if (response.getMsg().equals("0")) {
				DialogUtil.toast(this, "提交失败");
			} else {
				LogUtil.log(TAG, response.getMsg());
				Type type;
				String liststr = response.getMsg();
				type = new TypeToken<ArrayList<CommonMethordItem>>() {
				}.getType();
				ArrayList<CommonMethordItem> ccList;
				// 解析得到的json对象
				ccList = gson.fromJson(liststr, type);
				CommonMethordItem cmi = ccList.get(0);
				DialogUtil.toast(
						this,
						getResources().getString(R.string.method_voice_send)
								+ getResources().getString(
										R.string.response_send_success));
				// Passes the item's result code, the method label and the sender id to the
				// application object.
				app.queryResult(cmi.getResult(), getResources().getString(
						R.string.method_voice_send), cmi.getSenduserid());
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {
		if (adapter.getId() == R.id.spCarList) {
			// Position 0 is the prompt, so car codes are offset by one. With cars A and B,
			// position 2 selects carCodeArray[1], which is B's code.
			if (position != 0) {
				selectCarId = carCodeArray[position - 1];
			} else {
				selectCarId = null;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void setSPData(List<CarItem> list) {
		if (list == null) {
			return;
		}
		// Names get one extra slot for the prompt at index 0, while codes keep the list's own
		// indexing. onItemSelected undoes this offset.
		int num = list.size();
		carNameArray = new String[num + 1];
		carCodeArray = new String[num];

		// The prompt label comes first, so the spinner shows it until the user picks a car.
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
