// Stand-in for the AMap map SDK's AMap (its native GL renderer can't run here).
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

/** The map: its markers, polylines, ground overlays, camera and listeners. Its MapView draws it. */
public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker m);

		View getInfoContents(Marker m);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker m);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker m);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent e);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition p);

		void onCameraChangeFinish(CameraPosition p);
	}

	interface Shape {
		void draw(Canvas c, Projection p);
	}

	final MapView view;
	final List<M> markers = new ArrayList<>();
	final List<Shape> shapes = new ArrayList<>();
	private final UiSettings ui = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private InfoWindowAdapter adapter;
	private OnMarkerClickListener markerClick;
	private OnInfoWindowClickListener windowClick;
	OnMapTouchListener touch;
	private OnCameraChangeListener cameraChange;
	M shown;
	View window;

	AMap(MapView v) {
		view = v;
	}

	public UiSettings getUiSettings() {
		return ui;
	}

	public float getMaxZoomLevel() {
		return 20;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate u) {
		float z = Float.isNaN(u.zoom) ? camera.zoom : Math.max(3, Math.min(getMaxZoomLevel(), u.zoom));
		camera = new CameraPosition(u.target == null ? camera.target : u.target, z);
		changed();
		if (cameraChange != null) {
			cameraChange.onCameraChange(camera);
			cameraChange.onCameraChangeFinish(camera);
		}
	}

	/** Moves at once: there is no animation to watch. */
	public void animateCamera(CameraUpdate u) {
		moveCamera(u);
	}

	/** For the view's size, or 480x800 before it has one. */
	public Projection getProjection() {
		return new Projection(camera, view.getWidth() > 0 ? view.getWidth() : 480, view.getHeight() > 0 ? view.getHeight() : 800);
	}

	public Marker addMarker(MarkerOptions o) {
		if (o == null)
			return null;
		M m = new M(o);
		markers.add(m);
		changed();
		return m;
	}

	public Polyline addPolyline(PolylineOptions o) {
		L l = new L(o);
		shapes.add(l);
		changed();
		return l;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions o) {
		G g = new G(o);
		shapes.add(g);
		changed();
		return g;
	}

	/** A new list of the markers whose positions are in the visible region. */
	public List<Marker> getMapScreenMarkers() {
		LatLngBounds b = getProjection().getVisibleRegion().latLngBounds;
		List<Marker> r = new ArrayList<>();
		for (M m : markers)
			if (b.contains(m.getPosition()))
				r.add(m);
		return r;
	}

	public void clear() {
		hide();
		markers.clear();
		shapes.clear();
		changed();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter a) {
		adapter = a;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		windowClick = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClick = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touch = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChange = l;
	}

	private void changed() {
		view.requestLayout();
		view.invalidate();
	}

	private void hide() {
		if (window != null)
			view.removeView(window);
		window = null;
		shown = null;
	}

	/** A tap on the info window goes to its listener; on a marker, to its listener, and unless that consumes it, shows its window. */
	void tap(int x, int y) {
		if (window != null && x >= window.getLeft() && x < window.getRight() && y >= window.getTop() && y < window.getBottom()) {
			if (windowClick != null)
				windowClick.onInfoWindowClick(shown);
			return;
		}
		Projection p = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			M m = markers.get(i);
			if (m.box(p).contains(x, y)) {
				if (markerClick == null || !markerClick.onMarkerClick(m))
					m.showInfoWindow();
				return;
			}
		}
	}

	private Drawable drawable(int id) {
		return id == 0 ? null : view.getContext().getDrawable(id);
	}

	class M extends Marker {
		M(MarkerOptions o) {
			super(o);
		}

		/** The icon's box: its bottom centre on the position; 24 px where the icon has no size. */
		Rect box(Projection p) {
			Drawable d = drawable(icon);
			float[] s = p.toScreen(position);
			int w = d == null || d.getIntrinsicWidth() <= 0 ? 24 : d.getIntrinsicWidth();
			int h = d == null || d.getIntrinsicHeight() <= 0 ? 24 : d.getIntrinsicHeight();
			return new Rect((int) s[0] - w / 2, (int) s[1] - h, (int) s[0] - w / 2 + w, (int) s[1]);
		}

		void draw(Canvas c, Projection p) {
			Rect r = box(p);
			Drawable d = drawable(icon);
			if (d == null) {
				Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
				q.setColor(Color.RED);
				c.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, q);
			} else {
				d.setBounds(r);
				d.draw(c);
			}
		}

		/** Shows the adapter's view (getInfoWindow, else getInfoContents) as the map's one info window. */
		@Override
		public void showInfoWindow() {
			// With no adapter nothing is shown here, whereas the SDK then shows its own default
			// info window with the marker's title and snippet.
			if (adapter == null || !markers.contains(this))
				return;
			View v = adapter.getInfoWindow(this);
			if (v == null)
				v = adapter.getInfoContents(this);
			if (v == null)
				return;
			hide();
			if (v.getParent() != null)
				((ViewGroup) v.getParent()).removeView(v);
			if (v.getLayoutParams() == null)
				v.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
			view.addView(v);
			window = v;
			shown = this;
		}

		@Override
		public void hideInfoWindow() {
			if (shown == this)
				hide();
		}

		@Override
		public void remove() {
			hideInfoWindow();
			markers.remove(this);
			changed();
		}
	}

	static class L extends Polyline implements Shape {
		L(PolylineOptions o) {
			super(o);
		}

		@Override
		public void draw(Canvas c, Projection p) {
			Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
			q.setColor(color);
			q.setStrokeWidth(width);
			for (int i = 1; i < points.size(); i++) {
				float[] a = p.toScreen(points.get(i - 1)), b = p.toScreen(points.get(i));
				c.drawLine(a[0], a[1], b[0], b[1], q);
			}
		}
	}

	class G extends GroundOverlay implements Shape {
		G(GroundOverlayOptions o) {
			super(o);
		}

		@Override
		public void draw(Canvas c, Projection p) {
			Drawable d = drawable(image);
			if (!visible || d == null || position == null)
				return;
			float[] s = p.toScreen(position);
			float k = p.perMetre(position), w = width * k, h = height * k;
			d.setBounds((int) (s[0] - u * w), (int) (s[1] - v * h), (int) (s[0] + (1 - u) * w), (int) (s[1] + (1 - v) * h));
			d.setAlpha((int) ((1 - transparency) * 255));
			d.draw(c);
		}
	}
}
