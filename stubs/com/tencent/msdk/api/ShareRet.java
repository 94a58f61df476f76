// Stand-in for MSDK's answer to a share (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public class ShareRet {
	public int flag;
}
