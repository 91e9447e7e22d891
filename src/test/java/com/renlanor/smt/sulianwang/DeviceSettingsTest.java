/*
 * Robolectric tests that open setting screens from Main through Harness and fill them in. Each
 * test presses send, then checks both the toast and the JSON request the Harness server received.
 * send is the shared step: a locally refused send shows a toast at once and makes no request,
 * while a valid one reaches the server and is answered later. The Bluetooth tests check the SET3
 * file and the ACTION_SEND intent that hands it over instead.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.app.TjbApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Device settings from Setting's grid, and the Bluetooth device settings (Main's tab 2). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		main = Harness.main("zhangsan", "123456");
		// Clears activity starts made during login, so sent() reads the Bluetooth share intent and
		// nothing older.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() throws Exception {
		Harness.stop(main);
	}

	private Activity open(int pos) {
		return Harness.setting(main, pos);
	}

	private static void select(Activity a, int id, int pos) throws Exception {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// Waits with a condition that never holds, giving the spinner's selection callbacks time
		// to run.
		Harness.waitFor(() -> false, 50);
	}

	private static void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		// Idling the main looper runs anything the clicks posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends; returns the request of method m once answered, or null when refused unsent. */
	private static JsonObject send(Activity a, String m) throws Exception {
		// Counts earlier requests of this method, so the new one will sit at index n.
		int n = Harness.server.received(m).size();
		// Reset first, so a toast left from an earlier step is not mistaken for a refusal.
		ShadowToast.reset();
		click(a, R.id.btnSend);
		// A toast right after the click means validation refused the send, so the server count
		// must not have changed.
		if (ShadowToast.getTextOfLatestToast() != null) {
			assertEquals(n, Harness.server.received(m).size());
			return null;
		}
		// earlier commands' result polls may hold the request queue for a while
		Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		return Harness.server.received(m).get(n);
	}

	private static String s(JsonObject q, String k) {
		return q.get(k).getAsString();
	}

	@Test
	public void smsAlarmSettingsSendChosenTypes() throws Exception {
		Activity a = open(7);
		assertTrue(a instanceof DuanXinSetingActivity);
		// With no car chosen, the send is refused with the car prompt.
		assertNull(send(a, "MOMETHOD"));
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
		// Spinner position 2 is the second car, whose code the server receives as 5002.
		select(a, R.id.spCarList, 2);
		click(a, R.id.sos_alarm_checkbox, R.id.weilan_alarm_checkbox);
		JsonObject q = send(a, "MOMETHOD");
		assertEquals("5002,", s(q, "carcodes"));
		assertEquals("1001", s(q, "loginusinid"));
		// The two ticked boxes yield a comma-terminated list of types.
		assertEquals("3,8,", s(q, "smstype"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Ticking all_alarm selects every type; ticking it again clears them, and the request then
		// carries "0".
		click(a, R.id.all_alarm_checkbox);
		assertEquals("1,2,3,4,5,6,7,8,9,", s(send(a, "MOMETHOD"), "smstype"));
		click(a, R.id.all_alarm_checkbox);
		assertEquals("0", s(send(a, "MOMETHOD"), "smstype"));
	}

	@Test
	public void overspeedAlarmSendsPresetOrTypedSpeed() throws Exception {
		Activity a = open(8);
		assertTrue(a instanceof OverspeedAlarmActivity);
		select(a, R.id.spCarList, 1);
		// Preset index 3 maps to the speed 60.
		select(a, R.id.speedList, 3);
		JsonObject q = send(a, "XSMETHOD");
		assertEquals("5001,", s(q, "carcodes"));
		assertEquals("60", s(q, "alarmspeed"));
		assertEquals("超速报警指令发送成功!", ShadowToast.getTextOfLatestToast());
		// Index 0 switches to typed entry: the text field appears, the list is hidden, and an
		// empty field is refused.
		select(a, R.id.speedList, 0);
		EditText speed = a.findViewById(R.id.speed_text);
		assertEquals(View.VISIBLE, speed.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.speedList).getVisibility());
		assertNull(send(a, "XSMETHOD"));
		assertEquals("请输入限定的速度值！", ShadowToast.getTextOfLatestToast());
		speed.setText("75");
		assertEquals("75", s(send(a, "XSMETHOD"), "alarmspeed"));
	}

	@Test
	public void noParkingTimeSendsWindow() throws Exception {
		Activity a = open(9);
		assertTrue(a instanceof JingTingShiJianActivity);
		select(a, R.id.spCarList, 1);
		// The window crosses midnight and ends on the next day.
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-05-01 22:00");
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-05-02 06:30");
		assertEquals("2024-05-01 22:00", ((TextView) a.findViewById(R.id.etStartDate)).getText().toString());
		JsonObject q = send(a, "JTMETHOD");
		assertEquals("5001,", s(q, "carcodes"));
		// sendInfo appends ":00" seconds to each picked time.
		assertEquals("2024-05-01 22:00:00", s(q, "starttime"));
		assertEquals("2024-05-02 06:30:00", s(q, "endtime"));
		// The toast is the screen title followed by the success suffix.
		assertEquals("禁停时间指令发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noDrivingTimeValidatesThenSendsWindow() throws Exception {
		Activity a = open(10);
		assertTrue(a instanceof JinXingShiJianActivity);
		// Each assertNull step trips the next check of checkData in its order: car, start, end,
		// equal times.
		assertNull(send(a, "JXMETHOD"));
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
		select(a, R.id.spCarList, 1);
		assertNull(send(a, "JXMETHOD"));
		assertEquals("请填写开始时间", ShadowToast.getTextOfLatestToast());
		Harness.pick(a.findViewById(R.id.etStartDate), "2024-02-29 08:05");
		assertNull(send(a, "JXMETHOD"));
		assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-02-29 08:05");
		assertNull(send(a, "JXMETHOD"));
		assertEquals("您输入的结束时间与开始时间一样", ShadowToast.getTextOfLatestToast());
		// A window crossing into the next month is accepted once the two texts differ.
		Harness.pick(a.findViewById(R.id.etEndDate), "2024-03-01 18:00");
		JsonObject q = send(a, "JXMETHOD");
		assertEquals("5001,", s(q, "carcodes"));
		assertEquals("2024-02-29 08:05:00", s(q, "starttime"));
		assertEquals("2024-03-01 18:00:00", s(q, "endtime"));
	}

	/** Opens tab 2 with a Bluetooth app installed that takes ACTION_SEND. */
	private blueoothSetActivity bluetooth() {
		// Marks external storage as mounted and registers an activity that accepts ACTION_SEND of
		// any type. The screen can then write SET3 and find an app to hand it to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.android.bluetooth";
		ri.activityInfo.name = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
		ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		ri.activityInfo.applicationInfo.processName = "com.android.bluetooth";
		Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, ri);
		((RadioButton) main.findViewById(R.id.radio_button2)).performClick();
		// Tab 2 hosts the Bluetooth screen inside Main's LocalActivityManager.
		return (blueoothSetActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The record in SET3 and the one handed to the Bluetooth app. */
	private static String sent() throws Exception {
		// Consumes the next started activity, so each test calls this once, after finishing the
		// screen.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("com.android.bluetooth", i.getComponent().getPackageName());
		File f = new File(TjbApp.savePath, "SET3");
		assertEquals(Uri.fromFile(f), i.getParcelableExtra(Intent.EXTRA_STREAM));
		// Returns the file's UTF-8 text, so the record can be compared as a whole.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void bluetoothSettingsWriteAndSendRecord() throws Exception {
		blueoothSetActivity a = bluetooth();
		// Five clicks push leida up to its upper bound of 90 and sudu down to 0; the extra clicks
		// past each bound are refused with the range toast.
		for (int i = 0; i < 5; i++) {
			click(a, R.id.leida_jia_set, R.id.sudu_jian_set);
		}
		assertEquals("90", ((EditText) a.findViewById(R.id.leida_set)).getText().toString());
		assertEquals("0", ((EditText) a.findViewById(R.id.sudu_set)).getText().toString());
		assertEquals("您超出了范围！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.leida_jian_set, R.id.sudu_jia_set); // one step back from each bound
		// leida moves in steps of 10 and sudu in steps of 1.
		assertEquals("80", ((EditText) a.findViewById(R.id.leida_set)).getText().toString());
		assertEquals("1", ((EditText) a.findViewById(R.id.sudu_set)).getText().toString());
		((EditText) a.findViewById(R.id.chaosu_set)).setText("1x");
		// A non-numeric value blocks the step buttons.
		click(a, R.id.chaosu_jia_set);
		assertEquals("请先输入纯数字", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.chaosu_set)).setText("150");
		// One step down from 150 leaves 140 in the record, and one click turns road_seclector on.
		click(a, R.id.chaosu_jian_set, R.id.shiqu_jian_set, R.id.road_seclector);
		assertEquals(R.drawable.checkbox_on,
				shadowOf(a.findViewById(R.id.road_seclector).getBackground()).getCreatedFromResId());
		select(a, R.id.alam, 2);
		select(a, R.id.train, 4);
		select(a, R.id.sense, 0);
		click(a, R.id.hui_fu_chu_chang_LinearLayout);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否恢复出厂设置", shadowOf(d).getMessage().toString());
		// Declining the reset keeps the edited values.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.finish_set);
		// The record starts with "$SET3," and every field ends with a comma; 80 and 140 are the
		// edited leida and chaosu values.
		assertEquals("$SET3,2,4,3,1,7,18,80,140,1,7,13,", sent());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bluetoothFactoryResetSendsDefaults() throws Exception {
		blueoothSetActivity a = bluetooth();
		// Every edit made before the reset, including three road_seclector toggles, must be
		// replaced by the defaults.
		click(a, R.id.leida_jian_set, R.id.road_seclector, R.id.road_seclector, R.id.road_seclector);
		select(a, R.id.train, 5);
		click(a, R.id.hui_fu_chu_chang_LinearLayout);
		// Confirming resets the fields, and leida returns to 50.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50", ((EditText) a.findViewById(R.id.leida_set)).getText().toString());
		assertEquals("$SET3,0,0,3,0,7,18,50,120,5,8,13,", sent());
	}
}
