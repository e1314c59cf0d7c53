/*
 * Keeps the signed-in user in one static field, synced with UserInfoPreference; getUserInfo
 * rereads storage whenever the held user id is empty, and resetUserInfo replaces the field and
 * saves it.
 */
package com.obravex.pocketkids.entity;

import android.text.TextUtils;

import com.obravex.pocketkids.shared.UserInfoPreference;

public class AccountCommonData {

    private static UserInfo mUserInfo = new UserInfo();

    /**
     * 获取用户登录信息
     */
    public synchronized static UserInfo getUserInfo() {
        if (!isLogin()) {
            readUserInfo();
        }
        return mUserInfo;
    }

    /**
     * 从本地读取用户信息
     */
    public synchronized static void readUserInfo() {
        mUserInfo = UserInfoPreference.readUserInfo();
    }

    /**
     * 设置并保存用户信息
     */
    public synchronized static void resetUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        UserInfoPreference.saveUserInfo(userInfo);
    }

    /**
     * A null or empty user id counts as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(mUserInfo.getUserId());
    }

}
