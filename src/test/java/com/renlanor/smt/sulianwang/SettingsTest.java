/*
 * Opens the settings tab after each login and drives the screens of its grid, checking validation
 * toasts in order, the fields of the request each screen sends, and the success toast or result
 * that follows. open(pos) obtains the screen at a grid position through Harness.setting, and click
 * and select pause briefly after acting so posted UI work runs. request waits for a PMETHOD
 * request beyond a count taken before the action, so requests from earlier tests are never
 * mistaken for this one's. Spinner position 0 is the no-car state and position 1 picks the first
 * car, code 5001.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.utils.Constants;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 设置 tab's grid and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Main main;

	@Before
	public void login() throws Exception {
		TjbApp.isofflinelogin = false;
		main = Harness.main("zhangsan", "123456");
		// Activities queued during login are cleared so the screens opened from the grid are the
		// next ones found.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.radio_setting.performClick();
		// The setting activity may not exist right after the click, so the grid is read only once
		// it does.
		Harness.waitFor(() -> main.getActivitySetting() != null, 3000);
	}

	@After
	public void stop() throws Exception {
		Harness.stop(main);
	}

	private Activity open(int pos) {
		return Harness.setting(main, pos);
	}

	private static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// A never-true condition makes this a fixed 50 ms pause for click handlers and posted
		// work.
		Harness.waitFor(() -> false, 50);
	}

	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void select(Activity a, int id, int pos) throws Exception {
		((Spinner) a.findViewById(id)).setSelection(pos);
		Harness.waitFor(() -> false, 50);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a request with this PMETHOD beyond the count seen before; returns it. */
	private static JsonObject request(String pmethod, int before) throws Exception {
		// Fails with the PMETHOD as message if no new request arrives within 10 s; otherwise
		// returns the newest one.
		assertTrue(pmethod, Harness.waitFor(() -> Harness.server.received(pmethod).size() > before, 10000));
		List<JsonObject> r = Harness.server.received(pmethod);
		return r.get(r.size() - 1);
	}

	private static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	@Test
	public void gridOpensElevenScreens() {
		Class<?>[] screens = { MainTenanceActivity.class, CredentialCheckActivity.class,
				QueryDistanceActivity.class, QueryAlarmLogActivity.class, AlarmSettingActivity.class,
				VoiceSendActivity.class, Carlist.class, DuanXinSetingActivity.class,
				OverspeedAlarmActivity.class, JingTingShiJianActivity.class, JinXingShiJianActivity.class };
		GridView gv = main.getActivitySetting().findViewById(R.id.gvSetting);
		// The grid holds eleven items, and position i opens screens[i].
		assertEquals(11, gv.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			Activity a = open(i);
			assertNotNull("item " + i, a);
			assertEquals(screens[i], a.getClass());
		}
	}

	@Test
	public void maintenanceSendsReminderAndValidates() throws Exception {
		Activity a = open(0);
		String[] toasts = { "请选择车辆", "请填写保养里程", "请填写保养时间间隔", "请填写开始时间" };
		// Each step fixes the field the preceding toast refused, so the next click reaches the
		// next check; the start-time check is satisfied by the date pick below, hence null.
		Runnable[] fill = { () -> ((Spinner) a.findViewById(R.id.spCarList)).setSelection(1),
				() -> text(a, R.id.etMaintenanceDistance, "5000"),
				() -> text(a, R.id.etMaintenanceCycle, "6"), null };
		for (int i = 0; i < toasts.length; i++) {
			click(a, R.id.btnSend);
			assertEquals(toasts[i], toast());
			if (fill[i] != null) {
				fill[i].run();
				Harness.waitFor(() -> false, 50);
			}
		}
		int n = Harness.server.received("BYMETHOD").size();
		// The picked value has no seconds; the request below carries it with :00 appended.
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-05-01 08:00");
		assertEquals("2024-05-01 08:00", ((EditText) a.findViewById(R.id.etStartDate)).getText().toString());
		// rdClose is sent as status 0 and rdOpen as status 1, as the two requests show.
		click(a, R.id.rdClose);
		click(a, R.id.btnSend);
		JsonObject q = request("BYMETHOD", n);
		// Single-car reminder requests put a comma after the code, giving 5001,.
		assertEquals("5001,", s(q, "carcodes"));
		assertEquals("5000", s(q, "bymiles"));
		assertEquals("6", s(q, "intervaltime"));
		assertEquals("2024-05-01 08:00:00", s(q, "starttime"));
		assertEquals("0", s(q, "status"));
		assertEquals("1001", s(q, "loginusinid"));
		assertTrue(Harness.waitFor(() -> "车辆保养指令发送成功".equals(toast()), 10000));
		click(a, R.id.rdOpen);
		click(a, R.id.btnSend);
		// Waiting beyond n + 1 means a second, new request after the first send.
		assertEquals("1", s(request("BYMETHOD", n + 1), "status"));
	}

	@Test
	public void inspectionSendsAndValidates() throws Exception {
		Activity a = open(1);
		click(a, R.id.btnSend);
		assertEquals("请选择车辆", toast());
		select(a, R.id.spCarList, 1);
		click(a, R.id.btnSend);
		assertEquals("请填写下次时间", toast());
		int n = Harness.server.received("NJMETHOD").size();
		Harness.pick(a.findViewById(R.id.etNextDate), "2025-03-15 09:30");
		// Position 1 of spYear is sent as intervaltime 2, and rdSafety as njtype 2.
		select(a, R.id.spYear, 1);
		click(a, R.id.rdSafety);
		click(a, R.id.rdClose);
		click(a, R.id.btnSend);
		JsonObject q = request("NJMETHOD", n);
		assertEquals("5001,", s(q, "carcodes"));
		assertEquals("2025-03-15 09:30:00", s(q, "njtime"));
		assertEquals("2", s(q, "intervaltime"));
		assertEquals("2", s(q, "njtype"));
		assertEquals("0", s(q, "njstatus"));
		assertTrue(Harness.waitFor(() -> "证件年检指令发送成功".equals(toast()), 10000));
	}

	@Test
	public void mileageRowsTotalAndDetail() throws Exception {
		Activity a = open(2);
		int n = Harness.server.received("MILEAGEMETHOD").size();
		select(a, R.id.spCarList, 1);
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-04-30 00:00");
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-05-01 23:59");
		click(a, R.id.btnSend);
		JsonObject q = request("MILEAGEMETHOD", n);
		// Mileage queries carry the code without a trailing comma, unlike the command screens.
		assertEquals("5001", s(q, "carcodes"));
		assertEquals("2024-04-30 00:00:00", s(q, "starttime"));
		assertEquals("2024-05-01 23:59:00", s(q, "endtime"));
		View total = a.findViewById(R.id.trTotalMile);
		// The total row becomes visible only once the reply has been shown.
		assertTrue(Harness.waitFor(() -> total.getVisibility() == View.VISIBLE, 10000));
		ListView lv = a.findViewById(R.id.lvDistanceResult);
		assertEquals(2, lv.getAdapter().getCount());
		double sum = 0;
		String[] days = { "2024-04-30", "2024-05-01" };
		for (int i = 0; i < 2; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(days[i], ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
			sum += Double.parseDouble(((TextView) row.findViewById(R.id.tvMileage)).getText().toString());
		}
		double shown = Double.parseDouble(((TextView) a.findViewById(R.id.tvTotalMile)).getText().toString());
		// The shown total must equal the sum of the row mileages within 0.011, leaving room for
		// two-decimal rounding.
		assertEquals(sum, shown, 0.011);
		// Clicking from the last row to the first checks that each detail dialog shows its own
		// row's day and mileage rather than one shown before.
		for (int i = 1; i >= 0; i--) { // each tap shows its own row
			lv.performItemClick(null, i, i);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			String t = Harness.texts(d.getWindow().getDecorView());
			String mileage = ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvMileage)).getText().toString();
			// No null text in the dialog means every detail field was filled.
			assertTrue(t, t.contains("京A12345") && t.contains(days[i]) && t.contains(mileage) && !t.contains("null"));
			d.dismiss();
		}
	}

	@Test
	public void mileageRefusals() throws Exception {
		Activity a = open(2);
		click(a, R.id.btnSend);
		assertEquals("请选择车辆", toast());
		select(a, R.id.spCarList, 1);
		click(a, R.id.btnSend); // both dates default to today
		assertEquals("您输入的结束时间与开始时间一样", toast());
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-04-01 00:00");
		int n = Harness.server.received("MILEAGEMETHOD").size();
		click(a, R.id.btnSend); // the end left at today's date goes as that date
		String today = ((TextView) a.findViewById(R.id.etEndDate)).getText().toString();
		// The end field's text is sent unchanged as endtime.
		assertEquals(today, s(request("MILEAGEMETHOD", n), "endtime"));
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-04-02 00:00");
		click(a, R.id.btnSend);
		// A range with no records ends in the no-data toast.
		assertTrue(Harness.waitFor(() -> "没有数据".equals(toast()), 10000));
	}

	@Test
	public void alarmLogListDetailAndDeal() throws Exception {
		Activity a = open(3);
		click(a, R.id.btnSend);
		assertEquals("请选择车辆", toast());
		// the list screen opened without records
		click(Robolectric.buildActivity(QueryAlarmResultActivity.class).setup().get(), R.id.btnTitleRight);
		// With no records loaded, the deal-all button only toasts that nothing needs dealing.
		assertEquals("没有需要处理的报警记录", toast());
		int n = Harness.server.received("ALARMMETHOD").size();
		select(a, R.id.spCarList, 1);
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-05-01 00:00");
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-05-01 23:59");
		click(a, R.id.btnSend);
		JsonObject q = request("ALARMMETHOD", n);
		assertEquals("5001", s(q, "carcodes"));
		assertEquals("2024-05-01 23:59:00", s(q, "endtime"));
		Activity[] r = new Activity[1];
		// Harness.next is polled until the result activity started by the query is available.
		assertTrue(Harness.waitFor(() -> (r[0] = Harness.next()) != null, 10000));
		assertEquals(QueryAlarmResultActivity.class, r[0].getClass());
		ListView lv = r[0].findViewById(R.id.lvMethod);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 0 is a dealt type-8 alarm; row 1 is the type-4 alarm whose status depends on earlier
		// tests.
		assertTrue(Harness.texts(lv.getAdapter().getView(0, null, lv))
				.contains(Constants.AlarmType[8] + "\n2024-05-01 08:18:00\n已处理"));
		View row = lv.getAdapter().getView(1, null, lv);
		String t = Harness.texts(row);
		assertTrue(t, t.startsWith(Constants.AlarmType[4] + "\n2024-05-01 09:10:00\n"));
		lv.performItemClick(null, 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		String dt = Harness.texts(d.getWindow().getDecorView());
		assertTrue(dt, dt.contains("9002") && dt.contains("京A12345") && dt.contains(Constants.AlarmType[4]));
		d.dismiss();
		if (!t.contains("未处理")) { // the server keeps dealt alarms: 9002 was dealt earlier in this JVM
			click(r[0], R.id.btnTitleRight);
			assertEquals("没有需要处理的报警记录", toast());
			return;
		}
		// The single deal starts from the row's status text, which opens a dialog whose etPsw
		// holds the remark.
		int k = Harness.server.received("DEALALARMMETHOD").size();
		row.findViewById(R.id.tvStatus).performClick();
		AlertDialog deal = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) deal.findViewById(R.id.etPsw)).setText("已通知");
		deal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JsonObject dq = request("DEALALARMMETHOD", k);
		assertEquals("9002", s(dq, "alarmid"));
		assertEquals("已通知", s(dq, "alarmremark"));
		assertTrue(Harness.waitFor(() -> "处理成功".equals(toast()), 10000));
		// Toasts are reset so the next success toast comes from the deal-all request, not the
		// single deal.
		ShadowToast.reset();
		k = Harness.server.received("DEALALARMALLMETHOD").size();
		click(r[0], R.id.btnTitleRight); // the list still shows 9002 untreated
		// The deal-all dialog takes its remark from the etGap field, and it is sent as
		// alarmremark.
		AlertDialog all = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) all.findViewById(R.id.etGap)).setText("全部处理");
		all.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JsonObject aq = request("DEALALARMALLMETHOD", k);
		assertEquals("全部处理", s(aq, "alarmremark"));
		assertEquals("1001", s(aq, "loginusinid"));
		assertTrue(Harness.waitFor(() -> "处理成功".equals(toast()), 10000));
	}

	@Test
	public void antiTheftSendsSensitivity() throws Exception {
		Activity a = open(4);
		click(a, R.id.btnSend);
		assertEquals("请选择车辆", toast());
		int n = Harness.server.received("FDMETHOD").size();
		select(a, R.id.spCarList, 1);
		// Spinner position 2 is sent as sensitivity 1.
		select(a, R.id.spSensitivity, 2);
		click(a, R.id.btnSend);
		JsonObject q = request("FDMETHOD", n);
		assertEquals("5001,", s(q, "carcodes"));
		assertEquals("1", s(q, "sensitivity"));
		assertTrue(Harness.waitFor(() -> "防盗设置指令发送成功".equals(toast()), 10000));
	}

	@Test
	public void voiceSendsTextAndValidates() throws Exception {
		Activity a = open(5);
		// Text is filled first so the car check is the one that fails.
		text(a, R.id.etVoiceInfo, "请注意");
		click(a, R.id.btnSend);
		assertEquals("请选择车辆", toast());
		select(a, R.id.spCarList, 1);
		text(a, R.id.etVoiceInfo, "");
		click(a, R.id.btnSend);
		assertEquals("请填写语音内容", toast());
		int n = Harness.server.received("BBMETHOD").size();
		text(a, R.id.etVoiceInfo, "请注意");
		click(a, R.id.btnSend);
		JsonObject q = request("BBMETHOD", n);
		assertEquals("5001", s(q, "carcodes"));
		// The voice text goes in strVoice, and the code is sent without a trailing comma.
		assertEquals("请注意", s(q, "strVoice"));
		assertTrue(Harness.waitFor(() -> "语音下发指令发送成功".equals(toast()), 10000));
	}

	@Test
	public void carListShowsCarsAndRefreshes() throws Exception {
		Activity a = open(6);
		ListView lv = a.findViewById(R.id.lvCarList);
		assertEquals(2, lv.getAdapter().getCount());
		// Each car row renders only the car's name.
		assertEquals("京A12345\n", Harness.texts(lv.getAdapter().getView(0, null, lv)));
		assertEquals("京B67890\n", Harness.texts(lv.getAdapter().getView(1, null, lv)));
		int n = Harness.server.received("GETCARLIST").size();
		TjbApp app = (TjbApp) a.getApplication();
		// The list reference is kept so a reload can be detected by identity.
		List<?> before = app.getList();
		click(a, R.id.btnTitleRight);
		request("GETCARLIST", n);
		// A different list object shows the refresh replaced the data rather than editing it.
		assertTrue(Harness.waitFor(() -> app.getList() != before, 10000));
		Harness.waitFor(() -> false, 100);
		assertEquals(2, lv.getAdapter().getCount());
		// The adapter's first item is the very object in the new list, so the adapter was given
		// the reloaded list.
		assertTrue(lv.getAdapter().getItem(0) == app.getList().get(0)); // the reloaded list
	}
}
