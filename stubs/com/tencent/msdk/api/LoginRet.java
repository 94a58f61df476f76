// Stand-in for MSDK's answer to a login (MSDK is not rebuilt here).
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
	public int platform;
	public int flag;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public Vector<TokenRet> token = new Vector<TokenRet>();
}
