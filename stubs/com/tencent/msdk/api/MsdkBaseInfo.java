// Stand-in for the ids MSDK is initialised with (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String wxAppKey;
	public String msdkKey;
	public String offerId;
}
