// Stand-in for one MSDK token (MSDK is not rebuilt here): type 1 QQ access, 2 QQ pay,
// 3 WeChat access, 5 WeChat refresh.
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value = "";
}
