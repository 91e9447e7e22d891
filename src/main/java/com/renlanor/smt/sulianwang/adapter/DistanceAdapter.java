/*
 * Backs a list view of distance records. Each row is inflated from distance_list_item once, and
 * its two TextViews are cached in an ItemHolder stored as the view's tag. Every bind fills them
 * with the record's time and mileage. The adapter keeps a reference to the caller's list rather
 * than a copy.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.R;
import com.renlanor.sulianwang.model.DistanceResponseModel;

import java.util.List;

public class DistanceAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<DistanceResponseModel> list;

	public DistanceAdapter(Context mContext, List<DistanceResponseModel> list) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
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
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A recycled row already carries its ItemHolder in its tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.distance_list_item, null);
			holder = new ItemHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvMileage=(TextView)convertView.findViewById(R.id.tvMileage);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		DistanceResponseModel info = list.get(position);
		// A null entry skips the setText calls, so a recycled row keeps the text it last showed.
		if (info!=null) {
			holder.tvDate.setText(info.getOn_the_time());
			holder.tvMileage.setText(info.getMileage());
		}
		return convertView;

	}

	private class ItemHolder {

		private TextView tvDate;
		private TextView tvMileage;
	}

}
