/*
 * Static helpers for short toasts and for dialogs built from the app's own layouts and dialog
 * style. showProgress and confirm create, show and return the Dialog, so the caller is responsible
 * for dismissing it. The two-argument confirm supplies a cancel listener that dismisses the dialog
 * it returns. titleBgToast shows a centered toast from a custom layout.
 */
package com.renlanor.sulianwang.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlanor.sulianwang.R;

public class DialogUtil {
	private final static String TAG = DialogUtil.class.getSimpleName();

	public static void toast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}


	/**
	 * 显示加载中 对话框
	 * 
	 * @param context
	 * @param s 提示文字，为空时使用布局中的默认文字
	 * @return 显示的对话框
	 */
	public static Dialog showProgress(Context context, CharSequence s) {
		View view = View.inflate(context, R.layout.progress_dialog, null);
		final Dialog pgDialog = new Dialog(context, R.style.dialog);
		pgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pgDialog.setContentView(view);
		// Cancelable, so the back key closes the progress dialog without any callback here.
		pgDialog.setCancelable(true);

		TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		// With a null or empty s, the layout's default text stays.
		if (!TextUtils.isEmpty(s)) {
			tvMessage.setText(s);
		}
		pgDialog.show();

		return pgDialog;
	}

	public static Dialog showProgress(Context context) {
		return showProgress(context, null);
	}

	public static Dialog confirm(Context context, CharSequence s,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		final Dialog alertDialog = new Dialog(context, R.style.dialog);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.confirm_dialog);
		TextView tvDlgMsg = (TextView) alertDialog.findViewById(R.id.tvDlgMsg);
		tvDlgMsg.setText(s);
		// Tapping outside closes the dialog without calling either button listener.
		alertDialog.setCanceledOnTouchOutside(true);
		Button btnConfirm = (Button) alertDialog.findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(confirmListener);
		// A null cancelListener leaves the cancel button doing nothing.
		alertDialog.findViewById(R.id.btnCancel).setOnClickListener(cancelListener);
		alertDialog.show();

		return alertDialog;
	}

	public static Dialog confirm(final Context context, CharSequence s,
			View.OnClickListener confirmListener) {
		// The one-element array lets the anonymous listener reach the dialog that confirm is about
		// to return; the assignment finishes before any click can run, so own[0] is set when
		// onClick reads it.
		final Dialog[] own = new Dialog[1];
		return own[0] = confirm(context, s, confirmListener, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				own[0].dismiss();
			}
		});
	}
	
	/**
	 * Shows only title in tvTitleToast. duration goes straight to Toast.setDuration, so it must be
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void titleBgToast(Context context, CharSequence content, CharSequence title, int duration) {
		  View layout = LayoutInflater.from(context).inflate(
		      R.layout.toast_util, null);
		  // 通过id找到标题控件并填充数据
		  TextView text = (TextView) layout
		      .findViewById(R.id.tvTitleToast);
		  text.setText(title);
		  // 创建Toast
		  Toast toast = new Toast(context);
		  // 设置Toast的位置
		  toast.setGravity(Gravity.CENTER, 0, 0);
		  // 设置Toast显示时长
		  toast.setDuration(duration);
		  // 设置布局
		  toast.setView(layout);
		  toast.show();
		 }
}
