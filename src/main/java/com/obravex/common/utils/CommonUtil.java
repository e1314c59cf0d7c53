/*
 * Small helpers for looking up the app version, checking for the main thread and cancelling
 * animators in bulk.
 */
package com.obravex.common.utils;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

public class CommonUtil {

    /** 当前应用的 versionName，如 "1.2.0" */
    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    public static boolean isOnMainThread() {
        // A thread without a Looper gets null from myLooper, so the check returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** 取消数组中所有的动画集，空位跳过 */
    public static void cancelAnimatorSet(AnimatorSet[] sets) {
        // The array itself must not be null.
        for (AnimatorSet set : sets) {
            if (set != null) {
                set.cancel();
            }
        }
    }
}
