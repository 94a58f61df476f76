// Stand-in for MSDK's answer to a profile query (MSDK is not rebuilt here).
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet {
	public int flag;
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
