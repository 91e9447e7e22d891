/*
 * Drives the logged-in Main screen under Robolectric and checks it against the requests the local
 * server records: tab switching, the car list and the started service, the floating view, remote
 * commands and their result polling, alarm notifications and dealing, and the update download.
 * setUp clears two static flags before each login, because statics outlive a single test in one
 * JVM, and tearDown destroys any service a test built before stopping Main. Most checks first note
 * how many requests of a PMETHOD were already received and then wait for a later one, so traffic
 * from earlier tests is never counted. Asynchronous work is awaited by polling with a timeout
 * rather than assumed to be finished.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.sulianwang.MethodQueune.MethodManager;
import com.renlanor.sulianwang.MethodQueune.MethodModel;
import com.renlanor.sulianwang.model.AlarmLastTime;
import com.renlanor.sulianwang.service.TJBService;
import com.renlanor.sulianwang.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Main after login: tabs, service, floating icon, remote control, command results, alarms, update. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	private Main main;
	/**
	 * Set only by the alarm test; tearDown destroys it so its poller does not keep running into
	 * later tests.
	 */
	private ServiceController<TJBService> service;

	@Before
	public void setUp() throws Exception {
		// Static state set by an earlier test in the same JVM would otherwise carry into this
		// login, so both flags are reset before Main is started.
		TjbApp.isofflinelogin = false;
		MyFloatView.isShowed = false;
		main = Harness.main("zhangsan", "123456");
	}

	@After
	public void tearDown() throws Exception {
		// Null unless the alarm test built the service.
		if (service != null) {
			service.destroy();
		}
		Harness.stop(main);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the newest request received for the PMETHOD; on an empty list get(-1) throws, so
	 * callers expect at least one such request.
	 */
	private static JsonObject last(String pmethod) {
		List<JsonObject> l = Harness.server.received(pmethod);
		return l.get(l.size() - 1);
	}

	private static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	/**
	 * Reads the shadow NotificationManager of the given context and returns the first posted
	 * notification, or null while none has been posted, which lets waits poll it.
	 */
	private Notification notification(Context c) {
		List<Notification> l = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		return l.isEmpty() ? null : l.get(0);
	}

	/** Picks the car with Main's title button on the remote-control tab. */
	private RemoteControl pickCar(int which) {
		// The remote tab is shown before the title button is pressed; clickOnItem picks a row of
		// the newest alert dialog, and index 0 yields the first car, as the remote test's title
		// check shows.
		RemoteControl rc = remoteTab();
		main.btnTitleRight.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return rc;
	}

	/** The remote-control tab. */
	private RemoteControl remoteTab() {
		// Checking the radio button is what switches the TabHost, so the activity is fetched only
		// afterwards and is the one now hosted.
		main.radio_remote.setChecked(true);
		return main.getActivityRemoteControl();
	}

	@Test
	public void mainFrameShowsCarsTabsServiceAndFloatingIcon() throws Exception {
		TjbApp app = (TjbApp) main.getApplication();
		// The car list request carries the logged-in user's id, and the two cars returned become
		// the app's name array in server order.
		assertEquals("1001", s(last("GETCARLIST"), "loginusinid"));
		assertArrayEquals(new String[] { "京A12345", "京B67890" }, app.getCarNameArray());
		assertEquals("位置", main.tvTitleText.getText().toString());

		RadioButton[] radios = { main.radio_loction, main.radio_remote, main.radio_carlist, main.radio_setting };
		int[] lit = { R.drawable.location_button, R.drawable.remote_button, R.drawable.bluetooth_button_blue,
				R.drawable.setting_button };
		String[] titles = { "位置", "远程控制", "蓝牙设置", "设置" };
		Class<?>[] tabs = { Location.class, RemoteControl.class, blueoothSetActivity.class, Setting.class };
		// Visits tabs 1, 2, 3 and then 0, so every tab, including the default one, is reached by a
		// change of selection.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			radios[i].setChecked(true);
			assertEquals(i, main.tabHost.getCurrentTab());
			assertEquals(titles[i], main.tvTitleText.getText().toString());
			assertTrue(tabs[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
			// The checked tab's background must have been created from that tab's own drawable
			// resource.
			assertEquals(lit[i], shadowOf(radios[i].getBackground()).getCreatedFromResId());
			// Only the remote-control tab, index 1, shows the title's right-hand button.
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, main.btnTitleRight.getVisibility());
		}

		// The service intent encodes each car as code#name, joined by commas, so two cars give
		// 5001#京A12345,5002#京B67890.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TJBService.class.getName(), started.getComponent().getClassName());
		assertEquals("5001#京A12345,5002#京B67890", started.getStringExtra("carcodestr"));
		assertEquals("1001", started.getStringExtra("loginusinid"));

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// The floating view must have been added to the window manager as part of login.
		assertTrue(views.stream().anyMatch(v -> v instanceof MyFloatView));
	}

	@Test
	public void carPickedInTheTitleDialogIsTheOneLocated() throws Exception {
		// Location requests are counted first so only those sent after the pick are searched.
		int n = Harness.server.received("GETLOCATIONMETHOD").size();
		main.showCarSelectDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 京B67890
		assertEquals("京B67890", main.tvTitleText.getText().toString());
		String[] got = { null }; // Main's request, not the Location tab's polls ("5001,5002")
		// A trailing comma marks a single-car request; the value last inspected stays in got[0]
		// for the exact check below.
		assertTrue(Harness.waitFor(() -> Harness.server.received("GETLOCATIONMETHOD").stream().skip(n)
				.anyMatch(q -> (got[0] = s(q, "carcodes")).endsWith(",")), 10000));
		assertEquals("5002,", got[0]);
	}

	@Test
	public void remoteControlSendsTheFourCommandsForTheChosenCar() throws Exception {
		// Pressing a command before any car is chosen must toast a refusal and send nothing.
		RemoteControl rc = remoteTab();
		int sent = Harness.server.received("CCMETHOD").size();
		rc.findViewById(R.id.imageButton1).performClick();
		assertEquals("请先选择主控车辆", toast());
		// With a condition that is never true the wait simply lets 300 ms pass, giving a stray
		// request time to arrive before the count is compared.
		Harness.waitFor(() -> false, 300);
		assertEquals(sent, Harness.server.received("CCMETHOD").size());

		pickCar(0);
		assertEquals("京A12345", main.tvTitleText.getText().toString());
		// Completed methods are counted now so the final wait counts only the commands this test
		// sends.
		int done = MethodManager.getCompletedList().size();
		int[] buttons = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4 };
		String[] orders = { "F1", "F2", "Y1", "Y2" }, names = { "设防", "撤防", "通油电", "断油电" };
		for (int i = 0; i < 4; i++) {
			// Each press should raise the CCMETHOD count by exactly one: after press i the total
			// is sent + i + 1, so sent + 1 after the first.
			int n = sent + i + 1;
			rc.findViewById(buttons[i]).performClick();
			String want = names[i] + "指令发送成功";
			assertTrue(names[i], Harness.waitFor(() -> Harness.server.received("CCMETHOD").size() == n
					&& want.equals(toast()), 10000));
			JsonObject q = last("CCMETHOD");
			assertEquals(orders[i], s(q, "ordervalue"));
			// A single chosen car is sent as its code followed by a comma.
			assertEquals("5001,", s(q, "carcodes"));
			assertEquals("1001", s(q, "loginusinid"));
		}
		// let the four result polls end here, so none runs on into the next test
		List<String> mine = java.util.Arrays.asList(names);
		// Counts completions past done whose description is one of the four command names; four or
		// more means each command's result polling has ended.
		assertTrue(Harness.waitFor(() -> MethodManager.getCompletedList().stream().skip(done)
				.filter(m -> mine.contains(m.getMethodDescription())).count() >= 4, 20000));
	}

	@Test
	public void commandResultIsPolledNotifiedAndListed() throws Exception {
		RemoteControl rc = pickCar(0);
		// Operation-log polls are counted from here so the check below sees only this command's.
		int polls = Harness.server.received("SENDOPERATIONLOG").size();
		rc.findViewById(R.id.imageButton1).performClick();
		// The notification is awaited until its text reports the device's success for the command.
		assertTrue(Harness.waitFor(() -> notification(main) != null
				&& "设防设备执行成功".equals(shadowOf(notification(main)).getContentText().toString()), 10000));
		Notification n = notification(main);
		assertEquals("京A12345", shadowOf(n).getContentTitle().toString());
		List<MethodModel> done = MethodManager.getCompletedList();
		// reduce keeps the last match, the newest command of this name, since the completed list
		// is static and may hold ones from earlier tests.
		MethodModel m = done.stream().filter(x -> "设防".equals(x.getMethodDescription())).reduce((a, b) -> b).get();
		assertTrue(m.isDeviceBack());
		List<JsonObject> asked = Harness.server.received("SENDOPERATIONLOG");
		// The result must have been polled at least twice with this command's operation id and the
		// logged-in user's id.
		assertTrue(asked.stream().skip(polls).filter(q -> m.getOprId().equals(s(q, "operationlogid"))
				&& "1001".equals(s(q, "loginusinid"))).count() >= 2);

		// The notification's pending intent is unwrapped to its saved Intent and used to build the
		// list screen directly, as a tap would open it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MethodResultListActivity.class.getName(), open.getComponent().getClassName());
		MethodResultListActivity list = Robolectric.buildActivity(MethodResultListActivity.class, open).setup().get();
		ListView lv = list.findViewById(R.id.lvMethod);
		// The list shows every completed method, not only this test's.
		assertEquals(done.size(), lv.getAdapter().getCount());
		// Scrolls to the last row, where the newest result is, and pauses briefly so its view
		// exists before the texts are collected.
		lv.setSelection(lv.getCount() - 1);
		Harness.waitFor(() -> false, 100);
		String shown = Harness.texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("京A12345\n设防设备执行成功"));
	}

	@Test
	public void alarmServiceNotifiesAndTheAlarmCanBeDealtWith() throws Exception {
		// Reuses the intent Main started, so the service gets the same car codes and user id.
		Intent started = shadowOf(main.getApplication()).getNextStartedService();
		int polls = Harness.server.received("BJMETHOD").size();
		// Starting the service begins alarm polling; the wait below is for the first alarm
		// notification.
		service = Robolectric.buildService(TJBService.class, started).create().startCommand(0, 1);
		TJBService svc = service.get();
		assertTrue(Harness.waitFor(() -> notification(svc) != null, 5000));
		JsonObject q = last("BJMETHOD");
		assertTrue(Harness.server.received("BJMETHOD").size() > polls);
		assertEquals("1001", s(q, "loginusinid"));
		assertEquals("5001#京A12345,5002#京B67890", s(q, "carcodes"));
		Notification n = notification(svc);
		String text = shadowOf(n).getContentText().toString();
		// Constants.AlarmType is indexed by the alarm's type number, and the first car's newest
		// alarm is of type 4.
		assertTrue(text, text.startsWith("提示：京A12345" + Constants.AlarmType[4]));
		assertTrue(text, text.contains("2024-05-01 09:10:00"));

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(QueryAlarmDealWithActivity.class.getName(), open.getComponent().getClassName());
		// The extra carries the record the notification is about, alarm 9002.
		assertEquals("9002", ((AlarmLastTime) open.getSerializableExtra(Constants.ALARMdealwith)).getAlarm_id());
		QueryAlarmDealWithActivity deal = Robolectric.buildActivity(QueryAlarmDealWithActivity.class, open)
				.setup().get();
		Harness.waitFor(() -> false, 100);
		String shown = Harness.texts(deal.getWindow().getDecorView());
		assertTrue(shown, shown.contains("防盗器报警") && shown.contains("未处理"));
		ListView lv = deal.findViewById(R.id.lvMethod);
		// Tapping the first row's status opens a dialog whose etPsw field holds the remark sent
		// with the deal request.
		lv.getChildAt(0).findViewById(R.id.tvStatus).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etPsw)).setText("已联系车主");
		int dealt = Harness.server.received("DEALALARMMETHOD").size();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finally block restores alarm 9002 even when an assertion fails, because the server's
		// data is shared by later tests in the JVM.
		try {
			assertTrue(Harness.waitFor(() -> "处理成功".equals(toast()), 5000));
			assertEquals(dealt + 1, Harness.server.received("DEALALARMMETHOD").size());
			q = last("DEALALARMMETHOD");
			assertEquals("9002", s(q, "alarmid"));
			assertEquals("已联系车主", s(q, "alarmremark"));
			assertEquals("1001", s(q, "loginusinid"));
		} finally {
			for (JsonElement al : alarms("5001")) { // back to untreated, for the tests that rely on it
				JsonObject o = al.getAsJsonObject();
				if ("9002".equals(s(o, "id"))) {
					o.addProperty("status", "0");
					o.remove("remark");
					o.remove("dealt");
				}
			}
		}

		// a newer alarm on the other car: its notification opens its own record
		JsonObject b = new JsonObject();
		// A new id, type 8 and a later time make this the newest alarm the poller will see.
		b.addProperty("id", "9010");
		b.addProperty("type", "8");
		b.addProperty("time", "2024-05-02 10:00:00");
		b.addProperty("status", "0");
		// Adding it straight to the server's data lets the running poller find it on a later
		// round; the long wait below leaves room for that.
		alarms("5002").add(b);
		try {
			assertTrue(Harness.waitFor(() -> shadowOf(notification(svc)).getContentText().toString()
					.startsWith("提示：京B67890" + Constants.AlarmType[8]), 15000));
			open = shadowOf(notification(svc).contentIntent).getSavedIntent();
			assertEquals("9010", ((AlarmLastTime) open.getSerializableExtra(Constants.ALARMdealwith)).getAlarm_id());
			deal = Robolectric.buildActivity(QueryAlarmDealWithActivity.class, open).setup().get();
			Harness.waitFor(() -> false, 100);
			shown = Harness.texts(deal.getWindow().getDecorView());
			// The deal screen must show only the new alarm's type, not the first car's.
			assertTrue(shown, shown.contains("超速报警") && !shown.contains("防盗器报警"));
		} finally {
			// Removed even on failure so later tests see the original alarms.
			alarms("5002").remove(b);
		}
	}

	/** A car's alarms in the stand-in's data. */
	private static JsonArray alarms(String car) throws Exception {
		// Reads the private accounts field by reflection and searches every account's cars for the
		// one whose user_id equals the code; the returned JsonArray is the server's own, so edits
		// change its data directly, and null means no car matched.
		java.lang.reflect.Field f = Harness.server.getClass().getDeclaredField("accounts");
		f.setAccessible(true);
		for (JsonElement a : (JsonArray) f.get(Harness.server)) {
			for (JsonElement c : a.getAsJsonObject().getAsJsonArray("cars")) {
				if (car.equals(s(c.getAsJsonObject(), "user_id"))) {
					return c.getAsJsonObject().getAsJsonArray("alarms");
				}
			}
		}
		return null;
	}

	@Test
	public void updateDownloadsThroughTheProxyOrToastsWhenItCannot() throws Exception {
		// A 5000-byte file whose last byte is non-zero, so a truncated copy would not compare
		// equal.
		byte[] apk = new byte[5000];
		apk[4999] = 7;
		// The file the update download is expected to fetch; deleting it below makes the second
		// download fail.
		File src = new File(Harness.downloads, "baidushoujizhushou_16784207.apk");
		Files.write(src.toPath(), apk);
		File out = new File(Environment.getExternalStorageDirectory(), "my_downloads/12.apk");
		try {
			// An empty message must show no dialog, while a non-empty one asks whether to
			// download.
			main.update("");
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
			main.update("有新版本");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到更新,是否立即下载？", shadowOf(d).getTitle().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Waits until the latest dialog is a progress dialog that has closed, meaning the
			// download finished.
			assertTrue(Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
					&& !ShadowDialog.getLatestDialog().isShowing(), 10000));
			ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("提示信息", shadowOf(pd).getTitle().toString());
			assertEquals(100, pd.getProgress());
			// The saved file must match the source byte for byte.
			assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
			assertTrue(Harness.waitFor(() -> "下载完成！".equals(toast()), 3000));
			// Toast records are reset so the count below covers only the failure attempt.
			ShadowToast.reset();

			src.delete();
			main.update("有新版本");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Harness.waitFor(() -> "在网络未连接,请连接再次下载！".equals(toast()), 10000));
			// Waits for the progress dialog to close so a late toast would be counted.
			Harness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000);
			// Exactly one toast, the failure, with no success toast after it.
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			src.delete();
		}
	}
}
