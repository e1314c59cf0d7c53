package com.obravex.pocketkids.web.network;

import java.util.List;
import java.util.Map;

/**
 * Typed puts keep request values limited to primitives, strings, bean params and lists before JSON
 * serialization.
 */
public abstract class IWebKVParam {
    public abstract void put(String key, int d);

    public abstract void put(String key, long d);

    public abstract void put(String key, String d);

    public abstract void put(String key, double d);

    public abstract void put(String key, boolean d);

    public abstract void put(String key, float d);

    public abstract void put(String key, IWebBeanParam d);

    /**
     * Protected so only classes in this package read the raw map when building the request.
     */
    protected abstract Map<String, Object> getMap();

    public abstract void put(String key, List<?> d);
}
