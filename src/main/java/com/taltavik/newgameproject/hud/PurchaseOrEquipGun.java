package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;

public class PurchaseOrEquipGun {
    public PurchaseOrEquipGun() {
        // Creates a GUI object at 10% of the screen width and half its height, using data for the
        // current level id, on the HUD.
        HUDManager.gunOffer = GUIObject.create(1000, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.5f, GUIData.getData(LevelInfo.getCurrentLevel().index));
    }
}
