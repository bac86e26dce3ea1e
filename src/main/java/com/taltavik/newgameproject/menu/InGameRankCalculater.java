/*
 * Turns a cleared level's deaths and accuracy into a clamped rank and remembers the best rank
 * given since the last reset.
 */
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

    /** the best rank a level gives */
    public static final int MAX_RANK = 10;

    /**
     * The rank of a cleared level, 1 to 10: a tenth of the accuracy (in percent, rounded), less
     * one for each death. 95% accuracy and no death gives 10; 62% and two deaths gives 4.
     */
    public static int calculateRank(int deaths, int accuracy) {
        // Math.round rounds halves up, so 85% gives 9 before deaths are subtracted.
        int rank = Math.round(accuracy / 10f) - deaths;
        // Clamping keeps heavy losses at 1: 30% accuracy with five deaths gives -2, which is
        // stored as 1.
        rank = Math.max(1, Math.min(MAX_RANK, rank));
        bestRankThisSession = Math.max(bestRankThisSession, rank);
        return rank;
    }

    /** The appreciation sound's name for a rank that has none of its own (below 3): "good". */
    public static String c(int rank) {
        return "good";
    }
}
