/*
 * Shows short toasts through one reused Toast, so a new message replaces the current text instead
 * of queueing another toast.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.widget.Toast;

import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;

public class ToastUtils {
	private static Toast toast;

	public static boolean enabled = true;

	public static void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(AntiVirusApplication.appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
