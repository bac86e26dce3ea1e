/*
 * Frees the static resources on leaving a level: first the lists ListsToDisposeLists keeps, then
 * the cached GUI art.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;

/**
 * Releases the engine's static resources when the game leaves a level.
 */
public class DeallocateStatic {

    public static void deallocateAll() {
        ListsToDisposeLists.disposeAll();
        // the shared GUI art is dropped and built afresh for the next view
        GuiViewAssetCacher.clear();
    }
}
