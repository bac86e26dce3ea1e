package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.EntityMapInfo;

public abstract class Building extends GameObject {
    public Building(int typeID, EntityMapInfo mapInfo) {
        super(typeID, mapInfo);
    }
    /**
     * Each concrete building provides its own per-step update and its own enable switch.
     */
    public abstract void advance(float dt);
    public abstract void setEnabled(boolean enabled);
}
