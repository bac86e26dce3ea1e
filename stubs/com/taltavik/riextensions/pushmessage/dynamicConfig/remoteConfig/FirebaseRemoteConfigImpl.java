// Stand-in for the maker's Firebase remote config wrapper (riextensions), not available here.
// Nothing is ever fetched, so there are no keys and every value reads as "".
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import java.util.Collections;

public class FirebaseRemoteConfigImpl {

    public static Iterable<String> getKeys() {
        return Collections.emptyList();
    }

    public static String getValue(String key) {
        return "";
    }
}
