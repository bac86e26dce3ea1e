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

    public static void fillCameraRect(Rect rect) {
        rect.x = positionX;
        rect.y = positionY;
        rect.width = GameManager.screenWidth;
        rect.height = GameManager.screenHeight;
    }
}
