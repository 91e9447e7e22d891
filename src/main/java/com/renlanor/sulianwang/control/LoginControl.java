/*
 * Sends a login request and turns the reply into one Command posted through MessageManager. Login
 * uses Gson to build a JSON object with PMETHOD, the user name and the password, then runs
 * NetReqCommon with this object as the callback. uiCall receives an MSG. With an OK code, the text
 * "0" means wrong credentials; any other text is parsed as a JSON array of LoginModel, and its
 * first element goes out with LOGIN_SUCCESS. Any other code sends LOGIN_FAILED carrying the
 * server's message.
 */
package com.renlanor.sulianwang.control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.UiCallBack;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.LoginModel;
import com.renlanor.sulianwang.network.NetReqCommon;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginControl implements UiCallBack {
	private static final String TAG = LoginControl.class.getSimpleName();

	private Context mContext;
	// 界面传来的参数
	private String userName;
	private String psw;
	Gson gson = new Gson();

	public TjbApp app;

	public LoginControl(Context mContext) {
		this.mContext = mContext;
		// Throws ClassCastException unless the application context is a TjbApp.
		this.app = (TjbApp) mContext.getApplicationContext();
	}

	public void Login(String username, String psw) {
		HashMap<String, Object> hashmap = new HashMap<>();
		hashmap.put("PMETHOD", "LOGIN");
		hashmap.put("usinname", username);
		hashmap.put("pwd", psw);
		// Produces one JSON object with the keys PMETHOD, usinname and pwd; HashMap does not fix
		// their order.
		String str = gson.toJson(hashmap);
		// 网络请求
		NetReqCommon re = new NetReqCommon(mContext, true, this);
		// The reply arrives later through uiCall, because this object is passed as the callback.
		re.execute(str);
	}

	@Override
	public void uiCall(Object... resposne) {
		// A null first argument posts nothing, so listeners waiting for a login result receive no
		// command.
		if (resposne[0] != null) {
			MSG obj = (MSG) resposne[0];
			Command commandresult = new Command();
			if (obj.getCode() == Constants.SC_OK) {
				// The text "0" gets a toast about a wrong account or password, and LOGIN_FAILED
				// carries the same text.
				if (obj.getMsg().equals("0")) {
					DialogUtil.toast(mContext, "账户或密码错误");
					commandresult.setCommandId(Constants.MessageIDs.LOGIN_FAILED);
					commandresult.setCommandData("账户或密码错误");
				} else {
					try {
						// The anonymous TypeToken subclass keeps the generic type, so Gson builds
						// an ArrayList of LoginModel rather than raw maps.
						Type type = new TypeToken<ArrayList<LoginModel>>() {
						}.getType();
						ArrayList<LoginModel> loginModel = gson.fromJson(
								obj.getMsg(), type);
						commandresult.setCommandId(Constants.MessageIDs.LOGIN_SUCCESS);
						// An empty array throws here too and counts as a failed login.
						commandresult.setCommandData(loginModel.get(0));
					} catch (JsonSyntaxException | IndexOutOfBoundsException e) {
						// Malformed JSON ends here as a plain failure message instead of
						// propagating.
						commandresult.setCommandId(Constants.MessageIDs.LOGIN_FAILED);
						commandresult.setCommandData("登录失败");
					}
				}
			} else {
				commandresult.setCommandId(Constants.MessageIDs.LOGIN_FAILED);
				commandresult.setCommandData(obj.getMsg());
			}

			// Every branch above fills the same command, so exactly one command is posted for each
			// non-null reply.
			MessageManager.postMessage(commandresult);
		}
	}
}
