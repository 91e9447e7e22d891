/*
 * Binds AlarmLastTime records to recycled alarmlog_list_item rows that show an alarm type name, a
 * start time and a status button. Tapping the button hands that row's record to the hosting
 * QueryAlarmDealWithActivity through showDealDialog.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.QueryAlarmDealWithActivity;
import com.renlanor.smt.sulianwang.R;
import com.renlanor.sulianwang.model.AlarmLastTime;
import com.renlanor.sulianwang.utils.Constants;

import java.util.List;

public class AlarmDealWithAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up the next
	 * time the list view asks for count or rows.
	 */
	private List<AlarmLastTime> list;
	private Context context;
	private LayoutInflater mInflater;

	public AlarmDealWithAdapter(Context c, List<AlarmLastTime> list) {
		context = c;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as its tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alarmlog_list_item, null);
			holder = new ItemHolder();
			holder.tvAlarmMessage = (TextView) convertView
					.findViewById(R.id.tvAlarmMessage);
			holder.tvStartTime = (TextView) convertView
					.findViewById(R.id.tvStartTime);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		AlarmLastTime info = list.get(position);
		if (info != null) {
			// Only the first comma-separated code is used, as an index into Constants.AlarmType:
			// "3,7" shows AlarmType[3]. A non-numeric or out-of-range first code throws.
			String[] Alarms = info.getAlarms().split(",");

			holder.tvAlarmMessage
					.setText(Constants.AlarmType[Integer.valueOf(Alarms[0])]);
			holder.tvStartTime.setText(info.getAlarm_start_deal_time());
		}

		// Every row gets the same status text and background. A new listener is attached on each
		// bind, so a recycled row always acts on its current record.
		holder.tvStatus.setText("未处理");
		holder.tvStatus.setBackgroundResource(R.drawable.btn_s);
		holder.tvStatus.setOnClickListener(new DealListener(info));

		return convertView;
	}

	public class DealListener implements View.OnClickListener {
		private AlarmLastTime info;

		public DealListener(AlarmLastTime info) {
			this.info = info;
		}

		/**
		 * The adapter's context must be a QueryAlarmDealWithActivity, or this cast throws a
		 * ClassCastException when the button is tapped.
		 */
		@Override
		public void onClick(View v) {

			((QueryAlarmDealWithActivity) context).showDealDialog(info);
		}

	}

	private class ItemHolder {
		TextView tvAlarmMessage;
		TextView tvStartTime;
		TextView tvStatus;
	}
}
