/*
 * Loads the user's service period when the screen is created. The request carries PMETHOD
 * GETPEADLINETIME, the stored login id and the stored username, each falling back to "0". uiCall()
 * receives the reply and, on route code 0, parses the message as a CarServiceTime list and shows
 * it in car_service_time through CarServiceAdapter.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.adapter.CarServiceAdapter;
import com.renlanor.sulianwang.model.CarServiceTime;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceCarActivity extends Activity implements UiCallBack {
	private ListView car_service_time_listView;
	/**
	 * Used by uiCall() to parse replies, while Queryservicecartime() builds its own local Gson.
	 */
	private Gson gson = new Gson();
	private ArrayList<CarServiceTime> list;
    private CarServiceAdapter caradpter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecar);
		initview();
        Queryservicecartime();
	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		car_service_time_listView = (ListView) findViewById(R.id.car_service_time);
	}
	
	/**
	 * 查询服务期间
	 * 
	 */
	public void Queryservicecartime() {
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("PMETHOD", "GETPEADLINETIME");
		req.put("loginusinid",
				ConfigTools.getConfigValue("loginusinid", "0"));
		req.put("usin_nam",
				ConfigTools.getConfigValue("username", "0"));
		Gson gson = new Gson();
		String str = gson.toJson(req);
		NetReqCommon re = new NetReqCommon(this, true, this);
		re.execute(str);
	}
	    
	    
	@Override
		public void uiCall(Object... params) {
			if (params[0] != null) {
				MSG obj = (MSG) params[0];
			// Replies with a non-OK code are ignored without any toast.
			if (obj.getCode() == Constants.SC_OK) {
				// 获取服务期间时间
				if (obj.getRouteCode() == 0) {
					// A msg of "0" means the query failed, and any other text is taken as the JSON
					// list.
					if (obj.getMsg().equals("0")) {
						DialogUtil.toast(this, "查询服务期间时间失败");
					} else {
						LogUtil.logE("汽车服务时间信息：", obj.getMsg());
						String liststr = obj.getMsg();
						Type type = new TypeToken<ArrayList<CarServiceTime>>() {
						}.getType();
						// A parse exception shows the same failure toast as a "0" reply, and a
						// null result leaves the list view as it was.
						try {
							list = gson.fromJson(liststr, type);
							if (null != list) {
								//加载列表使用
								caradpter = new CarServiceAdapter(this, list);
								car_service_time_listView.setAdapter(caradpter);
								caradpter.notifyDataSetChanged();
							}
						
						} catch (Exception e) {
							DialogUtil.toast(this, "查询服务期间时间失败");
						}						
					}
				}
			}
		}

	}
}
