/*
 * Builds the shared GUI backgrounds from one white 1×1 texture, which can be tinted to any colour.
 * The fields stay null until clear runs, and each call to clear replaces them. Drawables taken
 * from an earlier call to clear still refer to the texture that the next call disposes, so views
 * must fetch the fields again after clearing.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * GUI art shared by the views: the backgrounds that messages are drawn on (a stretchable box,
 * and a plain strip behind floating text). The placeholder art is one white pixel, tinted.
 */
public class GuiViewAssetCacher {

    /** The box behind a message, stretched to the text. */
    public static NinePatchDrawable messageBox;
    /** The strip behind a floating message. */
    public static TextureRegionDrawable textStrip;

    private static Texture pixel;

    /** Drops the cached art and builds it afresh for the next view. */
    public static void clear() {
        // The previous pixel texture is freed before it is replaced.
        if (pixel != null)
            pixel.dispose();
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        pixel = new Texture(pixmap);
        // The Texture holds its own copy of the pixels, so the pixmap can be freed right away.
        pixmap.dispose();
        TextureRegion region = new TextureRegion(pixel);
        // With all four stretch borders at 0, the single pixel stretches over the whole box.
        messageBox = new NinePatchDrawable(new NinePatch(region, 0, 0, 0, 0));
        textStrip = new TextureRegionDrawable(region);
    }
}
