// Stand-in for the maker's service library's device helpers (riextensions.utilities.Utility),
// not available here. Only used away from the desktop.
package com.taltavik.riextensions.utilities;

public class Utility {

    /** What the service is told about this device. */
    public static DictionaryKeyValue getDeviceInfo() {
        DictionaryKeyValue info = new DictionaryKeyValue();
        info.put("os", System.getProperty("os.name"));
        info.put("osVersion", System.getProperty("os.version"));
        info.put("locale", java.util.Locale.getDefault().toString());
        return info;
    }

    /** "&key=value" for each entry, values URL-encoded. */
    public static String toQueryString(DictionaryKeyValue values) {
        StringBuilder query = new StringBuilder();
        for (String key : values.keys()) {
            query.append('&').append(key).append('=')
                    .append(java.net.URLEncoder.encode(String.valueOf(values.get(key)), java.nio.charset.StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    /** The game reaches no network here. */
    public static boolean isNetworkAvailable() {
        return false;
    }
}
