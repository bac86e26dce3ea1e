// Stand-in for the maker's analytics service (riextensions AnalyticsManager), not available
// here: each event is written to the console instead of being sent.
package com.taltavik.riextensions.analytics;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class AnalyticsManager {

    /** Logs the event and its parameters; immediate is the service's send-now flag. */
    public static void logEvent(String eventName, DictionaryKeyValue parameters, boolean immediate) {
        Debug.log("Analytics event: " + eventName + (parameters != null ? " " + parameters : ""));
    }
}
