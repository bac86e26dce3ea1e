package com.taltavik.gamemanager;

import c.b.a.s.s.h;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/**
 * A static registry of items to dispose. Nothing is recorded while enabled is false, and
 * disposeAll then frees only what was added earlier.
 */
public class ListsToDisposeLists {

    public static ArrayList<h> buffers;

    public static ArrayList<Bitmap> bitmaps;

    public static ArrayList<c.b.a.s.k> resources;

    public static boolean enabled = false;

    public static void addBitmap(Bitmap bitmap) {
        if (!enabled)
            return;
        if (bitmaps == null)
            bitmaps = new ArrayList<Bitmap>();
        bitmaps.a(bitmap);
    }

    public static void addBuffer(h buffer) {
        if (!enabled)
            return;
        if (buffers == null)
            buffers = new ArrayList<h>();
        buffers.a(buffer);
    }

    public static void disposeAll() {
        // resources is never filled by this class; it is disposed first, then buffers, then
        // bitmaps.
        ArrayList<c.b.a.s.k> lst = resources;

        if (lst != null) {
            for (int i = 0; i < resources.d(); i++) {
                try {
                    // A failing dispose is printed and the loop goes on with the rest.
                    resources.a(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The lists are emptied but kept for later reuse.
            resources.c();
        }

        if (buffers != null) {
            for (int i = 0; i < buffers.d(); i++) {
                try {
                    buffers.a(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buffers.c();
        }

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.d(); i++) {
                try {
                    bitmaps.a(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmaps.c();
        }

    }

}
