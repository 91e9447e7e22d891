/*
 * Holds intent and preference keys, server endpoints, result codes and mutable global state as
 * static fields. CARCODESSTR and LOGINUSINID name the intent extras TJBService reads. SC_OK and
 * SC_ERROR label its poll results, and its thread passes QUERY_ALARM_GAP to Thread.sleep, so polls
 * run every 10,000 ms, which is 10 seconds. The non-final statics are process-wide variables that
 * any class can overwrite. The nested classes group integer route and message IDs and string
 * response values.
 */
package com.renlanor.sulianwang.utils;

/**
 * 常量类
 */
public class Constants {

	public static boolean is = true;

	/**
	 * 公用 联网常用字符 消息类型 请求ID
	 */
	public final static String ALARMdealwith = "alarm_dealwith";
	// 车牌信息
	public final static String CARCODESSTR = "carcodestr";
	// 登录信息
	public final static String LOGINUSINID = "loginusinid";
	// 多车队列表最大页数
	public static int PAGE_NUMBER = 3;
	// 模糊查询条件
	public static String item_position = "";
	// 网络连接超时页面显示
	public final static String IO_EXCEPTION = "网络状况不稳定，请稍后再试";
	public final static String CONECTION_TITMEOUT_EXCEPTION = "链接超时，请稍后再试";
	public final static String PROTOCOL_EXCEPTION = "无响应";
	public final static String APP_EXCEPTION = "程序异常";


	// 服务网址
	public final static String SERVER_URI = "http://api.example:8088/PersonalInterface.aspx/?=";
	public final static String SERVER_URI2 = "http://203.0.113.10:69/PayInterface.aspx/?=";
	// service请求的成功返回码
	public final static int SC_OK = 1;
	// service请求的失败返回码
	public final static int SC_ERROR = 0;

	// routes 每次传递信息时
	// routes_id 描述具体情况
	public class RouteIDS {
		/**
		 * These inner classes are not static, but their static final fields are compile-time
		 * constants, so they are read as Constants.RouteIDS.X with no instance.
		 */
		public final static int QUERY_RESULT = 501;
		public final static int QUERY_RESULT_AG = 502;
		public final static int LOCATION_M = 101;
		public final static int TRACK_M = 102;
		public final static int TRAIL_M = 103;
		public final static int DEFENSE = 201;
		public final static int UNDEFENSE = 202;
		public final static int CONNECTOIL = 203;
		public final static int CUTOIL = 204;
		public final static int FINDCAR = 205;
		public final static int ALARM_RESULT = 110;
		public final static int OBD_1 = 110011;
		public final static int OBD_2 = 220022;
		public final static int CARDETAIL = 301;

	}

	public class ResponseValue {
		/**
		 * Response values are kept as text, so they must be compared as strings, not numbers.
		 */
		public final static String UNSTART = "1";
		public final static String UNOPERATE = "2";
		public final static String SERVER_SUCCESS = "3";
		public final static String SERVER_FAIL = "4";
		public final static String DEVICE_SUCCESS = "5";
		public final static String DEVICE_FAIL = "6";
	}

	public class MessageIDs {
		public final static int LOGIN_SUCCESS = 10000;
		public final static int LOGIN_FAILED = 10001;
		/**
		 * 在首页刷新车辆列表去请求后台
		 */
		public final static int REQUEST_CAR_LIST = 1000;

		/**
		 * 定时跟新车辆基本信息，一般用于更新车辆的位置和状态信息
		 */
		public final static int REFRESH_CAR_LIST = 104;
	}

	public final static String CHONG_ZHI_CAR_NUM = "车牌号";

	// 设置地图显示级别
	public final static float ZOOMLEVEL_COUNTRY = 15;

	public final static float ZOOMLEVEL_CITY = 15;

	// 定位时的间隔时间
	public final static int TRACK_GAP = 3000;
	public final static int LOCATION_GAP = 3000;
	// 获取报警信息的间隔时间
	public final static int QUERY_ALARM_GAP = 10000;
	/**
	 * Plain mutable statics shared across the whole process; they go back to these initial values
	 * whenever the process restarts.
	 */
	public static String CAR_NUM = "";

	// carId
	public static String CAR_ID = "";

	public static int ITEM_POSITION = 0;
	// 记录车辆侦听的状态
	public static int position = 0;

	// 信号的状态 1 强 2 中 3 弱
	public static int RADIO_ID = 2;

	// 定位模式 0为Gps 1 为LBS(基站定位)
	public static int LOCTION_MODE = 0;

	/**
	 * Indexed by alarm code: entry i is the text TJBService's switch appends for code i, so code 3
	 * gives 位移报警.
	 */
	public static String[] AlarmType = { "掉电报警", "停车报警", "非法行驶报警", "位移报警",
			"防盗器报警", "禁止驶入围栏报警", "禁止驶出围栏报警", "紧急报警", "超速报警", "震动报警", "进线路报警",
			"出线路报警" };

	public static String username = "";
	/**
	 * The file name ConfigTools opens; changing it leaves previously saved settings unreachable.
	 */
	public final static String SHARED_PREFERENCE_NAME = "tjb_share_preference";

	/**
	 * 存放的是用户名称的key
	 */
	public static final String USER_NAME = "username";

	/**
	 * 存放的是用户密码的key
	 */
	public static final String PASSWORD = "password";
	
	/**
	 * 车辆OBD ！
	 */
	public static final String CARDETAIL = "car_detail";
	
	/**
	 * 报警查询的key
	 */
	public static final String ALARMLOG = "alarm_result";
	/**
	 * 定义布防、撤防状态！
	 */
	public int ALARM = 0;


	public static final String ALREADY_SHOW_USER_GUIDE = "already_show_user_guide";

	public static final String LAST_USER_GUIDE_VERSION = "last_user_guide_version";


}
