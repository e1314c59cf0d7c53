/*
 * Keeps one Volley request queue per page, keyed by the page class's simple name, and follows the
 * page lifecycle. onCreate makes the queue, onStart and onStop start and stop it, and onDestroy
 * stops and drops it. Web looks up the queue by the page's class when it is constructed, so
 * onCreate must run first for requests to use the page's queue.
 */
package com.obravex.pocketkids.web.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description ：网络请求管理器，区分不同page的队列请求 <br>
 */
public class WebRequestManager {

    private static WebRequestManager manager;
    private ConcurrentHashMap<String, RequestQueue> requestsHashMap = new ConcurrentHashMap<>();

    /**
     * Lazy singleton created under a class lock, with the field checked again inside the lock.
     */
    public static WebRequestManager instance() {
        if (manager == null) {
            synchronized (WebRequestManager.class) {
                if (manager == null) {
                    manager = new WebRequestManager();
                }
            }
        }
        return manager;
    }

    public void onCreate(Class pageClass, Context context) {
        if (null == context) {
            return;
        }
        // Classes with the same simple name map to the same entry.
        String pageName = pageClass.getSimpleName();
        if (requestsHashMap.containsKey(pageName)) {
            requestsHashMap.remove(pageName);
        }
        // Any earlier queue under this name is replaced, and Volley.newRequestQueue starts the new
        // queue right away.
        requestsHashMap.put(pageName, Volley.newRequestQueue(context));
    }

    public void onStart(Class pageClass) {
        String pageName = pageClass.getSimpleName();
        if (requestsHashMap.containsKey(pageName)) {
            RequestQueue requestQueue = requestsHashMap.get(pageName);
            requestQueue.start();
        }
    }

    public void onStop(Class pageClass) {
        String pageName = pageClass.getSimpleName();
        if (requestsHashMap.containsKey(pageName)) {
            RequestQueue requestQueue = requestsHashMap.get(pageName);
            requestQueue.stop();
        }
    }

    public void onDestroy(Class pageClass) {
        String pageName = pageClass.getSimpleName();
        if (requestsHashMap.containsKey(pageName)) {
            RequestQueue requestQueue = requestsHashMap.get(pageName);
            requestQueue.stop();
            requestsHashMap.remove(pageName);
        }
    }

    /**
     * Returns null for pages not yet created or already destroyed.
     */
    public RequestQueue getRequestQueue(Class pageClass) {
        String pageName = pageClass.getSimpleName();
        if (requestsHashMap.containsKey(pageName)) {
            return requestsHashMap.get(pageName);
        }
        return null;
    }
   
}
