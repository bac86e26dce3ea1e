/*
 * Six actions; each key press sends one to player.a and its release sends it to player.b.
 */
package com.taltavik.platform.inputmapping;

/**
 * What a key or a controller button does in play: the player's actions, as InputToGameMapper hands
 * them to the player being steered (pressed, then released).
 */
public enum AG2Action {
    LEFT, RIGHT, UP, DOWN, SHOOT, JUMP
}
