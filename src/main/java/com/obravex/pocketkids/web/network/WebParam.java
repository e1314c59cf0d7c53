/*
 * HashMap-backed IWebKVParam. Primitives are boxed on put, putting an existing key replaces its
 * earlier value, and entry order is not kept.
 */
package com.obravex.pocketkids.web.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebParam extends IWebKVParam {

    private Map<String, Object> map = new HashMap<String, Object>();

    @Override
    public void put(String key, int value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, long value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, double value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, float value) {
        map.put(key, value);
    }

    @Override
    public void put(String key, IWebBeanParam value) {
        map.put(key, value);
    }

    @Override
    protected Map<String, Object> getMap() {
        // Returns the backing map itself, not a copy; CustomRequestMap keeps this reference and
        // serializes it only when its body is built.
        return map;
    }

    @Override
    public void put(String key, List<?> value) {
        map.put(key, value);
    }
}
