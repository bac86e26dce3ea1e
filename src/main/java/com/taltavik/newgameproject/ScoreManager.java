package com.taltavik.newgameproject;

import com.taltavik.newgameproject.player.PlayerWallet;

/**
 * Score of a shooter level: coins picked up, waves and the time since the level started.
 */
public class ScoreManager {

    public static int coins;
    public static int wavesCompleted;
    public static int currentWave;
    public static long levelStartMillis = System.currentTimeMillis();

    /** Starts a new level: counts are zeroed and the clock starts. */
    public static void reset() {
        coins = 0;
        wavesCompleted = 0;
        currentWave = 0;
        levelStartMillis = System.currentTimeMillis();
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
        return (int) ((System.currentTimeMillis() - levelStartMillis) / 1000);
    }

    public static void onNextWave() {
        currentWave++;
    }

    public static void onWaveComplete() {
        wavesCompleted++;
    }
}
