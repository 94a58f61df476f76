// Stand-in for an MSDK answer that the game receives but does not read (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public class LocationRet {
}
