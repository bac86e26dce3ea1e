/*
 * A holder for the effects that are currently playing. The static instance starts as null, and the
 * list starts empty; no method here adds or removes effects.
 */
package com.taltavik.gamemanager.particleEngine;

import com.taltavik.platform.ArrayList;

/**
 * Keeps the particle effects that are playing in the current view. A view drops its manager when
 * it is released.
 */
public class ParticleEffectManager {

    public static ParticleEffectManager instance;

    public ArrayList<ParticleEffect> activeEffects = new ArrayList<ParticleEffect>();
}
