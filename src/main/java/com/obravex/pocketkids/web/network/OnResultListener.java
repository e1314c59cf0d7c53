package com.obravex.pocketkids.web.network;

/**
 * Callback that reports success, an error code and a typed result together.
 */
public interface OnResultListener<T> {

    /**
     * 通知结果回调
     *
     * @param success 是否成功
     * @param code    错误码
     * @param result  结果集合
     */
    void onResult(boolean success, int code, T result);

}
