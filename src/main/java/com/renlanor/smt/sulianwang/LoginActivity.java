/*
 * Runs the login screen, which either checks the typed credentials through LoginControl or skips
 * straight to Main in offline mode. A successful login can arrive two ways: as an MSG handed to
 * uiCall, or as a LOGIN_SUCCESS Command delivered to the LoginMessageClient. Both paths store the
 * returned loginusinid in ConfigTools, start Main with an optional showregistdialog extra, and
 * finish this activity. The client is registered with MessageManager in onCreate and removed in
 * onDestroy, or earlier, just before uiCall posts its own LOGIN_SUCCESS.
 */
package com.renlanor.smt.sulianwang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.control.LoginControl;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageClient;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.LoginModel;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MSG;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements UiCallBack,
		View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private Button btnLogin;
	private Button btnLogin_offline;
	private EditText etUserName;
	private EditText etPsw;

	private static final int REQUEST_USER_GUIDE = 1000;

	private int currentVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Instance field initializers run at construction, before onCreate, so client is already
		// non-null here even though it is declared at the bottom of the class.
		MessageManager.registerClient(client);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin_offline = (Button) findViewById(R.id.btn_offline_Login);
		// Touch listeners rather than click listeners drive both buttons, because each one also
		// swaps the button background on press and release.
		btnLogin.setOnTouchListener(login_touch);
		btnLogin_offline.setOnTouchListener(offline_login_touch);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPsw = (EditText) findViewById(R.id.etPsw);

		// Called before any ConfigTools read or write in this activity.
		ConfigTools.getSharedPreferences(LoginActivity.this);
		etUserName.setText(ConfigTools.getConfigValue(
				"username", ""));

		// 暂时不读取用户名和密码
		etUserName.setText("");
		etPsw.setText("");

	}

	/**
	 * 保存用户密码
	 */
	private void saveAccountPsw(String account, String psw) {
		ConfigTools.setConfigValue("username", account);
		ConfigTools.setConfigValue("password", psw);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin) {
			String userName = etUserName.getText().toString();
			String psw = etPsw.getText().toString();
			// getText().toString() is never null, so only the empty-string check matters; the
			// username is checked first, then the password.
			if (userName != null && !userName.equals("")) {
				if (psw != null && !psw.equals("")) {
					LoginControl loginControl = new LoginControl(this);
					loginControl.Login(userName, psw);
				} else {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		MessageManager.removeClient(client);
		super.onDestroy();
	}

	@Override
	public void uiCall(Object... params) {
		// params[0] must be an MSG; with SC_OK, a message of "0" means the credentials were
		// rejected, and any other message is a JSON array of LoginModel.
		if (params[0] != null) {
			MSG obj = (MSG) params[0];
			if (obj.getCode() == Constants.SC_OK) {
				if (obj.getMsg().equals("0")) {
					DialogUtil.toast(this, "账户或密码错误");
				} else {
					saveAccountPsw(etUserName.getText().toString(), etPsw
							.getText().toString());

					try {
						Intent intent = new Intent(LoginActivity.this,
								Main.class);
						// Only the first array element is used; an empty array throws
						// IndexOutOfBoundsException, which lands in the same "login failed" toast
						// as malformed JSON.
						Type type = new TypeToken<ArrayList<LoginModel>>() {
						}.getType();
						LoginModel model = ((ArrayList<LoginModel>) gson
								.fromJson(obj.getMsg(), type)).get(0);
						// 保存登陆返回的ID
						ConfigTools
								.setConfigValue("loginusinid", model
										.getLoginusinid());
						// The extra is set only for account type "1" with isBindNum "0"; every
						// other combination starts Main without it.
						if ("1".equals(model.getAccountType())
								&& "0".equals(model.getIsBindNum())) {
							intent.putExtra("showregistdialog", "0");
						}
						startActivity(intent);
						LogUtil.log(TAG, obj.getMsg());
						Command cmd = new Command();
						cmd.setCommandId(Constants.MessageIDs.LOGIN_SUCCESS);
						cmd.setCommandData(model);
						// Unregistering first keeps this activity's own client, whose
						// LOGIN_SUCCESS branch also starts Main, off the registered list when the
						// message goes out.
						MessageManager.removeClient(client);
						MessageManager.postMessage(cmd);
						finish();
					} catch (JsonSyntaxException | IndexOutOfBoundsException e) {
						DialogUtil.toast(this, "登录失败");
					}
				}
			} else {
				DialogUtil.toast(this, obj.getMsg());
			}
		}
	}

	/**
	 * Shared Gson instance used by uiCall to parse the login response.
	 */
	Gson gson = new Gson();
	public View.OnTouchListener login_touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnLogin.setBackgroundResource(R.drawable.login_down);
				break;
			case MotionEvent.ACTION_UP:
				btnLogin.setBackgroundResource(R.drawable.login_up);
				String userName = etUserName.getText().toString();
				String psw = etPsw.getText().toString();
				if (userName != null && !userName.equals("")) {
					if (psw != null && !psw.equals("")) {
						LoginControl loginControl = new LoginControl(
								LoginActivity.this);
						loginControl.Login(userName, psw);
					} else {
						Toast.makeText(LoginActivity.this, "请输入密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "请输入用户名",
							Toast.LENGTH_SHORT).show();
				}
				break;

			}
			// Returning true consumes every event, so the button's own pressed-state and click
			// handling never run; the backgrounds are swapped by hand instead.
			return true;
		}
	};
	// 离线登录按钮

	public View.OnTouchListener offline_login_touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnLogin_offline
						.setBackgroundResource(R.drawable.login_offline_up_down);
				break;
			case MotionEvent.ACTION_UP:
				// The static flag is set before Main starts, and no credentials are checked on
				// this path.
				TjbApp.isofflinelogin = true;
				btnLogin_offline.setBackgroundResource(R.drawable.login_offline_up);
				Intent it = new Intent(LoginActivity.this, Main.class);
				startActivity(it);
				finish();
				break;

			}
			return true;
		}
	};

	public void checkPlayStore() {

	}

	/**
	 * 内部消息处理
	 */
	class LoginMessageClient extends MessageClient {

		public LoginMessageClient(int type) {
			super(type);
		}

		@Override
		public int postMessage(Command cmd) {
			int commandID = cmd.getCommandId();
			Object commandData = cmd.getCommandData();
			boolean handled = true;
			switch (commandID) {
			case Constants.MessageIDs.LOGIN_FAILED:
				// 登录失败
				DialogUtil.toast(LoginActivity.this, commandData.toString());
				break;
			case Constants.MessageIDs.LOGIN_SUCCESS:
				// 登录成功
				LogUtil.log(TAG, "autologin success");
				saveAccountPsw(etUserName.getText().toString(), etPsw.getText()
						.toString());

				try {
					Intent intent = new Intent(LoginActivity.this, Main.class);
					// commandData must be a LoginModel here; any other type throws
					// ClassCastException, which the catch below does not handle.
					LoginModel model = (LoginModel) commandData;
					// 保存登陆返回的ID
					ConfigTools.setConfigValue("loginusinid",
							model.getLoginusinid());
					Log.e("LoginTrace",
							"model.getLoginusinid():"
									+ model.getLoginusinid());
					Log.e("LoginTrace",
							"ConfigTools.getConfigValue:"
									+ ConfigTools.getConfigValue(
											"loginusinid", "0"));
					ConfigTools.setConfigValue("loginusinid",
							model.getLoginusinid());
					Log.e("LoginTrace", "ConfigTools.getConfigValue:"
							+ ConfigTools.getConfigValue("loginusinid", "0"));

					// For account type "1" the extra is "1" when a number is bound and "0"
					// otherwise; other account types get no extra.
					if ("1".equals(model.getAccountType())) {
						if ("1".equals(model.getIsBindNum())) {
							intent.putExtra("showregistdialog", "1");
						} else {
							intent.putExtra("showregistdialog", "0");
						}
					}
					startActivity(intent);
					finish();

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					break;
				}
				break;
			default:
				handled = false;
				break;
			}
			return handled ? 1 : 0;
		}
	}

	/**
	 * Created with type 0 and registered in onCreate.
	 */
	LoginMessageClient client = new LoginMessageClient(0);

}
