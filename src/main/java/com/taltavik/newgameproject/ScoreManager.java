/*
 * Keeps a shooter level's counts in static fields that reset zeroes: coins, waves, shots and hits,
 * kills, entries and deaths. It also keeps the level clock. The clock is measured from
 * levelStartMillis, and holdClock freezes it by moving that start forward. The level clear reads
 * the counts through the getters. Currency calls go straight to PlayerWallet, type 0.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.PlayerWallet;

/**
 * Score of a shooter level: coins picked up, waves and the time since the level started.
 */
public class ScoreManager {

    public static int coins;
    public static int wavesCompleted;
    public static int currentWave;
    /**
     * This is set when the class loads, so the time counts from that moment until reset starts a
     * level.
     */
    public static long levelStartMillis = System.currentTimeMillis();

    /** the shooter level's shots and hits, for the accuracy its level clear shows */
    public static final Accuracy accuracy = new Accuracy();
    /**
     * the shooter level's kills (bosses apart), boss kills, the enemies that entered it (bosses
     * apart), and the player's deaths
     */
    public static int enemiesKilled, bossesKilled, enemiesInLevel, deaths;
    /** when the level clock was last held by holdClock(); 0 while it runs */
    public static long clockHeldAt;

    /** Starts a new level: counts are zeroed and the clock starts. */
    public static void reset() {
        coins = 0;
        wavesCompleted = 0;
        currentWave = 0;
        levelStartMillis = System.currentTimeMillis();
        accuracy.shots = 0;
        accuracy.hits = 0;
        enemiesKilled = 0;
        bossesKilled = 0;
        enemiesInLevel = 0;
        deaths = 0;
        clockHeldAt = 0;
    }

    /** Counts a shot and its hits in the level. */
    public static class Accuracy {
        public int shots;
        public int hits;

        /** A shot of the shooter type: with target null it was fired, with a target it hit that. */
        public void countShot(int shooterTypeId, Object target) {
            if (target == null)
                shots++;
            else
                hits++;
        }

        /** The share of shots that hit, in percent (100 while no shot was fired). */
        public float getPercent() {
            // Capped at 100, so hits counted beyond shots still read 100. Example: 3 hits out of 4
            // shots gives 75.
            return shots == 0 ? 100 : Math.min(100, hits * 100f / shots);
        }
    }

    /** An enemy of the given name has entered play: one more of the level's enemies (bosses apart). */
    public static void enemyEntered(String enemyName) {
        enemiesInLevel++;
    }

    /** An enemy has died in play: a kill, or a boss kill. */
    public static void enemyKilled(boolean boss) {
        if (boss)
            bossesKilled++;
        else
            enemiesKilled++;
    }

    /** Sets the level's coins (the level clear doubles them after a rewarded ad). */
    public static void setCoins(int levelCoins) {
        coins = levelCoins;
    }

    /** Sets the wallet's currency (type 0) to the given total. */
    public static void setCurrency(float currency) {
        // Adds only the difference from the current balance. Example: a balance of 50 and a target
        // of 80 adds 30; a target of 20 adds -30.
        PlayerWallet.addCurrency(currency - PlayerWallet.getBalance(0), 0);
    }

    /** Logs a score event to analytics with the coins and the level's name. */
    public static void logScoreEvent(String eventName, int levelCoins, String levelName) {
        // The coin count is passed to analytics as text.
        com.taltavik.riextensions.utilities.DictionaryKeyValue values = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
        values.put("coins", "" + levelCoins);
        values.put("level", levelName);
        com.taltavik.riextensions.analytics.AnalyticsManager.logEvent(eventName, values, false);
    }

    /** Every enemy killed in the level, bosses too. */
    public static float getAllKills() {
        return getEnemiesKilled() + getBossesKilled();
    }

    public static int getEnemiesKilled() {
        return enemiesKilled;
    }

    public static int getBossesKilled() {
        return bossesKilled;
    }

    /** The player's deaths in the level. */
    public static int getDeaths() {
        return deaths;
    }

    /** The enemies the level has: at least those killed, and at least 1. */
    public static float getEnemyCount() {
        // Never below 1, so a share of kills out of this never divides by zero. It never falls
        // below the kills either. Example: 5 enemies entered and 7 were killed gives 7; none
        // entered and none killed gives 1.
        return Math.max(1, Math.max(enemiesInLevel, getAllKills()));
    }

    /** Called each frame once the level is over: holds the level clock, so the time elapsed stays. */
    public static void holdClock() {
        long now = System.currentTimeMillis();
        // The first call only marks the moment. Each later call pushes the start forward by the
        // time since the last call, so the elapsed time stays where it was. Example: calls 16 ms
        // apart move the start 16 ms each, and getTimeElapsed does not change. reset sets
        // clockHeldAt to 0, so the clock runs again.
        if (clockHeldAt != 0)
            levelStartMillis += now - clockHeldAt;
        clockHeldAt = now;
    }

    public static int getCoins() {
        return coins;
    }

    /** The wallet's currency (type 0). */
    public static float getCurrency() {
        return PlayerWallet.getBalance(0);
    }

    /** Whole seconds since reset. */
    public static int getTimeElapsed() {
        // Integer division drops the part-second. Example: 2999 ms gives 2.
        return (int) ((System.currentTimeMillis() - levelStartMillis) / 1000);
    }

    public static void onNextWave() {
        currentWave++;
    }

    public static void onWaveComplete() {
        wavesCompleted++;
    }
}
