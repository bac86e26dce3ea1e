package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A switch of the map; the objects it sets are told through onSwitchEvent.
 */
public class Switch_v2 extends GameObject {

    public Switch_v2(int ID, EntityMapInfo entityMapInfo) {
        super(ID, entityMapInfo);
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }
}
