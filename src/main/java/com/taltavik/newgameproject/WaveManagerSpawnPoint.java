/*
 * Marks a place on the map that wave spawning may use, and has no drawing, updating or collision
 * of its own. Its only state is isEnabled, which starts true, is answered through canSpawn and can
 * be flipped while the game runs by a switch event.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/**
 * A map point where waves place the entities they spawn. A disabled point is skipped.
 */
public class WaveManagerSpawnPoint extends GameObject {

    public boolean isEnabled = true;

    public WaveManagerSpawnPoint(EntityMapInfo info) {
        super(-1, info);
    }

    @Override
    public boolean canSpawn() {
        return isEnabled;
    }

    /** A switch command "isEnabled" turns the point on (1) or off (any other value). */
    @Override
    public void onSwitchEvent(com.taltavik.gamemanager.Switch_v2 sender, String variable, float value) {
        // Other variable names are ignored, and the test is exact float equality, so 0.999 turns
        // the point off.
        if (variable.equals("isEnabled"))
            isEnabled = value == 1;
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
