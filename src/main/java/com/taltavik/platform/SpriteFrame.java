/*
 * Cuts a horizontal strip image into square frames that all share one texture, each wrapped in a
 * Bitmap.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taltavik.gamemanager.Utility;

import java.io.IOException;

/**
 * One frame of a sprite animation. A sprite sheet is one image, <base>.png, holding its frames
 * side by side as squares (each frame is as wide as the image is high), read left to right.
 */
public class SpriteFrame {

    /** the frame's image: a region of the sheet's texture */
    public Bitmap bitmap;

    public SpriteFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Cuts the sheet <basePath>.png into its frames. */
    public static SpriteFrame[] load(String basePath) throws IOException {
        String path = Utility.fixPath(basePath);
        // The extension is optional in basePath; a name already ending in .png is used as it is.
        if (!path.endsWith(".png"))
            path += ".png";
        FileHandle file = Gdx.files.internal(path);
        if (!file.exists())
            throw new IOException("no sprite sheet " + path);
        // One texture is made per call and shared by all the returned frames.
        Texture texture = new Texture(file);
        int size = texture.getHeight();
        // Frames are height-sized squares: a 256×64 sheet gives 4 frames at x 0, 64, 128 and 192,
        // while a 100×64 sheet gives 1 and leaves the last 36 columns unused.
        int count = Math.max(1, texture.getWidth() / size);
        SpriteFrame[] frames = new SpriteFrame[count];
        for (int i = 0; i < count; i++)
            frames[i] = new SpriteFrame(new Bitmap(new TextureRegion(texture, i * size, 0, size, size)));
        return frames;
    }
}
