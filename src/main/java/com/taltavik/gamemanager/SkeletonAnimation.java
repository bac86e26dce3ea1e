/*
 * Wraps a SpineSkeleton for one owner entity: each update places the skeleton at the owner's
 * position and rotation, applies a GameObject's visual scale, and advances it. updateFrame lets
 * callers advance it only every few frames while keeping the skipped time. currentAnimation is
 * copied from the skeleton after every change.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

/**
 * An entity's Spine animation: the skeleton follows the entity's position and tells the entity
 * of its animation events.
 */
public class SkeletonAnimation extends Animation {

    public Entity owner;

    public SkeletonAnimation(Entity owner, SkeletonResources resources) {
        this(owner, new SpineSkeleton(owner, resources));
    }

    /** With tellOwner false the owner is not told of the skeleton's animation events. */
    public SkeletonAnimation(Entity owner, SkeletonResources resources, boolean tellOwner) {
        // An anonymous listener with no overrides takes the owner's place, so the skeleton's
        // events reach nobody.
        this(owner, new SpineSkeleton(tellOwner ? owner : new com.taltavik.platform.AnimationEventListener() {
        }, resources));
    }

    public SkeletonAnimation(Entity owner, SpineSkeleton spineSkeleton) {
        this.owner = owner;
        this.spineSkeleton = spineSkeleton;
    }

    /** loopCount -1 plays for ever; restart plays the animation again from its start when it is already playing. */
    @Override
    public void setAnimation(int animationId, boolean restart, int loopCount) {
        if (restart)
            spineSkeleton.startAnimation(animationId, loopCount);
        else
            spineSkeleton.setAnimation(animationId, loopCount);
        // Copied after every change, so callers reading currentAnimation see the skeleton's own
        // value.
        currentAnimation = spineSkeleton.currentAnimation;
    }

    /** Moves the skeleton to the owner and advances it. */
    @Override
    public void update() {
        updateAt(owner.position.x, owner.position.y, owner.rotation);
    }

    @Override
    public void update(boolean ignoreRotation) {
        // Rotation 0 keeps the skeleton upright whatever the owner's rotation.
        updateAt(owner.position.x, owner.position.y, ignoreRotation ? 0 : owner.rotation);
    }

    public void updateAt(float x, float y, float rotation) {
        spineSkeleton.skeleton.setPosition(x, y);
        spineSkeleton.skeleton.getRootBone().setRotation(rotation);
        // the owner's visual scale on top of the root scale it set this frame
        if (owner instanceof GameObject && ((GameObject) owner).visual.scale != 1) {
            com.esotericsoftware.spine.Bone root = spineSkeleton.skeleton.getRootBone();
            float visualScale = ((GameObject) owner).visual.scale;
            // Multiplies the root scale already set, e.g. a root of 2 and a visual scale of 0.5
            // give 1; a visual scale of exactly 1 is skipped.
            root.setScale(root.getScaleX() * visualScale, root.getScaleY() * visualScale);
        }
        spineSkeleton.update();
        currentAnimation = spineSkeleton.currentAnimation;
    }

    @Override
    public float getWidth() {
        return spineSkeleton.skeleton.getData().getWidth();
    }

    @Override
    public float getHeight() {
        return spineSkeleton.skeleton.getData().getHeight();
    }

    @Override
    public void deallocate() {
        spineSkeleton.dispose();
    }

    /** the frame time the skipped calls of updateFrame(int) did not advance */
    public float skippedSeconds;

    /** Every frameInterval-th call advances the skeleton by all the time since its last advance. */
    @Override
    public boolean updateFrame(int frameInterval) {
        float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        // With frameInterval 3, the first two calls only add their delta (framesSinceUpdate
        // becomes 1, then 2) and the third call advances; an interval of 1 or less advances on
        // every call.
        if (framesSinceUpdate + 1 < frameInterval) {
            framesSinceUpdate++;
            skippedSeconds += delta;
            return false;
        }
        framesSinceUpdate = 0;
        // The stored skipped time goes to the animation state before update() positions and
        // advances the skeleton, so skipped frames still count; it is then zeroed.
        spineSkeleton.state.update(skippedSeconds);
        skippedSeconds = 0;
        update();
        return true;
    }
}
