// Stand-in for XG, Tencent's push service, which is not rebuilt here: registering needs its
// servers, so the call only logs that it was made (tag "XG").
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static void registerPush(Context context) {
		Log.i("XG", "registerPush " + context.getPackageName());
	}
}
