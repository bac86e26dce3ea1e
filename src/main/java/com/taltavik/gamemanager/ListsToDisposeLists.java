/*
 * Static registries of graphics objects that are disposed together in one disposeAll call. The add
 * methods collect only while enabled is true and build their list on first use; items added while
 * it is false are dropped. disposeAll goes through resources, buffers and bitmaps in that order,
 * then empties each list but keeps it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ListsToDisposeLists {

    public static ArrayList<SpriteBatch> buffers;

    public static ArrayList<Bitmap> bitmaps;

    public static ArrayList<com.badlogic.gdx.graphics.Pixmap> resources;

    public static boolean enabled = false;

    public static void addBitmap(Bitmap bitmap) {
        if (!enabled)
            return;
        if (bitmaps == null)
            bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(bitmap);
    }

    public static void addBuffer(SpriteBatch buffer) {
        if (!enabled)
            return;
        if (buffers == null)
            buffers = new ArrayList<SpriteBatch>();
        buffers.add(buffer);
    }

    public static void disposeAll() {
        ArrayList<com.badlogic.gdx.graphics.Pixmap> lst = resources;

        if (lst != null) {
            // Each item has its own try, so a dispose that throws is logged and the rest are still
            // disposed.
            for (int i = 0; i < resources.size(); i++) {
                try {
                    resources.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            resources.clear();
        }

        if (buffers != null) {
            for (int i = 0; i < buffers.size(); i++) {
                try {
                    buffers.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buffers.clear();
        }

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                try {
                    bitmaps.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmaps.clear();
        }

    }

}
