// Stand-in for MSDK's observer of QQ and WeChat group answers (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public interface WGGroupObserver {
	void OnBindGroupNotify(GroupRet ret);

	void OnUnbindGroupNotify(GroupRet ret);

	void OnQueryGroupInfoNotify(GroupRet ret);

	void OnQueryQQGroupKeyNotify(GroupRet ret);

	void OnQueryGroupInfoV2Notify(GroupRet ret);

	void OnRemindGuildLeaderV2Notify(GroupRet ret);

	void OnCreateGroupV2Notify(GroupRet ret);

	void OnGetGroupListV2Notify(GroupRet ret);

	void OnGetGroupCodeV2Notify(GroupRet ret);

	void OnUnbindGroupV2Notify(GroupRet ret);

	void OnQueryBindGuildV2Notify(GroupRet ret);

	void OnBindExistGroupV2Notify(GroupRet ret);

	void OnJoinGroupV2Notify(GroupRet ret);

	void OnJoinQQGroupNotify(GroupRet ret);

	void OnCreateWXGroupNotify(GroupRet ret);

	void OnJoinWXGroupNotify(GroupRet ret);

	void OnQueryWXGroupStatusNotify(GroupRet ret);
}
