/*
 * The game activity registers itself with Views before the base onCreate runs, then installs a
 * PlatformNative as the platform.
 */
package com.tencent.tmgp.sgzr;

import android.os.Bundle;

import com.cybenix.activity.ActivityBase;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;

//游戏
public class Lszr extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Views.setContext(this);
		super.onCreate(savedInstanceState);
		// 初始化平台类
		PlatformManager.initPaltform(new PlatformNative());
	}
	
}
