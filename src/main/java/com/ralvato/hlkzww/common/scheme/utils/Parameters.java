package com.ralvato.hlkzww.common.scheme.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Query parameters of a url, in their order.
 */
public class Parameters {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    void put(String name, String value) {
        mParams.put(name, value);
    }

    /**
     * null when the url has no such parameter.
     */
    public String getParameter(String name) {
        return mParams.get(name);
    }

    public Set<String> getParameterNames() {
        return mParams.keySet();
    }
}
