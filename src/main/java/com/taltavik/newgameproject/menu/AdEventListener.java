/*
 * Callbacks for one rewarded video. The default methods fold finer outcomes into the three
 * abstract ones, so an implementer needs to write only onAdShown, onAdClosed and onAdFailed.
 */
package com.taltavik.newgameproject.menu;

/**
 * Hears how a rewarded video the player asked for went: shown, watched to its end and closed
 * (the reward is earned), or not shown at all.
 */
public interface AdEventListener {

    void onAdShown();

    /** The video was watched and closed: the reward is earned. */
    void onAdClosed();

    /** No video could be shown. */
    void onAdFailed();

    /**
     * By default a reward is handled like a closed video.
     */
    default void onReward() {
        onAdClosed();
    }

    /** No video was ready. */
    default void onNoVideo() {
        onAdFailed();
    }

    /** There is no connection to fetch a video. */
    default void onNoInternet() {
        onAdFailed();
    }
}
