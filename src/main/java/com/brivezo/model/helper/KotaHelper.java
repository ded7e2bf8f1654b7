/*
 * Static helpers that check whether a share belongs to the logged-in user id and copy a share
 * author's fields into a UserDetail.
 */
package com.brivezo.model.helper;

import com.brivezo.core.UserManager;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.datemovie.ShareUser;
import com.brivezo.model.user.UserDetail;

public class KotaHelper {

    /**
     * 根据userId 判断发布的话题是否是自己的
     */
    public static boolean isMyShare(FriendCenter friendCenter) {
        if (friendCenter == null || friendCenter.getShareUser() == null) {
            return false;
        }
        // The result is false when the share has no user id, since String.equals with a null
        // argument returns false.
        String uid = UserManager.getUid();
        return uid.equals(friendCenter.getShareUser().getUserId());
    }

    //是否是自己发布的
    public static boolean isMyShare(ShareUser shareUser){
        if(shareUser == null){
            return false;
        }
        String uid = UserManager.getUid();
        return uid.equals(shareUser.getUserId());
    }


    /**
     * shareUser 转换为 UserDetail
     */
    public static UserDetail createrUserDetail(ShareUser shareUser){
        // A null shareUser still yields a new, unfilled UserDetail rather than null, so callers
        // need not null-check the result.
        UserDetail userDetail = new UserDetail();
        if(shareUser != null){
            userDetail.setUid(shareUser.getUserId());
            userDetail.setNickname(shareUser.getNickName());
            userDetail.setHeadimg(shareUser.getHeadImg());
        }
        return userDetail;
    }
}
