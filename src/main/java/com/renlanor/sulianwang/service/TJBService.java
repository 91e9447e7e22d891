/*
 * Polls the server in the background for alarms on one login and its selected cars, and turns each
 * new reply into a status-bar notification. onStartCommand reads the login ID and car codes from
 * the intent, stops any running poller and starts a BJThread. That thread posts a JSON request
 * every QUERY_ALARM_GAP milliseconds and passes each reply to myHandler as a Message. The handler
 * runs on the main thread: it parses the reply into list, skips repeats using firstAlarmid and
 * Alarmid_n, and calls sendNotifation. sendNotifation reads list.get(0) again, so list must be set
 * before the notification is built.
 */
package com.renlanor.sulianwang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlanor.smt.sulianwang.QueryAlarmDealWithActivity;
import com.renlanor.smt.sulianwang.UiCallBack;
import com.renlanor.sulianwang.R;
import com.renlanor.sulianwang.model.AlarmLastTime;
import com.renlanor.sulianwang.model.CarItem;
import com.renlanor.sulianwang.network.HttpUtil;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.LogUtil;
import com.renlanor.sulianwang.utils.MyHttpException;
import com.renlanor.sulianwang.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * 报警查询服务
 */
public class TJBService extends Service implements UiCallBack {
	private static final String TAG = TJBService.class.getSimpleName();

	private boolean isThreadOn = false;
	private Thread alarmThread;
	/**
	 * Written by the start callbacks and read by BJThread on every pass, so a later start with new
	 * extras changes what the running loop sends; the loop ends once either is empty.
	 */
	private String loginusinid,carcodes;
	// 声明Manager对象
	private NotificationManager mNotificationManager; 

	//已经弹出过的报警ID
	private String firstAlarmid = "";
	//计数上一条报警ID有几个通知
	private int Alarmid_n = 0;
	/**
	 * Last parsed reply; element 0 supplies both the notification text and the extra attached to
	 * its intent.
	 */
	private ArrayList<AlarmLastTime> list; ;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			String resultStr = (String) msg.obj; // 从子线程里返回的数据  
			// Only SC_OK carries a reply body; on SC_ERROR obj holds the exception message or
			// null, and it is only logged.
			if (msg.what == Constants.SC_OK) {
				if (resultStr == null) {
					LogUtil.logD(TAG, "resultStr is null.");
					return;
				} else {
					// The server answers with the bare strings "1" or "0" instead of a JSON list;
					// both end here without a notification.
					if ("1".equals(resultStr)) {
						LogUtil.logE(TAG, "Temporarily no alarm message.");
						return;
					} else if ("0".equals(resultStr)) {
						LogUtil.logE(TAG, "Alarm information query fail.");
						return;
					} else {

						// Any other body is parsed as a JSON array of AlarmLastTime.
						Type type = new TypeToken<ArrayList<AlarmLastTime>>() {
						}.getType();
						Gson gson = new Gson();
						list  = gson.fromJson(resultStr, type);

						AlarmLastTime alar = list.get(0);
						Log.e("报警信息+++++++++++++", alar.toString());

						/**
						 * 判断最新一条报警信息，确定是否重复推送
						 */
						if(firstAlarmid.equals("")){
							// Very first alarm, say id A: the count becomes 1, so A is notified at
							// counts 1, 2 and 3 and silenced from 4 on.
							firstAlarmid = alar.getAlarm_id();
							Alarmid_n++;
						}else if(firstAlarmid.equals(alar.getAlarm_id())){
							Alarmid_n ++;

							// Past three repeats the count is pinned at 4, so it never grows
							// however long the same id keeps coming back, and every such poll
							// returns here.
							if(Alarmid_n > 3){
								Alarmid_n = 4;
								Log.e("Alarmid_n", " ---------------    "+Alarmid_n);
								Log.e("firstAlarmid---------","结束-----------");
								return;
							}
						}else{
							// A different id restarts at 0, not 1, so it is notified once more
							// than the first one: id B is notified at counts 0, 1, 2 and 3 and
							// silenced at 4.
							Alarmid_n = 0;
							Log.e("firstAlarmid-----不同时----",alar.getAlarm_id() );
							firstAlarmid = alar.getAlarm_id();
						}

						Log.e("firstAlarmid---------",firstAlarmid);
						StringBuffer sbInformation = new StringBuffer();
						sbInformation.append("提示：").append(alar.getUsin_car_num());

						// If the alarms field is not a number, alarmInt stays -1, the switch falls
						// to default, and the text carries only the car number and time.
						int alarmInt = -1;
						try {

							alarmInt = Integer.valueOf(alar.getAlarms());
						} catch (NumberFormatException e) {
							LogUtil.logD(TAG, "===========NumberFormatException");
							e.printStackTrace();
						}

						// Codes 0 to 11 give the same texts, in the same order, as
						// Constants.AlarmType; any other code adds no type text.
						switch (alarmInt) {
						case 0:
							sbInformation.append("掉电报警");
							break;
						case 1:
							sbInformation.append("停车报警");
							break;
						case 2:
							sbInformation.append("非法行驶报警");
							break;
						case 3:
							sbInformation.append("位移报警");
							break;
						case 4:
							sbInformation.append("防盗器报警");
							break;
						case 5:
							sbInformation.append("禁止驶入围栏报警");
							break;
						case 6:
							sbInformation.append("禁止驶出围栏报警");
							break;
						case 7:
							sbInformation.append("紧急报警");
							break;
						case 8:
							sbInformation.append("超速报警");
							break;
						case 9:
							sbInformation.append("震动报警");
							break;
						case 10:
							sbInformation.append("进线路报警");
							break;
						case 11:
							sbInformation.append("出线路报警");
							break;
						default:
							break;
						}
						sbInformation.append("\n报警时间："+alar.getAlarm_start_deal_time());

						LogUtil.logE(TAG, "===========sbaddress.toString():\n"+ sbInformation.toString());

						sendNotifation(sbInformation.toString());

					}
				}
			} else {
				if (resultStr != null) {
					LogUtil.logD(TAG, "BJThread=======error:\n" + resultStr);
				}
			}
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.log(TAG, "onCreate()");

