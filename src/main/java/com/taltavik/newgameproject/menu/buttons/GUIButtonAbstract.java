/*
 * A base for menu buttons that stores only the id string other code uses to tell buttons apart.
 */
package com.taltavik.newgameproject.menu.buttons;

/**
 * A button of a menu, known by its id (the shop opened from it is told which button sent the
 * player there).
 */
public abstract class GUIButtonAbstract {

    public String id;

    public GUIButtonAbstract(String id) {
        this.id = id;
    }
}
