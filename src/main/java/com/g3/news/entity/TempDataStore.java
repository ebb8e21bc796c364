/*
 * One-time handoff map: put stores an object under a key, and take returns it while removing it,
 * so a second take gets null.
 */
package com.g3.news.entity;

import java.util.HashMap;
import java.util.Map;

public class TempDataStore {
    
    private static Map<String, Object> store = new HashMap<String, Object>();
    
    public static void put(String key, Object value) {
        store.put(key, value);
    }
    
    public static Object take(String key) {
        return store.remove(key);
    }

}
