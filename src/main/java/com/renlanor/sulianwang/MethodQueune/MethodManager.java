/*
 * Tracks pending operations in a static list and moves finished or timed-out ones to a second
 * list. registerClient adds a model unless one with the same oprId is already pending.
 * removeClient and an expired postMethod both move the model to completedList. postMethod asks the
 * app to query a still-fresh pending model again, so getInstance must run first to store that app.
 */
package com.renlanor.sulianwang.MethodQueune;

import android.util.Log;

import com.renlanor.smt.sulianwang.app.TjbApp;
import com.renlanor.sulianwang.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MethodManager {
	public final static int COMMAND_CONTINUE = 0;
	public final static int COMMAND_SUCESS = 1;

	private static TjbApp app;
	private static List<MethodModel> MethodList = new ArrayList<MethodModel>();
	private static List<MethodModel> completedList = new ArrayList<MethodModel>();
	private static MethodManager uniqueInstance = null;

	private MethodManager() {
	}

	public TjbApp getApp() {
		return app;
	}

	private void setApp(TjbApp app) {
		MethodManager.app = app;
	}

	/**
	 * Only the first call stores its app; later calls return the same instance and ignore their
	 * argument.
	 */
	public static MethodManager getInstance(TjbApp app) {
		if (uniqueInstance == null) {
			uniqueInstance = new MethodManager();
			uniqueInstance.setApp(app);
		}
		return uniqueInstance;
	}

	public static synchronized void registerClient(MethodModel methodmodel) {
		Log.i("MessageManager ", Thread.currentThread().getName()
				+ " methodmodel");
		for (MethodModel old : MethodList) {
			String oprId = old.getOprId();
			// Duplicates are matched by oprId, and two null ids count as equal; a duplicate is
			// dropped silently and the earlier model stays pending.
			if (oprId == null ? methodmodel.getOprId() == null
					: oprId.equals(methodmodel.getOprId())) {
				return;
			}
		}

		MethodList.add(methodmodel);
	}

	/**
	 * 注销客户端
	 * 
	 * @param methodmodel
	 */
	public static synchronized void removeClient(MethodModel methodmodel) {
		// contains and remove use equals, which MethodModel does not override, so only the same
		// object matches; a model that is not pending leaves completedList unchanged.
		if (MethodList != null) {
			if (MethodList.contains(methodmodel)) {
				completedList.add(methodmodel);
				MethodList.remove(methodmodel);
			}
		}
	}

	/**
	 * Returns false when the model is pending but past its 30-second window (after moving it to
	 * completedList) or when an exception occurs. Otherwise it returns true, including when the
	 * model is not pending at all.
	 */
	public static boolean postMethod(MethodModel methodmodel) {

		boolean flag = false;

		// The time is read before taking the lock, so a caller that waits on the lock is judged by
		// when it called.
		Calendar calendar = Calendar.getInstance();
		long datetime = calendar.getTimeInMillis();
		try {
			synchronized (MethodManager.class) {
				if (MethodList.contains(methodmodel)) {
					if (!methodmodel.checkState(datetime)) {
						completedList.add(methodmodel);
						MethodList.remove(methodmodel);
						return flag;
					}
					// A fresh model stays pending and the app queries its result again.
					app.queryResultAgain(methodmodel);
				}
				flag = true;
			}

		} catch (Exception e) {
			LogUtil.logD("MethodManager.postMethod", e.toString());
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns the live list, not a copy, so callers see and can change the shared state.
	 */
	public static List<MethodModel> getCompletedList() {
		return completedList;
	}

}
