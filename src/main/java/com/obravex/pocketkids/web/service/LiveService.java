/*
 * Binds a live-session socket client to a group and a user on the server. bindSocket sends the
 * three ids through query() and reports the outcome to an OnResultListener, keeping the request
 * handle in req so that cancel() can stop it.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

public class LiveService extends Web {

    public static final String URL_SOCKET_BIND = "PHPCommon/course-live-socket-bind";
    private IReq req;

    public LiveService(Context context, String url) {
        super(context, url);


    }


    public void bindSocket(String groupId, String userId, String clientId, OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("groupId", groupId);
        param.put("userId", userId);
        // The client id goes out under the snake_case key client_id, unlike the camelCase keys
        // beside it.
        param.put("client_id", clientId);
        req = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // Success passes the raw data string through unparsed, and failure passes the
                    // server's message.
                    listener.onResult(true, code, data);
                } else {
                    listener.onResult(false, code, message);
                }

            }


        });
    }


    @Override
    public void cancel() {
        if (req != null) {
            req.cancel();
            req = null;
        }
    }
}
