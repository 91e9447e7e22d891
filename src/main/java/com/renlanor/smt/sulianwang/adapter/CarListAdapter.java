/*
 * Shows a list of CarItem entries, one car number per car_list_item row, using a recycled holder.
 * It also keeps a shared list of selected cars, plus two click listeners that post a Command
 * carrying a car to MessageManager under different command ids.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.R;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.CarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */
public class CarListAdapter extends BaseAdapter {
	private List<CarItem> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Created empty in the constructor; getSelectedCars returns this same list, so every caller
	 * works on one shared instance.
	 */
	private List<CarItem> selectedCars;

	/**
	 * The constructor neither stores a list nor fetches the inflater, so setList must be called
	 * before the adapter is attached; getCount and getView read both fields.
	 */
	public CarListAdapter(Context c) {
		context = c;
		selectedCars = new ArrayList<CarItem>();
	}

	/**
	 * Fetches the inflater here rather than in the constructor, so it exists only once a list has
	 * been supplied.
	 */
	public void setList(List<CarItem> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<CarItem> getSelectedCars() {
		return selectedCars;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A row is inflated only when no recycled view is offered; the holder in the tag saves
		// repeated lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_list_item, null);
			holder = new ItemHolder();
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		CarItem info = list.get(index);
		if (info != null) {
			holder.tvCarNum.setText(info.getUser_car_num());
		}
		return convertView;
	}

	private class ItemHolder {
		TextView tvCarNum;
	}
	
	/**
	 * 调用追踪界面
	 * 
	 */
	class TrackListener implements View.OnClickListener {
		private CarItem item;

		public TrackListener(CarItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Command id 102 tells the receiver of the posted message which action to run for the
			// attached car.
			Command cmd = new Command();
			cmd.setCommandId(102);
			cmd.setCommandData(item);
			MessageManager.postMessage(cmd);
		}
	}

	class TrailListener implements View.OnClickListener {

		private CarItem item;

		public TrailListener(CarItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Same message as TrackListener but with command id 103, so the receiver can tell the
			// two actions apart.
			Command cmd = new Command();
			cmd.setCommandId(103);
			cmd.setCommandData(item);
			MessageManager.postMessage(cmd);
		}
	}

}
