/*
 * Shows a splash layout for two seconds, then starts Lszr with a fade and finishes itself. When
 * WGPlatform.IsDifferentActivity reports true, it instead passes its launch intent to
 * WGPlatform.handleCallback and finishes at once. Intents that arrive later go to the same handler
 * through onNewIntent.
 */
package com.tencent.tmgp.sgzr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.tencent.msdk.api.WGPlatform;

public class LogoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
        if (WGPlatform.IsDifferentActivity(this)) {
        	// 如果是MSDK显示的界面, 就要finish掉自己
        	WGPlatform.handleCallback(this.getIntent());
        	this.finish();
        } else {
        	setContentView(R.layout.logo);		//启动画面初始化
    		// The Handler is created on the calling thread, so the runnable later runs there, 2000
    		// ms after onCreate.
    		new Handler().postDelayed(new Runnable(){	//2秒进入主界面
    			@Override
    			public void run() {
    				Intent mainIntent = new Intent(LogoActivity.this,Lszr.class);
    				LogoActivity.this.startActivity(mainIntent);
    				LogoActivity.this.finish();
    				//淡入淡出效果
    				LogoActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    			}
    		}, 2000);	        
        }

	}
    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, super.onKeyDown is skipped and false is returned; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             return false;
         } else {
             return super.onKeyDown(keyCode, event);
         }
    }
    
	/**
	 * MSDK回调通知函数
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WGPlatform.handleCallback(intent);
    }
}
