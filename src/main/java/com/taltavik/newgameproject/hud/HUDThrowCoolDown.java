/*
 * Keeps a reference to the current gameplay player, fetched from ViewGameplay when refreshPlayer
 * is called.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HUDThrowCoolDown {

    public Player player;

    public HUDThrowCoolDown() {
        new Bitmap("Images/GUI/GamePlayView/HUD/circle.png");
        new Bitmap("Images/GUI/GamePlayView/HUD/throwIcon.png");
        new Bitmap("Images/GUI/GamePlayView/HUD/throwFrame.png");
    }

    public void refreshPlayer() {
        // Needs ViewGameplay.gameplay to be set, because the player is read from it on each call.
        this.player = ViewGameplay.gameplay.getPlayer();
        player.throwCoolDown.getCoolDown();
        player.throwCoolDown.getMaxCoolDown();
    }
}
