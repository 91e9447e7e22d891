/*
 * Shows the cars held in TjbApp and keeps the display in step through MessageManager. onCreate
 * fills the adapter before attaching it and registers a CarlistMessageClient. onDestroy removes
 * that client, so it never refreshes a destroyed screen. The refresh button only posts
 * REQUEST_CAR_LIST; the list changes when a REFRESH_CAR_LIST command arrives and the client
 * re-reads app.getList().
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.adapter.CarListAdapter;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageClient;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.utils.Constants;

import java.util.ArrayList;

/**
 * 汽车列表：显示 Main 最近一次 GETCARLIST 得到的车辆，Main 发来 REFRESH_CAR_LIST 时刷新。
 */
public class Carlist extends BaseActivity implements View.OnClickListener {
	private ListView lvCarList;
	private CarListAdapter adapter;
	/**
	 * Created with the activity, so the same instance is registered in onCreate and removed in
	 * onDestroy.
	 */
	private CarlistMessageClient client = new CarlistMessageClient(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_select);
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText("刷新");
		btnTitleRight.setOnClickListener(this);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("汽车列表");

		lvCarList = (ListView) findViewById(R.id.lvCarList);
		adapter = new CarListAdapter(this);
		refreshList();
		lvCarList.setAdapter(adapter);
		MessageManager.registerClient(client);
	}

	/** 车辆列表未取到时显示空列表 */
	private void refreshList() {
		// The adapter never receives null, so it always has a list to count.
		adapter.setList(app.getList() != null ? app.getList() : new ArrayList<CarItem>());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Any click other than the refresh button, which here means the back button, closes the
		// screen.
		if (v.getId() == R.id.btnTitleRight) {
			// 由 Main 重新查询车辆列表，查到后 Main 发 REFRESH_CAR_LIST
			Command cmd = new Command();
			cmd.setCommandId(Constants.MessageIDs.REQUEST_CAR_LIST);
			MessageManager.postMessage(cmd);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.removeClient(client);
	}

	class CarlistMessageClient extends MessageClient {
		public CarlistMessageClient(int type) {
			super(type);
		}

		@Override
		public int postMessage(Command cmd) {
			if (cmd.getCommandId() == Constants.MessageIDs.REFRESH_CAR_LIST) {
				refreshList();
			}
			// COMMAND_CONTINUE is returned for every command, including the ones this client
			// ignores.
			return MessageManager.COMMAND_CONTINUE;
		}
	}
}
