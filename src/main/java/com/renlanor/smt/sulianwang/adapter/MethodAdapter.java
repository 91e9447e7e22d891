/*
 * Backs a list view of MethodModel entries. Rows from method_list_item are built once, and their
 * two TextViews are cached in an ItemHolder kept as the view's tag. Each bind shows the car name
 * and a message built from the method's description and result. The adapter stores the given list
 * reference.
 */
package com.renlanor.smt.sulianwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.R;
import com.renlanor.sulianwang.MethodQueune.MethodModel;

import java.util.List;

public class MethodAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<MethodModel> list;

	public MethodAdapter(Context mContext, List<MethodModel> list) {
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
		// Ids are positions, so they only identify an entry while the list order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// Only a fresh row pays for inflation and view lookup; a recycled row reuses the holder
		// found in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.method_list_item, null);
			holder = new ItemHolder();
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
			holder.tvMethodMessage=(TextView)convertView.findViewById(R.id.tvMethodMessage);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MethodModel info = list.get(position);
		if (info!=null) {
			holder.tvCarNum.setText(info.getCarName());
			// Description and result are appended with nothing between them and shown in a single
			// TextView.
			holder.tvMethodMessage.setText(info.getMethodDescription()+info.getMethodResult());
		}
		return convertView;

	}

	private class ItemHolder {

		private TextView tvCarNum;
		private TextView tvMethodMessage;
	}

}
