/*
 * Lets the user choose device settings on one screen and hands them to a Bluetooth app as a file.
 * Spinner picks become codes through parallel value arrays, the four number fields are stepped
 * within fixed bounds by plus and minus buttons, and three seekbars and a toggle add further
 * values. Pressing finish, or confirming the factory reset dialog, runs sendinfo, which packs
 * everything into one comma-separated $SET3 line, writes it to the SET3 file under TjbApp.savePath
 * and launches a Bluetooth ACTION_SEND activity for that file before the screen closes. The views
 * must be looked up by initview before initData or any listener touches them.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.view.mSeekbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蓝牙设置界面
 */
public class blueoothSetActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	// 界面上的控件
	private Spinner alam; // 报警模式
	private Spinner train; // 驾驶模式
	private Spinner sense; // 雷达感度
	private EditText leida_set; // 雷达距离设置
	private EditText chaosu_set; // 超速速度设置
	private EditText sudu_set; // 睡觉感应速度
	private EditText shiqu_set; // 失去判定距离
	private ImageButton leida_jian_set;// 雷达距离减
	private ImageButton leida_jia_set; // 雷达距离加
	private ImageButton chaosu_jian_set; // 超速速度减
	private ImageButton chaosu_jia_set;// 超速速度加
	private ImageButton sudu_jian_set; // 睡觉感应速度减
	private ImageButton sudu_jia_set;// 睡觉感应速度加
	private ImageButton shiqu_jian_set; // 失去判定距离减
	private ImageButton shiqu_jia_set; // 失去判定距离加
	private mSeekbar mingliang_progresss; // 屏幕明亮度
	private mSeekbar weian_progresss; // 屏幕色差
	private mSeekbar yinliang_progresss;//提示音音量
	private ImageButton ib_road_seclector; //道路选择按钮
	private LinearLayout hui_fu_chu_chang_LinearLayout; //恢复出厂设置
	private ImageButton finish_set; //发送设置信息，点击完成
	
	// 报警模式
	private String[] alams = { 
			"语音响声模式", 
			"语音模式",
			"连续响声模式"
	 };
	// 驾驶模式
	private String[] trains = { 
			"安全驾驶限速模式", 
			"照相系统限速模式", 
			"城市静音限速模式",
			"安全驾驶模式", 
			"照相系统模式", 
			"城市静音模式"
	};
	// 雷达感度模式
	private String senses[] = { 
			"雷达感度设定超高", 
			"雷达感度设定中", 
			"雷达感度设定高",
			"雷达感度设定低" 
	}; 
	/**
	 * Codes sent for each spinner position; each array is indexed by the same position as its
	 * label array, so picking alams[i] stores alan_value[i].
	 */
	private int[] alan_value = { 0, 1, 2 }; // 报警模式
	private int[] trains_value = { 0, 1, 2, 3, 4, 5 };// 驾驶模式
	/**
	 * Sensitivity codes are not in label order: the first label sends 3, the second 1, the third 2
	 * and the last 0.
	 */
	private int[] senses_value = { 3, 1, 2, 0 }; // 雷达感度
	
	// 辅助设置
	ActivityInfo targetActivityInfo;
	private ArrayAdapter<String> adapter;
	/**
	 * Current codes, updated by onItemSelected and by the factory reset, and read by sendinfo when
	 * the message is built.
	 */
	private int alan_data = alan_value[0]; // 三种报警模式对应的信息
	private int trains_data = trains_value[0]; // 六种驾驶模式对应的信息
	private int senses_data = senses_value[3];// 雷达感度的信息
	/**
	 * Overwritten from the seekbars' progress at the start of sendinfo, just before being
	 * appended.
	 */
	private int mingliang_data = 0; // 屏幕明亮度
	private int weian_data = 0; // 屏幕色差
	private int yinliang_data = 0; //提示音音量
	/**
	 * 1 while the road toggle is on and 0 while it is off, kept in step with is_road_seclector by
	 * the road_seclector click case.
	 */
	private int road_data = 0; //道路选择（高速还是普通道路）
	private boolean is_road_seclector = false; //开关的选择
	
	/**
	 * Builder for the $SET3 line; sendinfo appends to it and savafile writes its whole contents to
	 * the SET3 file.
	 */
	private StringBuilder send_info = new StringBuilder();
	/**
	 * Path that sendFile attaches as EXTRA_STREAM; savafile writes to the same path under
	 * TjbApp.savePath.
	 */
	File file = new File(TjbApp.savePath+"/SET3");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_set);
		// initview must run first because initData attaches adapters to the spinners that initview
		// looks up.
		initview();
		initData();
	}

	// 初始化控件
	public void initview() {
		alam = (Spinner) findViewById(R.id.alam);
		train = (Spinner) findViewById(R.id.train);
		sense = (Spinner) findViewById(R.id.sense);
		leida_set = (EditText) findViewById(R.id.leida_set);
		// Starting field values; the factory reset dialog restores these same numbers.
		leida_set.setText("50");
		chaosu_set = (EditText) findViewById(R.id.chaosu_set);
		chaosu_set.setText("120");
		sudu_set = (EditText) findViewById(R.id.sudu_set);
		sudu_set.setText("5");
		shiqu_set = (EditText) findViewById(R.id.shiqu_set);
		shiqu_set.setText("8");
		leida_jian_set = (ImageButton) findViewById(R.id.leida_jian_set);
		leida_jia_set = (ImageButton) findViewById(R.id.leida_jia_set);
		chaosu_jian_set = (ImageButton) findViewById(R.id.chaosu_jian_set);
		chaosu_jia_set = (ImageButton) findViewById(R.id.chaosu_jia_set);
		sudu_jian_set = (ImageButton) findViewById(R.id.sudu_jian_set);
		sudu_jia_set = (ImageButton) findViewById(R.id.sudu_jia_set);
		shiqu_jian_set = (ImageButton) findViewById(R.id.shiqu_jian_set);
		shiqu_jia_set = (ImageButton) findViewById(R.id.shiqu_jia_set);
		finish_set = (ImageButton) findViewById(R.id.finish_set);
		mingliang_progresss = (mSeekbar) findViewById(android.R.attr.theme);
		// Seekbars start at progress 7, 18 and 13, the same values the factory reset restores.
		mingliang_progresss.setProgress(7);
		weian_progresss = (mSeekbar) findViewById(android.R.attr.label);
		weian_progresss.setProgress(18);
		yinliang_progresss = (mSeekbar) findViewById(android.R.attr.icon);
		yinliang_progresss.setProgress(13);
		ib_road_seclector = (ImageButton) findViewById(R.id.road_seclector);
		hui_fu_chu_chang_LinearLayout = (LinearLayout) findViewById(R.id.hui_fu_chu_chang_LinearLayout);
		
		// 所有控件监听
		leida_jian_set.setOnClickListener(this);
		leida_jia_set.setOnClickListener(this);
		chaosu_jian_set.setOnClickListener(this);
		chaosu_jia_set.setOnClickListener(this);
		sudu_jian_set.setOnClickListener(this);
		sudu_jia_set.setOnClickListener(this);
		shiqu_jian_set.setOnClickListener(this);
		shiqu_jia_set.setOnClickListener(this);
		leida_set.setOnClickListener(this);
		chaosu_set.setOnClickListener(this);
		sudu_set.setOnClickListener(this);
		shiqu_set.setOnClickListener(this);
		finish_set.setOnClickListener(this);
		ib_road_seclector.setOnClickListener(this);
		hui_fu_chu_chang_LinearLayout.setOnClickListener(this);
		// The toggle starts off, matching is_road_seclector false and road_data 0.
		ib_road_seclector.setBackgroundResource(R.drawable.checkbox_off);
	}

	//初始化spinner数据
	public void initData() {
		// 报警模式的下拉列表
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, alams);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter field is reused for all three spinners; each spinner keeps the instance
		// passed to it, so reassigning the field later does not change this spinner.
		alam.setAdapter(adapter);
		alam.setOnItemSelectedListener(this);
		// 驾驶模式的下拉列表
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, trains);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		train.setAdapter(adapter);
		train.setOnItemSelectedListener(this);
		// 雷达感度模式的下拉列表
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, senses);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sense.setAdapter(adapter);
		sense.setOnItemSelectedListener(this);
	}

	//spinner选择监听
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves all three spinners: the parent's view id picks which code to update
		// and position indexes the matching value array, so choosing the second sensitivity label
		// sets senses_data to 1.
		switch (parent.getId()) {
		case R.id.alam:
			alan_data = alan_value[position]; // 获取选择的报警模式对应的值
			break;
		case R.id.train:
			trains_data = trains_value[position];// 获取选择的驾驶模式对应的值
			break;
		case R.id.sense:
			senses_data = senses_value[position]; // 获取选择的雷达感度模式对应的值
			break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	

	// 设置界面的控件的点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_set: // 点击完成设置
			// sendinfo reads the views and starts the Bluetooth share before this screen is
			// finished.
			sendinfo(); //点击完成设置，发送设置信息
			finish();
			break;
		case R.id.leida_jian_set: // 雷达距离的加减
			// Radar distance steps by 10 within 0 to 90, speeding by 10 within 0 to 150, and the
			// last two fields by 1 within 0 to 20; false subtracts and true adds.
			changedata(leida_set, false, 90, 10);
			break;
		case R.id.leida_jia_set:
			changedata(leida_set, true, 90, 10);
			break;
		case R.id.chaosu_jian_set: // 超速的加减
			changedata(chaosu_set, false, 150,10);
			break;
		case R.id.chaosu_jia_set:
			changedata(chaosu_set, true, 150,10);
			break;
		case R.id.sudu_jian_set: // 睡觉感应的加减
			changedata(sudu_set, false, 20,1);
			break;
		case R.id.sudu_jia_set:
			changedata(sudu_set, true, 20,1);
			break;
		case R.id.shiqu_jian_set: // 失去感应的加减
			changedata(shiqu_set, false, 20, 1);
			break;
		case R.id.shiqu_jia_set:
			changedata(shiqu_set, true, 20,1);
			break;
		case R.id.road_seclector: //非高速模式开关选择
			
			// Toggles road_data between 0 and 1 and swaps the checkbox drawable to match.
			if (!is_road_seclector) {

				road_data = 1;
				ib_road_seclector.setBackgroundResource(R.drawable.checkbox_on);
				is_road_seclector = true;
			} else {
				road_data = 0;
				ib_road_seclector
						.setBackgroundResource(R.drawable.checkbox_off);
				is_road_seclector = false;
			}
			break;
		case R.id.hui_fu_chu_chang_LinearLayout: //恢复出厂设置
			// Nothing changes unless Yes is pressed; No only closes the dialog.
			new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("是否恢复出厂设置")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									// Restores the initview defaults and resets the spinner codes,
									// then sends at once and closes, so the device receives the
									// reset values; senses_data becomes 3, the code of the first
									// sensitivity label, and the spinners' shown selections are
									// not changed.
									mingliang_progresss.setProgress(7); // 恢复屏幕明亮度默认值
									weian_progresss.setProgress(18); // 恢复屏幕色差默认值
									yinliang_progresss.setProgress(13);//恢复提示音音量默认值
									leida_set.setText("50");//恢复雷达距离默认值
									chaosu_set.setText("120");//恢复超速速度默认值
									sudu_set.setText("5");//恢复睡觉感应默认值
									shiqu_set.setText("8");//恢复失去判定默认值
									alan_data = alan_value[0]; //恢复报警模式默认值
									trains_data = trains_value[0]; // 六种驾驶模式对应的信息
									senses_data = senses_value[0];// 雷达感度的信息
									mingliang_data = 10; // 屏幕明亮度,默认值
									weian_data = 10; // 屏幕色差
									yinliang_data = 10; // 提示音默认值
									road_data = 0; // 道路选择（高速还是普通道路）
									sendinfo(); // 发送信息
									finish();//关闭当前页面
								}
							}).setNegativeButton("No",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int whichButton)
								{
								}
							}).show();
			break;
		}
	}

	// 完成并发送信息
	public void sendinfo() {
		// Seekbar progress is read here rather than tracked by listeners, so whatever the bars
		// show when sendinfo runs is what is sent.
		mingliang_data = mingliang_progresss.getProgress();
		weian_data = weian_progresss.getProgress();
		yinliang_data = yinliang_progresss.getProgress();
		// 完成并开始发送
			send_info.append("$SET3,")
			.append(String.valueOf(alan_data) + ",")
			.append(String.valueOf(trains_data) + ",")
			.append(String.valueOf(senses_data) + ",")
			.append(String.valueOf(road_data) + ",")
			.append(String.valueOf(mingliang_data) + ",")
			.append(String.valueOf(weian_data) + ",")
			.append(leida_set.getText().toString().trim() + ",")
			.append(chaosu_set.getText().toString().trim() + ",")
			.append(sudu_set.getText().toString().trim() + ",")
			.append(shiqu_set.getText().toString().trim() + ",")
			.append(String.valueOf(yinliang_data)+",");
		// Fields run alarm, driving, sensitivity, road, brightness, colour, radar distance,
		// speeding, sleep speed, loss distance, volume, each followed by a comma; with each
		// spinner on its first item and the initview defaults this gives
		// $SET3,0,0,3,0,7,18,50,120,5,8,13, and the file must be written before sendFile shares
		// it.
		savafile();
		System.out.println("发送的信息为："+send_info.toString());
		sendFile(this);

	}

	/**
	 * Picks a Bluetooth app that accepts an ACTION_SEND of the SET3 file and starts it with an
	 * explicit component, so no chooser is shown.
	 */
	public void sendFile(Context context) {

		// 1、先找到蓝牙所有Activity,将蓝牙Activity保存到集合中
		PackageManager mPackageManager = ((Activity) context)
				.getPackageManager();
		Intent share = null;
		HashMap<String, ActivityInfo> mHashMap = null;
		try {
			share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// 设置发送的文件类型
			share.setType("*/*");
			// 解析shareIntent匹配出的Activity
			List<ResolveInfo> infoList = mPackageManager.queryIntentActivities(
					share, 0);
			mHashMap = new HashMap<String, ActivityInfo>();
			for (ResolveInfo resolveInfo : infoList) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				// Candidates are keyed by the application's process name, so two activities from
				// the same process leave only the later one in the map.
				String packageName = activityInfo.applicationInfo.processName;
				// 查找有"bluetooth"字符串的packageName的所有activityInfo
				if (packageName.contains("bluetooth")) {
					mHashMap.put(packageName, activityInfo);
				}
			}
		} catch (Exception e) {

		}

		// 2、优先查找标准android系统bluetooth
		if (mHashMap.size() != 0) {
			// targetActivityInfo is a field and may hold an earlier choice; this lookup replaces
			// it, possibly with null, whenever any candidate was found.
			targetActivityInfo = mHashMap.get("com.android.bluetooth");
		}

		// 3、另一些android系统定制
		if (targetActivityInfo == null) {
			targetActivityInfo = mHashMap.get("com.mediatek.bluetooth");
		}

		// 4、否则任选一个
		if (targetActivityInfo == null) {
			// Falls back to the first value the HashMap yields; HashMap order is unspecified, so
			// which app wins among several is not fixed.
			Collection<ActivityInfo> collections = mHashMap.values();
			for (ActivityInfo a : collections) {
				targetActivityInfo = a;
				break;
			}
		}
		if (targetActivityInfo != null) {
			share.setComponent(new ComponentName(
					targetActivityInfo.packageName, targetActivityInfo.name));
			// Request code 0x1002 marks this share when onActivityResult is called.
			startActivityForResult(share, 0x1002);
			// Also sets this activity's own result to 0x1002 with the share intent, for whatever
			// started this screen.
			setResult(0x1002, share);
			Log.e("dizhi", "data_info");
		}

	}

	// 发送文件的Activity返回后，调用此方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 请求码：requestCode
		// 应用程序结果码：resultCode
		// 返回数据：data
		String data_info = data.getDataString();
		// Shows and logs the data string of the returned intent before passing it on to the
		// superclass.
		Toast.makeText(this, "qqqqqqqqqqq" + data_info, Toast.LENGTH_LONG)
				.show();
		Log.e("dizhi", data_info);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void savafile(){
		// Writing is skipped when external storage is not mounted, leaving whatever SET3 already
		// holds for sendFile to share.
		String sdstatus = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (!sdstatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(TjbApp.savePath,"/SET3");
		// Any existing SET3 is deleted, then a new file at the same path is filled with the whole
		// of send_info.
		if (file.exists()) {
			file.delete();
			
		}
		File savedFile = new File(TjbApp.savePath,"/SET3");
		try {
			FileOutputStream fos = new FileOutputStream(savedFile);
			fos.write(send_info.toString().getBytes());
			// Write failures are printed and swallowed, so sendinfo still goes on to sendFile.
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 雷达距离、超速速度、睡觉感应、失去判定改变 参数 控件名称 判断加还是减 最高值 控件的增减量
	 */
	public void changedata(EditText edittext, boolean ischange, int highest,int num_change) {
		String data = edittext.getText().toString().trim();
		// The pattern also matches an empty string, so the empty check is what rejects a blank
		// field; text such as 12a fails the pattern and only the digits-only toast is shown.
		if (isNumeric(data) && !data.equals("")) {
			int int_data = Integer.parseInt(data);
			if (ischange) {
				int_data += num_change;
			} else {
				int_data -= num_change;
			}
			// Each press moves one step, down to 0 and up to highest. For example, "50" plus a
			// step of 10 gives "60". A press past either bound shows the out-of-range toast and
			// leaves the text unchanged.
			if (int_data <= highest && int_data >= 0) {
				edittext.setText(String.valueOf(int_data));
			} else {
				Toast.makeText(blueoothSetActivity.this, "您超出了范围！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(blueoothSetActivity.this, "请先输入纯数字", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 判断是不是数字
	public boolean isNumeric(String str) {
		// Accepts zero or more ASCII digits and nothing else, and the whole string must match, so
		// signs, spaces and decimal points are rejected.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

}
