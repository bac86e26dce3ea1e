/*
 * Keeps a fixed array of bullet lists, one per layer. addObject clamps the layer into range and
 * appends the bullet. drawAll saves the batch's blend functions, switches to additive blending,
 * draws each bullet through Spine or as a mesh as its flag says, empties each list, then restores
 * the saved blending. drawAll must run every frame; otherwise the lists keep growing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.ArrayList;

/**
 * Collects the objects that are drawn with additive blending while the map is drawn, then draws
 * them together on top in one blend state (drawAll), which empties the lists for the next frame.
 */
public class AdditiveObjectManager {

    /** the additive bullets to draw this frame, by layer (1: bullets) */
    public static ArrayList<CustomBullet>[] layers = newLayers(3);

    @SuppressWarnings("unchecked")
    private static ArrayList<CustomBullet>[] newLayers(int count) {
        // Java cannot create an array of a generic type directly, hence the raw array and the
        // unchecked warning being suppressed.
        ArrayList<CustomBullet>[] lists = new ArrayList[count];
        for (int i = 0; i < count; i++)
            lists[i] = new ArrayList<CustomBullet>();
        return lists;
    }

    /** Queues the bullet to be drawn additively on the given layer this frame. */
    public static void addObject(int layer, CustomBullet bullet) {
        // Out-of-range layers are clamped: with 3 layers, -1 goes to layer 0 and 5 goes to layer
        // 2.
        layers[Math.max(0, Math.min(layers.length - 1, layer))].add(bullet);
    }

    /** Draws the queued objects, lowest layer first, with additive blending, and empties the queue. */
    public static void drawAll(PolygonSpriteBatch batch, Point cameraOffset) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();
        // The source colour times its alpha is added to what is already drawn, so overlapping
        // bullets brighten.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        for (int i = 0; i < layers.length; i++) {
            for (int j = 0; j < layers[i].size(); j++) {
                CustomBullet bullet = layers[i].get(j);
                if (bullet.renderWithSpine)
                    bullet.drawFull(batch, cameraOffset);
                else
                    bullet.drawAsMesh(batch, cameraOffset);
            }
            layers[i].clear();
        }
        // Restoring the saved functions leaves later drawing on this batch unaffected.
        batch.setBlendFunction(src, dst);
    }
}
