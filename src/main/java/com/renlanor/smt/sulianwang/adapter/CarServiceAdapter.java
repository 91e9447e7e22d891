/*
 * Lists each car's service deadline in car_time rows, coloring the date red and greying any row
 * whose deadline falls before TjbApp.curdata. Each row's button opens the Recharge screen for that
 * car. timeCompare does the date comparison by parsing both strings with one fixed pattern.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.R;
import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.smt.sulianwang.charge.Recharge;
import com.renlanor.sulianwang.model.CarServiceTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CarServiceAdapter extends BaseAdapter {
	private List<CarServiceTime> list;
	private Context context;
	private LayoutInflater mInflater;

	public CarServiceAdapter(Context context, List<CarServiceTime> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Hoser hoser;
		if (view == null) {
			// A row is inflated only when no recycled view is offered; the Hoser holder in the tag
			// keeps the looked-up views.
			view = mInflater.inflate(R.layout.car_time, null);
			hoser = new Hoser();
			hoser.tv_car = (TextView) view.findViewById(R.id.tv_car);
			hoser.tv_car_service_time = (TextView) view
					.findViewById(R.id.tv_car_service_time);
			hoser.ib_chong_zhi = (ImageButton) view
					.findViewById(R.id.ib_chong_zhi);

			hoser.car_item_service_time = (LinearLayout) view
					.findViewById(R.id.car_item_service_time);

			view.setTag(hoser);
		} else {
			hoser = (Hoser) view.getTag();
		}

		final CarServiceTime cartime = list.get(position);
		Log.e("服务期限车辆信息", cartime.toString());

		// Only the part before the first space is kept, so a value shaped "yyyy/MM/dd HH:mm:ss"
		// yields the "yyyy/MM/dd" date that timeCompare expects.
		String[] deadline_time = cartime.getProduce_deadline_time()
				.split(" ");

		SpannableString servicetime = new SpannableString(
				"服务到期时间：" + deadline_time[0]);

		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);

		// Start offset 7 is the length of the seven-character label before the date, so only the
		// date is drawn in red.
		servicetime.setSpan(span2, 7, servicetime.length(), 0);
		// A negative result means the deadline date is before TjbApp.curdata, so the row turns
		// gray. Both branches set a color, because a recycled row would otherwise keep the
		// previous car's background.
		if (timeCompare(deadline_time[0], TjbApp.curdata) < 0) {
			hoser.car_item_service_time.setBackgroundColor(Color.GRAY);
			Log.e("过期时间-------------", deadline_time[0]);
		} else {
			hoser.car_item_service_time.setBackgroundColor(Color.WHITE);
			Log.e("服务时间-------------", deadline_time[0]);
		}
		if (cartime != null) {

			hoser.tv_car.setText("车辆编号：" + cartime.getUsin_car_num());
			hoser.tv_car_service_time.setText(servicetime);
		}

		// A new listener is attached on every bind and captures the final cartime, so a recycled
		// row starts Recharge with its current car number under the extra key shown.
		hoser.ib_chong_zhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, Recharge.class);
				it.putExtra("车牌号", cartime.getUsin_car_num());
				context.startActivity(it);
			}
		});

		return view;
	}

	/**
	 * 
	 * @description 日期比较
	 * @param t1
	 * @param t2
	 * @return 如果t1早于t2返回为负数,晚于为正数,等于为0
	 */
	public static int timeCompare(String t1, String t2) {
		// The time of day is dropped, so two strings on the same day compare as 0. If t1 fails to
		// parse, t2 is never parsed either, and both calendars keep the instants taken from
		// getInstance.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(formatter.parse(t1));
			c2.setTime(formatter.parse(t2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only the sign of the result matters: negative when t1 is earlier, positive when later, 0
		// when equal.
		int result = c1.compareTo(c2);
		Log.e("职位    -------------", result+"   ggggg");
		return result;
	}

	/**
	 * View holder kept in each row's tag so getView skips findViewById on recycled rows.
	 */
	private class Hoser {
		LinearLayout car_item_service_time;
		TextView tv_car, tv_car_service_time;
		ImageButton ib_chong_zhi;
	}
}
