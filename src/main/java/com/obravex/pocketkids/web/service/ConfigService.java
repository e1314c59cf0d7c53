/*
 * Fetches the current user's course configuration and hands it to an OnResultListener as a
 * ConfigEntity. getConfigInfo reads the user id and phone number from AccountCommonData, sends
 * them through query(), and keeps the returned IReq in mReq for cancel().
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

public class ConfigService extends Web {




    private static final String URL_CONFIG = "PHPCommon/course-user-config";


    private IReq mReq;

    public ConfigService(Context context) {
        super(context, URL_CONFIG);

    }

    public void getConfigInfo(OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", AccountCommonData.getUserInfo().getUserId());
        param.put("phoneNumber", AccountCommonData.getUserInfo().getPhoneNumber());
        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                // On success the listener's third argument is a ConfigEntity, and on every failure
                // it is a String message, so callers must check the boolean before casting.
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // The reply may be code 0 and still lack data or "config". That case is passed
                    // on as a failure, keeping code 0.
                    if(jsonObject != null && jsonObject.containsKey("config")){
                        // The nested config value is taken out as JSON text and then bound to
                        // ConfigEntity by fastjson.
                        ConfigEntity configEntity = JSONObject.parseObject(jsonObject.getString("config"),ConfigEntity.class);
                        listener.onResult(true, code, configEntity);

                    }else{
                        listener.onResult(false, code, "数据异常");
                    }


                } else {
                    // A non-zero code passes the server's own code and message through unchanged.
                    listener.onResult(false, code, message);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Only the latest request is held, so after two getConfigInfo calls cancel() stops just
        // the second one.
        if (mReq != null) {
            mReq.cancel();
            mReq = null;
        }
    }
}
