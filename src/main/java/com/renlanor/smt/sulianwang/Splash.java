/*
 * Decides at launch whether to log in automatically or send the user to LoginActivity. Stored
 * username and password start a LoginControl login, and the outcome comes back as a Command
 * delivered to splashMessageClient. That client is registered with MessageManager in onCreate and
 * removed in onDestroy. On success Main opens and on failure LoginActivity opens, and either way
 * the splash screen finishes.
 */
package com.renlanor.smt.sulianwang;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.renlanor.sulianwang.control.LoginControl;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageClient;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.LoginModel;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.StringUtil;

public class Splash extends BaseActivity implements UiCallBack {
	private static final String TAG = Splash.class.getSimpleName();
	private splashMessageClient client = new splashMessageClient(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash_layout);

		// Preferences are loaded first because autoLogin reads the stored credentials from them.
		ConfigTools.getSharedPreferences(this);
		autoLogin();

		MessageManager.registerClient(client);
	}

	/**
	 * Both values must be non-empty. If either is missing, the user goes straight to LoginActivity
	 * and this screen finishes without starting a login. Returns true only when a login request
	 * was started.
	 */
	private boolean autoLogin() {
		boolean isExcute = false;
		String userName = ConfigTools.getConfigValue("username", "");
		String psw = ConfigTools.getConfigValue("password", "");
		if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(psw)) {
			isExcute = true;
			LoginControl loginControl = new LoginControl(this);
			loginControl.Login(userName, psw);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			LogUtil.log(TAG, "need login parameter");
			this.startActivity(intent);
			finish();
		}
		return isExcute;
	}

	class splashMessageClient extends MessageClient {
		public splashMessageClient(int clientId) {
			super(clientId);
		}

		@Override
		public int postMessage(Command cmd) {
			int postSuccess = 1;
			int code = cmd.getCommandId();
			Object data = cmd.getCommandData();
			switch (code) {
			case Constants.MessageIDs.LOGIN_SUCCESS:
				LogUtil.log(TAG, "autologin success");
				try {
					Intent intent = new Intent(Splash.this, Main.class);
					// The data of a success command is the LoginModel. Its loginusinid is saved
					// for later requests, such as the one VoiceSendActivity sends.
					LoginModel loginModel = (LoginModel) data;
					ConfigTools.setConfigValue("loginusinid",
							loginModel.getLoginusinid());
					// Only account type "1" gets the showregistdialog extra, set to "1" when
					// getIsBindNum is "1" and "0" otherwise. Other account types start Main with
					// no extra.
					if ("1".equals(loginModel.getAccountType())) {
						if ("1".equals(loginModel.getIsBindNum())) {
							intent.putExtra("showregistdialog", "1");
						} else {
							intent.putExtra("showregistdialog", "0");
						}
					}
					Splash.this.startActivity(intent);
					Splash.this.finish();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;
			case Constants.MessageIDs.LOGIN_FAILED:
				Intent intent = new Intent(Splash.this, LoginActivity.class);
				LogUtil.log(TAG, "autologin failed");
				Splash.this.startActivity(intent);
				Splash.this.finish();
				break;
			default:
				postSuccess = 0;
				break;
			}
			return postSuccess;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.removeClient(client);
	}

	@Override
	public void uiCall(Object... parameters) {

	}

}
