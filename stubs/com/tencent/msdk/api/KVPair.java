// Stand-in for MSDK's key-value pair (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public class KVPair {
	public String key = "";
	public String value = "";
}
