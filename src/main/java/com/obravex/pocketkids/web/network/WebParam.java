package com.obravex.pocketkids.web.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMap-backed params: a repeated key overwrites the earlier value, and key order in the JSON is
 * not fixed.
 */
public class WebParam extends IWebKVParam {

    private Map<String, Object> map = new HashMap<String, Object>();

    @Override
    public void put(String key, int d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, long d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, String d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, double d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, boolean d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, float d) {
        map.put(key, d);
    }

    @Override
    public void put(String key, IWebBeanParam d) {
        map.put(key, d);
    }

    @Override
    protected Map<String, Object> getMap() {
        // Returns the live map, not a copy, so the request sees later puts.
        return map;
    }

    @Override
    public void put(String key, List<?> d) {
        map.put(key, d);
    }
}
