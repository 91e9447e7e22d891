/*
 * Tests Main's Location tab by checking map markers, drawn lines and server requests. setUp resets
 * the static flags and selections the app keeps, logs in, takes the map fragment's AMap and view,
 * and waits for the first position poll to place two markers. Helpers read private fields of AMap
 * and Marker by reflection, draw the map view onto a shadow canvas to list its lines, and filter
 * the server's request log down to user 1001. tearDown stops both polls and sends follow type 0
 * before settling, so no request crosses into the next test.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.renlanor.smt.sulianwang.adapter.CustomInfoWindowAdapter;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.smt.sulianwang.charge.MyFloatView;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.MSG;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import standin.StandInGeocoder;

/** Main's Location tab: locate (mode 1), follow (mode 2), replay (mode 3), marker address. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private Location loc;
	private AMap map;
	private View mapView;

	@Before
	public void setUp() throws Exception {
		// These statics survive between tests; resetting them keeps a leftover mode or selection
		// from changing what the first poll shows.
		TjbApp.isofflinelogin = false;
		MyFloatView.isShowed = false;
		Constants.CAR_ID = "";
		Constants.LOCTION_MODE = 0;
		CustomInfoWindowAdapter.item = null;
		loc = Harness.main("zhangsan", "123456").getActivityLocation();
		SupportMapFragment f = (SupportMapFragment) loc.getSupportFragmentManager().findFragmentById(R.id.map);
		map = f.getMap();
		mapView = f.getView();
		// the first position poll is in
		assertTrue(Harness.waitFor(() -> markers().size() == 2, 8000));
	}

	@After
	public void tearDown() throws Exception {
		// The geocoder is made available again, because tappingMarkerResolvesItsAddress turns it
		// off.
		StandInGeocoder.setUnavailable(false);
		if (loc != null) {
			loc.stopLocationCar();
			loc.stopTrackCar();
			loc.sendinfo("0"); // the server's cars leave follow mode
		}
		Harness.settle();
	}

	/** Clicks item i of the latest list dialog as a user does. */
	private static void pick(int i) {
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The tap is delivered with the adapter's view, position and id, as a real tap is, so the
		// dialog's item listener runs.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static Object field(Object o, Class<?> c, String name) {
		try {
			// getDeclaredField sees only fields declared on c itself, so the owning class is
			// passed in; a missing field becomes an AssertionError.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** All markers on the map, on screen or not. */
	@SuppressWarnings("unchecked")
	private List<Marker> markers() {
		// The list is copied so callers hold a snapshot; monitor compares a saved snapshot with
		// later ones using equals.
		return new ArrayList<>((List<Marker>) field(map, AMap.class, "markers"));
	}

	private static int icon(Marker m) {
		return (Integer) field(m, Marker.class, "icon");
	}

	/** The newest marker of a car. */
	private Marker marker(String plate) {
		Marker r = null;
		// Titles are comma-separated with the plate first, and the last match in list order is
		// taken as the newest marker.
		for (Marker m : markers())
			if (m.getTitle().startsWith(plate + ","))
				r = m;
		return r;
	}

	private List<Integer> icons() {
		List<Integer> r = new ArrayList<>();
		for (Marker m : markers())
			r.add(icon(m));
		return r;
	}

	/** The cars the map's markers show: "plate icon", each once. */
	private String cars() {
		// A TreeSet sorts and removes duplicates, so several markers of one car with the same icon
		// appear once.
		Set<String> r = new java.util.TreeSet<>();
		for (Marker m : markers())
			r.add(m.getTitle().split(",")[0] + " " + icon(m));
		return r.toString();
	}

	/** The lines the map view draws: each "color x0 y0 x1 y1". */
	private Set<String> lines() {
		// The bitmap is at least 1×1 because a view that was never laid out has zero size; the
		// shadow canvas records each drawLine with its paint, and the set drops repeated lines.
		Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888));
		mapView.draw(c);
		ShadowCanvas s = shadowOf(c);
		Set<String> r = new HashSet<>();
		for (int i = 0; i < s.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent e = s.getDrawnLine(i);
			r.add(e.paint.getColor() + " " + e.startX + " " + e.startY + " " + e.stopX + " " + e.stopY);
		}
		return r;
	}

	private String text(int id) {
		TextView t = mapView.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	private static List<JsonObject> got(String pmethod, String carcodes) {
		List<JsonObject> r = new ArrayList<>();
		// The car-code string must match exactly, so "5001" alone does not count toward
		// "5001,5002".
		for (JsonObject o : Harness.server.received(pmethod))
			if (o.get("carcodes").getAsString().equals(carcodes) && o.get("loginusinid").getAsString().equals("1001"))
				r.add(o);
		return r;
	}

	private View view(int id) {
		return loc.findViewById(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Locate mode (定位): picks car i of its list once a position poll has come in, as a user would. */
	private void monitor(int i) throws InterruptedException {
		view(R.id.online_monitor_image).performClick();
		List<Marker> shown = markers();
		// Waits for the marker list to change after the list opens, so the pick comes only after a
		// fresh poll.
		assertTrue(Harness.waitFor(() -> !markers().equals(shown), 8000));
		pick(i);
	}

	@Test
	public void locateCarsEveryThreeSecondsWithInfoWindow() throws Exception {
		// The request count before the pick; at least two more polls must follow it.
		int polls = got("GETLOCATIONMETHOD", "5001,5002").size();
		monitor(1); // 京A12345: its marker only, the camera on it
		assertEquals("[京A12345 " + R.drawable.location_mark_on + "]", cars());
		List<Long> refreshed = new ArrayList<>();
		Object[] last = { null };
		// Each new marker object for the car counts as one refresh, stamped with the time; the
		// wait ends after three refreshes once the snippet holds the coordinate address.
		assertTrue(Harness.waitFor(() -> {
			Marker m = marker("京A12345");
			if (m != null && m != last[0]) {
				last[0] = m;
				refreshed.add(System.currentTimeMillis());
			}
			String s = text(R.id.tvSnippet);
			return refreshed.size() >= 3 && s != null && s.contains("坐标");
		}, 15000));
		long gap = refreshed.get(refreshed.size() - 1) - refreshed.get(refreshed.size() - 2);
		// The gap between the last two refreshes must satisfy 2900 ≤ gap < 6500 ms.
		assertTrue("poll gap " + gap, gap >= 2900 && gap < 6500);
		assertTrue(got("GETLOCATIONMETHOD", "5001,5002").size() >= polls + 2);
		// its info window
		Marker car = marker("京A12345");
		// In the title, the receive time is field 2 and the speed is field 3, and the info window
		// must show both as written.
		String[] f = car.getTitle().split(",");
		assertEquals("京A12345", text(R.id.tvTitle));
		assertEquals("状态：在线", text(R.id.tv_zai_xian));
		assertEquals("接收时间：" + f[2], text(R.id.tvRecice));
		assertEquals("速度:" + f[3] + "km/h", text(R.id.tvSpeed));
		assertTrue(text(R.id.tv_li_cheng), text(R.id.tv_li_cheng).matches("方向:朝[北东南西]"));
		// Locale.ROOT with five decimals gives a decimal point whatever the default locale is.
		assertTrue(text(R.id.tvSnippet), text(R.id.tvSnippet).startsWith(String.format(Locale.ROOT, "详细地址：坐标%.5f,%.5f",
				car.getPosition().latitude, car.getPosition().longitude)));
		// all cars (the list's first item): a marker each, its icon by online status
		monitor(0);
		assertEquals("[京A12345 " + R.drawable.location_mark_on + ", 京B67890 " + R.drawable.location_mark_off + "]", cars());
		// no window shows the address of the car picked before, as before any pick
		Marker shown = marker("京B67890");
		// A new marker for the second car shows that a poll came in after the switch; the snippet
		// must then be empty.
		assertTrue(Harness.waitFor(() -> marker("京B67890") != shown, 8000));
		assertEquals("", text(R.id.tvSnippet));
	}

	@Test
	public void followCarDrawsGrowingLineInView() throws Exception {
		int sent = Harness.server.received("DWMETHOD").size();
		view(R.id.online_follow_image).performClick();
		pick(1); // 京A12345
		JsonObject[] dw = { null }; // sent off the UI thread
		assertTrue(Harness.waitFor(() -> Harness.server.received("DWMETHOD").stream().skip(sent)
				.anyMatch(q -> "1".equals((dw[0] = q).get("followtype").getAsString())), 5000));
		assertTrue(dw[0].get("carcodes").getAsString().contains("5001"));
		int polls = got("GETLOCATIONMETHOD", "5001,5002").size();
		Set<String> seen = new HashSet<>();
		List<Integer> drawn = new ArrayList<>();
		Object[] last = { null };
		assertTrue(Harness.waitFor(() -> {
			Marker m = marker("京A12345");
			if (m == null || m == last[0] || icon(m) != 0) // each poll puts a new follow marker
				return false;
			// The positions of the follow markers are collected; the wait needs three distinct
			// points and more lines drawn than at the first marker, so the track grows.
			last[0] = m;
			LatLng p = m.getPosition();
			seen.add(p.latitude + "," + p.longitude);
			// the camera keeps the car in view
			assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(p));
			drawn.add(lines().size());
			return seen.size() >= 3 && drawn.get(drawn.size() - 1) > drawn.get(0);
		}, 20000));
		assertTrue(got("GETLOCATIONMETHOD", "5001,5002").size() >= polls + 2);
	}

	@Test
	public void replayTrackColouredBySpeedWithStartAndEnd() throws Exception {
		view(R.id.track_image).performClick();
		pick(1); // 京A12345
		Harness.pick(view(R.id.etStartDate), "2024-05-01 00:00");
		// The field's text is polled because it is set after the popup's submit.
		assertTrue(Harness.waitFor(() -> ((TextView) view(R.id.etStartDate)).getText().toString().startsWith("2024-05-01 "), 3000));
		view(R.id.btnSend).performClick();
		assertTrue(Harness.waitFor(() -> icons().contains(R.drawable.mark_end), 8000));
		List<JsonObject> q = got("PLAYTRACKMETHOD", "5001");
		// Picking only a day sends that whole day, from 00:00:00 to 23:59:59.
		assertEquals("2024-05-01 00:00:00", q.get(q.size() - 1).get("starttime").getAsString());
		assertEquals("2024-05-01 23:59:59", q.get(q.size() - 1).get("endtime").getAsString());
		assertTrue(icons().contains(R.drawable.mark_start));
		Set<Integer> colors = new HashSet<>();
		for (String l : lines())
			colors.add(Integer.parseInt(l.split(" ")[0]));
		Set<Integer> bands = new HashSet<>();
		for (int c : new int[] { R.color.line_green, R.color.line_violet, R.color.line_blue, R.color.line_red, R.color.line_black })
			bands.add(loc.getResources().getColor(c));
		assertEquals(bands, colors);
		// a car with no track that day
		view(R.id.track_image).performClick();
		pick(2); // 京B67890
		view(R.id.btnSend).performClick();
		// The second car has no track for that day, so the test waits for the no-data toast
		// instead of an end marker.
		assertTrue(Harness.waitFor(() -> "没有获取到相关的数据信息！".equals(toast()), 8000));
	}

	@Test
	public void replayNeedsCarAndDate() throws Exception {
		int sent = Harness.server.received("PLAYTRACKMETHOD").size();
		view(R.id.track_image).performClick();
		pick(0); // 请选择
		view(R.id.btnSend).performClick();
		// Without a car the send is refused; with a car but no date it is refused again; neither
		// refusal sends PLAYTRACKMETHOD.
		assertEquals("请选择车辆", toast());
		view(R.id.track_image).performClick();
		pick(1);
		view(R.id.btnSend).performClick();
		assertEquals("请选择查看日期", toast());
		assertEquals(sent, Harness.server.received("PLAYTRACKMETHOD").size());
		loc.uiCall(new MSG(Constants.SC_OK, "参数错误", Constants.RouteIDS.TRAIL_M)); // a reply that is neither a code nor a track
		assertEquals("参数错误", toast());
	}

	@Test
	public void infoWindowOfShortOrMissingTitleShowsTheTitleAlone() throws Exception {
		CustomInfoWindowAdapter w = new CustomInfoWindowAdapter(loc); // its window not shown yet
		// A title that is too short, or missing, must show the title alone, empty for null, with
		// the speed line invisible.
		String[] titles = { "起点", "京A12345,0,2024-05-01 08:30:00,0", null }; // the last two: no heading, none
		for (String t : titles) {
			View v = w.getInfoWindow(map.addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4)).title(t)));
			assertEquals(t == null ? "" : t, ((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
			assertEquals(View.INVISIBLE, v.findViewById(R.id.tvSpeed).getVisibility());
		}
	}

	private long receivers() {
		// Counts the receivers for action AGE that are Location.Receiver instances.
		return shadowOf(loc.getApplication()).getReceiversForIntent(new Intent("AGE")).stream()
				.filter(r -> r instanceof Location.Receiver).count();
	}

	@Test
	public void closingTheScreenReleasesItsReceiver() throws Exception {
		assertEquals(1, receivers());
		((Main) loc.getParent()).getLocalActivityManager().dispatchDestroy(true);
		// Destroying every tab through Main's LocalActivityManager must unregister the Location
		// receiver.
		assertEquals(0, receivers());
	}

	/** Taps the map's centre, where the camera put the car's marker. */
	private void tapCentre() {
		// When the view has no size, the tap falls at 240, 396.
		int x = (mapView.getWidth() > 0 ? mapView.getWidth() : 480) / 2, y = (mapView.getHeight() > 0 ? mapView.getHeight() : 800) / 2 - 4;
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down followed by an up 50 ms later at the same point is a tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappingMarkerResolvesItsAddress() throws Exception {
		for (int i = 1; i <= 2; i++) { // each car's marker gets the address of its own point
			monitor(i); // the camera on that car
			// The poll is stopped so no new marker replaces car between the tap and the snippet
			// check.
			loc.stopLocationCar();
			Marker car = marker(i == 1 ? "京A12345" : "京B67890");
			tapCentre();
			assertTrue(Harness.waitFor(() -> car.getSnippet() != null, 5000));
			assertTrue(car.getSnippet(), car.getSnippet().contains(String.format(Locale.ROOT, "坐标%.5f,%.5f附近",
					car.getPosition().latitude, car.getPosition().longitude)));
		}
		// no address service: its toast
		StandInGeocoder.setUnavailable(true);
		tapCentre();
		String failed = loc.getString(R.string.location_resolution_failed);
		// With the geocoder unavailable, a tap must show location_resolution_failed as a toast.
		assertTrue(Harness.waitFor(() -> failed.equals(toast()), 5000));
	}
}
