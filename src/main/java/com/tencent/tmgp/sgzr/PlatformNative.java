/*
 * Binds the game's platform calls to WGPlatform: init builds MsdkBaseInfo from the ids in
 * ActivityBase and registers the callbacks, login picks QQ or Weixin, and payments and services
 * pass the static session fields through PlatformUtils to the activity's handler. The public
 * static fields are shared state: MsdkCallback writes them after login, and the getters, billing
 * and ActivityBase's INIT_MIDAS read them. init needs INIT_LOGIN_DATA handled first, and recharge
 * or a service call only carries a real session after a completed login.
 */
package com.tencent.tmgp.sgzr;

import android.app.Activity;

import com.cybenix.activity.ActivityBase;
import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformBase;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

/**
 * MSDK平台: QQ与微信登录. MsdkCallback fills the player's fields below.
 */
public class PlatformNative extends PlatformBase {

	/**
	 * 0 before login and again after logout; getPlatformType returns it.
	 */
	public static int platform = 0;
	public static String sessionId = "";
	public static String sessionType = "";
	public static String userId = "";
	public static String pf = "";
	public static String pfKey = "";
	public static String userKey = "";
	public static String tokenKey = "";
	public static String wxRefreshToken = "";
	public static String userName = "";
	public static String pictureSmall = "";
	public static String pictureMiddle = "";
	public static String pictureLarge = "";
	public static boolean isQQVip = false;
	public static boolean isWinXinVip = false;

	@Override
	public void init() {
		// The cast requires the shared context to be the activity.
		Activity activity = (Activity) Views.getContext();
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = ActivityBase.QQAppId;
		baseInfo.qqAppKey = ActivityBase.QQAppKey;
		baseInfo.wxAppId = ActivityBase.WXAppId;
		baseInfo.wxAppKey = ActivityBase.WXAppKey;
		baseInfo.msdkKey = ActivityBase.MSDKKey;
		baseInfo.offerId = ActivityBase.offerId;
		// The base info is registered before the observers, which then receive the login results.
		WGPlatform.Initialized(activity, baseInfo);
		WGPlatform.WGSetObserver(new MsdkCallback());
		WGPlatform.WGSetGroupObserver(new MsdkQQGroupCallback());
		// 由平台拉起时处理拉起信息
		WGPlatform.handleCallback(activity.getIntent());
	}

	@Override
	public void login(int type) {
		// Any type other than Weixin's value logs in through QQ.
		WGPlatform.WGLogin(type == EPlatform.ePlatform_Weixin.val() ? EPlatform.ePlatform_Weixin : EPlatform.ePlatform_QQ);
	}

	@Override
	public void loginWithWX() {
		WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
	}

	@Override
	public void logout() {
		WGPlatform.WGLogout();
		platform = 0;
		userId = "";
		pf = "";
		pfKey = "";
		userKey = "";
		tokenKey = "";
		wxRefreshToken = "";
		userName = "";
		pictureSmall = "";
		pictureMiddle = "";
		pictureLarge = "";
		PlatformManager.logoutSuccess();
	}

	@Override
	public Boolean islogin() {
		// isLogin is inherited from PlatformBase; nothing in this class sets it.
		return isLogin;
	}

	@Override
	public void recharge() {
		// The price is rounded to a whole number before it becomes text: 6.0 gives "6", 5.5 gives
		// "6". uid comes from PlatformBase.
		PlatformUtils.onUnipay(userId, userKey, sessionId, sessionType, uid, pf, pfKey, String.valueOf(Math.round(price)));
	}

	@Override
	public void openService() {
		// The three service calls send the same six session values; they differ only in the
		// PlatformUtils method and so in the service kind.
		PlatformUtils.onOpenService(userId, userKey, sessionId, sessionType, pf, pfKey);
	}

	@Override
	public void openSuperService() {
		PlatformUtils.onOpenSuperService(userId, userKey, sessionId, sessionType, pf, pfKey);
	}

	@Override
	public void updateSuperService() {
		PlatformUtils.onUpdateSuperService(userId, userKey, sessionId, sessionType, pf, pfKey);
	}

	@Override
	public void updata(String desc, boolean isForce, String url) {
		PlatformUtils.update(desc, isForce, url);
	}

	@Override
	public void error(String err) {
		PlatformUtils.sendMessage(err);
	}

	@Override
	public String getCenterServer() {
		// Both server addresses come from string resources, not from the platform.
		return Views.getContext().getString(R.string.center_server);
	}

	@Override
	public String getPlatformMsdkUrl() {
		return Views.getContext().getString(R.string.msdk_url);
	}

	@Override
	public int getPlatformType() {
		return platform;
	}

	@Override
	public int getPlatformChannelNo() {
		// parseInt throws NumberFormatException if the channel id is not a whole number.
		return Integer.parseInt(WGPlatform.WGGetChannelId());
	}

	@Override
	public String getPlatformUserId() {
		return userId;
	}

	@Override
	public String getPlatformUserName() {
		return userName;
	}

	@Override
	public String getPlatformPf() {
		return pf;
	}

	@Override
	public String getPlatformPfKey() {
		return pfKey;
	}

	@Override
	public String getPlatformTokenKey() {
		return tokenKey;
	}

	@Override
	public String getPlatformPayToken() {
		// The pay token is userKey, the same key sent to billing.
		return userKey;
	}

	@Override
	public String getPlatformPictureSmall() {
		return pictureSmall;
	}

	@Override
	public String getPlatformPictureMiddle() {
		return pictureMiddle;
	}

	@Override
	public String getPlatformPictureLarge() {
		return pictureLarge;
	}

	@Override
	public String getPlatformWXAppId() {
		// The three app ids are read from ActivityBase, so they are empty until INIT_LOGIN_DATA
		// has been handled.
		return ActivityBase.WXAppId;
	}

	@Override
	public String getPlatformQQAppId() {
		return ActivityBase.QQAppId;
	}

	@Override
	public String getPlatformMSDKKey() {
		return ActivityBase.MSDKKey;
	}

	@Override
	public void platformCheckToken() {
		WGPlatform.WGCheckToken();
	}

	@Override
	public void platformShowMandatoryVerif(String name, String identityNum) {
		WGPlatform.WGShowMandatoryVerif(name, identityNum);
	}

	@Override
	public void platformReportPrajna(String err) {
		WGPlatform.WGReportPrajna(err);
	}

	@Override
	public void platformXGRegister() {
		XGPushManager.registerPush(Views.getContext());
	}

	// MSDK has no registration, tool bar, user centre, pause or listener hooks.
	@Override
	public void regist() {
	}

	@Override
	public void showToolBar() {
	}

	@Override
	public void hideToolBar() {
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void destroyListener() {
	}
}
