/*
 * Runs the app from Splash under Robolectric and prints each screen it reaches: its class name,
 * its cars once the list is loaded, and its visible texts. It moves on through Harness.next until
 * that returns null.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;

import com.renlanor.smt.sulianwang.app.TjbApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): launches Splash against the stand-in server and prints each screen it
 * reaches. Run with mvn -q test -Dtest=AppStart [-Dusername=.. -Dpassword=..] [-Ddata=FILE].
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Harness.server();
		String user = System.getProperty("username");
		// Without -Dusername no account is saved; the password defaults to empty.
		if (user != null) {
			Harness.saveAccount(user, System.getProperty("password", ""));
		}
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		while (screen != null) {
			// The condition never holds, so this is a plain wait of up to 3000 ms for the screen
			// to settle.
			Harness.waitFor(() -> false, 3000);
			TjbApp app = (TjbApp) screen.getApplication();
			System.out.println("== " + screen.getClass().getSimpleName()
					+ (app.getList() == null ? "" : " cars: " + Arrays.toString(app.getCarNameArray())));
			System.out.print(Harness.texts(screen.getWindow().getDecorView()));
			screen = Harness.next();
		}
		// The server is stopped only after the last screen has been printed.
		Harness.server.stop();
	}
}
