/*
 * Decodes a whole byte array into a Bitmap; data must not be null.
 */
package com.obravex.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /** 解码失败返回 null */
    public static Bitmap byteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
