/*
 * Receives MSDK login, wakeup, share and relation notifications, records their results in static
 * fields of PlatformNative, and drives PlatformManager and user messages from them. A successful
 * QQ or Weixin login stores the open id, pf values and tokens, then requests the player's own
 * profile. That profile arrives in OnRelationNotify, which stores the decoded name and picture
 * URLs, saves them to SharedPreferences and only then calls PlatformManager.loginSuccess. Wakeups
 * set the VIP flags and the platform, and for some flags log out, auto-login or refresh the Weixin
 * token. The crash, location and card callbacks do nothing or return null.
 */
package com.tencent.tmgp.sgzr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.GetCountryFromIPRet;
import com.tencent.msdk.api.GetIPInfoRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;
import com.cybenix.util.Views;

import java.util.Vector;

/**
 * MSDK 回调处理
 */
public class MsdkCallback implements WGPlatformObserver {

	@Override
	public void OnLoginNotify(LoginRet ret) {
		// The platform is recorded before the flag is checked, so failed logins overwrite it as
		// well; flag -2 then sets it back to 0.
		PlatformNative.platform = ret.platform;
		Log.i("OnLoginNotify", ret.flag + "");
		if (ret.platform == EPlatform.ePlatform_QQ.val()) {
			switch (ret.flag) {
			case -2:
				// 证书失效，登出
				PlatformUtils.sendMessage("证书失效，请重新授权登录");
				WGPlatform.WGLogout();
				PlatformManager.logoutSuccess();
				PlatformNative.platform = 0;
				break;

			case 0: {
				// 登录成功
				PlatformNative.sessionId = "openid";
				PlatformNative.sessionType = "kp_actoken";
				PlatformNative.userId = ret.open_id;
				PlatformNative.pf = ret.pf;
				PlatformNative.pfKey = ret.pf_key;
				
				
				String qqAccessToken = "";
				String qqPayToken = "";
				// A token type that is absent leaves its field as an empty string. If a type
				// appears more than once, the last entry wins.
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					case 1:	// QQ access token
						qqAccessToken = tr.value;
						break;
					case 2:	// QQ pay token
						qqPayToken = tr.value;
						break;
					}
				}
				
				//支付扣费使用的session_key
				PlatformNative.userKey = qqPayToken;
				
				PlatformNative.tokenKey = qqAccessToken;
				
				// 获取个人信息
				WGPlatform.WGQueryQQMyInfo();				

				break;
			}

			case 1001:
				PlatformUtils.sendMessage("您已取消授权，请重新授权登录");
				break;

			case 1003:
				PlatformUtils.sendMessage("网络异常，请重新授权登录");
				break;

			case 1004:
				PlatformUtils.sendMessage("您尚未安装手机QQ,请先安装，然后进行授权登录");
				break;

			case 1005:
				PlatformUtils.sendMessage("您的QQ版本太低，不支持授权，请下载最新版本QQ,然后进行授权登录");
				break;
				
			// Flag 3005 is ignored silently, unlike unlisted QQ flags, which reach the generic
			// failure message.
			case 3005:
				break;

			default:
				PlatformUtils.sendMessage("授权失败，请重新授权登录");
				break;
			}
		} else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
			// Weixin flags not listed below fall into an empty default, so they show no message.
			switch (ret.flag) {
				case 0: {
					String accessToken = "";
					String refreshToken = "";
					for (TokenRet tr : ret.token) {
						switch (tr.type) {
						case 3:	// 微信 access token
							accessToken = tr.value;
							break;
						case 5:	// 微信 refresh token
							refreshToken = tr.value;
							break;
						}
					}
					
					PlatformNative.sessionId = "hy_gameid";
					PlatformNative.sessionType = "wc_actoken";
					PlatformNative.userId = ret.open_id;
					PlatformNative.pf = ret.pf;
					PlatformNative.pfKey = ret.pf_key;
					PlatformNative.userKey = accessToken;
					PlatformNative.tokenKey = accessToken;
					PlatformNative.wxRefreshToken = refreshToken;
					// 获取个人信息
					WGPlatform.WGQueryWXMyInfo();
					
					break;
				}
					
				case 2000:
					PlatformUtils.sendMessage("您尚未安装微信,请先安装，然后进行授权登录");
					break;

				case 2001:
					PlatformUtils.sendMessage("您的微信版本太低，不支持授权，请下载最新版本微信,然后进行授权登录");
					break;
					
				case 2002:
				case 2003:
					PlatformUtils.sendMessage("您已取消授权，请重新授权登录");
					break;
					
				case 2004:
					PlatformUtils.sendMessage("授权失败，请重新授权登录");
					break;

				// A token refresh updates the user id, pf values and tokens but leaves sessionId
				// and sessionType from the earlier login. Its profile query leads to
				// OnRelationNotify again, and so to another loginSuccess.
				case 2005: {
					// 刷新token成功，更新登录信息
					PlatformNative.userId = ret.open_id;
					PlatformNative.pf = ret.pf;
					PlatformNative.pfKey = ret.pf_key;
					String reAccessToken = "";
					String reRefreshToken = "";
					for (TokenRet tr : ret.token) {
						switch (tr.type) {
						case 3:
							reAccessToken = tr.value;
							break;
						case 5:
							reRefreshToken = tr.value;
							break;
						}
					}
					PlatformNative.userKey = reAccessToken;
					PlatformNative.tokenKey = reAccessToken;
					PlatformNative.wxRefreshToken = reRefreshToken;
					WGPlatform.WGQueryWXMyInfo();
					break;
				}

				case 2006:
					PlatformManager.logout();
					break;
				
				case 2007:
					// 登录过期，刷新token
					WGPlatform.WGRefreshWXToken();
					break;

				case 2008:
					PlatformUtils.sendMessage("授权过期，请重新授权登录");
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		switch (ret.flag) {
		case 0:
			// 分享成功
			PlatformManager.onShareSuccess();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.i("OnWakeupNotify", ret.flag + "-----");
		
		// Any Weixin wakeup sets this flag whatever ret.flag is, and nothing here sets either VIP
		// flag back to false.
		if(ret.platform == EPlatform.ePlatform_Weixin.val()){
			PlatformNative.isWinXinVip = true;
		}
		
		//判断是否mqq大厅拉起的qq会员
		Vector<KVPair> extInfo = ret.extInfo;
		// Stops at the first pair whose key is launchfrom and whose value is sq_gamecenter.
		for (int i=0;i<extInfo.size();i++){
			if (extInfo.get(i).key.equals("launchfrom") && extInfo.get(i).value.equals("sq_gamecenter")){
				PlatformNative.isQQVip = true;
				break;
			}
		}
		
		PlatformNative.platform = ret.platform;
		
		switch (ret.flag) {
				
			// After logging out and clearing the user id, auto-login runs only when messageExt is
			// WX_GameCenter or isQQVip was set by the scan above. Otherwise nothing more happens
			// here.
			case 3001:
				//账号发生了切换，需要重登录
				PlatformManager.logout();
				PlatformNative.userId = "";
				if ( ret.messageExt.equals("WX_GameCenter") ){
					//可以直接登录了
					PlatformManager.autoLoginCallback(ret.platform);
				} else if ( PlatformNative.isQQVip ){
					PlatformManager.autoLoginCallback(ret.platform);
				}				
				break;
				
			case 3003:
				//游戏判断是否显示独立登录页
				PlatformManager.showDifferentLayerCallback(ret.platform);					
				break;
				
			case 3004:
				WGPlatform.WGRefreshWXToken();
				break;
				
			default:
				break;
		}
	}

	/**
	 * Returning null adds no extra text to crash reports; OnCrashExtDataNotify likewise adds no
	 * data.
	 */
	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	@Override
	public void OnCrashNotify(int crashType, String message, String stack, String extra) {// 游戏不需要实现
	}

	@Override
	public void OnChannelPermissionAuthNotify(LoginRet ret) {
	}

	@Override
	public void OnAddWXCardNotify(CardRet ret) {
	}

	@Override
	public void OnRelationNotify(RelationRet ret) {
		switch (ret.flag) {
		case 0:   //只获取个人信息		
			// Only the first person is read, so flag 0 is taken to carry at least one entry.
			PersonInfo person = ret.persons.get(0);
			PlatformNative.userName = htmlDecode( person.nickName );
			PlatformNative.pictureSmall = htmlDecode( person.pictureSmall );
			PlatformNative.pictureMiddle = htmlDecode( person.pictureMiddle );
			PlatformNative.pictureLarge = htmlDecode( person.pictureLarge );
			
			//存储用户名、用户头像
			Context context = Views.getContext();
	        // The nickname is stored under the bare user id and each picture under its size name
	        // plus the user id. For user id abc the keys are abc, pictureSmallabc,
	        // pictureMiddleabc and pictureLargeabc. commit() writes synchronously.
	        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed = sp.edit();
	        ed.putString(PlatformNative.userId, PlatformNative.userName);	
	        ed.putString("pictureSmall"+PlatformNative.userId, PlatformNative.pictureSmall);
	        ed.putString("pictureMiddle"+PlatformNative.userId, PlatformNative.pictureMiddle);
	        ed.putString("pictureLarge"+PlatformNative.userId, PlatformNative.pictureLarge);
	        ed.commit();
	        
			break;
		default:
			break;
		}
		// Reached for every flag, so a failed profile query still completes the login, with the
		// name and picture fields left from before.
		PlatformManager.loginSuccess();
	}

	/**
	 * HTML字符转义
	 * @param str
	 * @return
	 */
    String htmlDecode(String str) {
        // Turns entities back into characters, for example "Tom &amp; Jerry" into "Tom & Jerry". A
        // null argument throws.
        String result = str;
        // The replacements run in order over the whole string. Because &amp; comes last,
        // "&amp;lt;" becomes "&lt;" and not "<".
        result = result.replace("&quot;", "\"");//替换双引号"

        result = result.replace("&lt;", "<");
        result = result.replace("&gt;", ">");
        result = result.replace("&nbsp;", " ");
        result = result.replace("&#039;", "'");//替换单引号'
        result = result.replace("&amp;", "&");//替换&字符，最后替换，以免再次转义

        return result;
	}

	@Override
	public void OnLocationNotify(RelationRet ret) {
		
	}

	@Override
	public void OnLocationGetIPInfoNotify(GetIPInfoRet ret) {
		
	}

	@Override
	public void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret) {
		
	}

	@Override
	public void OnLocationGotNotify(LocationRet ret) {
		
	}
	


	
}
