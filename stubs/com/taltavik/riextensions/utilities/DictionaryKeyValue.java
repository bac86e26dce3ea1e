// Stand-in for the key/value map of the maker's service library (riextensions.utilities),
// not available here; the game fills it with event parameters for analytics.
package com.taltavik.riextensions.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

public class DictionaryKeyValue {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Iterable<String> keys() {
        return map.keySet();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
