/*
 * Tests the entry screens against the server: Splash's auto-login, LoginActivity's online and
 * offline paths, the bind-SIM dialog, the user guide, and Main's menu and back key. setUp starts
 * the server and clears the saved account and loginusinid. It also records the installed
 * versionCode as the last guide shown, so the guide appears only where a test lowers that value.
 * The checks read intents the app started from the shadow application, read preferences through
 * ConfigTools, and take the last request of a given pmethod from the server's log.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.utils.ConfigTools;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.MSG;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto-login, login, offline login, bind SIM, user guide, menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	Application app;
	int version;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		app = RuntimeEnvironment.getApplication();
		TjbApp.isofflinelogin = false;
		Harness.saveAccount("", "");
		// Clearing loginusinid means any value seen later must come from this test's login.
		ConfigTools.setConfigValue("loginusinid", "");
		version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		ConfigTools.setConfigValue(Constants.LAST_USER_GUIDE_VERSION, version);
	}

	@After
	public void tearDown() throws Exception {
		TjbApp.isofflinelogin = false;
		Harness.settle();
	}

	/** The next activity the app starts within 10 s, or null. */
	Intent started() throws Exception {
		Intent[] i = new Intent[1];
		// Each idle round takes one started intent; the first non-null intent is returned, or null
		// after 10 s.
		Harness.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
		return i[0];
	}

	Intent splash() throws Exception {
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		Intent i = started();
		// Splash is destroyed once it has started something, so a lingering Splash can't take the
		// replies meant for the next one.
		c.destroy();
		return i;
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	JsonObject last(String pmethod) {
		List<JsonObject> l = Harness.server.received(pmethod);
		// Throws when the server has seen no request of that pmethod.
		return l.get(l.size() - 1);
	}

	static void touch(View v) {
		// A down and an up at one point give the button a full tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	LoginActivity login(String user, String psw) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etUserName)).setText(user);
		((EditText) a.findViewById(R.id.etPsw)).setText(psw);
		touch(a.findViewById(R.id.btnLogin));
		return a;
	}

	@Test
	public void autoLoginOpensMainOrLogin() throws Exception {
		// With the empty saved account, Splash goes straight to LoginActivity.
		assertEquals(LoginActivity.class.getName(), cls(splash()));

		Harness.saveAccount("zhangsan", "123456");
		Intent i = splash();
		assertEquals("123456", last("LOGIN").get("pwd").getAsString());
		assertEquals("zhangsan", last("LOGIN").get("usinname").getAsString());
		assertEquals(Main.class.getName(), cls(i));
		// zhangsan gets no SHOW_REGIST_DIALOG extra, and 1001 is saved as loginusinid.
		assertNull(i.getStringExtra(Main.SHOW_REGIST_DIALOG));
		assertEquals("1001", ConfigTools.getConfigValue("loginusinid", ""));

		// lisi is a barcode account: "0" until a BDMETHOD has bound its SIM.
		boolean bound = Harness.server.received("BDMETHOD").stream()
				.anyMatch(q -> q.toString().contains("\"loginusinid\":\"1002\""));
		Harness.saveAccount("lisi", "654321");
		// The server log spans the whole JVM, so a bind made by bindSimDialog earlier in the run
		// makes the expected extra "1"; otherwise it is "0".
		assertEquals(bound ? "1" : "0", splash().getStringExtra(Main.SHOW_REGIST_DIALOG));

		// A wrong saved password sends auto-login back to LoginActivity.
		Harness.saveAccount("zhangsan", "wrong");
		assertEquals(LoginActivity.class.getName(), cls(splash()));
	}

	@Test
	public void loginSavesAccountAndOpensMain() throws Exception {
		login("zhangsan", "123456");
		Intent i = started();
		assertEquals(Main.class.getName(), cls(i));
		assertEquals("123456", last("LOGIN").get("pwd").getAsString());
		assertEquals("zhangsan", ConfigTools.getConfigValue("username", ""));
		assertEquals("123456", ConfigTools.getConfigValue("password", ""));
		assertEquals("1001", ConfigTools.getConfigValue("loginusinid", ""));
	}

	@Test
	public void loginReplyToTheScreenOpensMainOnce() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etUserName)).setText("zhangsan");
		((EditText) a.findViewById(R.id.etPsw)).setText("123456");
		// uiCall hands a login reply straight to the screen with no request; exactly one Main
		// start must follow, and loginusinid is taken from the reply.
		a.uiCall(new MSG(1, "[{\"loginusinid\":\"1001\",\"accountType\":\"2\",\"isBindNum\":\"1\"}]", 0));
		assertEquals(Main.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("1001", ConfigTools.getConfigValue("loginusinid", ""));
	}

	@Test
	public void loginRefusedOrIncomplete() throws Exception {
		int n = Harness.server.received("LOGIN").size();
		login("zhangsan", "bad");
		assertTrue(Harness.waitFor(() -> "账户或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(shadowOf(app).getNextStartedActivity());
		// A refused login stores no password.
		assertEquals("", ConfigTools.getConfigValue("password", ""));

		login("", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login("zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Harness.waitFor(() -> false, 300);
		// An empty user name or password stops on the device with a toast, so after a 300 ms idle
		// only the one refused login has reached the server.
		assertEquals(n + 1, Harness.server.received("LOGIN").size());
	}

	@Test
	public void offlineLoginOpensBluetoothTab() throws Exception {
		int n = Harness.server.received("GETCARLIST").size();
		ActivityController<LoginActivity> a = Robolectric.buildActivity(LoginActivity.class).setup();
		touch(a.get().findViewById(R.id.btn_offline_Login));
		Main main = Harness.reach(Main.class, 5000);
		if (a.get().isFinishing()) { // as the system ends a finished activity
			a.destroy();
		}
		// Offline login opens Main on tab 2 with blueoothSetActivity, and no car list is requested
		// within 300 ms.
		assertEquals(2, main.tabHost.getCurrentTab());
		assertTrue(main.getChildActivity("tab_carlist") instanceof blueoothSetActivity);
		Harness.waitFor(() -> false, 300);
		assertEquals(n, Harness.server.received("GETCARLIST").size());

		// 注销, then an online login: Main online, the typed account saved
		shadowOf((Activity) main).clickMenuItem(R.id.MAIN_MENU_ITEM_LOGOUT);
		assertEquals(LoginActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
		login("zhangsan", "123456");
		// started only returns the intent, so the online Main is built here; it opens on tab 0 and
		// requests exactly one car list.
		Main online = Robolectric.buildActivity(Main.class, started()).setup().get();
		assertEquals(0, online.tabHost.getCurrentTab());
		assertTrue(Harness.waitFor(() -> ((TjbApp) online.getApplication()).getList() != null, 10000));
		assertEquals(n + 1, Harness.server.received("GETCARLIST").size());
		assertEquals("zhangsan", ConfigTools.getConfigValue("username", ""));
		assertEquals("123456", ConfigTools.getConfigValue("password", ""));
		// Its polling is stopped here because tearDown only settles.
		Harness.stop(online);
	}

	@Test
	public void bindSimDialog() throws Exception {
		Main main = Harness.main("lisi", "654321");
		// lisi's login makes Main show BindSIMDialog.
		BindSIMDialog d = (BindSIMDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		int n = Harness.server.received("BDMETHOD").size();
		// The empty confirm sends nothing, since only one BDMETHOD is added by the end.
		d.findViewById(R.id.btnCorfirm).performClick();
		assertEquals("请输入SIM卡号", ShadowToast.getTextOfLatestToast());

		((EditText) d.findViewById(R.id.etSIM)).setText("13800138000");
		d.findViewById(R.id.btnCorfirm).performClick();
		assertTrue(Harness.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("绑定成功"), 10000));
		// The success toast names the plate the server bound, and the dialog then closes.
		assertEquals("绑定成功：津C24680", ShadowToast.getTextOfLatestToast());
		assertEquals(n + 1, Harness.server.received("BDMETHOD").size());
		assertEquals("1002", last("BDMETHOD").get("loginusinid").getAsString());
		assertEquals("13800138000", last("BDMETHOD").get("simnum").getAsString());
		assertFalse(d.isShowing());

		// Main opened again with the extra: the close button dismisses the dialog.
		Robolectric.buildActivity(Main.class, new Intent(app, Main.class)
				.putExtra(Main.SHOW_REGIST_DIALOG, "0")).setup();
		Dialog d2 = ShadowDialog.getLatestDialog();
		// This must be a new dialog, not the one dismissed above.
		assertTrue(d2 != d && d2.isShowing());
		d2.findViewById(R.id.btnClose).performClick();
		assertFalse(d2.isShowing());
	}

	@Test
	public void userGuideOnFirstStart() throws Exception {
		// A guide version of 0 is below the installed one, so Main starts UserGuide after login.
		ConfigTools.setConfigValue(Constants.LAST_USER_GUIDE_VERSION, 0);
		Main main = Harness.main("zhangsan", "123456");
		UserGuide guide = (UserGuide) Harness.next();
		ViewPager vp = guide.findViewById(R.id.vpPager);
		LinearLayout dots = guide.findViewById(R.id.llDots);
		assertEquals(UserGuide.imageResIds.length, vp.getAdapter().getCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		// The dots follow the page: after moving to page 3, only dot 3 is enabled.
		vp.setCurrentItem(3);
		Harness.waitFor(() -> false, 50);
		for (int k = 0; k < dots.getChildCount(); k++) {
			assertEquals(k == 3, dots.getChildAt(k).isEnabled());
		}
		vp.setCurrentItem(UserGuide.imageResIds.length - 2);
		Harness.waitFor(() -> false, 50);
		// btnStart is reached through the pager on the page before last; its click finishes the
		// guide with RESULT_OK.
		vp.findViewById(R.id.btnStart).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

		// Delivering the result to Main must save the current version, so a new Main then starts
		// no UserGuide.
		shadowOf((Activity) main).receiveResult(guide.getIntent(), Activity.RESULT_OK, null);
		assertEquals(version, ConfigTools.getConfigValue(Constants.LAST_USER_GUIDE_VERSION, 0));
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(Main.class).setup();
		// Drains every started intent and checks that none is the guide.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(cls(i).equals(UserGuide.class.getName()));
		}
	}

	@Test
	public void menuAndBackKey() throws Exception {
		Main main = Harness.main("zhangsan", "123456");
		shadowOf((Activity) main).clickMenuItem(R.id.MAIN_MENU_ITEM_MODIFY_PSW);
		assertEquals("此功能正在研发中！", ShadowToast.getTextOfLatestToast());

		// 退出 and the back dialog's confirm call System.exit(0): not clicked here.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确认退出车辆防盗?", ((TextView) exit.findViewById(R.id.tvDlgMsg)).getText().toString());
		// Cancel only closes the exit dialog.
		exit.findViewById(R.id.btnCancel).performClick();
		assertFalse(exit.isShowing());

		shadowOf(app).clearNextStartedActivities();
		shadowOf((Activity) main).clickMenuItem(R.id.MAIN_MENU_ITEM_LOGOUT);
		assertEquals(LoginActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
		// The "x" defaults show that an empty value was written rather than left absent; logout
		// clears the password and loginusinid, keeps the username, and finishes Main.
		assertEquals("", ConfigTools.getConfigValue("password", "x"));
		assertEquals("", ConfigTools.getConfigValue("loginusinid", "x"));
		assertEquals("zhangsan", ConfigTools.getConfigValue("username", ""));
		assertTrue(main.isFinishing());
	}
}
