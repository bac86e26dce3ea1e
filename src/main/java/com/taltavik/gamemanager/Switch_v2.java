/*
 * A GameObject with no per-frame behaviour, no drawing and no collision response, which only
 * forwards its own map attributes to its linked objects when triggered.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A switch of the map; the objects it sets are told through onSwitchEvent and onSwitchString.
 */
public class Switch_v2 extends GameObject {

    public Switch_v2(int ID, EntityMapInfo entityMapInfo) {
        super(ID, entityMapInfo);
    }

    /**
     * Sets the objects the switch is linked to: each of its map attributes goes to each of them,
     * a number value as onSwitchEvent(this, attribute, value), any other as onSwitchString.
     */
    public void trigger() {
        // Without links or map info there is nothing to send.
        if (linkedEntities == null || entityMapInfo == null)
            return;
        Object[] keys = entityMapInfo.attributes.getAllKeys();
        for (int i = 0; i < linkedEntities.size(); i++) {
            if (!(linkedEntities.get(i) instanceof GameObject))
                continue;
            GameObject target = (GameObject) linkedEntities.get(i);
            // Every GameObject target receives every attribute, in the order getAllKeys gives
            // them.
            for (int k = 0; k < keys.length; k++) {
                try {
                    // Each value is tried as a number first: "3" reaches onSwitchEvent as 3.0,
                    // while "open" throws and goes to onSwitchString.
                    target.onSwitchEvent(this, (String) keys[k], Float.parseFloat(entityMapInfo.attributes.get((String) keys[k])));
                } catch (NumberFormatException notANumber) {
                    // a text value goes as text
                    target.onSwitchString(this, (String) keys[k], entityMapInfo.attributes.get((String) keys[k]));
                }
            }
        }
    }

    /** Fires the switch once, for an object that has died: it sets its objects and is spent. */
    public void triggerOnce() {
        trigger();
        // Marks the switch for removal right after it fires.
        setRemove(true);
    }

    /** A watch linked to the switch has run out (event 615): the switch fires once. */
    @Override
    public void onEntityEvent(int eventId, Entity sender) {
        // Any other event goes to GameObject's own handling.
        if (eventId == 615)
            triggerOnce();
        else
            super.onEntityEvent(eventId, sender);
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Always false: the switch has no collision response of its own.
        return false;
    }
}
