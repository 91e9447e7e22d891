/*
 * Runs one POST request in an AsyncTask and reports it to a UiCallBack as an MSG. A constructor
 * fixes the route code, the progress dialog, an extra object and which of two endpoints to use.
 * doInBackground optionally sleeps, posts params[0].toString() as the raw body through HttpUtil
 * and wraps the response or the error text in an MSG. onPostExecute dismisses any dialog and then
 * calls uiCall.
 */
package com.renlanor.sulianwang.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renlanor.smt.sulianwang.UiCallBack;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.DialogUtil;
import com.renlanor.sulianwang.utils.MSG;
import com.renlanor.sulianwang.utils.MyHttpException;

import org.apache.http.client.methods.HttpPost;

/**
 * 网络请求工具类。可选择是否显示进度条及进度条上的文本，
 * 请求结果通过接口 UiCallBack 交给ui处理。
 */
public class NetReqCommon extends AsyncTask {

	public static final String ERROR = "error";
	private String uri = "http://api.example:8088/PersonalInterface.aspx/?=";
	private int outoftime = 3000;
	private boolean isShowProgress = true;
	// 唯一构造器需要的参数
	private Context mContext;
	// 标签
	private static final String TAG = NetReqCommon.class.getSimpleName();
	private String loadingMessage;

	private Dialog pgDialog;

	private String message;

	private UiCallBack call;

	private MSG result;

	/**
	 * Copied into every MSG so the callback can tell which request it answers; it is 0 unless a
	 * constructor sets it.
	 */
	private int routeCode = 0;

	private long sleepGap = 0;
	
	/**
	 * Attached only to successful results; non-null unless a constructor passes null.
	 */
	private Object extraPara = new Object();   

	// 充值
	private boolean isChongZhi = false;

	HttpPost post = null;

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param loadingMessage
	 *            指定显示在进度条上的文本
	 * @param ui
	 *            用于ui操作的接口
	 */
	public NetReqCommon(Context context, String loadingMessage, UiCallBack ui) {
		mContext = context;
		isShowProgress = true;
		// The dialog is shown at construction, before execute is called, and is dismissed only in
		// onPostExecute.
		pgDialog = DialogUtil.showProgress(mContext, loadingMessage);
		this.loadingMessage = loadingMessage;
		this.call = ui;
	}

	public NetReqCommon(Context context, String loadingMessage, UiCallBack ui,
			int routeCode) {
		mContext = context;
		isShowProgress = true;
		pgDialog = DialogUtil.showProgress(mContext, loadingMessage);
		this.loadingMessage = loadingMessage;
		this.call = ui;
		this.routeCode = routeCode;
	}

	/**
	 * @param context
	 * @param showProgress
	 *            是否显示进度条
	 * @param ui
	 */
	public NetReqCommon(Context context, boolean showProgress, UiCallBack ui) {
		mContext = context;
		isShowProgress = showProgress;
		if (showProgress) {
			pgDialog = DialogUtil.showProgress(mContext, "");
		}
		this.call = ui;
	}

	public NetReqCommon(Context context, boolean showProgress, UiCallBack ui,
			int routeCode) {
		mContext = context;
		isShowProgress = showProgress;
		if (showProgress) {
			pgDialog = DialogUtil.showProgress(mContext, "");
		}
		this.call = ui;
		this.routeCode = routeCode;
	}
	
	public NetReqCommon(Context context, boolean showProgress, UiCallBack ui,
			int routeCode,Object msg) {
		mContext = context;
		isShowProgress = showProgress;
		if (showProgress) {
			pgDialog = DialogUtil.showProgress(mContext, "");
		}
		this.call = ui;
		this.routeCode = routeCode;
		extraPara = msg;
	}

	// 充值
	public NetReqCommon(Context context, boolean showProgress, UiCallBack ui,
			int routeCode, boolean msg) {
		mContext = context;
		isShowProgress = showProgress;
		if (showProgress) {
			pgDialog = DialogUtil.showProgress(mContext, "");
		}
		this.call = ui;
		this.routeCode = routeCode;
		// When true, the request goes to the payment endpoint instead of uri.
		this.isChongZhi = msg;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Without a first parameter no request is made and uiCall receives null.
		if (params != null && params.length >= 1 && params[0] != null) {
			// 睡眠指定时间后再执行
			if (sleepGap > 0) {
				try {
					// An interrupt just ends the wait early; the request still goes ahead.
					Thread.sleep(sleepGap);
				} catch (InterruptedException e) {

				}
			}
			try {
				if (isChongZhi) {
					post = HttpUtil.getPost("http://203.0.113.10:69/PayInterface.aspx/?=",
							params[0].toString());
					Log.e("--------------", "---------------------");
				} else {
					post = HttpUtil.getPost(uri, params[0].toString());
				}
				// A non-200 reply makes getString return null, so replaceAll throws and the
				// generic catch reports ERROR. On success, CRLF pairs are stripped from the body.
				String str = HttpUtil.getString(post).replaceAll("\r\n", "");
				result = new MSG(Constants.SC_OK, str, routeCode);
				result.setExtraPara(extraPara);
				System.out.println("host:" + uri);
			} catch (MyHttpException e) {
				// Network failures carry the user-facing text from MyHttpException.
				result = new MSG(Constants.SC_ERROR, e.getMsg(), routeCode);
			} catch (Exception e) {
				e.printStackTrace();
				result = new MSG(Constants.SC_ERROR, ERROR, routeCode);
			}
			System.out.println(result.toString());
			return result;
		}
		return null;
	}
	
	

	@Override
	protected void onPostExecute(Object result) {
		if (pgDialog != null) {
			// The dialog goes away before uiCall runs.
			pgDialog.dismiss();
		}
		call.uiCall(result);
	}

	/***
	 * 设置发条请求之前线程睡眠的时间
	 * 
	 * @param sleepGap
	 */
	public void setSleepGap(long sleepGap) {
		// Set this before execute; a value of 0 or less skips the sleep.
		this.sleepGap = sleepGap;
	}

}
