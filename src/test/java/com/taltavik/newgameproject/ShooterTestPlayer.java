/*
 * Provides a Player subclass that does nothing each frame, draws nothing and ignores every
 * collision, so a test alone sets its position and health. makeTheLevelsPlayer makes it the only
 * member of ViewGameplay's player group and then replaces the PlayerManager.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.views.ViewGameplay;

/** A player that only stands where a test puts it, made the level's only player. */
class ShooterTestPlayer extends Player {

    ShooterTestPlayer() {
        super(100);
    }

    static ShooterTestPlayer makeTheLevelsPlayer() {
        ShooterTestPlayer player = new ShooterTestPlayer();
        ViewGameplay.playerGroup.players.clear();
        ViewGameplay.playerGroup.players.add(player);
        ViewGameplay.playerManager = new PlayerManager();
        return player;
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }
}
