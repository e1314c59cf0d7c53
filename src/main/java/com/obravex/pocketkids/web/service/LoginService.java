/*
 * Signs a user in by phone and asks the server to send a verification code. login and getCode each
 * send their fields through query() and report to an OnResultListener. Both store their request in
 * the one mReq field, so cancel() stops only the most recent one. The URL given to the constructor
 * picks the endpoint for both methods.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obravex.pocketkids.entity.UserInfo;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

/**
 * The third super argument is true here, so both login and code requests go under the kdapi path
 * prefix.
 */
public class LoginService extends Web {




    public static final String URL_LOGIN = "UserCenter/PhoneLogin";
    public static final String URL_VERIFY_CODE = "UserAction/SendVerifyNum";


    private IReq mReq;

    public LoginService(Context context, String url) {
        super(context, url, true);
    }

    public void login(String phone, String verifyCode, String password, OnResultListener listener) {
        IWebKVParam param = new WebParam();
        // Phone, verifyCode and password are all put on every call. The method does not choose
        // between code login and password login itself.
        param.put("phone", phone);
        param.put("verifyCode", verifyCode);
        param.put("password", password);
        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // On success the result object is a UserInfo parsed from data, and on failure
                    // it is the server's message String.
                    UserInfo userInfo = JSON.parseObject(data, UserInfo.class);
                    listener.onResult(true, code, userInfo);
                } else {
                    listener.onResult(false, code, message);
                }
            }
        });
    }

    public void getCode(String phone, int type, OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("phone", phone);
        // type is passed through unchanged, with no check on its value.
        param.put("type", type);
        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // Success returns the raw data string, not a parsed object.
                    listener.onResult(true, code, data);
                } else {
                    listener.onResult(false, code, message);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (mReq != null) {
            mReq.cancel();
            mReq = null;
        }
    }
}
