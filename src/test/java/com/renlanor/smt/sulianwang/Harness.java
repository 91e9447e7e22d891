/*
 * Shared setup for the activity tests. server starts StandInServer once per JVM and routes HTTP
 * through it as a proxy; main saves an account and follows the activities Splash starts until Main
 * opens with its car list loaded. waitFor is the loop the other helpers build on: it idles the
 * main looper, checks a condition and sleeps, so background requests can land between checks.
 * settle must run between tests so that polls and replies from one test don't reach the next, and
 * next and reach turn the intents the app started into built activities.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.MethodQueune.MethodManager;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.utils.ConfigTools;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Runs the app as its users do: the stand-in server as proxy, started activities followed. */
public class Harness {
	/**
	 * Static, so one server and its request log span every test in the JVM; tests read received to
	 * see what the app sent.
	 */
	static StandInServer server;
	/** The folder the stand-in serves other GETs (downloads) from. */
	static File downloads;

	/**
	 * Starts the stand-in on a free local port (once) and points the JVM's proxy at it, after
	 * settling what an earlier test left.
	 */
	static StandInServer server() throws Exception {
		// screens of earlier tests never destroyed stay registered and would take this test's messages
		MessageManager.getClientList().clear();
		// Settling also runs before the first start, which drains work queued by an earlier test.
		settle();
		if (server == null) {
			// An optional system property naming a data folder for the server; when it is absent,
			// null is passed.
			String data = System.getProperty("data");
			downloads = java.nio.file.Files.createTempDirectory("downloads").toFile();
			server = StandInServer.start(data == null ? null : new File(data), downloads);
			// The JVM applies these proxy properties to HTTP connections opened without a proxy of
			// their own, which is how the app's requests reach the local server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** Saves an account the way LoginActivity does, so Splash logs in with it. */
	static void saveAccount(String user, String psw) {
		ConfigTools.getSharedPreferences(RuntimeEnvironment.getApplication());
		ConfigTools.setConfigValue("username", user);
		ConfigTools.setConfigValue("password", psw);
	}

	/** Logs in through Splash with a saved account; returns Main once its car list is in. */
	static Main main(String user, String psw) throws Exception {
		server();
		saveAccount(user, psw);
		Robolectric.buildActivity(Splash.class).setup();
		// reach builds each activity that gets started until one is Main, and returns null after
		// 10 s.
		Main main = reach(Main.class, 10000);
		// Main is returned once the application's car list is non-null; the wait's false result
		// after 10 s is not checked.
		waitFor(() -> ((TjbApp) main.getApplication()).getList() != null, 10000);
		return main;
	}

	/** Opens the screen of item pos of the 设置 tab's grid. */
	static Activity setting(Main main, int pos) {
		((RadioButton) main.findViewById(R.id.radio_button3)).performClick();
		GridView gv = main.getActivitySetting().findViewById(R.id.gvSetting);
		// The tap is delivered with the adapter's own view for pos, so the grid's item listener
		// receives a real row view.
		gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
		return next();
	}

	/** Clicks a time field and picks "y-M-d H:m" in the SelectBirthday popup it opens. */
	static void pick(View field, String date) throws Exception {
		field.performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		View v = p.getContentView();
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute };
		// The date is split on '-', ' ' and ':' into year, month, day, hour and minute;
		// "2024-05-01 00:00" gives 2024, 5, 1, 0, 0. Fewer than five fields throw.
		String[] f = date.split("[- :]");
		for (int i = 0; i < ids.length; i++) {
			NumberPicker np = v.findViewById(ids[i]);
			np.setValue(Integer.parseInt(f[i]));
			// NumberPicker.setValue does not notify listeners, so the popup, which is the
			// listener, is called by hand.
			if (i == 1) { // as the picker does when the month changes: day bound follows
				((NumberPicker.OnValueChangeListener) p).onValueChange(np, 0, 0);
			}
		}
		v.findViewById(R.id.submit).performClick();
		// The condition never holds, so this only idles the looper for about 50 ms while the
		// submit's effects land.
		waitFor(() -> false, 50);
	}

	/** Ends the polling threads of Main's Location tab, then settles. */
	static void stop(Main main) throws InterruptedException {
		// Without these calls, the Location tab's poll threads would keep sending requests into
		// later tests.
		if (main != null && main.getActivityLocation() != null) {
			main.getActivityLocation().stopLocationCar();
			main.getActivityLocation().stopTrackCar();
		}
		settle();
	}

	/**
	 * Ends command polls (MethodManager's static list) and lets the requests in flight finish, so
	 * their replies land in the test that sent them, before Robolectric resets for the next one.
	 */
	static void settle() throws InterruptedException {
		// The static MethodList is read by reflection as the live list, so clearing it drops
		// pending command polls.
		List<?> pending = ReflectionHelpers.getStaticField(MethodManager.class, "MethodList");
		do {
			pending.clear();
			CountDownLatch done = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch counting down means
			// every AsyncTask queued before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			waitFor(() -> done.getCount() == 0, 15000);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!pending.isEmpty());
	}

	/** Lets the main looper and background requests run until cond holds or ms pass. */
	static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			// The condition is checked after every idle, including once when ms is 0, and the loop
			// gives up only after the deadline has passed.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Launches the next activity the app started, or returns null when it started none. */
	static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A missing intent, or one with no explicit component, yields null.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup takes the activity through create, start, resume and visible, so it is ready
			// for clicks.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows started activities, letting requests settle, until one of type c opens. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T reach(Class<T> c, long ms) throws InterruptedException {
		// The one-slot array lets the lambda record the match; activities of other types are still
		// built and skipped, and the result is null if none matched in time.
		Activity[] found = new Activity[1];
		waitFor(() -> {
			Activity a = next();
			if (a != null && c.isInstance(a)) {
				found[0] = a;
			}
			return found[0] != null;
		}, ms);
		return (T) found[0];
	}

	/** The texts of the visible text views under v, one a line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// An invisible view returns an empty string for its whole subtree, and text views with
		// empty text add no line.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
