// Stand-in for MSDK's answer to a QQ or WeChat group call (MSDK is not rebuilt here). The group
// info is never null, even on failure.
package com.tencent.msdk.api;

public class GroupRet {
	public int flag;
	public int errorCode;
	public QQGroupInfoV2 mQQGroupInfoV2 = new QQGroupInfoV2();
	private QQGroupInfo qqGroupInfo = new QQGroupInfo();

	public QQGroupInfo getQQGroupInfo() {
		return qqGroupInfo;
	}

	public static class QQGroupInfo {
		public String groupName = "";
		public String groupOpenid = "";
		public String groupKey = "";
	}

	public static class QQGroupInfoV2 {
		public int relation;
	}
}
