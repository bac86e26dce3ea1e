package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.platform.ArrayList;

/**
 * Every hook is empty except a(vfx, id), which after the base call removes vfx from owner's
 * effectList. A null list is skipped.
 */
public class ScreenLevelClear$1 extends Entity {
    public ScreenLevelClear owner;

    @Override
    public void d(PolygonSpriteBatch camera, Point position) {
    }

    @Override
    public void r0() {
    }

    @Override
    public void b(int keyCode) {
    }

    @Override
    public void F0() {
    }

    @Override
    public void D() {
    }

    @Override
    public void b(int instanceID, float currentFrame, String eventName) {
    }

    @Override
    public void a(SpriteVFX vfx, int instanceID) {
        super.a(vfx, instanceID);
        // drop the finished effect from the screen's list
        ArrayList<SpriteVFX> arrayList = this.owner.effectList;
        if (arrayList != null) {
            arrayList.d(vfx);
        }
    }
}
