/*
 * Translates libGDX key codes into AG2Action values and delivers them to the player that
 * ControllerManager has bound: start on key down, stop on key up. Both handlers return false for
 * keys with no action or when no player is bound, so the calling input processor can pass the key
 * on.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.player.Player;

/**
 * Turns keys into the player's actions: arrows and WASD steer, SPACE shoots, ENTER (a controller's
 * A) is the action. A key pressed goes to the player ControllerManager bound as a(action), its
 * release as b(action). Whether controller input is turned into game actions is a switch of its
 * own: loading turns it off and the menus turn it back on.
 */
public class InputToGameMapper {

    /**
     * Starts true and is read through isEnabled; keyDown and keyUp here work whether it is set or
     * not.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The action of a key in play, or null for a key that does nothing. */
    public static AG2Action toAction(int keycode) {
        // Each direction answers to both an arrow key and its WASD letter.
        switch (keycode) {
            case Input.Keys.LEFT:
            case Input.Keys.A:
                return AG2Action.LEFT;
            case Input.Keys.RIGHT:
            case Input.Keys.D:
                return AG2Action.RIGHT;
            case Input.Keys.UP:
            case Input.Keys.W:
                return AG2Action.UP;
            case Input.Keys.DOWN:
            case Input.Keys.S:
                return AG2Action.DOWN;
            case Input.Keys.SPACE:
                return AG2Action.SHOOT;
            case Input.Keys.ENTER:
                return AG2Action.JUMP;
            default:
                return null;
        }
    }

    /** A key went down: the bound player starts the action. True when the key is one of the player's. */
    public static boolean keyDown(int keycode) {
        AG2Action action = toAction(keycode);
        Player player = boundPlayer();
        if (action == null || player == null)
            return false;
        player.a(action);
        return true;
    }

    /** A key came up: the bound player stops the action. */
    public static boolean keyUp(int keycode) {
        AG2Action action = toAction(keycode);
        Player player = boundPlayer();
        if (action == null || player == null)
            return false;
        // The action is mapped again from the key rather than remembered from the press, so a
        // release reaches whichever player is bound at that moment.
        player.b(action);
        return true;
    }

    /** The player ControllerManager bound, while its controls drive it (a broken-down ride's do not). */
    private static Player boundPlayer() {
        // The instanceof test also rejects a null assignedPlayer, and both fields are read fresh
        // on every key, so a new binding takes effect at the next key.
        if (!(ControllerManager.assignedPlayer instanceof Player) || ControllerManager.assignedControls == null)
            return null;
        return (Player) ControllerManager.assignedPlayer;
    }
}
