/*
 * An entity whose paint, update and lifecycle hooks do nothing, used as the owner of the level
 * clear screen's blast effects. When a child effect finishes, it passes the call to the base class
 * and then removes that effect from the owning screen's effectList.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.platform.ArrayList;

public class ScreenLevelClear$1 extends Entity {
    /**
     * Set by ScreenLevelClear.initialize right after construction; onChildAnimationFinished reads
     * it without a null check.
     */
    public ScreenLevelClear owner;

    @Override
    public void paint(PolygonSpriteBatch camera, Point position) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onAnimationComplete(int keyCode) {
    }

    @Override
    public void update() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onAnimationEvent(int instanceID, float currentFrame, String eventName) {
    }

    @Override
    public void onChildAnimationFinished(SpriteVFX vfx, int instanceID) {
        super.onChildAnimationFinished(vfx, instanceID);
        // drop the finished effect from the screen's list
        ArrayList<SpriteVFX> arrayList = this.owner.effectList;
        // A null list is skipped.
        if (arrayList != null) {
            arrayList.remove(vfx);
        }
    }
}
