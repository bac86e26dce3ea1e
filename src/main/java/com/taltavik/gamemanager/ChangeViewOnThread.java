/*
 * Queues a view change with Gdx.app.postRunnable so it runs on the render thread between frames.
 * When the runnable runs, it builds the view outright if no view is current, and otherwise goes
 * through the usual change away from the current view.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.taltavik.newgameproject.Game;

/**
 * Changes the view on the GL thread before the next frame, for callers on other threads (ad
 * callbacks, loaders).
 */
public class ChangeViewOnThread {

    public static void changeView(final int viewId) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // a change held back for an ad has already left the old view: just build the new one
                if (GameManager.currentView == null)
                    Game.createView(viewId);
                else
                    Game.changeView(viewId);
            }
        });
    }
}
