// Stand-in for the AMap map SDK's MapView (its native GL renderer can't run here).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The map's view. It draws the ground overlays, polylines and markers of its AMap at the camera,
 * holds the shown info window as its child above its marker, and takes all touches: each goes to
 * the OnMapTouchListener, and a tap goes to the info window or marker under it.
 */
public class MapView extends FrameLayout {
	final AMap map = new AMap(this);
	private float downX, downY;

	/**
	 * Package-private, so only SupportMapFragment makes one here; the SDK's MapView has a public
	 * constructor that takes a Context.
	 */
	MapView(Context c) {
		super(c);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas c) {
		Projection p = map.getProjection();
		for (AMap.Shape s : map.shapes)
			s.draw(c, p);
		for (AMap.M m : map.markers)
			m.draw(c, p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View w = map.window;
		if (w != null && w.getParent() == this) {
			Rect m = map.shown.box(map.getProjection());
			int x = m.centerX() - w.getMeasuredWidth() / 2, y = m.top - w.getMeasuredHeight();
			w.layout(x, y, x + w.getMeasuredWidth(), y + w.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (map.touch != null)
			map.touch.onTouch(e);
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(e.getX() - downX, e.getY() - downY) < 20)
			map.tap((int) e.getX(), (int) e.getY());
		return true;
	}
}
