/*
 * Robolectric shadows that let Main's tabs run on the framework's own code. The four empty shadows
 * define no @Implementation, so the real TabHost, TabSpec, ActivityGroup and TabActivity methods
 * run. NoSandbox answers false to a sandbox check made during launch. TabParent wraps
 * LocalActivityManager.startActivity to hand each tab its parent.
 */
package com.renlanor.smt.sulianwang;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host configuration, not app code: Robolectric's default shadows fake the tab machinery
 * (a detached TabHost, tabs never launched), so these replace them with nothing and let the
 * framework's own TabHost, TabSpec, ActivityGroup and TabActivity run Main's tabs.
 */
public class HostShadows {
	/**
	 * With no implementation methods, every TabHost call reaches the real class, while
	 * ShadowViewGroup's own features stay.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** LocalActivityManager's launch asks this with a null system context on SDK 35. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every tab intent takes the ordinary launch path.
			return false;
		}
	}

	/**
	 * ShadowActivity answers getParent() from its own field, which the framework's attach never
	 * sets: give each tab activity its group, as attach does on a device.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabParent {
		@RealObject
		LocalActivityManager real;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// The @Direct reflector call runs the real startActivity and skips this shadow, so
			// there is no recursion; the tab's activity exists only after this call.
			Window window = reflector(Original.class, real).startActivity(id, intent);
			// mParent is the activity that owns the manager; LocationTest reads Main back through
			// the tab's getParent.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			Shadows.shadowOf(real.getActivity(id)).setParent(parent);
			return window;
		}

		@ForType(LocalActivityManager.class)
		interface Original {
			@Direct
			Window startActivity(String id, Intent intent);
		}
	}
}
