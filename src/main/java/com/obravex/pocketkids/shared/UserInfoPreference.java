/*
 * Persists a UserInfo's id, name, avatar URL, phone number and token as strings in the shared app
 * preferences. The user id key marks whether a user was saved at all.
 */
package com.obravex.pocketkids.shared;

import android.content.SharedPreferences;

import com.obravex.pocketkids.entity.UserInfo;

public class UserInfoPreference {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_TOKEN = "token";

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        // All five values go into one editor and are committed together, so a read never sees half
        // of a save.
        SharedPreferences.Editor editor = PreferenceHelper.getSharedPreferences().edit();
        editor.putString(KEY_USER_ID, userInfo.getUserId());
        editor.putString(KEY_USER_NAME, userInfo.getNickName());
        editor.putString(KEY_USER_AVATAR, userInfo.getUserIconUrl());
        editor.putString(KEY_PHONE_NUMBER, userInfo.getPhoneNumber());
        editor.putString(KEY_TOKEN, userInfo.getToken());
        editor.commit();
    }

    /**
     * 用户信息数据
     */
    public static UserInfo readUserInfo() {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = PreferenceHelper.getSharedPreferences();
        // Without a saved user id the other keys are not read, and the UserInfo is returned as
        // constructed. With one, any missing field comes back as an empty string.
        if (sp.contains(KEY_USER_ID)) {
            userInfo.setUserId(sp.getString(KEY_USER_ID, ""));
            userInfo.setNickName(sp.getString(KEY_USER_NAME, ""));
            userInfo.setUserIconUrl(sp.getString(KEY_USER_AVATAR, ""));
            userInfo.setPhoneNumber(sp.getString(KEY_PHONE_NUMBER, ""));
            userInfo.setToken(sp.getString(KEY_TOKEN, ""));
        }
        return userInfo;
    }

    public static String readUserId() {
        SharedPreferences sp = PreferenceHelper.getSharedPreferences();
        // Returns an empty string when no id was saved.
        if (sp.contains(KEY_USER_ID)) {
            return sp.getString(KEY_USER_ID, "");
        }
        return "";
    }
}
