// Stand-in for the in-app purchase service (the store), not available here. It answers unpaid:
// nothing is ever bought, so every purchase check stays in force.
package com.taltavik.platform;

import com.taltavik.debug.Debug;

public class IAPManager {

    private static boolean initialized;

    /** Connects to the store: there is none, so no purchase is ever restored. */
    public static void init() {
        initialized = true;
        Debug.log("IAPManager: no store, nothing purchased");
    }

    /** Whether "remove ads" was bought: never. */
    public static boolean isAdsRemoved() {
        return false;
    }
}
