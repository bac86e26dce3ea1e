package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;

/**
 * A character the player steers. Its controls are the input bindings ControllerManager assigns
 * to it.
 */
public abstract class Player extends GameObject {

    public Object controls;

    public Player(int ID) {
        super(ID);
    }
}
