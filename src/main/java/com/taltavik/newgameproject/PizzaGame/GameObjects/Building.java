package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.EntityMapInfo;

public abstract class Building extends GameObject {
    public Building(int typeID, EntityMapInfo mapInfo) {
        super(typeID, mapInfo);
    }
    /**
     * Each concrete building keeps its own target scale and its own enable switch.
     */
    public abstract void setTargetScale(float scale);
    public abstract void setEnabled(boolean enabled);
}
