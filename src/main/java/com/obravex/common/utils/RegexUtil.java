/*
 * Mobile check: the whole string must be 1, then a digit from 3 to 9, then nine more digits. Input
 * must be non-null.
 */
package com.obravex.common.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 中国大陆 11 位手机号 */
    public static boolean checkMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
