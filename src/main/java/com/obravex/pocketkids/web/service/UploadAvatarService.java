/*
 * Uploads an image in two steps: an upload token is first requested from the app server, then the
 * file is sent to Qiniu storage with that token. uploadImage starts the token request and, on code
 * 0, chains into uploadQiNiuService, whose completion handler reports to the same listener.
 * cancel() covers both steps: it cancels the token request held in mReq and sets isCancelled,
 * which the Qiniu cancellation signal reads.
 */
package com.obravex.pocketkids.web.service;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.obravex.pocketkids.web.network.CustomRequest;
import com.obravex.pocketkids.web.network.IReq;
import com.obravex.pocketkids.web.network.IWebKVParam;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.network.Web;
import com.obravex.pocketkids.web.network.WebParam;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class UploadAvatarService extends Web {

    public static final String URL_GET_UPLOAD_TOKEN = "Upload/GetUploadTokenForAndroid";

    private IReq mReq;
    /**
     * This field is volatile because cancel() writes it on the caller's thread while the upload
     * library may poll it through the signal from another thread. It is never reset, so after
     * cancel() any later upload started by this instance is cancelled too.
     */
    private volatile boolean isCancelled;

    public UploadAvatarService(Context context, String url) {
        super(context, url);

    }

    public void uploadImage(final String filePath, final String fileName, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("fileName", fileName);
        // type is fixed at 1 for every token request.
        param.put("type", 1);

        mReq = query(param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int code, String message, String data) {
                if (code == 0) {
                    // The token is read from the token field of data and passed on to the storage
                    // upload.
                    String uploadToken = JSON.parseObject(data).getString("token");
                    // fileName serves twice: as the token request parameter and as the storage
                    // key, which the listener gets back on success.
                    uploadQiNiuService(filePath, fileName, uploadToken, listener);
                } else {
                    listener.onResult(false, code, message);
                }
            }
        });
    }

    private void uploadQiNiuService(String filePath, String fileName, String token, final OnResultListener listener) {
        // A new UploadManager is built for each upload, with HTTPS on; pocketkids.host, when set,
        // takes the place of Qiniu's upload hosts, over its own scheme.
        Configuration.Builder builder = new Configuration.Builder().useHttps(true);
        String host = System.getProperty("pocketkids.host");
        if (host != null) {
            Uri uri = Uri.parse(host);
            // For a value with scheme http and authority host:8080, the zone becomes host:8080 and
            // HTTPS is turned off. Only the exact scheme https keeps it on.
            builder.zone(new FixedZone(new String[]{uri.getEncodedAuthority()})).useHttps("https".equals(uri.getScheme()));
        }
        Configuration config = builder.build();
        // The UploadOptions below pass no params, no MIME type, CRC check off and no progress
        // handler. Only the cancellation signal is set.
        UploadManager uploadManager = new UploadManager(config);
        // This upload is not stored in mReq; cancel() stops it through the cancellation signal,
        // and the listener is not told of a cancelled upload.
        uploadManager.put(filePath, fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isCancelled()) {
                    return;
                }
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // returns info.error as the result.
                if (info.statusCode == 200) {
                    listener.onResult(true, info.statusCode, key);
                } else {
                    listener.onResult(false, info.statusCode, info.error);
                }
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }



    @Override
    public void cancel() {
        // The flag is set before mReq is cancelled, so even when the token reply has already
        // started the storage upload, that upload still sees the signal.
        isCancelled = true;
        if (mReq != null) {
            mReq.cancel();
            mReq = null;
        }
    }
}
