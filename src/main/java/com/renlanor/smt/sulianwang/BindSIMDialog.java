/*
 * Dialog that takes a SIM number and sends it as a BDMETHOD request with the stored login id. It
 * implements UiCallBack and passes itself to NetReqCommon, so the answer arrives in its own
 * uiCall. On any failure the dialog stays open, so the number can be corrected and sent again. It
 * closes only after a successful reply or a press of the close button.
 */
package com.renlanor.smt.sulianwang;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.sulianwang.model.BDMethodResponseModel;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定SIM卡：把设备的SIM卡号连同登录id发给服务器，并提示结果。
 */
public class BindSIMDialog extends Dialog implements View.OnClickListener, UiCallBack {
	private Context context;
	private EditText etSIM;
	private Gson gson = new Gson();

	public BindSIMDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定SIM卡");
		setContentView(R.layout.bind_device_dialog);
		etSIM = (EditText) findViewById(R.id.etSIM);
		findViewById(R.id.btnCorfirm).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click other than btnClose is treated as the confirm button.
		if (v.getId() == R.id.btnClose) {
			dismiss();
			return;
		}
		String sim = etSIM.getText().toString();
		// A whitespace-only entry is refused, but a non-blank entry is sent untrimmed.
		if (StringUtil.isEmpty(sim)) {
			DialogUtil.toast(context, context.getString(R.string.need_the_sim));
			return;
		}
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "BDMETHOD");
		req.put("loginusinid", ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("simnum", sim);
		new NetReqCommon(context, true, this).execute(gson.toJson(req));
	}

	/**
	 * 回复 "0" 表示失败，否则为 BDMethodResponseModel 的 JSON 数组，首项是绑定到的车辆。
	 */
	@Override
	public void uiCall(Object... params) {
		MSG msg = (MSG) params[0];
		// A null MSG or a routeCode other than 0 is ignored without a toast.
		if (msg == null || msg.getRouteCode() != 0) {
			return;
		}
		if (msg.getCode() != Constants.SC_OK) {
			DialogUtil.toast(context, msg.getMsg());
		} else if (msg.getMsg().equals("0")) {
			DialogUtil.toast(context, "绑定失败");
		} else {
			Type type = new TypeToken<ArrayList<BDMethodResponseModel>>() {
			}.getType();
			ArrayList<BDMethodResponseModel> list = gson.fromJson(msg.getMsg(), type);
			// Only the first model's car number is shown, then the dialog closes.
			DialogUtil.toast(context, "绑定成功：" + list.get(0).getUsin_car_num());
			dismiss();
		}
	}
}
