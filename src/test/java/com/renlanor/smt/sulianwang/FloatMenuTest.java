/*
 * Drives the floating icon that Main adds to the window manager. Touches on the icon open a popup,
 * and the popup's items start activities, which Harness.next builds so each test can check the
 * screen that opened. setUp logs in through Harness.main and empties the queue of started
 * activities, so only intents fired by the test are seen. tearDown stops Main's polling and resets
 * MyFloatView's static popWindow and isShowed, which would otherwise carry the popup state into
 * the next test.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.charge.CompanyPhone;
import com.renlanor.smt.sulianwang.charge.CompanyProfile;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.smt.sulianwang.charge.Recharge;
import com.renlanor.smt.sulianwang.charge.VersionIntroduce;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating menu over Main and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		main = Harness.main("zhangsan", "123456");
		// Logging in leaves earlier starts queued; without clearing them, Harness.next in menu
		// could launch one of those instead of the popup's screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		Harness.stop(main);
		// popWindow and isShowed are static and outlive the activity, so a showing popup is
		// dismissed and both are reset for a closed menu in the next test.
		if (MyFloatView.popWindow != null) {
			MyFloatView.popWindow.dismiss();
		}
		MyFloatView.popWindow = null;
		MyFloatView.isShowed = false;
	}

	/** The floating icon Main added to the window manager. */
	private MyFloatView icon() {
		// Scans every view the shadow window manager holds and keeps the last MyFloatView, so the
		// result is null when no icon was added.
		MyFloatView icon = null;
		WindowManager wm = (WindowManager) main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof MyFloatView) {
				icon = (MyFloatView) v;
			}
		}
		return icon;
	}

	private static void touch(View v, int action, float x, float y) {
		// Idling the main looper after the dispatch runs whatever the touch posted, such as
		// showing the popup, before the caller asserts.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the icon, picks the popup's item id and opens the screen it starts. */
	private Activity menu(int id) {
		// Each ACTION_DOWN toggles the popup, as the test below shows; the up that follows must
		// leave it showing, and an item click must hide it and clear isShowed.
		touch(icon(), MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon(), MotionEvent.ACTION_UP, 20, 20);
		assertTrue(MyFloatView.isShowed && MyFloatView.popWindow.isShowing());
		MyFloatView.popWindow.getContentView().findViewById(id).performClick();
		assertFalse(MyFloatView.isShowed || MyFloatView.popWindow.isShowing());
		// The item's click started an activity; next builds and returns it, or returns null if no
		// activity was started.
		return Harness.next();
	}

	@Test
	public void floatingMenuOpensEachScreenAndIconDrags() throws Exception {
		MyFloatView icon = icon();
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		assertTrue(MyFloatView.popWindow.isShowing());
		// A second down on the open popup closes it.
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		assertFalse(MyFloatView.isShowed || MyFloatView.popWindow.isShowing());
		int[] items = { R.id.licheng, R.id.baojing, R.id.company_phone, R.id.Company_Profile, R.id.version_introduce };
		Class<?>[] screens = { QueryDistanceActivity.class, ServiceCarActivity.class, CompanyPhone.class,
				CompanyProfile.class, VersionIntroduce.class };
		// menu reopens the popup for every item because each click closes it, and items[i] must
		// open screens[i].
		for (int i = 0; i < items.length; i++) {
			assertTrue(screens[i].isInstance(menu(items[i])));
		}
		// The down at (20,20) records the grab point inside the icon, and the move to (300,400)
		// then rewrites the icon's window layout params.
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_MOVE, 300, 400);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
		// the finger minus the grab offset, less 25 px of status bar
		assertEquals(280, lp.x);
		// Worked through: y is 400 − 20 − 25 = 355 and x is 300 − 20 = 280; Main's static wmParams
		// must hold the same x.
		assertEquals(355, lp.y);
		assertEquals(280, Main.wmParams.x);
	}

	@Test
	public void servicePeriodRowsGreyPastDeadlinesAndOpenRecharge() throws Exception {
		Activity a = menu(R.id.baojing);
		ListView lv = a.findViewById(R.id.car_service_time);
		// The rows fill from a server reply on a background request, so the test waits up to 10 s
		// for both.
		assertTrue(Harness.waitFor(() -> lv.getChildCount() == 2, 10000));
		List<JsonObject> q = Harness.server.received("GETPEADLINETIME");
		// The newest GETPEADLINETIME request must carry the logged-in user's loginusinid, 1001.
		assertEquals("1001", q.get(q.size() - 1).get("loginusinid").getAsString());
		View ok = lv.getChildAt(0), past = lv.getChildAt(1);
		assertTrue(Harness.texts(ok).startsWith("车辆编号：京A12345\n服务到期时间：2099/12/31\n"));
		assertTrue(Harness.texts(past).startsWith("车辆编号：京B67890\n服务到期时间：2020/01/01\n"));
		// The time field is white for the row with a 2099 deadline and grey for the row with a
		// 2020 deadline.
		assertEquals(Color.WHITE, ((ColorDrawable) ok.findViewById(R.id.car_item_service_time).getBackground()).getColor());
		assertEquals(Color.GRAY, ((ColorDrawable) past.findViewById(R.id.car_item_service_time).getBackground()).getColor());
		// The grey row's recharge button must start Recharge with that row's plate in the 车牌号
		// extra.
		past.findViewById(R.id.ib_chong_zhi).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Recharge.class.getName(), i.getComponent().getClassName());
		assertEquals("京B67890", i.getStringExtra("车牌号"));
	}

	/** Fills in card and password, confirms, and waits for the toast. */
	private static String pay(Recharge r, String card, String pwd) throws Exception {
		((EditText) r.findViewById(R.id.kahao)).setText(card);
		((EditText) r.findViewById(R.id.kahao_password)).setText(pwd);
		// Resetting first stops a toast from the previous pay call from satisfying the wait and
		// being returned.
		ShadowToast.reset();
		r.findViewById(R.id.queding).performClick();
		// The wait's result is ignored; with no toast after 10 s this returns null and the
		// caller's assertEquals fails.
		Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rechargeCreditsOnlyRegisteredCards() throws Exception {
		Intent i = new Intent(main, Recharge.class).putExtra("车牌号", "京A12345");
		Recharge r = Robolectric.buildActivity(Recharge.class, i).setup().get();
		// A blank card or an empty password is refused on the device, and no YJCZ request is sent,
		// as the next check confirms.
		assertEquals("卡号为空，请重新输入卡号", pay(r, "  ", "pw"));
		assertEquals("密码为空，请重新输入密码", pay(r, "C100", ""));
		assertTrue(Harness.server.received("YJCZ").isEmpty());
		// An unregistered card does reach the server, and the request's carnum, carNo and pwd are
		// checked below.
		assertEquals("卡号不存在，或密码有误", pay(r, "C100", "pw"));
		JsonObject q = Harness.server.received("YJCZ").get(0);
		assertEquals("京A12345", q.get("carnum").getAsString());
		assertEquals("C100", q.get("carNo").getAsString());
		assertEquals("pw", q.get("pwd").getAsString());
		Harness.server.registerCard("C100", "pw", 50);
		// The spaces around the card don't stop it from matching C100, registered with 50.
		assertEquals("充值成功", pay(r, " C100 ", "pw"));
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) { // the card stays out of the system log
			assertFalse(l.msg, l.msg.contains("C100"));
		}
	}

	@Test
	public void companyScreensDialShowPagesAndVersion() throws Exception {
		Activity phone = menu(R.id.company_phone);
		phone.findViewById(R.id.dadianhua).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call's data must be tel: followed by exactly the number the screen shows.
		assertEquals("tel:" + ((TextView) phone.findViewById(R.id.phone_number)).getText(), call.getDataString());
		Activity profile = menu(R.id.Company_Profile);
		ViewPager pager = profile.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		int[] dots = { R.id.iv_dian1, R.id.iv_dian2, R.id.iv_dian3, R.id.iv_dian4 };
		// For each page set, only the matching dot uses current_page_light and the others use
		// current_page_dark; pages 2, 3 and then 0 cover moving forward, reaching the end and
		// going back to the start.
		for (int page : new int[] { 2, 3, 0 }) {
			pager.setCurrentItem(page);
			// Page-change callbacks are posted, so the looper is idled before the dots are read.
			shadowOf(Looper.getMainLooper()).idle();
			for (int d = 0; d < 4; d++) {
				assertEquals(d == page ? R.drawable.current_page_light : R.drawable.current_page_dark,
						shadowOf(profile.findViewById(dots[d]).getBackground()).getCreatedFromResId());
			}
		}
		assertTrue(menu(R.id.version_introduce) instanceof VersionIntroduce);
	}
}
