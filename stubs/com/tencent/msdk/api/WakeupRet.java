// Stand-in for MSDK's wake-up from QQ or WeChat (MSDK is not rebuilt here).
package com.tencent.msdk.api;

import java.util.Vector;

public class WakeupRet {
	public int platform;
	public int flag;
	public String messageExt = "";
	public Vector<KVPair> extInfo = new Vector<KVPair>();
}