		// 实例化NotificationManager对象
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.logE(TAG, "==================onStartCommand()");  

		// Extras are re-read on every start, so the latest start command decides which login and
		// cars are polled.
		carcodes = intent.getStringExtra(Constants.CARCODESSTR);
		loginusinid = intent.getStringExtra(Constants.LOGINUSINID);

		LogUtil.logE(TAG, "==================111111111111()");  

		if (!StringUtil.isEmpty(loginusinid)) {
			LogUtil.logE(TAG, "==================2222222222()");  

			if (!StringUtil.isEmpty(carcodes)) {
				LogUtil.logE(TAG, "==================22333333333333333()");  
				// 启动新的线程
				stopAlarmThread();
				// Stopping first keeps a single poller; the old thread leaves its loop when the
				// interrupt reaches its sleep.
				alarmThread = new Thread(new BJThread());
				alarmThread.start();
				isThreadOn = true;
				LogUtil.logE(TAG, "==================444444444444()");  

				LogUtil.log(TAG, "alarm thread is started");
				LogUtil.logE(TAG, "==================55555555555555555()");  
			}
		}

		// With START_REDELIVER_INTENT the system restarts the service with the last intent if the
		// process is killed, so polling resumes with the same IDs.
		return START_REDELIVER_INTENT;
	}

	/**
	 * 从Intent中读取登录ID和车辆编码，两者都不为空时启动报警查询线程
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.log(TAG, "==================onStart()");

		if (intent == null) {
			LogUtil.logE(TAG, "intent is  null !!!!");
		} else {
			carcodes = intent.getStringExtra(Constants.CARCODESSTR);
			loginusinid = intent.getStringExtra(Constants.LOGINUSINID);
			if (!StringUtil.isEmpty(loginusinid)) {
				if (!StringUtil.isEmpty(carcodes)) {
					// 启动新的线程
					stopAlarmThread();
					alarmThread = new Thread(new BJThread());
					alarmThread.start();
					isThreadOn = true;
					LogUtil.log(TAG, "alarm thread is started");
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		LogUtil.logE(TAG, "service is destory");

		super.onDestroy();
		// Without this interrupt the poller would keep running after the service is destroyed.
		stopAlarmThread();
	}

	/**
	 * When no thread exists it only clears the field; clearing it lets the next start create a
	 * fresh thread.
	 */
	public void stopAlarmThread() {
		if (alarmThread != null) {
			alarmThread.interrupt();
		}
		alarmThread = null;
	}

	@Override
	public void uiCall(Object... params) {
	}

	private void handleAlarmResponse(String res) {
	}

	/**
	 * Builds a notification with sound and vibration whose tap opens QueryAlarmDealWithActivity,
	 * passing the message text and list.get(0).
	 */
	private void sendNotifation(String msg) {

		// 设置通知消息  
		int icon = R.drawable.logo;  
		CharSequence tickerText = msg;  
		long when = System.currentTimeMillis();  
		Notification notification = new Notification(icon, tickerText, when);  

		// 该通知能被状态栏的清除按钮清除，点击后自动取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		long[] vibrate = {0,100,200,300};
		notification.vibrate = vibrate;

		CharSequence contentTitle = "速联网防盗客户端"; 
		CharSequence contentText = msg;  
		Intent notificationIntent = new Intent(this, QueryAlarmDealWithActivity.class);  
		notificationIntent.putExtra("PushAndAdver", msg);
		notificationIntent.putExtra(Constants.ALARMdealwith, this.list.get(0));
		// FLAG_UPDATE_CURRENT with the fixed request code 0 replaces the extras of the existing
		// pending intent, so a tap always opens the latest alarm.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);  

		// 使用固定的 notificationID，新的通知会覆盖已有的通知
		mNotificationManager.notify(0, notification);  


		Log.e("发送通知", "--------------------------------------");
	}



	//拼接车辆ID和车牌号
	public static String getSelectedCarCodes(List<CarItem> selectedCars) {
		// Joins id#number pairs with commas. For example, cars (7, "A1") and (9, "B2") give
		// "7#A1,9#B2", and an empty list gives "". A comma is added only once something is already
		// appended.
		StringBuilder temStr = new StringBuilder();
		for (CarItem carItem : selectedCars) {
			if (temStr.length() > 0) {
				temStr.append(",").append(carItem.getUser_id()).append("#").append(carItem.getUser_car_num());
			} else {
				temStr.append(carItem.getUser_id()).append("#").append(carItem.getUser_car_num());
			}
		}
		LogUtil.logD(TAG, "getSelectedCarCodes` temStr is :" + temStr);
		return temStr.toString();
	}

	class BJThread implements Runnable {
		public BJThread() {

		}

		public void run() {
			Log.e("AlarmPoller", "BJThread  run...................");
			// The loop exits only when an ID becomes empty or an interrupt arrives during the
			// sleep.
			while (!StringUtil.isEmpty(loginusinid)
					&& !StringUtil.isEmpty(carcodes)) {
				try {

					HashMap<String, Object> req = new HashMap<String, Object>();
					// Gson serializes this map into one JSON object, and PMETHOD names the server
					// method.
					req.put("PMETHOD", "BJMETHOD");
					req.put("loginusinid", loginusinid);
					req.put("carcodes", carcodes);

					Log.e("AlarmPoller", "====================BJMETHOD");

					Gson gson = new Gson();
					String str = gson.toJson(req);

					// 向主线程发消息
					Message msg = new Message();

					try {
						HttpPost post = HttpUtil.getPost(Constants.SERVER_URI, str);
						String resultStr = HttpUtil.getString(post);
						Log.e("报警信息：",resultStr);
						// CRLF pairs are stripped so that the handler's exact comparisons with "1"
						// and "0" and the JSON parse see the bare body.
						resultStr = resultStr.replaceAll("\r\n", "");
						Log.e("AlarmPoller", "==============resultStr:\n"+ resultStr);
						msg.what = Constants.SC_OK;
						msg.obj = resultStr;
					} catch (MyHttpException e) {
						Log.e("AlarmPoller", "==============e.getMsg():\n"+ e.getMsg());

						msg.what = Constants.SC_ERROR;
						msg.obj = e.getMsg();

					} catch (Exception e) {
						e.printStackTrace();
						// Other failures send SC_ERROR with a null obj, which the handler drops
						// without logging.
						msg.what = Constants.SC_ERROR;
					} finally {
						// Sending in finally means every pass delivers exactly one message,
						// whether it succeeded or failed.
						myHandler.sendMessage(msg);
					}

					// 服务请求10秒一次
					Thread.sleep(Constants.QUERY_ALARM_GAP);
				} catch (InterruptedException e) {
					LogUtil.log(TAG, "service 线程被终止");
					break;
				} catch (Exception e) {
					// Any other exception skips the sleep, so the next request follows at once.
					LogUtil.log(TAG, "获取报警信息" + e.toString());
				}
			}

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is only started.
		return null;
	}

}
