// Stand-in for MSDK's profile of a player (MSDK is not rebuilt here).
package com.tencent.msdk.remote.api;

public class PersonInfo {
	public String nickName = "";
	public String pictureSmall = "";
	public String pictureMiddle = "";
	public String pictureLarge = "";
}
