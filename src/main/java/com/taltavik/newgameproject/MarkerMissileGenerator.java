/*
 * Spawns marker missiles from a shared object pool and takes them back when they are destroyed.
 * spawn pulls a missile, resets it, places it, launches it and adds it to the polygon map;
 * MarkerMissle.onDestroy returns it through recycle. The pool is a static field that must be
 * assigned before spawn is called.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.Bullet;

public class MarkerMissileGenerator{
    public static MarkerMissileGenerator instance;

    public static ObjectPool pool;

    /**
     * Lazily creates the single generator on first request.
     */
    public static MarkerMissileGenerator getInstance() {
        if (instance == null){
            instance = new MarkerMissileGenerator();
        }
        return instance;
    }

    public void spawn(float X, float Y, boolean isStickyBomb, float delay) {
        MarkerMissle bullet = (MarkerMissle) pool.getObject(MarkerMissle.class);

        // An empty pool is reported through Bullet.onPoolExhausted and no missile is spawned.
        if (bullet == null) {
            Bullet.onPoolExhausted("MarkerMissle");
        } else {
            bullet.resetState();
            bullet.position.x = X;
            bullet.position.y = Y;
            // launch may override this position: player-launched missiles snap to the player.
            bullet.launch(isStickyBomb, delay);
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), bullet , null, null);
        }
    }

    public void recycle(MarkerMissle bullet){
        pool.returnObject(bullet);
    }

    public void deallocate() {
        // Disposes the shared pool and nulls it, so spawning needs a new pool afterwards.
        if (pool!=null){
            pool.dispose();
        }
        pool = null;
    }

}
