package com.taltavik.gamemanager;

/**
 * The game's shared state: the screen's size in pixels.
 */
public class GameManager {

    public static int screenWidth = 1280;
    public static int screenHeight = 720;
}
