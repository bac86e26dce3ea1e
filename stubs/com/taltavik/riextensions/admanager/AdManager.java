// Stand-in for the maker's ad service (riextensions AdManager), which is not available here.
// No ad is ever available or loading, so the game never waits for one and never shows one.
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.Debug;

public class AdManager {

    private static AdManagerEvents listener;
    private static boolean adsEnabled = true;

    public static void setListener(AdManagerEvents events) {
        listener = events;
    }

    public static void enableAds() {
        adsEnabled = true;
    }

    public static void disableAds() {
        adsEnabled = false;
    }

    /** Asks for an ad for the place; there is no ad network, so none ever arrives. */
    public static void loadAd(String place) {
        Debug.log("AdManager: " + (adsEnabled ? "no ad network" : "ads disabled") + ", \"" + place + "\" not loaded");
    }

    public static boolean isAdAvailable(String place) {
        return false;
    }

    public static boolean isAdReady(String place) {
        return false;
    }

    public static boolean isAdLoading(String place) {
        return false;
    }

    /** Shows the ad loaded for the place; none ever is, so nothing is shown. */
    public static void showAd(String place) {
        Debug.log("AdManager: no ad to show for \"" + place + "\"");
    }
}
