/*
 * Volley calls parseNetworkResponse on a worker thread and deliverResponse on the main thread. The
 * request parses the whole reply into a fastjson object, then splits it into code, message and
 * data for OnRespListener. Parse failures go to the Volley error listener instead of the listener.
 */
package com.obravex.pocketkids.web.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * POST 请求，body 为 JSON；服务器返回 {"code":…, "message":…, "data":…}，data 以 JSON 文本交给监听
 */
public class CustomRequest extends Request<JSONObject> {

    private final OnRespListener mListener;

    public CustomRequest(String url, OnRespListener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to utf-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject result = JSON.parseObject(json);
            // parseObject returns null for an empty body, which is reported as a parse error
            // instead of reaching deliverResponse.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // 不缓存 POST 的结果
            return Response.success(result, null);
        } catch (Exception e) {
            // Malformed JSON, a top-level array or an unknown charset ends here as a ParseError
            // for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * getIntValue yields 0 when code is absent, and message is null when the reply has none.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        // getString 对字符串原样返回，对象和数组转成 JSON 文本，没有 data 时为 null
        mListener.onResponse(response.getIntValue("code"), response.getString("message"), response.getString("data"));
    }

    public interface OnRespListener {
        /**
         * Called on the main thread with the three fields; message and data may be null.
         */
        void onResponse(int code, String message, String data);
    }
}
