/*
 * Passes MSDK QQ group results to PlatformManager. The bind, unbind and query callbacks forward
 * the flag and error code, and the query also forwards the group name, openid and key. A failed
 * unbind additionally shows a user message for some error codes. Most V2 and Weixin group
 * notifications are empty.
 */
package com.tencent.tmgp.sgzr;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.WGGroupObserver;
import com.cybenix.activity.PlatformUtils;
import com.cybenix.platform.PlatformManager;

public class MsdkQQGroupCallback implements WGGroupObserver {
	
    // 游戏调用MSDK绑定QQ群的接口后的回调，返回游戏QQ群调用的错误码以及错误信息
    public void OnBindGroupNotify(GroupRet ret) {
    	// The result is forwarded whatever the flag; the success branch below adds nothing.
    	PlatformManager.bindGroupCallback(ret.flag, ret.errorCode);
    	
        if (ret.flag == 0){
        	
        }
    }

    // 游戏调用MSDK解绑QQ群的接口后的回调，返回游戏QQ群调用的错误码以及消息，游戏收到回调后弹框提示用户是否解绑定成功
    @Override
    public void OnUnbindGroupNotify(GroupRet ret) {
    	PlatformManager.unbindGroupCallback(ret.flag, ret.errorCode);
    	
        if (ret.flag == 0){
        	
        } else {
	        // Error codes 2001 and 2005 show no message, 2003 and 2004 have their own text, and
	        // every other code gets the generic failure text.
	        if (2001 == ret.errorCode){
	        } else if (2003 == ret.errorCode) {//令牌过期
		        PlatformUtils.sendMessage("用户登录态过期，重新登陆");
	        } else if (2004 == ret.errorCode) {//短时间内访问过多 
		        PlatformUtils.sendMessage("操作太过频繁，让用户稍后尝试");
	        } else if (2005 == ret.errorCode) {
	        	//2005的错误码不提示信息
	        }else {//通用错误  
		        PlatformUtils.sendMessage("解绑失败，请重试");
	        }
        }
    }

    // 游戏调用MSDK查询QQ群的接口后的回调，返回游戏QQ群调用的错误码以及群名称
    @Override
    public void OnQueryGroupInfoNotify(GroupRet ret) {
    	// The group info is forwarded even on failure, and the error-code checks below take no
    	// action.
    	PlatformManager.queryGroupInfoCallback(ret.flag, 
    			ret.errorCode, 
    			ret.getQQGroupInfo().groupName, 
    			ret.getQQGroupInfo().groupOpenid,
    			ret.getQQGroupInfo().groupKey);
    	
        if (ret.flag == 0){
        	
        } else {
	        if (2002 == ret.errorCode){
	        } else if (2003 == ret.errorCode) {
	        } else if (2007 == ret.errorCode) {
	        } else {
	        }
        }
    }
    
    public void OnQueryQQGroupKeyNotify(GroupRet ret) {
    	PlatformManager.queryQQGroupKeyCallback(ret.flag, ret.getQQGroupInfo().groupKey);
    }
    
    //获取群信息
	@Override
	public void OnQueryGroupInfoV2Notify(GroupRet ret) {
		// Reuses the non-V2 query callback with errorCode in the first position, the relation
		// value in the second, and all three strings empty.
		int positionToBindServer = ret.mQQGroupInfoV2.relation;
		PlatformManager.queryGroupInfoCallback(ret.errorCode, positionToBindServer, "", "", "");
	}
	
	@Override
	public void OnRemindGuildLeaderV2Notify(GroupRet ret) {
	}
	
	//创建群
	@Override
	public void OnCreateGroupV2Notify(GroupRet ret) {
		
	}
	
	//获取群列表
	@Override
	public void OnGetGroupListV2Notify(GroupRet ret) {
		
	}
	
	@Override
	public void OnGetGroupCodeV2Notify(GroupRet ret) {
		
	}
	
	// 游戏调用MSDK解绑服或QQ群的接口后的回调
	@Override
	public void OnUnbindGroupV2Notify(GroupRet ret) {
		// Forwards only the flag and error code, without the failure messages that
		// OnUnbindGroupNotify shows.
		PlatformManager.unbindGroupCallback(ret.flag, ret.errorCode);
	}
	
	@Override
	public void OnQueryBindGuildV2Notify(GroupRet ret) {
	}
	
	//绑定现有群
	@Override
	public void OnBindExistGroupV2Notify(GroupRet ret) {
		
	}
	
	//加入群
	@Override
	public void OnJoinGroupV2Notify(GroupRet ret) {
		
	}
	
	public void OnJoinQQGroupNotify(GroupRet ret) {
	}
   	
    // 创建微信群的回调
    @Override
    public void OnCreateWXGroupNotify(GroupRet groupRet){
    }
    
    // 加入微信群的回调
    @Override
    public void OnJoinWXGroupNotify(GroupRet groupRet){
    }

    @Override
    public void OnQueryWXGroupStatusNotify(GroupRet groupRet) {
    	
    }
}
