/*
 * Lower-cases every key passed to put, containsKey and both getProperty overloads, so keys stored
 * and looked up this way match regardless of case.
 */
package com.bosch.myspin.serversdk.utils;

import java.util.Properties;

/**
 * All keys are handled in lower case.
 */
public class CaseInsensitiveProperties extends Properties {
    public CaseInsensitiveProperties() {
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(((String) key).toLowerCase());
    }

    @Override
    public String getProperty(String key) {
        return super.getProperty(key.toLowerCase());
    }

    @Override
    public Object put(Object key, Object value) {
        // The key is stored lower-cased, so put("Host", v) stores "host" and getProperty("HOST")
        // later finds it; a non-String key fails the cast.
        return super.put(((String) key).toLowerCase(), value);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        return super.getProperty(key.toLowerCase(), defaultValue);
    }
}
