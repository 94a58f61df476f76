/*
 * Keeps one static Context so that static helpers can log under a fixed tag and show short toasts;
 * setContext must run before showToast.
 */
package com.cybenix.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Views {
	private static Context context;

	public static void setContext(Context contexts) {
		context = contexts;
	}

	public static Context getContext() {
		return context;
	}

	public static void showLog(String log) {
		Log.v("Lszr-message", log);
	}

	public static void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
