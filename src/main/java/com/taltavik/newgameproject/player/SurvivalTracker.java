/*
 * Keeps a count of survived waves for each instance, which onWaveSurvived raises by one.
 */
package com.taltavik.newgameproject.player;

/**
 * Counts the survival waves a player has lived through.
 */
public class SurvivalTracker {

    public int wavesSurvived;

    public void onWaveSurvived() {
        wavesSurvived++;
    }
}
