/*
 * Sends remote commands to the car set as the control target: set defence (F1), remove defence
 * (F2), connect fuel and power (Y1) and cut fuel and power (Y2). Each request is built the same
 * way and tagged with a Constants.RouteIDS value, which comes back in the reply so uiCall() can
 * tell which command answered. A success reply is parsed as a CommonMethordItem list. Its first
 * item is passed, with the command's label, to app.queryResult(). Tapping the background closes
 * the shared MyFloatView popup if it is open.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.sulianwang.model.CommonMethordItem;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RemoteControl extends BaseActivity implements View.OnClickListener, UiCallBack {
	private static final String TAG = RemoteControl.class.getSimpleName();
	
	private ImageButton imageButton1;
	private ImageButton imageButton2;
	private ImageButton imageButton3;
	private ImageButton imageButton4;
	private ImageButton imageButton5;
	private ArrayList<CommonMethordItem> ccList;
	private RelativeLayout main;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_control);
		main=(RelativeLayout) findViewById(R.id.main_remote);
		// Closes the floating popup and clears its shared flag, so a later tap does not try to
		// dismiss it again.
		main.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {	
					if(MyFloatView.isShowed){
						MyFloatView.popWindow.dismiss();
						MyFloatView.isShowed = false;
					}
			}
		});
		ConfigTools.getSharedPreferences(this);
		imageButton1=(ImageButton) findViewById(R.id.imageButton1);
		imageButton2=(ImageButton) findViewById(R.id.imageButton2);
		imageButton3=(ImageButton) findViewById(R.id.imageButton3);
		imageButton4=(ImageButton) findViewById(R.id.imageButton4);
		imageButton1.setOnClickListener(this);
		imageButton2.setOnClickListener(this);
		imageButton3.setOnClickListener(this);
		imageButton4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every command needs a control target. With none set, a toast asks for one and nothing is
		// sent.
		if(StringUtil.isEmpty(app.getControlTarget())){
			DialogUtil.toast(this, "请先选择主控车辆");
			return;
		}
		if(id==R.id.imageButton1){
			setDefense();
		}else if(id==R.id.imageButton2){	
			setUndefense();
		}else if(id==R.id.imageButton3){
			setConnectOil();
		}else if(id==R.id.imageButton4){
			setCutOil();
		}
	}
	/**
	 *设防
	 */
	private void setDefense(){
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "CCMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue(
						"loginusinid", "0"));
		// carcodes is the target code followed by a comma, the same in all four commands.
		req.put("carcodes", app.getControlTarget()+",");
		req.put("ordervalue", "F1");
		Gson gson = new Gson();
		String str = gson.toJson(req);
		// The route code tells uiCall() which command replied.
		NetReqCommon re = new NetReqCommon(this, true, this,
				Constants.RouteIDS.DEFENSE);
		re.execute(str);
	}
	/**
	 *撤防
	 */
	private void setUndefense(){
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "CCMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue(
						"loginusinid", "0"));
		req.put("carcodes", app.getControlTarget()+",");
		req.put("ordervalue", "F2");
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this,
				Constants.RouteIDS.UNDEFENSE);
		re.execute(str);
	}
	/**
	 *断油电
	 */
	private void setCutOil(){
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "CCMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue(
						"loginusinid", "0"));
		req.put("carcodes", app.getControlTarget()+",");
		// Only ordervalue and the route id passed to NetReqCommon differ between the four command
		// methods.
		req.put("ordervalue", "Y2");
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this,
				Constants.RouteIDS.CUTOIL);
		re.execute(str);
	}
	/**
	 *通油电
	 */
	private void setConnectOil(){
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "CCMETHOD");
		req.put("loginusinid",
				ConfigTools.getConfigValue(
						"loginusinid", "0"));
		req.put("carcodes", app.getControlTarget()+",");
		req.put("ordervalue", "Y1");
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this,
				Constants.RouteIDS.CONNECTOIL);
		re.execute(str);
	}
	@Override
	public void uiCall(Object... params) {
		 // An OK reply whose msg is "0" shows nothing. Any other OK msg is parsed, and only its
		 // first item is used.
		 if (params[0] != null) {
         	MSG obj = (MSG) params[0];
             if (obj.getCode() == Constants.SC_OK) {
             	//发送成功
                 if (!obj.getMsg().equals("0")) { 
                	//接受消息
            		String liststr = obj.getMsg();
                 	Type type = new TypeToken<ArrayList<CommonMethordItem>>() {
                     }.getType();	
                 	ccList = gson.fromJson(liststr, type);
                 	CommonMethordItem item = ccList.get(0);
                 	// Each toast is the command label followed by this shared success suffix.
                 	String successStr = getResources().getString(R.string.response_send_success);
                 	if(obj.getRouteCode() == Constants.RouteIDS.DEFENSE){
                 		// Toasts here are shown on getParent(), the activity this one is embedded
                 		// in.
                 		DialogUtil.toast(getParent(), getResources().getString(R.string.method_defense)+successStr);
                 		app.queryResult(item.getResult(), getResources().getString(R.string.method_defense), item.getSenduserid());
                 	}else if(obj.getRouteCode() == Constants.RouteIDS.UNDEFENSE){
                 		DialogUtil.toast(getParent(), getResources().getString(R.string.method_undefense)+successStr);
                 		app.queryResult(item.getResult(), getResources().getString(R.string.method_undefense), item.getSenduserid());
                 	}else if(obj.getRouteCode() == Constants.RouteIDS.CUTOIL){
                 		DialogUtil.toast(getParent(), getResources().getString(R.string.method_cutoil)+successStr);
                 		app.queryResult(item.getResult(), getResources().getString(R.string.method_cutoil), item.getSenduserid());
                 	}else if(obj.getRouteCode() == Constants.RouteIDS.CONNECTOIL){
                 		DialogUtil.toast(getParent(), getResources().getString(R.string.method_connectoil)+successStr);
                 		app.queryResult(item.getResult(), getResources().getString(R.string.method_connectoil), item.getSenduserid());
                 	}else if(obj.getRouteCode() == Constants.RouteIDS.FINDCAR){
                 		DialogUtil.toast(getParent(), getResources().getString(R.string.method_findcar)+successStr);
                 		app.queryResult(item.getResult(), getResources().getString(R.string.method_findcar), item.getSenduserid());
                 		
                 	}
             }
         } else {
             // A non-OK code shows the server message as the toast.
             DialogUtil.toast(this, obj.getMsg());
         }
     }
	}

}
