/*
 * Shared Glide options that use one drawable as both the loading placeholder and the error image.
 */
package com.obravex.common.glide;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    /** 加载中与加载失败都显示 resId */
    public static RequestOptions getRequestOptions(int resId) {
        return new RequestOptions().placeholder(resId).error(resId);
    }
}
