/*
 * Exposes one PlatformBase, stored by initPaltform, as static calls for the game side. Actions
 * such as init, login, logout, regist, onPause, the toolbar, the user center and recharge are
 * queued as Messages and run later by handler on its own thread. Getters and the remaining calls
 * go straight to platformBase on the caller's thread. Result methods such as loginSuccess or
 * sendProgress work the other way, handing each event to a static PlatformBase method on the
 * Cocos2d-x GL thread through runOnGLThread. initPaltform has to run before any direct call, since
 * those use platformBase without a null check.
 */
package com.cybenix.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.util.Views;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 平台管理
 */
public class PlatformManager {

	/**
	 * Message codes for handler; each switch case keys on one of these, so the values must stay
	 * distinct.
	 */
	private static final int INIT_TYPE = 0;
	private static final int LOGIN_TYPE = 1;
	private static final int LOGOUT_TYPE = 2;
	private static final int REGIST_TYPE = 3;
	private static final int PAUSE_TYPE = 4;
	private static final int UPDATA_TYPE = 5;
	private static final int SHOWTOOLBAR_TYPE = 6;
	private static final int HIDETOOLBAR_TYPE = 7;
	private static final int OPENUSERCENTER_TYPE = 8;	
	private static final int RECHARGE_TYPE = 9;			

	/**
	 * The active platform, shared by every method here; it is null until initPaltform sets it, and
	 * a later call replaces it outright.
	 */
	private static PlatformBase platformBase;

	public static PlatformBase getPlatform() {
		return platformBase;
	}

