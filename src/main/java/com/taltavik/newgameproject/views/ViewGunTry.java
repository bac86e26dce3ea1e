/*
 * Registers view 524 as a titled button list holding only a back button, and offers a static entry
 * that switches to it through ChangeViewOnThread instead of changing the view directly.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.ChangeViewOnThread;

/**
 * Try a gun (524). Also the reward of a watched "guntry" video, which opens it.
 */
public class ViewGunTry extends ViewButtonList {

    public static final int GUN_TRY_VIEW_ID = 524;

    public ViewGunTry() {
        super("Try a Gun", GUN_TRY_VIEW_ID);
        addBackButton();
    }

    /** Opens the gun try; rewards may arrive off the GL thread, so the change waits a frame. */
    public static void startGunTry() {
        ChangeViewOnThread.changeView(GUN_TRY_VIEW_ID);
    }
}
