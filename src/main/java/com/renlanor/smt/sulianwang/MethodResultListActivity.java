/*
 * Shows the completed entries kept by MethodManager in a list, with a back button that closes the
 * screen. MethodManager.getInstance(app) is called before the static getCompletedList so that the
 * manager exists when the list is read. The list is handed to MethodAdapter once in onCreate, so
 * entries completed later appear only after the screen is reopened.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.adapter.MethodAdapter;
import com.renlanor.sulianwang.MethodQueune.MethodManager;
import com.renlanor.sulianwang.MethodQueune.MethodModel;

import java.util.List;

public class MethodResultListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String TAG = MethodResultListActivity.class
			.getSimpleName();
	private MethodAdapter adapter;
	private ListView lvMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		initViews();
		MethodManager.getInstance(app);
		List<MethodModel> list = MethodManager.getCompletedList();
		adapter = new MethodAdapter(MethodResultListActivity.this,
				list);
		lvMethod.setAdapter(adapter);
	}

	public void initViews() {
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);

		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setText("返回");
		btnTitleLeft.setOnClickListener(this);

		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		tvTitleText.setText("历史指令列表");
		lvMethod = (ListView) findViewById(R.id.lvMethod);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		// Only the title's back button is wired to this listener.
		if (v.getId() == R.id.btnTitleLeft) {
			finish();
		}

	}
}
