/*
 * Loads a Spine atlas first, then reads skeleton.json against that atlas, with the scale fixed
 * into the resulting SkeletonData. dispose frees the atlas; skeletonData stays set but its regions
 * come from that freed atlas.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * A Spine skeleton's data and atlas, loaded once from a folder holding skeleton.json and
 * skeleton.atlas, and shared by every SpineSkeleton built from it.
 */
public class SkeletonResources {

    public TextureAtlas atlas;
    /** the skeleton's data */
    public SkeletonData skeletonData;

    /** the folder the skeleton was loaded from */
    public String name;

    public SkeletonResources(String folder, float scale) {
        name = folder;
        // The folder is normalised, so "a\b" and "a/b/" both become "a/b/".
        String path = folder.replace('\\', '/');
        if (!path.endsWith("/"))
            path += "/";
        // The atlas must exist first: SkeletonJson resolves the attachments' regions through it.
        atlas = new TextureAtlas(Gdx.files.internal(path + "skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is applied while reading and is fixed into the data, so it must be set before
        // readSkeletonData.
        json.setScale(scale);
        skeletonData = json.readSkeletonData(Gdx.files.internal(path + "skeleton.json"));
    }

    public void dispose() {
        if (atlas != null)
            atlas.dispose();
        atlas = null;
    }
}
