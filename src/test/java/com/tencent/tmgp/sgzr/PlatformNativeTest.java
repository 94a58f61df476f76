/*
 * Drives PlatformManager, and the PlatformUtils calls that reach MSDK, by playing MSDK's side
 * directly. Tests build answer objects by hand and pass them to the observers WGPlatform keeps, so
 * every test relies on those observers having been set during start-up or initPlatform. Results
 * are read from the session getters, SharedPreferences, toasts, the calls list and the lines
 * WGPlatform logs under tag MSDK.
 */
package com.tencent.tmgp.sgzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PlatformNativeTest extends GameTest {
	/**
	 * Taken from EPlatform, the same values WGLogin puts in LoginRet.platform.
	 */
	static final int QQ = EPlatform.ePlatform_QQ.val();
	static final int WX = EPlatform.ePlatform_Weixin.val();

	@Before
	public void initPlatform() {
		// The ids go in before init. settingsIdsAndStandInCallsAnswer finds the QQ and WeChat ids
		// in the Initialized log line, so init passes these on.
		PlatformUtils.initLoginData("offer", "qqId", "qqKey", "wxId", "wxKey", "msdkKey");
		PlatformManager.init();
		idle();
	}

	static List<String> msdk() {
		// Messages of every WGPlatform call that only logs, in call order.
		return ShadowLog.getLogsForTag("MSDK").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static LoginRet loginRet(int platform, int flag, int... tokenTypes) {
		LoginRet ret = new LoginRet();
		ret.platform = platform;
		ret.flag = flag;
		// Values carry the flag, and token values the type too, so a test can tell which answer
		// and which token a getter returned. For example, loginRet(QQ, 0, 1, 2) gives open id
		// "open0" and tokens "token1-0" and "token2-0".
		ret.open_id = "open" + flag;
		ret.pf = "pf";
		ret.pf_key = "pfKey";
		for (int type : tokenTypes) {
			TokenRet token = new TokenRet();
			token.type = type;
			token.value = "token" + type + "-" + flag;
			ret.token.add(token);
		}
		return ret;
	}

	/** Logs in with QQ as MSDK would answer, as PlatformNative's billing tests need too. */
	static void qqLogin() {
		WGPlatform.observer.OnLoginNotify(loginRet(QQ, 0, 1, 2));
		RelationRet relation = new RelationRet();
		PersonInfo person = new PersonInfo();
		// The assertions expect "Tom & Jerry" back, so the game must unescape the entity.
		person.nickName = "Tom &amp; Jerry";
		person.pictureSmall = "s.png";
		person.pictureMiddle = "m.png";
		person.pictureLarge = "l.png";
		relation.persons.add(person);
		WGPlatform.observer.OnRelationNotify(relation);
		idle();
	}

	@Test
	public void loginWithoutTheAppSaysSo() {
		PlatformManager.login(QQ);
		idle();
		// WGLogin here answers at once with the not-installed flag, 1004 for QQ and 2000 for
		// WeChat, and the game must turn each into its toast.
		assertEquals("您尚未安装手机QQ,请先安装，然后进行授权登录", ShadowToast.getTextOfLatestToast());
		PlatformManager.getPlatform().loginWithWX();
		idle();
		assertEquals("您尚未安装微信,请先安装，然后进行授权登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PlatformManager.islogin());
	}

	@Test
	public void qqLoginFillsTheSessionAndLogoutClearsIt() {
		qqLogin();
		assertTrue(msdk().contains("WGQueryQQMyInfo"));
		assertEquals("open0", PlatformManager.getPlatformUserId());
		assertEquals("pf", PlatformManager.getPlatformPf());
		assertEquals("pfKey", PlatformManager.getPlatformPfKey());
		// For QQ, type 1 feeds the token key and type 2 the pay token.
		assertEquals("token1-0", PlatformManager.getPlatformTokenKey());
		assertEquals("token2-0", PlatformManager.getPlatformPayToken());
		assertEquals("Tom & Jerry", PlatformManager.getPlatformUserName());
		assertEquals("s.png", PlatformManager.getPlatformPictureSmall());
		assertEquals("m.png", PlatformManager.getPlatformPictureMiddle());
		assertEquals("l.png", PlatformManager.getPlatformPictureLarge());
		assertEquals(QQ, PlatformManager.getPlatformType());
		SharedPreferences sp = lszr.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// Prefs file "SP" keys the nickname by open id, and each picture by its size name plus the
		// open id.
		assertEquals("Tom & Jerry", sp.getString("open0", null));
		assertEquals("s.png", sp.getString("pictureSmallopen0", null));
		assertEquals(1, PlatformManager.islogin());
		assertTrue(called("loginSuccess"));

		PlatformManager.logout();
		idle();
		assertTrue(called("logoutSuccess"));
		assertEquals(0, PlatformManager.islogin());
		// After logout the user id is an empty string, not null.
		assertEquals("", PlatformManager.getPlatformUserId());
	}

	@Test
	public void weChatTokensAreRefreshed() {
		WGPlatform.observer.OnLoginNotify(loginRet(WX, 0, 3, 5));
		// For WeChat, type 3 serves as the pay token here and as the token key below.
		assertEquals("token3-0", PlatformManager.getPlatformPayToken());
		// Flag 2007 with no tokens must make the game ask for a refresh. Flag 2005 then brings new
		// tokens, and type 5 is kept as wxRefreshToken.
		WGPlatform.observer.OnLoginNotify(loginRet(WX, 2007));
		assertTrue(msdk().contains("WGRefreshWXToken"));
		WGPlatform.observer.OnLoginNotify(loginRet(WX, 2005, 3, 5));
		assertEquals("token3-2005", PlatformManager.getPlatformTokenKey());
		assertEquals("token5-2005", PlatformNative.wxRefreshToken);
		assertEquals("hy_gameid", PlatformNative.sessionId);
	}

	@Test
	public void accountSwitchOnWakeupLogsOut() {
		qqLogin();
		WakeupRet ret = new WakeupRet();
		ret.platform = WX;
		// A WeChat wakeup with flag 3001 and launchfrom "other" arrives while QQ is logged in. The
		// test expects a logout, then autoLogin with the WeChat code.
		ret.flag = 3001;
		ret.messageExt = "WX_GameCenter";
		KVPair from = new KVPair();
		from.key = "launchfrom";
		from.value = "other";
		ret.extInfo.add(from);
		WGPlatform.observer.OnWakeupNotify(ret);
		idle();
		assertTrue(called("logoutSuccess"));
		assertTrue(called("autoLogin " + WX));
		assertEquals(0, PlatformManager.islogin());
	}

	@Test
	public void sharesReachMsdkAndSuccessReachesTheGame() {
		PlatformUtils.onQQ("q", 1);
		PlatformUtils.onQQZone("z", 2);
		PlatformUtils.onWeChat("w", 1);
		PlatformUtils.onFriendCircle("f", 2);
		PlatformUtils.getQQProfile("a", "b", "c", "d");
		PlatformUtils.qrCodeLogin();
		idle();
		// Each share logs call, QZone-or-timeline flag, type and content, so onQQZone("z", 2)
		// gives "WGSendToQQ true 2 z".
		assertTrue(msdk().containsAll(List.of("WGSendToQQ false 1 q", "WGSendToQQ true 2 z",
				"WGSendToWeixin false 1 w", "WGSendToWeixin true 2 f", "WGQueryQQMyInfo", "WGQrCodeLogin " + WX)));
		ShareRet failed = new ShareRet();
		failed.flag = 1;
		// Flag 1 must not count. The default ShareRet, flag 0, is the one success the count
		// expects.
		WGPlatform.observer.OnShareNotify(failed);
		WGPlatform.observer.OnShareNotify(new ShareRet());
		idle();
		assertEquals(1, calls.stream().filter(c -> c.equals("onShareSuccess")).count());
	}

	@Test
	public void groupAnswersReachTheGame() {
		GroupRet ret = new GroupRet();
		ret.flag = 1;
		ret.errorCode = 2003;
		ret.getQQGroupInfo().groupName = "guild";
		// The same answer goes to every group callback. Its empty group strings show up as
		// trailing spaces in the calls lines.
		ret.mQQGroupInfoV2.relation = 3;
		WGPlatform.groupObserver.OnBindGroupNotify(ret);
		WGPlatform.groupObserver.OnUnbindGroupNotify(ret);
		idle();
		assertEquals("用户登录态过期，重新登陆", ShadowToast.getTextOfLatestToast());
		WGPlatform.groupObserver.OnQueryGroupInfoNotify(ret);
		WGPlatform.groupObserver.OnQueryQQGroupKeyNotify(ret);
		WGPlatform.groupObserver.OnQueryGroupInfoV2Notify(ret);
		idle();
		PlatformUtils.queryQQGroupKey("group9");
		assertTrue(msdk().contains("WGQueryQQGroupKey group9"));
		// The V2 info answer lands shifted: errorCode 2003 sits in the flag place and relation 3
		// in the code place, followed by three empty strings.
		assertTrue(calls.containsAll(List.of("bindGroup 1 2003", "unbindGroup 1 2003", "groupInfo 1 2003 guild  ",
				"groupKey 1 ", "groupInfo 2003 3   ")));
	}

	@Test
	public void settingsIdsAndStandInCallsAnswer() {
		// Center server and MSDK url point at the local host. Channel 0 matches the "0" that
		// WGGetChannelId returns.
		assertEquals("127.0.0.1", PlatformManager.getCenterServer());
		assertEquals("http://127.0.0.1/", PlatformManager.getPlatformMsdkUrl());
		assertEquals("qqId", PlatformManager.getPlatformQQAppId());
		assertEquals("wxId", PlatformManager.getPlatformWXAppId());
		assertEquals("msdkKey", PlatformManager.getPlatformMSDKKey());
		assertEquals(0, PlatformManager.getPlatformChannelNo());
		assertTrue(msdk().contains("Initialized qqId wxId"));
		PlatformManager.platformCheckToken();
		PlatformManager.platformReportPrajna("t1");
		PlatformManager.platformXGRegister();
		assertTrue(msdk().containsAll(List.of("WGCheckToken", "WGReportPrajna t1")));
		// XGPushManager.registerPush logs one line under tag XG, so exactly one entry shows the
		// registration call got through.
		assertEquals(1, ShadowLog.getLogsForTag("XG").size());
		PlatformManager.getPlatform().error("oops");
		idle();
		assertEquals("oops", ShadowToast.getTextOfLatestToast());
	}
}
