/*
 * Fires a homing missile, then points it at the nearest entity within 4000 units of where it
 * starts, leaving out the player.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 * The player's missile: a homing custom bullet that curves round onto the nearest enemy.
 */
public class RoundingBullet extends CustomBullet {

    /** Fires one with the data, aimed at the nearest target; null when none is free. */
    public static CustomBullet fire(BulletData data) {
        // Homing is set before firePlayerBullet runs, so the bullet is created already homing.
        data.isHoming = true;
        CustomBullet bullet = firePlayerBullet(RoundingBullet.class, data, "missile");
        if (bullet != null) {
            // The player's own id goes into the excluded list so the missile never picks the
            // player who fired it.
            ArrayList<Integer> excluded = new ArrayList<Integer>();
            // Without a player manager or player, nothing is excluded.
            if (ViewGameplay.playerManager != null && ViewGameplay.playerManager.getPlayer() != null)
                excluded.add(ViewGameplay.playerManager.getPlayer().uniqueId);
            // The search is measured from the bullet's position, not from the data passed in.
            Entity target = PolygonMap.getInstance().findNearestTarget(bullet.position, 4000, excluded);
            // With no entity in range, the bullet's target is left as firePlayerBullet set it.
            if (target != null)
                bullet.target = target;
        }
        return bullet;
    }
}
