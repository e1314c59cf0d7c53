/*
 * Asks a server whether a newer app version exists and keeps any answer in memory.
 * requestVersionMessage posts the installed version as JSON without blocking. The response
 * callback, on an OkHttp worker thread, stores an UpdateMessage only when the server version, with
 * its dots removed, is a larger integer. getUpdateMessage returns that message, or null if none
 * has been stored. release clears the message and cancels a pending call. Callers usually share
 * one instance through getInstance, although the constructor is public.
 */
package com.obravex.pocketkids.global;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.common.utils.CommonUtil;
import com.obravex.common.utils.LogUtil;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.entity.UpdateMessage;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BackgroundManager {

    private static BackgroundManager mManager;

    private UpdateMessage updateMessage;

    private OkHttpClient client;

    private Call call;

    public BackgroundManager() {
        // Connection failures are retried by the client before onFailure is reached.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
    }

    public static BackgroundManager getInstance() {
        if (null == mManager) {
            synchronized (BackgroundManager.class) {
                if (mManager == null) {
                    mManager = new BackgroundManager();
                }
            }
        }

        return mManager;
    }

    public void requestVersionMessage() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        HashMap<String, String> params = new HashMap<>();
        // The body becomes {"app_version": "<installed version>"}.
        params.put("app_version", CommonUtil.getApplicationVersion(KidsApplication.getContext()));
        RequestBody requestBody = RequestBody.create(mediaType, JSONObject.toJSONString(params));
        // The host comes from the pocketkids.host system property when it is set, and the fixed
        // path is appended to it.
        Request request = new Request.Builder().post(requestBody)
                .url(System.getProperty("pocketkids.host", "https://api.app-server.example") + "/api/phpkdkids/forceupdate.php").build();
        // The call is kept so that release can cancel it; a newer request replaces the reference
        // to the previous one.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, nothing is stored, and an earlier message stays as it was.
                LogUtil.e(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string, and the response is not checked for
                // success first.
                String content = response.body().string();
                LogUtil.e(content);
                JSONObject jsonObject = JSON.parseObject(content);
                String version = jsonObject.getString("ver");
                String apkUrl = jsonObject.getString("apkurl");
                String msg = jsonObject.getString("msg");
                String state = jsonObject.getString("state");
                // An empty or missing version leaves any earlier message unchanged.
                if (!TextUtils.isEmpty(version)) {
                    // Non-numeric text makes parseInt throw; the exception is logged and no
                    // message is stored.
                    try {
                        // versions are compared as integers with the dots removed
                        int compareVersion = Integer.parseInt(version.replace(".", ""));
                        int localVersion = Integer.parseInt(CommonUtil.getApplicationVersion(KidsApplication.getContext()).replace(".", ""));
                        // A local "1.2.3" becomes 123 and a server "1.2.4" becomes 124, so 123 <
                        // 124 stores a message; equal or lower server versions store nothing.
                        if (localVersion < compareVersion) {
                            // Fields are stored as returned, so missing apkurl, msg or state keys
                            // become null.
                            updateMessage = new UpdateMessage(version, apkUrl, msg, state);
                        }
                    } catch (Exception ex) {
                        LogUtil.e(ex.getMessage());
                    }
                }
            }
        });
    }

    public UpdateMessage getUpdateMessage() {
        return updateMessage;
    }

    public void release() {
        // After this line, getUpdateMessage returns null until a later request stores a message.
        updateMessage = null;
        // Cancels a version request still running, so its answer sets no message after release.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
