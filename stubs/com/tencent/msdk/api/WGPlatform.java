// Stand-in for MSDK, Tencent's QQ/WeChat sign-in, share and group SDK, which is not rebuilt here.
// No QQ or WeChat app is on this device: WGIsPlatformInstalled is false and WGLogin answers at
// once through OnLoginNotify that the app is missing. It keeps the observers it is given. Calls
// that need Tencent's servers answer nothing and only log that they were made (tag "MSDK").
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
	/** The extra that QQ or WeChat puts on the intent when it opens the game. */
	public static final String EXTRA_PLATFORM = "platform";

	public static WGPlatformObserver observer;
	public static WGGroupObserver groupObserver;

	private static void noAnswer(String call) {
		Log.i("MSDK", call);
	}

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		noAnswer("Initialized " + baseInfo.qqAppId + " " + baseInfo.wxAppId);
	}

	public static void WGSetObserver(WGPlatformObserver platformObserver) {
		observer = platformObserver;
	}

	public static void WGSetGroupObserver(WGGroupObserver wgGroupObserver) {
		groupObserver = wgGroupObserver;
	}

	public static boolean IsDifferentActivity(Activity activity) {
		return activity.getIntent().hasExtra(EXTRA_PLATFORM);
	}

	public static void handleCallback(Intent intent) {
		noAnswer("handleCallback " + intent.getStringExtra(EXTRA_PLATFORM));
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		return false;
	}

	public static void WGLogin(EPlatform platform) {
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		// The not-installed flag of each platform.
		ret.flag = platform == EPlatform.ePlatform_Weixin ? 2000 : 1004;
		// Runs on the caller's thread before WGLogin returns, unlike MSDK, whose login result
		// reaches the observer only after QQ or WeChat has answered. With no observer set, this
		// throws NullPointerException.
		observer.OnLoginNotify(ret);
	}

	public static void WGLogout() {
		noAnswer("WGLogout");
	}

	/** No channel file is packed in this build. */
	public static String WGGetChannelId() {
		return "0";
	}

	public static void WGQueryQQMyInfo() {
		noAnswer("WGQueryQQMyInfo");
	}

	public static void WGQueryWXMyInfo() {
		noAnswer("WGQueryWXMyInfo");
	}

	public static void WGRefreshWXToken() {
		noAnswer("WGRefreshWXToken");
	}

	public static void WGQrCodeLogin(EPlatform platform) {
		noAnswer("WGQrCodeLogin " + platform.val());
	}

	public static void WGSendToQQ(boolean toQZone, String content, int shareType) {
		noAnswer("WGSendToQQ " + toQZone + " " + shareType + " " + content);
	}

	public static void WGSendToWeixin(boolean toTimeline, String content, int shareType) {
		noAnswer("WGSendToWeixin " + toTimeline + " " + shareType + " " + content);
	}

	public static void WGSendToQQGameFriend(int act, String friendOpenId, String title, String summary,
			String targetUrl, String imageUrl, String previewText, String gameTag) {
		noAnswer("WGSendToQQGameFriend " + friendOpenId);
	}

	public static void WGSendToWXGameFriend(String friendOpenId, String title, String description,
			String messageExt, String mediaTagName, String mediaId) {
		noAnswer("WGSendToWXGameFriend " + friendOpenId);
	}

	public static void WGOpenUrl(String url) {
		noAnswer("WGOpenUrl " + url);
	}

	public static void WGQueryQQGroupInfoV2(String groupId) {
		noAnswer("WGQueryQQGroupInfoV2 " + groupId);
	}

	public static void WGQueryQQGroupKey(String groupOpenid) {
		noAnswer("WGQueryQQGroupKey " + groupOpenid);
	}

	public static void WGJoinQQGroupV2(GameGuild gameGuild, String groupId) {
		noAnswer("WGJoinQQGroupV2 " + gameGuild.guildId + " " + groupId);
	}

	public static void WGUnbindQQGroupV2(GameGuild gameGuild) {
		noAnswer("WGUnbindQQGroupV2 " + gameGuild.guildId);
	}

	public static void WGCreateQQGroupV2(GameGuild gameGuild) {
		noAnswer("WGCreateQQGroupV2 " + gameGuild.guildId);
	}

	public static void WGCheckToken() {
		noAnswer("WGCheckToken");
	}

	public static void WGShowMandatoryVerif(String name, String identityNum) {
		noAnswer("WGShowMandatoryVerif");
	}

	public static void WGReportPrajna(String traceId) {
		noAnswer("WGReportPrajna " + traceId);
	}
}
