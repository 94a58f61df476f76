// Stand-in for MSDK's guild description for QQ group calls (MSDK is not rebuilt here).
package com.tencent.msdk.api;

public class GameGuild {
	public String guildId;
	public String guildName;
	public String zoneId;
	public String roleId;
	public String type;
	public String areaId;
}
