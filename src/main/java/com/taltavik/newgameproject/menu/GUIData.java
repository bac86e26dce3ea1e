/*
 * Loads one bitmap on the first request and returns that same instance for every level id
 * afterwards, so the image file is read only once.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.platform.Bitmap;

/**
 * The art of the GUI objects a level puts on the HUD: the button that buys or equips the gun the
 * level offers. Every level shows the same button; it is loaded once.
 */
public class GUIData {

    private static Bitmap gunOffer;

    public static Bitmap getData(Object levelId) {
        if (gunOffer == null)
            gunOffer = new Bitmap("Images/GUI/GamePlayView/HUD/purchaseOrEquipGun.png");
        return gunOffer;
    }
}
