/*
 * Application subclass holding process-wide state: the bound car list, parallel arrays of plate
 * numbers and ids derived from it, and one shared floating-window LayoutParams. It also keeps
 * today's date string and a static Context through which query results are passed to the Main
 * activity. onCreate publishes the instance in the static app field, makes the download folder and
 * records the date. setList must run before the index lookups or queryResult, and setmContext must
 * have received a Main first, because queryResult and queryResultAgain cast it.
 */
package com.renlanor.smt.sulianwang.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renlanor.smt.sulianwang.Main;
import com.renlanor.sulianwang.MethodQueune.MethodModel;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.utils.AppCommonTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TjbApp extends Application {
	private final String TAG = TjbApp.class.getSimpleName();
	private boolean isDownload;
	private List<CarItem> list;// 绑定的车辆列表

	private String bindCarnum;
	private String carCodesStr;// 绑定车辆id的集合
	public String controlTarget;// 车辆操作目标，控制车辆的什么信息
	private String[] carNameArray;// 车牌号集合
	private String[] carCodeArray;// 车辆id集合

	private ArrayList<Integer> alist = new ArrayList<Integer>();
	/**
	 * getMywmParams hands out this same object, so every caller edits one shared set of window
	 * parameters.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static String downTitle; // 下载管理器-标题
	public static String downSaveFileName; // 下载的更新包文件名
	public static String downUrl; // 下载地址

	public static final String savePath = Environment.getExternalStorageDirectory() + "/SuLianWangg"; // 本地下载保存路径

	public static TjbApp app;

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		createfile();
		getcurTime(); // 获取当前时间

	}
    public static String curdata;
	public static void getcurTime() {

		Date dt = new Date();

		SimpleDateFormat matter1 = new SimpleDateFormat("yyyy/MM/dd");

		// The yyyy/MM/dd pattern gives a four-digit year and zero-padded month and day separated
		// by slashes; it is refreshed only when getcurTime is called.
		curdata = matter1.format(dt);

	}

	public ArrayList<Integer> getWindowDisplay(Activity activity) {

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;

		// Width is added before height, so callers read index 0 as width and index 1 as height.
		alist.add(width);
		alist.add(height);

		return alist;
	}

	// 我的一个浮层的参数
	public WindowManager.LayoutParams getMywmParams() {

		return wmParams;
	}

	// 创建一个路径，目录
	public void createfile() {

		File dirFirstFolder = new File(savePath);// 新建文件夹
		if (!dirFirstFolder.exists()) {
			// mkdir creates only the last path segment, so the external storage root must already
			// exist.
			dirFirstFolder.mkdir();
		}
	}
	public static boolean isofflinelogin = false;
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getBindCarnum() {
		return bindCarnum;
	}

	public void setBindCarnum(String bindCarnum) {
		this.bindCarnum = bindCarnum;
	}

	public String getCarCodesStr() {
		return carCodesStr;
	}

	public void setCarCodesStr(String carCodesStr) {
		this.carCodesStr = carCodesStr;
	}

	public String[] getCarNameArray() {
		return carNameArray;
	}

	public void setCarNameArray(String[] carNameArray) {
		this.carNameArray = carNameArray;
	}

	public String[] getCarCodeArray() {
		return carCodeArray;
	}

	public void setCarCodeArray(String[] carCodeArray) {
		this.carCodeArray = carCodeArray;
	}

	public String getControlTarget() {
		return controlTarget;
	}

	public void setControlTarget(String controlTarget) {
		this.controlTarget = controlTarget;
	}

	public List<CarItem> getList() {
		return list;
	}

	public void setList(List<CarItem> list) {
		this.list = list;
		// A null or empty list is stored, but the name and code arrays and the code string keep
		// their previous values.
		if (null != list && list.size() > 0) {
			carNameArray = new String[list.size()];
			carCodeArray = new String[list.size()];
			// Index i in both arrays refers to the same car, which getSelectedCarCode and
			// getSelectedCarName rely on.
			for (int i = 0; i < list.size(); i++) {
				carNameArray[i] = list.get(i).getUser_car_num();
				carCodeArray[i] = list.get(i).getUser_id();
			}
			setCarCodesStr(AppCommonTools.getSelectedCarCodes(list));
		}

	}

	public String getSelectedCarCode(int witch) {
		return carCodeArray[witch];
	}

	public String getSelectedCarName(int witch) {
		return carNameArray[witch];
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		TjbApp.mContext = mContext;
	}

	public void queryResult(String result, String requestMsg, String CarCode) {
		Main main = (Main) mContext;
		String carName = "";
		// The loop does not stop at a match, so the last car with that code supplies the plate; no
		// match leaves the name empty.
		for (CarItem item : list) {
			if (item.getUser_id().equals(CarCode)) {
				carName = item.getUser_car_num();
			}
		}
		main.queryResult(result, requestMsg, carName, CarCode);
	}

	public void queryResultAgain(MethodModel model) {
		Main main = (Main) mContext;
		main.queryResultAgain(model);
	}

	public static Context getInstance() {
		return mContext;
	}

}
