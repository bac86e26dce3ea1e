package com.taltavik.newgameproject.menu;

/**
 * The rank a shooter level gives (stored two digits per level in LevelInfo's rank string).
 */
public class InGameRankCalculater {

    /** The best rank reached in this session; reset with the profile. */
    public static int bestRankThisSession;

    public static void reset() {
        bestRankThisSession = 0;
    }
}
