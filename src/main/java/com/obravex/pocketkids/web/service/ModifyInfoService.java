/*
 * Sends profile changes for the child and password changes for the signed-in user. commitUserInfo
 * and modifyPassword each build parameters, send them through query(), and report to an
 * OnResultListener. They share mReq, so cancel() stops only the request started last.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.entity.UserChildInfo;
import com.obravex.pocketkids.shared.UserInfoPreference;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

/**
 * One class covers two endpoints under different path prefixes (api or kdapi). Build it with the
 * URL matching the method you call.
 */
public class ModifyInfoService extends Web {



    public static final String URL_MODIFY_INFO = "PHPCommon/user-change-info";
    public static final String URL_MODIFY_PASSWORD = "UserCenter/ChangeUserInfo";


    private IReq mReq;

    /**
     * kdApi is handed to Web as its third argument, the same flag that LoginService fixes at true.
     */
    public ModifyInfoService(Context context, String url, boolean kdApi) {
        super(context, url, kdApi);

    }

    public void commitUserInfo(String userIconUrl, String babyName, String childGender, String childGrade, OnResultListener listener) {


        IWebKVParam param = new WebParam();
        param.put("userIconUrl",userIconUrl);
        param.put("babyName",  babyName);
        param.put("childGender",  childGender);
        param.put("childGrade", childGrade);
        // The user id is added from AccountCommonData rather than taken from the caller, so only
        // the signed-in user's id is ever sent.
        param.put("userId", AccountCommonData.getUserInfo().getUserId());



        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // Success returns a UserChildInfo parsed from data, and failure returns the
                    // server's message String.
                    UserChildInfo childInfo = JSON.parseObject(data, UserChildInfo.class);
                    listener.onResult(true, code, childInfo);
                } else {
                    listener.onResult(false, code, message);
                }

            }


        });
    }

    public void modifyPassword(String phoneNumber,String password, String verifyCode, OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("password", password);
        param.put("phoneNumber", phoneNumber);
        param.put("verifyCode", verifyCode);
        // The user id comes from AccountCommonData but the token comes from
        // UserInfoPreference.readUserInfo(), so the two values are read from separate stores at
        // call time.
        param.put("userId",  AccountCommonData.getUserInfo().getUserId());
        param.put("token",  UserInfoPreference.readUserInfo().getToken());

        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // Both branches pass message, not data, so only the boolean tells success from
                    // failure.
                    listener.onResult(true, code, message);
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
