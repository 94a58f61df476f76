/*
 * Writes a message to the verbose log under one fixed tag.
 */
package com.tencent.tmgp.sgzr;

import android.util.Log;

public class LogManager{
	public static void showLog(String message){
		Log.v("Lszr-message", message);
	}
}
