/*
 * Turns an effect name into a shared VFXData that holds the platform's animation id. Names are
 * looked up once and kept in a static cache. spawn then chooses the additive or normal VFX path
 * for that id, passing bone-following only when it was asked for.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * A named effect (an animation of the VFX skeleton) that objects show on impacts, muzzles and
 * deaths. Each name is looked up once and shared.
 */
public class VFXData {

    /**
     * One entry per name, kept for as long as the cache is.
     */
    public static DictionaryKeyValue<String, VFXData> cache = new DictionaryKeyValue<String, VFXData>();

    /** the effect's animation name */
    public String name;
    /** the effect's animation id */
    public int id;

    public VFXData(String name) {
        this.name = name;
        // The id is looked up once, here, and reused by every spawn of this effect.
        id = PlatformService.getAnimationId(name);
    }

    /** The effect of that name, or null for no name ("", "null", "---"). */
    public static VFXData loadVFXData(String name) {
        // These names mean no effect, so callers get null and spawn does nothing.
        if (name == null || name.isEmpty() || name.equals("null") || name.equals("---"))
            return null;
        VFXData data = cache.get(name);
        if (data == null) {
            data = new VFXData(name);
            cache.put(name, data);
        }
        return data;
    }

    /** The same as loadVFXData. */
    public static VFXData get(String name) {
        return loadVFXData(name);
    }

    /** The same as loadVFXData. */
    public static VFXData load(String name) {
        return loadVFXData(name);
    }

    /**
     * Shows the effect at (x, y) for the owner, playing loopCount times, turned by rotation and
     * scaled; additive effects are drawn with additive blending. With followBone it stays on the
     * bone. Returns null when data is null or no effect is free.
     */
    public static Entity spawn(VFXData data, float x, float y, boolean additive, int loopCount, float rotation, float scale, boolean mirrored, Entity owner, boolean followBone, Bone bone) {
        if (data == null)
            return null;
        // Without followBone, the normal path gets no bone and treats the effect as not following.
        Bone source = followBone ? bone : null;
        if (additive)
            return AdditiveVFX.createAdditiveVFX(data.id, x, y, true, loopCount, (int) rotation, scale, mirrored, 1, 1, 1, 1, 1, owner, followBone, bone);
        // Following is on only when a bone was given, so followBone with a null bone does not
        // follow.
        return VFX.spawnInternal(data.id, x, y, source != null, loopCount, rotation, scale, mirrored, 1, 1, 1, 1, source, owner, true, false);
    }

    /** spawn at the point. */
    public static Entity createVFX(VFXData data, Point position, boolean additive, int loopCount, float rotation, float scale, boolean mirrored, Entity owner, boolean followBone, Bone bone) {
        // Uses the point's x and y and passes every other argument through unchanged.
        return spawn(data, position.x, position.y, additive, loopCount, rotation, scale, mirrored, owner, followBone, bone);
    }
}
