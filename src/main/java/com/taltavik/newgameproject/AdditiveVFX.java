/*
 * A VFX drawn with additive blending and taken from its own pool. createAdditiveVFX takes a free
 * effect, initialises it, places its draw order relative to the owner and may add it to the map.
 * Animation completion and event data go to the owner: GameObjects get the additive-specific
 * hooks, other owners the generic child hooks. returnToPool hands the effect back, and paint wraps
 * the inherited draw in additive blending.
 */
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
            // The pool is assigned before it is filled, so if filling fails the pool object is
            // still set.
            additivePool.createObjects(AdditiveVFX.class, 50);
        } catch (Exception e) {
            Debug.print("Error creating Additive VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Shows the additive effect vfxId at (x, y) for the owner, playing loopCount times, turned,
     * scaled and tinted (r, g, b, a from 0 to 1), drawn drawOrderOffset steps above the owner;
     * with followsBone it stays on the bone. Returns null when no additive effect is free.
     */
    public static AdditiveVFX createAdditiveVFX(int vfxId, float x, float y, boolean addToMap, int loopCount, int rotation, float scale, boolean mirrored, float r, float g, float b, float a, int drawOrderOffset, com.taltavik.gamemanager.Entity owner, boolean followsBone, com.esotericsoftware.spine.Bone bone) {
        // A missing pool (before initPool) is treated like an empty one.
        AdditiveVFX vfx = additivePool == null ? null : (AdditiveVFX) additivePool.getObject(AdditiveVFX.class);
        if (vfx == null) {
            Debug.print("Additive VFX Pool Empty");
            return null;
        }
        // The bone counts only with followsBone; initialise's follow flag is whether a bone
        // remains, so followsBone with a null bone does not follow.
        com.esotericsoftware.spine.Bone source = followsBone ? bone : null;
        vfx.initialise(vfxId, x, y, source != null, loopCount, rotation, scale, mirrored, r, g, b, a, source, owner, addToMap, false);
        // owner must not be null here. An owner at drawOrder 10 with offset 2 puts the effect at
        // 12.
        vfx.drawOrder = owner.drawOrder + drawOrderOffset;
        if (addToMap)
            com.taltavik.gamemanager.PolygonMap.getInstance().addObject(vfx);
        return vfx;
    }

    /** The owner hears of the end through its additive-effect hook (onAdditiveVfxEvent). */
    @Override
    public void onAnimationComplete(int eventId) {
        // Only GameObject owners reach the additive-specific hook; other non-null owners get the
        // generic child-event hook.
        if (owner instanceof com.taltavik.gamemanager.GameObject)
            ((com.taltavik.gamemanager.GameObject) owner).onAdditiveVfxEvent(this, eventId);
        else if (owner != null)
            owner.onChildAnimationEvent(this, eventId);
        // The skeleton is hidden only after the owner has been told of the end.
        hideSkeleton();
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String stringValue) {
        if (owner instanceof com.taltavik.gamemanager.GameObject)
            ((com.taltavik.gamemanager.GameObject) owner).onAdditiveVfxEventData(this, eventId, value, stringValue);
        else if (owner != null)
            owner.onChildAnimationEventData(this, eventId, value, stringValue);
    }

    @Override
    public void returnToPool() {
        // Without a pool nothing happens and the effect is simply left alone.
        if (additivePool != null)
            additivePool.returnObject(this);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // The blend functions are saved before drawing and restored after, so the drawing that
        // follows keeps its own blending.
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        super.paint(batch, cameraOffset);
        batch.setBlendFunction(src, dst);
    }
}
