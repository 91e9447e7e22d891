/*
 * Binds AlarmLogResponse records to recycled alarmlog_list_item rows showing message, start time
 * and status text. The status text decides whether the status view acts as a button that opens the
 * hosting QueryAlarmResultActivity's deal dialog for that record.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.QueryAlarmResultActivity;
import com.renlanor.smt.sulianwang.R;
import com.renlanor.sulianwang.model.AlarmLogResponse;

import java.util.List;

public class AlarmLogAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's later edits to the list are reflected in getCount and
	 * getView.
	 */
	private List<AlarmLogResponse> list;
	private Context context;
	private LayoutInflater mInflater;

	public AlarmLogAdapter(Context c, List<AlarmLogResponse> list) {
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
		// A row is inflated only when no recycled view is offered; otherwise the holder cached in
		// the tag is reused.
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

		AlarmLogResponse info = list.get(position);
		if (info != null) {
			holder.tvAlarmMessage.setText(info.getAlarm_message());
			holder.tvStartTime.setText(info.getAlarm_start_deal_time());
			holder.tvStatus.setText(info.getAlarm_status());
		}
		// Only a status equal to this exact text makes the row clickable. Both branches set
		// background and listener, because a recycled row would otherwise keep the previous
		// record's button look and click handler.
		if ("未处理".equals(info.getAlarm_status())) {
			holder.tvStatus.setBackgroundResource(R.drawable.btn_s);
			holder.tvStatus.setOnClickListener(new DealListener(info));
		} else {
			// Resource id 0 removes the background, and the null listener detaches any click left
			// from an earlier bind.
			holder.tvStatus.setBackgroundResource(0);
			holder.tvStatus.setOnClickListener(null);
		}

		return convertView;
	}

	public class DealListener implements View.OnClickListener {
		private AlarmLogResponse info;

		public DealListener(AlarmLogResponse info) {
			this.info = info;
		}

		/**
		 * The cast requires the adapter to have been built with a QueryAlarmResultActivity
		 * context; any other context throws a ClassCastException when the status view is tapped.
		 */
		@Override
		public void onClick(View v) {

			((QueryAlarmResultActivity) context).showDealDialog(info);
		}

	}

	private class ItemHolder {
		TextView tvAlarmMessage;
		TextView tvStartTime;
		TextView tvStatus;
	}
}
