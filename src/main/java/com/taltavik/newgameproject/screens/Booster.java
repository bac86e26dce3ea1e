/*
 * Holds only the name given to its constructor.
 */
package com.taltavik.newgameproject.screens;

/**
 * A booster the player can pick before a level: its name is the secondary power-up it starts.
 */
public class Booster {

    public String name;

    public Booster(String name) {
        this.name = name;
    }
}
