// Stand-in for the maker's sign-in, achievements and leaderboards service (riextensions GPGS),
// not available here: nobody is signed in, so nothing is recorded; the request is only logged.
package com.taltavik.riextensions.gpgs;

import com.taltavik.riextensions.utilities.Debug;

public class GPGS {

    public static void unlockAchievement(String achievementId) {
        Debug.log("GPGS: not signed in, achievement " + achievementId + " not unlocked");
    }

    public static void submitScore(String leaderboardName, int score) {
        Debug.log("GPGS: not signed in, score " + score + " for " + leaderboardName + " not sent");
    }
}
