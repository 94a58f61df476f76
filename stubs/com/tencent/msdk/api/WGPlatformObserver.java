// Stand-in for MSDK's observer of sign-in, share and wake-up answers (MSDK is not rebuilt here).
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();

	void OnCrashNotify(int crashType, String message, String stack, String extra);

	void OnChannelPermissionAuthNotify(LoginRet ret);

	void OnAddWXCardNotify(CardRet ret);

	void OnRelationNotify(RelationRet ret);

	void OnLocationNotify(RelationRet ret);

	void OnLocationGetIPInfoNotify(GetIPInfoRet ret);

	void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret);

	void OnLocationGotNotify(LocationRet ret);
}