	public static void initPaltform(PlatformBase platform) {
		platformBase = platform;
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first
	 * initializes this class, and queued actions run there in the order they were sent.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message that arrives before initPaltform has run is dropped, with no call and no
			// error.
			if (platformBase == null) {
			} else {
				switch (msg.what) {
				case INIT_TYPE:
					platformBase.init();
					break;
				case LOGIN_TYPE:
					// The bundle comes from login, which stores the id under this same "platform"
					// key.
					Bundle data = msg.getData();
					int platform = data.getInt("platform");
					platformBase.login(platform);
					break;
				case LOGOUT_TYPE:
					platformBase.logout();
					break;
				case REGIST_TYPE:
					platformBase.regist();
					break;
				case PAUSE_TYPE:
					platformBase.onPause();
					break;
				case SHOWTOOLBAR_TYPE:
					platformBase.showToolBar();
					break;
				case HIDETOOLBAR_TYPE:
					platformBase.hideToolBar();
					break;
				case OPENUSERCENTER_TYPE:
					platformBase.openUserCenter();
					break;
				case RECHARGE_TYPE:
					platformBase.recharge();
					break;
				// Any code without a case lands here and is passed to error together with the
				// platform type.
				default:
					platformBase.error("\u01bd\u0328 " + platformBase.getPlatformType()
							+ " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}
			}
		};
	};

	public static void init() {
		Message.obtain(handler, INIT_TYPE).sendToTarget();
	}

	/**
	 * Login needs a payload, so instead of a bare obtained message it builds one with a Bundle
	 * holding the platform id, which handleMessage reads back.
	 */
	public static void login(int platform) {
		Bundle bundle = new Bundle();
		bundle.putInt("platform", platform);
		Message message = new Message();
		message.setData(bundle);
		message.what = LOGIN_TYPE;
		handler.sendMessage(message);
	}

	public static void logout() {
		Message.obtain(handler, LOGOUT_TYPE).sendToTarget();
	}

	public static void regist() {
		Message.obtain(handler, REGIST_TYPE).sendToTarget();
	}

	/**
	 * Runs synchronously on the caller's thread and maps the boolean to an int: 1 for logged in, 0
	 * otherwise.
	 */
	public static int islogin() {
		return platformBase.islogin() ? 1 : 0;
	}

	public static void onPause() {
		Message.obtain(handler, PAUSE_TYPE).sendToTarget();
	}

	/**
	 * Only iforce equal to 1 means forced; 0, 2 or any other value passes false. Unlike the queued
	 * actions, it calls platformBase directly.
	 */
	public static void updata(String txt, int iforce, String url) {
		boolean force = false;
		if (iforce == 1)
			force = true;
		platformBase.updata(txt, force, url);
	}

	public static void localNotification(String message) {
		PlatformUtils.localNotification(message);
	}

	public static void showToolBar() {
		Message.obtain(handler, SHOWTOOLBAR_TYPE).sendToTarget();
	}

	public static void hideToolBar() {
		Message.obtain(handler, HIDETOOLBAR_TYPE).sendToTarget();
	}

	public static void openUserCenter() {
		Message.obtain(handler, OPENUSERCENTER_TYPE).sendToTarget();
	}
	
	public static int getPlatformChannelNo() {
		return platformBase.getPlatformChannelNo();
	}

	public static String getPlatformUserId() {
		return platformBase.getPlatformUserId();
	}

	public static String getPlatformUserName() {
		return platformBase.getPlatformUserName();
	}

	public static String getPlatformQQAppId() {
		return platformBase.getPlatformQQAppId();
	}

	public static String getPlatformMSDKKey() {
		return platformBase.getPlatformMSDKKey();
	}

	public static String getPlatformWXAppId() {
		return platformBase.getPlatformWXAppId();
	}

	public static String getPlatformMsdkUrl() {
		return platformBase.getPlatformMsdkUrl();
	}

	public static String getPlatformPf() {
		return platformBase.getPlatformPf();
	}

	public static String getPlatformPfKey() {
		return platformBase.getPlatformPfKey();
	}

	public static String getPlatformTokenKey() {
		return platformBase.getPlatformTokenKey();
	}

	public static String getPlatformPayToken() {
		return platformBase.getPlatformPayToken();
	}

	public static String getCenterServer() {
		return platformBase.getCenterServer();
	}

	public static int getPlatformType() {
		return platformBase.getPlatformType();
	}

	public static void platformCheckToken() {
		platformBase.platformCheckToken();
	}

	public static String getPlatformPictureSmall() {
		return platformBase.getPlatformPictureSmall();
	}

	public static String getPlatformPictureMiddle() {
		return platformBase.getPlatformPictureMiddle();
	}

	public static String getPlatformPictureLarge() {
		return platformBase.getPlatformPictureLarge();
	}

	public static void recharge(String orderNo, int pId, String pName,
			String desc, float price, int type, String uid) {
		// The order data is stored first, so the queued recharge call finds it already set when it
		// runs later on the handler thread.
		platformBase.setRechargeData(orderNo, pId, pName, desc, price, type, uid);
		Message.obtain(handler, RECHARGE_TYPE).sendToTarget();
	}

	public static void openService() {
		platformBase.openService();
	}

	public static void updateSuperService() {
		platformBase.updateSuperService();
	}

	public static void openSuperService() {
		platformBase.openSuperService();
	}

	public static void platformXGRegister() {
		platformBase.platformXGRegister();
	}

	public static void platformShowMandatoryVerif(String jsonStr, String traceId) {
		platformBase.platformShowMandatoryVerif(jsonStr, traceId);
	}

	public static void platformReportPrajna(String traceId) {
		platformBase.platformReportPrajna(traceId);
	}

	/**
	 * Hashes the bytes of text in the platform default charset and returns the digest as lowercase
	 * hex, two characters per byte, 32 in total.
	 */
	public static String platformMD5(String text) {
	    String re_md5 = new String();
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(text.getBytes());
	        byte b[] = md.digest();

	        int i;
	        StringBuffer buf = new StringBuffer("");
	        for (int offset = 0; offset < b.length; offset++){
	            // Java bytes are signed, so adding 256 turns a byte such as -1 into 255, giving
	            // "ff" rather than the sign-extended "ffffffff".
	            i = b[offset];
	            if (i < 0) i += 256;
	            // Pads single-digit values so each byte takes two characters; for example, 10
	            // becomes "0a" and not "a".
	            if (i < 16) buf.append("0");
	            buf.append(Integer.toHexString(i));
	        }
	        re_md5 = buf.toString();
	    }
	    catch (Exception e) {
	        // On any failure the trace is printed and the caller gets re_md5 as first created, not
	        // a digest.
	        e.printStackTrace();
	    }
	    
	    return re_md5;
	} 


