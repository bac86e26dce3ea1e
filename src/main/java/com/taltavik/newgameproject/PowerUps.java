package com.taltavik.newgameproject;

/**
 * The power-ups the player carries from one level to the next.
 */
public class PowerUps {

    /** the power-up level the next level starts with; a cleared level sets it back to 1 */
    public static int powerUpLevel = 1;
}
