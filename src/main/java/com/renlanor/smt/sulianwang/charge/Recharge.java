/*
 * Recharge screen that sends a card number and password for the plate passed in the intent, then
 * reports the server's numeric reply as a toast. onCreate adds a floating view to the window using
 * Main's shared layout params, and onDestroy removes it, so the two must stay paired. The confirm
 * button validates both fields before sendInfo serializes the request with Gson and runs it
 * through NetReqCommon, whose result arrives in uiCall.
 */
package com.renlanor.smt.sulianwang.charge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlanor.smt.sulianwang.Main;
import com.renlanor.smt.sulianwang.R;
import com.renlanor.smt.sulianwang.UiCallBack;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 充值界面
 * 
 *
 */
public class Recharge extends Activity implements View.OnClickListener,UiCallBack {
public static List<CarItem> list;
	private TextView quxiao, queding;
	private EditText kahao, kahao_password;
	private TjbApp app = (TjbApp) getApplication();
	private String car_num;
	private Main main = new Main();
	private Spinner recharge_listView;
	private String selectCarId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plate comes from an extra whose key is the Chinese label for plate number, so the
		// caller must set that extra.
		car_num = this.getIntent().getStringExtra("车牌号");
		Log.e("充值车牌号----------------：", car_num);
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		   my = new MyFloatView(this);
		wmParams = Main.wmParams;
		// The view added here is removed in onDestroy; the add and remove must stay balanced.
		wm.addView(my, wmParams);
		setContentView(R.layout.recharge);

		initView();

	}

	public void initView() {
		quxiao = (TextView)findViewById(R.id.quxiao);
		queding = (TextView)findViewById(R.id.queding);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		kahao = (EditText)findViewById(R.id.kahao);
		kahao_password = (EditText)findViewById(R.id.kahao_password);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}


	private WindowManager wm = null;
	
	@Override
	protected void onDestroy() {
	wm.removeView(my);
		super.onDestroy();
	}

	private MyFloatView my;
	private WindowManager.LayoutParams wmParams;

	// 验证表单
	private boolean checkData() {
		boolean flag = false;
		// Fields are checked in order, so only the first empty one is reported.
		if (StringUtil.isEmpty(kahao.getText())) {
			DialogUtil.toast(this, "卡号为空，请重新输入卡号");
		} else if (StringUtil.isEmpty(kahao_password.getText())) {
			DialogUtil.toast(this, "密码为空，请重新输入密码");
		} else {
			flag = true;// 数据验证成功
		}
		return flag;
	}

	// 充值发送信息
		public void sendInfo() {
			
			HashMap<String, Object> req = new HashMap<>();
			// PMETHOD names the server operation; the password and card number are trimmed of
			// surrounding whitespace, while the plate is sent as received.
			req.put("PMETHOD", "YJCZ");	
			req.put("carnum", car_num);
			req.put("pwd", kahao_password.getText().toString().trim());
			req.put("carNo", kahao.getText().toString().trim());
			Gson gson = new Gson();
			String str = gson.toJson(req);
			Log.e("canshu-------------------", "YJCZ " + car_num);
			NetReqCommon re = new NetReqCommon(this,true, this, 1,true);
			re.execute(str);

		}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.quxiao:
			quxiao.setTextColor(getResources().getColor(R.color.black));
			finish();
			break;

		case R.id.queding:
			queding.setTextColor(getResources().getColor(R.color.black));
			if (checkData()) {// 表单验证通过
				sendInfo(); // 发送信息
			}
			break;
		}
	}

	@Override
	public void uiCall(Object... params) {
		// params[0] is expected to be an MSG; only a reply with code Constants.SC_OK is handled,
		// and any other reply shows nothing.
		if ((MSG)params[0] != null) {
			MSG obj = (MSG)params[0];
			if (obj.getCode() == Constants.SC_OK) {
		        	String liststr = obj.getMsg();
		        	Log.e("chongzhi-----", liststr);

		        	int data = 0;
			        try{
			            // A message that is not an integer leaves data at 0 and so reports the
			            // same failure as a literal 0.
			            data = Integer.parseInt(liststr);
			        }catch(NumberFormatException nfe){}
					switch (data) {
					case 0:
						Toast.makeText(this, "程序异常,充值失败", 1000).show();
						break;
					case -1:
						Toast.makeText(this, "对应车牌号下的条码不存在", 1000).show();
						break;
					case -2:
						Toast.makeText(this, "用户不存在", 1000).show();
						break;
					case -3:
						Toast.makeText(this, "卡号不存在，或密码有误", 1000).show();
						break;
					// Any value other than 0, -1, -2 or -3 counts as success; for example, "5" and
					// "-4" both show the success toast.
					default:
						Toast.makeText(this, "充值成功", 1000).show();
						break;

					}
			}
		}
	}

}