	/**
	 * Marks the platform as logged in and starts Midas through PlatformUtils on the calling
	 * thread. Only then does it hand the event to PlatformBase on the GL thread, so the flag is
	 * already set when that code runs.
	 */
	public static void loginSuccess(){
		platformBase.isLogin = true;
		PlatformUtils.initMidas();

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.loginSuccess();
			}
		});
	}

	/**
	 * Clears the same flag that loginSuccess sets, before the notice goes to the GL thread.
	 */
	public static void logoutSuccess(){
		platformBase.isLogin = false;

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.logoutSuccess();
			}
		});
	}

	/**
	 * This and each result method below follow one pattern. The Cocos2dxActivity from
	 * Views.getContext queues a Runnable on the GL thread, and that Runnable calls the matching
	 * static PlatformBase method.
	 */
	public static void rechargeSuccess(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.rechargeSuccess();
			}
		});
	}

	public static void loginFail(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.loginFail();
			}
		});
	}

	public static void rechargeCancel(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.rechargeCancel();
			}
		});
	}

	public static void exitGame(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.exitGame();
			}
		});
	}

	public static void closeGame(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.closeGame();
			}
		});
	}

	public static void updateGame(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.updateGame();
			}
		});
	}

	public static void updateApk(){

		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.updateApk();
			}
		});
	}

	public static void onShareSuccess(){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.onShareSuccess();
			}
		});
	}
	
	/**
	 * The parameters are final because the anonymous Runnable captures them for use later on the
	 * GL thread.
	 */
	public static void sendLog(final String content, final String remark){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.sendLog(content, remark);
			}
		});
	}
	
	/**
	 * Passes both byte counts through unchanged; any ratio is left to PlatformBase.
	 */
	public static void sendProgress(final int bytesWritten, final int totalSize){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.sendProgress(bytesWritten, totalSize);
			}
		});
	}
	
	public static void sendSuccess(final int code){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.sendSuccess(code);
			}
		});
	}
	
	public static void sendFailure(final int code){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.sendFailure(code);
			}
		});
	}
	
	public static void uploadLog(final String fileName){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.uploadLog(fileName);
			}
		});
	}
	
	public static void queryGroupInfoCallback(final int flag, final int errorCode, 
			final String groupName, final String openId, final String groupKey){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.queryGroupInfoCallback(flag, errorCode, groupName, openId, groupKey);
			}
		});
	}
	
	public static void queryQQGroupKeyCallback(final int flag, final String groupKey){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.queryQQGroupKeyCallback(flag, groupKey);
			}
		});
	}
	
	public static void bindGroupCallback(final int flag, final int errorCode){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.bindGroupCallback(flag, errorCode);
			}
		});
	}
	
	public static void unbindGroupCallback(final int flag, final int errorCode){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.unbindGroupCallback(flag, errorCode);
			}
		});
	}
	
	/**
	 * Forwards to PlatformBase.openWinXinMember on the GL thread; openQQMemberCallbcak below does
	 * the same for openQQMember.
	 */
	public static void openWinXinMemberCallbcak(){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.openWinXinMember();
			}
		});
	}
	
	public static void openQQMemberCallbcak(){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.openQQMember();
			}
		});
	}
	
	/**
	 * The platform id reaches PlatformBase.autoLogin unchanged; showDifferentLayerCallback below
	 * passes its argument to showDifferentLayer the same way.
	 */
	public static void autoLoginCallback(final int platform){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.autoLogin(platform);
			}
		});
	}
	public static void showDifferentLayerCallback(final int platform){
		((Cocos2dxActivity) Views.getContext()).runOnGLThread(new Runnable() {
			public void run() {
				PlatformBase.showDifferentLayer(platform);
			}
		});
	}

}
