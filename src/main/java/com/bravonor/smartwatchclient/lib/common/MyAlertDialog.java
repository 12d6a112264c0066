package com.bravonor.smartwatchclient.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/* ******************************************************************************
 * アラート
 ******************************************************************************/
public class MyAlertDialog {
	/**
	 * メッセージ表示、OKボタンのみ
	 * @param context ContextActivity
	 * @param title ダイアログのタイトル
	 * @param message 表示するメッセージ
     * @param listener OKボタン押下時の処理
	 */
	public MyAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener listener ) {
		// The dialog is shown from inside the constructor, so callers need not keep the object.
		// With a null listener, OK just dismisses.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
		alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", listener);
        alertDialog.show();
	}
	
	/**
	 * メッセージ表示、OKボタン/CANCELボタンの選択式
	 * @param context ContextActivity
	 * @param title ダイアログのタイトル
     * @param message 表示するメッセージ
     * @param positiveListener OKボタン押下時の処理
	 * @param negativeListener CANCELボタン押下時の処理
	 */
	public MyAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// OK is a literal label, while Cancel uses the platform's localized string.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", positiveListener);
		builder.setNegativeButton(android.R.string.cancel, negativeListener);
		builder.create().show();
	}
	
}
