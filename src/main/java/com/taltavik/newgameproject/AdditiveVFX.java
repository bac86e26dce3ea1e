package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;

/**
 * A VFX drawn with additive blending (glows, flashes: its colours add to what is behind it). The
 * additive effects have a pool of their own, made by initPool while a level loads.
 */
public class AdditiveVFX extends VFX {

    public static ObjectPool additivePool;

    /** Makes the pool of additive effects (50), replacing any earlier one. */
    public static void initPool() {
        try {
            additivePool = new ObjectPool();
            additivePool.createObjects(AdditiveVFX.class, 50);
        } catch (Exception e) {
            Debug.print("Error creating Additive VFX Pool");
            e.printStackTrace();
        }
    }

    @Override
    public void returnToPool() {
        if (additivePool != null)
            additivePool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        super.paint(batch, cameraOffset);
        batch.setBlendFunction(src, dst);
    }
}
