/*
 * Reports camera and microphone status for the signed-in user to the check-equipment endpoint.
 * updateCheckDeviceStatus builds the request and keeps its handle in mReq so that cancel() can
 * stop it. The reply is ignored.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;

import com.obravex.pocketkids.entity.AccountCommonData;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;

public class CheckDeviceService extends Web {



    private static final String URL_CHECK_DEVICE = "api/PHPCommon/check-equipment";


    private IReq mReq;

    public CheckDeviceService(Context context) {
        super(context, URL_CHECK_DEVICE);

    }


    /**
     * cameraAuthority是否有摄像头权限     cameraFunction摄像头是否工作     microphoneFunction麦克风是否工作     microphoneAuthority麦克风权限
     * @param cameraFunction
     * @param microphoneFunction
     */
    public void updateCheckDeviceStatus(int cameraFunction, int microphoneFunction) {
        IWebKVParam param = new WebParam();
        param.put("userId", AccountCommonData.getUserInfo().getUserId());
        // Both authority flags are sent as 1 on every call. Only the two function values come from
        // the caller.
        param.put("cameraAuthority", 1);
        param.put("microphoneAuthority", 1);
        // A value of 0 leaves the key out of the request, so updateCheckDeviceStatus(2, 0) sends
        // cameraFunction but no microphoneFunction.
        if (cameraFunction != 0) {
            param.put("cameraFunction", cameraFunction);
        }
        if (microphoneFunction != 0) {
            param.put("microphoneFunction", microphoneFunction);
        }
        // The listener body is empty, so the caller learns neither success nor failure of the
        // report.
        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {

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
