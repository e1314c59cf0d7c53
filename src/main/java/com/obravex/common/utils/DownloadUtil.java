/*
 * Singleton that streams an HTTP response into a file with OkHttp and posts percent progress and a
 * final success or failure to the main thread. Each running download is tracked in calls under its
 * target's absolute path, and both finish and stopDownload remove that entry. A cancelled call
 * still runs finish for cleanup but reports nothing. Both OkHttp callbacks run on OkHttp's worker
 * threads.
 */
package com.obravex.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** okhttp 下载文件，回调都在主线程 */
public class DownloadUtil {
    private static DownloadUtil instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 正在下载的文件路径 -> 请求 */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * Lazily creates the single instance; synchronized so two threads can't both create one.
     */
    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /** 下载 url 到 saveDir 下，文件名取自 url */
    public void download(String url, File saveDir, final OnDownloadListener listener) {
        // The file name comes from the url. Two urls with the same last segment into one directory
        // therefore share a file and a map key, and the later put replaces the earlier Call.
        final File file = new File(saveDir, getNameFromUrl(url));
        Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
        calls.put(file.getAbsolutePath(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(e);
                finish(call, file, false, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Non-2xx responses close the body and report failure without writing anything.
                if (!response.isSuccessful()) {
                    response.close();
                    finish(call, file, false, listener);
                    return;
                }
                long total = body.contentLength();
                long sum = 0;
                int lastProgress = -1;
                byte[] buf = new byte[8192];
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percentage is floored: total 2000 and sum 500 give 25. An unknown
                        // length (-1) keeps it at 0.
                        final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // Posting only when the value changes caps main-thread posts at about 101
                        // per download.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(progress);
                                }
                            });
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    LogUtil.e(e);
                    finish(call, file, false, listener);
                    return;
                }
                // Reached only after the stream and the file have closed without an exception.
                finish(call, file, true, listener);
            }
        });
    }

    private void finish(Call call, final File file, final boolean success, final OnDownloadListener listener) {
        calls.remove(file.getAbsolutePath());
        if (!success) {
            file.delete();
        }
        // OkHttp delivers a cancelled call through onFailure, so stopDownload's cancel ends up
        // here. The entry is removed and the partial file deleted, but the listener is not called.
        if (call.isCanceled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } else {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /** url 最后一个 "/" 之后的部分，如 .../app-1.2.apk -> app-1.2.apk */
    public String getNameFromUrl(String url) {
        // Returns everything after the last slash, including any query string. A url with no slash
        // returns the whole url, and a trailing slash returns "".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /** 停止正在下载到 filePath 的任务并删除未完成的文件；已下载完成的不处理 */
    public void stopDownload(String filePath) {
        // Removing first means a download that has already finished, and so was already removed by
        // finish, is left alone.
        Call call = calls.remove(filePath);
        if (call != null) {
            call.cancel();
            new File(filePath).delete();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String saveFilePath);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
