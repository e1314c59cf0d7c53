/*
 * Builds a Volley request whose body is the caller's parameter map serialized as UTF-8 JSON and
 * whose headers carry the platform name and the app version. Volley errors go back through the
 * caller's OnRespListener: a timeout gives code -4 and any other error gives -1, each with null
 * data. Callers therefore get network failures through the same callback as server replies.
 */
package com.obravex.pocketkids.web.network;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.obravex.common.utils.CommonUtil;
import com.obravex.pocketkids.KidsApplication;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomRequestMap extends CustomRequest {

    private Map<String, Object> params;

    public CustomRequestMap(String url, Map<String, Object> params, final OnRespListener listener) {

        super(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                    listener.onResponse(-4, "网络异常", null);
                } else {
                    listener.onResponse(-1, "网络异常", null);
                }
            }
        });
        this.params = params;

    }

    @Override
    public byte[] getBody() {
        // The body is rebuilt from the stored map on each call, so it reflects the map's contents
        // when Volley asks for the body, not at construction; null is returned if serialization or
        // encoding fails.
        JSONObject jsonObject = new JSONObject(params);

        String jsonRequest = "";
        try {
            jsonRequest = jsonObject.toJSONString();
        } catch (Exception e) {
            VolleyLog.wtf("Parse to json string error-2");
            return null;
        }

        try {
            VolleyLog.d("json request:" + jsonRequest);
        } catch (Exception e) {
            // logging failures are ignored
        }

        try {
            return jsonRequest.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding of %s using %s", jsonRequest, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call, so only these two headers come from this class, and
        // the version is read from the application context every time.
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("system", "Android");
        headers.put("version", CommonUtil.getApplicationVersion(KidsApplication.getContext()));
        return headers;
    }

}
