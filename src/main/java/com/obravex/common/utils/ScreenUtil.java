/*
 * Converts dp to px and reads the screen size from the system display metrics, without needing a
 * Context.
 */
package com.obravex.common.utils;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
