/*
 * Draggable floating image placed through the WindowManager that also toggles a popup menu. Every
 * touch records raw screen coordinates. ACTION_DOWN notes the offset inside the view and either
 * dismisses the open popup or builds one whose five buttons each close it and start a screen.
 * ACTION_MOVE and ACTION_UP reposition the view so that offset stays under the finger. The popup,
 * its shown flag and id are static, so all instances share them.
 */
package com.renlanor.smt.sulianwang.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renlanor.smt.sulianwang.QueryDistanceActivity;
import com.renlanor.smt.sulianwang.R;
import com.renlanor.smt.sulianwang.ServiceCarActivity;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.utils.DensityUtil;

public class MyFloatView extends ImageView {

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;

	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;

	/**
	 * Being static, a touch on any instance sees and can dismiss the same popup.
	 */
	public static PopupWindow popWindow;

	private Activity activity;
	public static boolean isShowed = false;
	public static int id = 2;
	public static DensityUtil densityUtil = new DensityUtil(TjbApp.app);

	ViewGroup.LayoutParams layoutParams;
	private TjbApp tjbApp = new TjbApp();

	public MyFloatView(Activity activity) {
		super(activity);
		this.activity = activity;
		wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The params come from the application's shared object, so position changes made here are
		// visible to every other holder of it.
		wmParams = ((TjbApp) getContext().getApplicationContext()).getMywmParams();
	}

	/**
	 * Returns the static id, so setId on one instance changes what every instance reports.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getRawX();

		y = event.getRawY() - 25; // 25是系统状态栏的高度

		Log.i("currP", "currX" + x + "====currY" + y);

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX(); // 相对于MyFloatView左上角来说的
			mTouchStartY = event.getY();

			if (isShowed) {

				popWindow.dismiss();
				isShowed = false;

			} else {

				LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vPopWindow = mLayoutInflater.inflate(R.layout.pop_view_item, null, false);
				// Popup width is one eighth of the screen height, read at index 1; for example, a
				// 1920-pixel-tall screen gives 240 pixels.
				popWindow = new PopupWindow(vPopWindow, tjbApp.getWindowDisplay(activity).get(1) / 8, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				Log.e("----------", "-------------------");
				popWindow.setFocusable(false);
				popWindow.setOutsideTouchable(true);

				popWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.main, null), Gravity.LEFT, 0,
						0);
				// isShowed mirrors the popup's real state, so the next ACTION_DOWN closes it
				// instead of opening another.
				isShowed = popWindow.isShowing();
				ImageButton company_phone = (ImageButton) vPopWindow.findViewById(R.id.company_phone);
				ImageButton company_Profile = (ImageButton) vPopWindow.findViewById(R.id.Company_Profile);
				ImageButton version_introduce = (ImageButton) vPopWindow.findViewById(R.id.version_introduce);

				ImageButton licheng = (ImageButton) vPopWindow.findViewById(R.id.licheng);
				ImageButton baojing = (ImageButton) vPopWindow.findViewById(R.id.baojing);

				licheng.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each button dismisses first and clears isShowed, keeping the flag in
						// step with the popup before the new screen starts.
						popWindow.dismiss();

						Intent intent = new Intent(activity.getApplicationContext(), QueryDistanceActivity.class);
						activity.startActivity(intent);

						isShowed = false;
					}
				});

				baojing.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();

						Intent intent = new Intent(activity.getApplicationContext(), ServiceCarActivity.class);
						activity.startActivity(intent);

						isShowed = false;
					}
				});

				company_phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();

						Intent intent = new Intent(activity.getApplicationContext(), CompanyPhone.class);
						activity.startActivity(intent);

						isShowed = false;
					}
				});

				company_Profile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();

						Intent intent = new Intent(activity.getApplicationContext(), CompanyProfile.class);
						activity.startActivity(intent);

						isShowed = false;

					}
				});

				version_introduce.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();

						Intent intent = new Intent(activity.getApplicationContext(), VersionIntroduce.class);
						activity.startActivity(intent);

						isShowed = false;
					}
				});

				Log.i("startP", "startX" + mTouchStartX + "====startY" + mTouchStartY);
			}

			break;
		case MotionEvent.ACTION_MOVE:

			updateViewPosition();

			break;
		case MotionEvent.ACTION_UP:

			updateViewPosition();

			mTouchStartX = mTouchStartY = 0;
			break;
		}

		// Returning true consumes every event, so the view keeps receiving the MOVE and UP events
		// of the same gesture.
		return true;
	}

	private void updateViewPosition() {

		// Subtracting the in-view offset keeps the grabbed point under the finger; for example,
		// raw x 300 with a touch 20 pixels into the view puts its left edge at 280.
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);

		wm.updateViewLayout(this, wmParams);
	}
}
