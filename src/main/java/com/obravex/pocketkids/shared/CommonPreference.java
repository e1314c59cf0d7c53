/*
 * Keeps two one-way guide flags in the shared app preferences. Each save method writes true for
 * its key, and each getter reads it back. A key never saved reads as false, and nothing here sets
 * either flag back to false.
 */
package com.obravex.pocketkids.shared;

import android.content.SharedPreferences;

/**
 * 入口指引
 */
public class CommonPreference {

    private static final String KEY_HAND = "hand";
    private static final String KEY_GUIDE_USERINFO = "userInfo";

    public static  void saveMainGuideHandState() {
        // commit writes to disk before returning, so a getter called right after sees the flag.
        SharedPreferences.Editor editor =  PreferenceHelper.getSharedPreferences().edit();
        editor.putBoolean(KEY_HAND, true);
        editor.commit();
    }

    public static  boolean getMainGuideHandState() {
        SharedPreferences sp = PreferenceHelper.getSharedPreferences();
        if (sp.contains(KEY_HAND)) {
            return sp.getBoolean(KEY_HAND, false);
        }
        return false;
    }

    public static  void saveMainGuideUserInfoState() {
        SharedPreferences.Editor editor =  PreferenceHelper.getSharedPreferences().edit();
        editor.putBoolean(KEY_GUIDE_USERINFO, true);
        editor.commit();
    }

    public static boolean getMainGuideUserInfoState() {
        SharedPreferences sp = PreferenceHelper.getSharedPreferences();
        if (sp.contains(KEY_GUIDE_USERINFO)) {
            return sp.getBoolean(KEY_GUIDE_USERINFO, false);
        }
        return false;
    }

}
