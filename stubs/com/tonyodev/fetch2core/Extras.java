// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2core): string extras of a request.
package com.tonyodev.fetch2core;

import java.util.HashMap;
import java.util.Map;

public class Extras {
    private final Map<String, String> data;

    public Extras(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public String getString(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
