/*
 * Shows a grid of eleven vehicle-management entries, each an icon with a label, and opens the
 * matching screen when one is tapped. initList supplies the labels and settingIcons the icons by
 * the same index, and onItemClick maps that index to an activity, so all three must keep the same
 * order and length. ImageAdapter reuses grid cells through a holder stored in each view's tag. A
 * tap on the root layout also closes the floating popup whose state MyFloatView keeps in static
 * fields.
 */
package com.renlanor.smt.sulianwang;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.charge.MyFloatView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Setting extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Icons indexed by grid position: getView reads settingIcons[position], so this array must
	 * hold at least as many entries as initList returns, eleven here.
	 */
	private	Integer[] settingIcons ={
			R.drawable.maintenance,
			R.drawable.inspection,
			R.drawable.diatance_tongji,
			R.drawable.alarm_log,
			R.drawable.antitheft,
			R.drawable.datacollect,
			R.drawable.carlist_button,
			R.drawable.duanxin,
			R.drawable.awaystatistics,
			R.drawable.che_liang_jing_ting,
			R.drawable.che_liang_jing_xing,
	};


	private ImageAdapter adapter;
	private GridView gvSetting;
	private LinearLayout main;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		main = (LinearLayout) this.findViewById(R.id.main_setting);
		// Any tap on the background dismisses the shared floating window and clears the static
		// flag, so later checks treat it as closed.
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyFloatView.isShowed){
					MyFloatView.popWindow.dismiss();
					MyFloatView.isShowed = false;
				}
			}
		});
		initViews();

	}

	/**
	 * setList runs before setAdapter because it also creates the inflater that getView uses.
	 */
	private void initViews() {
		gvSetting = (GridView)findViewById(R.id.gvSetting);
		adapter = new ImageAdapter(this);
		adapter.setList(initList());
		gvSetting.setAdapter(adapter);
		gvSetting.setOnItemClickListener(this);
	}

	/**
	 * Labels in display order: index 0 is the entry opened by case 0 in onItemClick, and so on up
	 * to index 10.
	 */
	private List<GridInfo> initList() {
		List<GridInfo> list = new ArrayList<GridInfo>();
		list.add(new GridInfo("车辆保养"));
		list.add(new GridInfo("证件年检"));
		list.add(new GridInfo("里程统计"));
		list.add(new GridInfo("报警记录"));
		list.add(new GridInfo("车辆防盗"));
		list.add(new GridInfo("语音下发"));
		list.add(new GridInfo("汽车列表"));
		list.add(new GridInfo("短信设置"));
		list.add(new GridInfo("超速报警"));
		list.add(new GridInfo("禁停时间"));
		list.add(new GridInfo("禁行时间"));
		return list;
	}

	/**
	 * Grid adapter over the GridInfo list. setList must be called before the grid queries it,
	 * because getCount reads the list and getView uses the inflater that setList creates.
	 */
	public class ImageAdapter extends BaseAdapter{
		private List<GridInfo> list;
		private LayoutInflater mInflater;
		private Context context;

		public ImageAdapter(Context context){
			this.context= context;
		}

		public void setList(List<GridInfo> list) {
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
			GridHolder holder;
			// A null convertView means no cell is available for reuse, so a new one is inflated
			// and its child views are cached in a GridHolder. Reused cells take the cached holder
			// from the tag instead of searching for their views again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item, null);
				holder = new GridHolder();
				holder.appImage = (ImageView) convertView
						.findViewById(R.id.image_item);
				holder.appName = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			GridInfo item = list.get(position);
			// The icon comes from settingIcons by position rather than from the item, so position
			// 4 shows R.drawable.antitheft beside the fifth label.
			if (item != null) {
				// 为图标或APP名称设置数据
				holder.appImage.setBackgroundResource(settingIcons[position]);
				holder.appName.setText(item.getName());
			}
			return convertView;
		}

		private class GridHolder {
			ImageView appImage;
			TextView appName;
		}
	}


	/**
	 * Holds the label for one grid cell.
	 */
	public class GridInfo{

		private String name;

		public GridInfo(String name) {

			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		switch (postion) {
		case 0:
			Intent intent = new Intent(getParent(),MainTenanceActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(getParent(),CredentialCheckActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(getParent(),QueryDistanceActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(getParent(),QueryAlarmLogActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(getParent(),AlarmSettingActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(getParent(),VoiceSendActivity.class);
			startActivity(intent);
			break;
		case 6:
			intent = new Intent(getParent(),Carlist.class);
			startActivity(intent);
			break;
		case 7:
			intent = new Intent(getParent(),DuanXinSetingActivity.class);
			startActivity(intent);
			break;
		case 8:
			intent = new Intent(getParent(),OverspeedAlarmActivity.class);
			startActivity(intent);
			break;
		case 9:
			intent = new Intent(getParent(),JingTingShiJianActivity.class);
			startActivity(intent);
			break;
		case 10:
			intent = new Intent(getParent(),JinXingShiJianActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}


}
