/*
 * Base for API endpoints. It builds the full URL from the pocketkids.host system property, with a
 * default, plus an /api/ or /kdapi/ prefix. On query it checks connectivity, wraps the parameters
 * in a CustomRequestMap and adds it to a queue. The queue is the one WebRequestManager registered
 * for the constructing page's class if it exists, otherwise the static queue set by init, which
 * must run first. The last request and its handle are kept in fields so cancel can stop them.
 */
package com.obravex.pocketkids.web.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obravex.pocketkids.KidsApplication;

public abstract class Web implements IQuery {

    protected CustomRequest mRequest;
    protected static RequestQueue mRequestQueue;
    private String webUrl;
    protected Req mReq;
    protected RequestQueue currentClassRequestQueue;
    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public Web(String url) {
        webUrl = System.getProperty("pocketkids.host", "https://api.sample-host.example") + "/api/" + url;
    }

    public Web(Context context, String url) {
        this(context, url, false);
    }

    public Web(Context context, String url, boolean kdApi) {
        if (kdApi)
            webUrl = System.getProperty("pocketkids.host", "https://api.sample-host.example") + "/kdapi/" + url;
        else
            webUrl = System.getProperty("pocketkids.host", "https://api.sample-host.example") + "/api/" + url;
        // The queue is looked up once, here; it is null when the page has no registered queue yet,
        // and query then falls back to the shared queue.
        currentClassRequestQueue = WebRequestManager.instance().getRequestQueue(context.getClass());
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            System.out.println("context != null");
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public IReq query(IWebKVParam kvParam, CustomRequest.OnRespListener listener) {

        // When offline, the listener is told synchronously and null is returned instead of a
        // handle, so callers must check for null.
        if (!isNetworkConnected(KidsApplication.getContext())) {
            listener.onResponse(524289, "当前没有网络", null);
            return null;
        }

        mRequest = new CustomRequestMap(webUrl, kvParam.getMap(),
                listener);

        // This sets a 5000 ms timeout with zero retries, so a slow server produces a single
        // TimeoutError, which CustomRequestMap reports as code -4.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mReq = new Req();
        mReq.bindCustomRequest(mRequest);

        if (null != currentClassRequestQueue) {
            currentClassRequestQueue.add(mRequest);
        } else {
            mRequestQueue.add(mRequest);
        }
        return mReq;
    }

    public void cancel() {
        if (mRequestQueue != null && mRequest != null && mRequest.getTag() != null) {
            mRequestQueue.cancelAll(mRequest.getTag());
            mRequest = null;
        }

        if (mReq != null) {
            mReq.cancel();
            mReq = null;
        }
    }

}
