/*
 * Typed put methods that collect request parameters into a key-value map. getMap is protected, so
 * only subclasses and this package, such as Web, read the collected map to build a request.
 */
package com.obravex.pocketkids.web.network;

import java.util.List;
import java.util.Map;

public abstract class IWebKVParam {
    public abstract void put(String key, int value);

    public abstract void put(String key, long value);

    public abstract void put(String key, String value);

    public abstract void put(String key, double value);

    public abstract void put(String key, boolean value);

    public abstract void put(String key, float value);

    public abstract void put(String key, IWebBeanParam value);

    protected abstract Map<String, Object> getMap();

    public abstract void put(String key, List<?> value);
}
