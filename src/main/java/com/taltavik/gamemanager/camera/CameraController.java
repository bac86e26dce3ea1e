package com.taltavik.gamemanager.camera;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Rect;

/**
 * The camera over the map: its top-left corner and a screen's worth of map around it.
 */
public class CameraController {

    /** the width of debug lines */
    public static float c = 2;

    public static float positionX;
    public static float positionY;

    /** true while the camera follows a target instead of standing still */
    public static boolean followsTarget;

    /** Sets the camera up for a new level: at the map's top-left corner, following a target or not. */
    public static void init(boolean followsTarget) {
        positionX = 0;
        positionY = 0;
        CameraController.followsTarget = followsTarget;
    }

    public static void fillCameraRect(Rect rect) {
        rect.x = positionX;
        rect.y = positionY;
        rect.width = GameManager.screenWidth;
        rect.height = GameManager.screenHeight;
    }

    public static float getPosX() {
        return positionX;
    }

    public static float getPosY() {
        return positionY;
    }

    /** The width of map the camera shows: a screen's worth. */
    public static float getWidth() {
        return GameManager.screenWidth;
    }

    public static float getHeight() {
        return GameManager.screenHeight;
    }
}
