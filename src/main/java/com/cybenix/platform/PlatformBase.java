/*
 * Defines the contract a login and payment platform layer must meet. Subclasses implement account
 * actions, recharge, service pages and the getters for ids, keys, tokens and pictures. The static
 * native methods carry results back to the game, such as login, logout, recharge outcome, upload
 * progress, group queries and sharing. The class also holds a login flag and one pending order's
 * fields, which setRechargeData fills together.
 */
package com.cybenix.platform;

public abstract class PlatformBase {

	public abstract void login(int type);

	public abstract void regist();

	public abstract Boolean islogin();

	// 支付
	public abstract void recharge();

	// 联系gm
	public abstract void openService();

	// 超级会员
	public abstract void openSuperService();

	// 获取用户id
	public abstract String getPlatformUserId();

	// 获取用户名
	public abstract String getPlatformUserName();

	// 引导用户中心
	public abstract void openUserCenter();

	// 用于切换账号
	public abstract void logout();

	// 显示toolbar
	public abstract void showToolBar();

	// 隐藏toolbar
	public abstract void hideToolBar();

	/**
	 * This is a native entry into the game rather than a subclass duty, unlike updateSuperService
	 * below.
	 */
	public static native void updateGame();

	public abstract void updateSuperService();

	public abstract void onPause();

	public abstract void destroyListener();

	// 错误提示
	public abstract void error(String err);

	public abstract void init();

	// 返回ip
	public abstract String getCenterServer();

	// 平台id
	public abstract int getPlatformType();

	// 获取平台频道号
	public abstract int getPlatformChannelNo();

	public abstract String getPlatformPfKey();

	// wx APPID
	public abstract String getPlatformWXAppId();

	// QQappid
	public abstract String getPlatformQQAppId();

	public abstract String getPlatformPf();

	public abstract String getPlatformPictureSmall();

	public abstract String getPlatformPictureMiddle();

	public abstract String getPlatformPictureLarge();

	public abstract String getPlatformTokenKey();

	public abstract String getPlatformPayToken();

	public abstract String getPlatformMsdkUrl();

	// wx登陆
	public abstract void loginWithWX();

	public abstract void updata(String desc, boolean isForce, String url);

	public abstract void platformShowMandatoryVerif(String name, String identityNum);

	public abstract String getPlatformMSDKKey();

	public abstract void platformReportPrajna(String err);

	// 信鸽推送
	public abstract void platformXGRegister();

	// 检测票据
	public abstract void platformCheckToken();

	/**
	 * Starts false. Nothing in this class links it to the abstract islogin(), so whoever updates
	 * one must keep the other in step.
	 */
	public Boolean isLogin = false;

	/** 支付 **/
	public String orderNo;
	public int pId;
	public String pName;
	public String desc;
	public float price;
	public int type;
	public String uid;

	/**
	 * Overwrites all seven order fields at once, replacing any earlier order. recharge() takes no
	 * parameters, so these fields are the only order data this class holds.
	 */
	public void setRechargeData(String orderNo, int pId, String pName,
			String desc, float price, int type, String uid) {
		this.orderNo = orderNo;
		this.pId = pId;
		this.pName = pName;
		this.desc = desc;
		this.price = price;
		this.type = type;
		this.uid = uid;
	}

	public static native void openWinXinMember(); // 添加官方公众微信

	public static native void openQQMember(); // 添加官方QQ群

	public static native void rechargeSuccess();

	public static native void rechargeCancel();

	public static native void webviewChange(int type, String url);

	public static native void loginSuccess();

	public static native void logoutSuccess();

	public static native void updateApk();

	public static native void exitGame();

	public static native void closeGame();

	/**
	 * All three upload reports carry the same sceneId so the game can match each result to its
	 * request.
	 */
	public static native void sendSuccess(int sceneId);

	public static native void sendFailure(int sceneId);

	public static native void sendProgress(int sceneId, int progress);

	public static native void loginFail();

	public static native void sendLog(String param, String value); // 调用通知游戏

	// 自动登陆
	public static native void autoLogin(int autoLogin); // 调用通知游戏

	public static native void showDifferentLayer(int autoLogin); // 调用通知游戏

	/**
	 * Both group callbacks pass result and code straight through to native code without checking
	 * them here.
	 */
	public static native void bindGroupCallback(int result, int code);

	public static native void unbindGroupCallback(int result, int code);

	/**
	 * The query callback adds the group key, name and description to the result and code.
	 */
	public static native void queryGroupInfoCallback(int result, int code, String key, String name, String desc);

	public static native void queryQQGroupKeyCallback(int result, String key);

	public static native void uploadLog(String file);

	public static native void onShareSuccess();
}
