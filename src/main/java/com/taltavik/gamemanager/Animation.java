package com.taltavik.gamemanager;

import com.taltavik.platform.SpineSkeleton;

/**
 * What an entity plays: a Spine skeleton or a run of frames.
 */
public abstract class Animation {

    public SpineSkeleton spineSkeleton;
    public int currentAnimation = -1;

    public abstract void setAnimation(int animationId, boolean loop, int loopCount);

    public abstract void update();

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void deallocate();
}
