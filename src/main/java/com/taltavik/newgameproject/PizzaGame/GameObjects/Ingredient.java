/*
 * Places an ingredient skeleton relative to a Spine bone and scores how quickly its glow is
 * triggered. The constructor builds the skeleton and stores an offset. Each update recomputes the
 * position as the target bone's world point minus that offset, scaled by the bone's X scale times
 * BitmapCacher.ingredientScale only when the ingredient follows the target. playGlowEffect
 * compares elapsed against three timing windows, adds score through the shared
 * ViewDecoModeGamePlay.instance, and spawns a text effect on the vfx bone, which update and paint
 * then drive. Nothing is drawn until visible is true, set either by the constructor argument or by
 * show.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Ingredient extends GameObject {
    /**
     * Subtracted from the target bone's world point to give position; the constructor decides
     * whether it is kept as given or converted with toTargetSpace.
     */
    public Point offset;
    public Bone vfxBone;
    public VFX effect;
    public Bone target;
    public boolean isHit = false;
    /**
     * Compared against the timing windows in playGlowEffect; reset puts it back to 0.
     */
    public float elapsed = 0.0f;
    public boolean isDone;
    public boolean visible;
    public ViewDecoModeGamePlay.IngredientTypes type;
    public boolean followsTarget;

    public Ingredient(ViewDecoModeGamePlay.IngredientTypes type, Point offset, Bone target, Boolean followsTarget, boolean visible) {
        super(7);
        // Assigned before anything else because toTargetSpace below and every updatePosition read
        // it; a null target throws a NullPointerException on the first such read.
        this.target = target;
        this.type = type;
        this.followsTarget = followsTarget;
        setupSkeleton(type);
        // A following ingredient keeps its offset as given, scaled each frame in updatePosition.
        // Otherwise the point is stored relative to target so that it starts out at the given
        // point: target.getWorldX() 100 and point.x 30 give offset 70, and the position is 100 - 70 = 30.
        if (followsTarget) {
            this.offset = new Point(offset);
        } else
            this.offset = toTargetSpace(offset);
        this.visible = visible;
    }

    @Override
    public void update() {
        // Position and root-bone scale are refreshed first, then the skeleton animation, then any
        // spawned effect.
        updatePosition();
        animation.update();
        if (effect != null) effect.update();
    }

    public void show() {
        visible = true;
        SoundManager.playSound(163, false);
    }

    public Point getTargetOffset() {
        // For a non-following ingredient, after updatePosition this equals offset, because
        // position was computed as the target point minus offset.
        return new Point((target.getWorldX() - position.x), (target.getWorldY() - position.y));
    }

    public Vector2 getDrawPosition() {
        // Same arithmetic as the following branch of updatePosition, but anchored to the pizza
        // slot bone; paint uses it to centre the debug rings.
        float scaleFactor = ViewDecoModeGamePlay.instance.pizzaSlot.getScaleX() * BitmapCacher.ingredientScale;
        float dx = ViewDecoModeGamePlay.instance.pizzaSlot.getWorldX() - offset.x * scaleFactor;
        float dy = ViewDecoModeGamePlay.instance.pizzaSlot.getWorldY() - offset.y * scaleFactor;
        return new Vector2(dx, dy);
    }

    public void playGlowEffect() {
        animation.setAnimation(PlatformService.getAnimationId(type.name().toLowerCase() + "_glow"), false, 1);
        // The tutorial uses wider timing windows
        int perfect = ViewDecoModeGamePlay.instance.tutorialManager != null ? 60 : 30;
        int good = ViewDecoModeGamePlay.instance.tutorialManager != null ? 120 : 60;
        int okay = ViewDecoModeGamePlay.instance.tutorialManager != null ? 200 : 100;
        int effectId = VFX.perfectTextId;
        // Example outside the tutorial: elapsed 45 is not below 30 but is below 60, so it rates
        // good and adds 100. In the tutorial the same 45 is below 60 and rates perfect for 150.
        // Outside the tutorial, elapsed 100 fails all three checks and costs 25.
        if (elapsed < perfect) {
            effectId = VFX.perfectTextId;
            ViewDecoModeGamePlay.instance.addScore(150);
        } else if (elapsed < good) {
            effectId = VFX.goodTextId;
            ViewDecoModeGamePlay.instance.addScore(100);
        } else if (elapsed < okay) {
            effectId = VFX.okayTextId;
            ViewDecoModeGamePlay.instance.addScore(50);
        } else {
            effectId = VFX.wrongTextId;
            ViewDecoModeGamePlay.instance.addScore(-25);
        }

        // Replaces any earlier effect; update and paint only act on the current one.
        effect = VFX.spawn(effectId, vfxBone, false, 1, this);
        SoundManager.playSound(160, false);
    }

    public final void updatePosition() {
        float dx, dy;
        float scale = 1.0f;
        // Example: target scale 2, ingredientScale 0.25 and offset.x 40 give a scale of 0.5, so dx
        // is worldX minus 20.
        if (followsTarget) scale = target.getScaleX() * BitmapCacher.ingredientScale;
        dx = target.getWorldX() - offset.x * scale;
        dy = target.getWorldY() - offset.y * scale;

        position.set(dx, dy);
        // Applied in both modes, so the skeleton's size tracks the target bone even when the
        // offset is not scaled.
        animation.spineSkeleton.skeleton.getRootBone().setScale(target.getScaleX());
    }

    public final void setupSkeleton(ViewDecoModeGamePlay.IngredientTypes type) {
        BitmapCacher.loadIngredientSkeleton();
        animation = new SkeletonAnimation(this, BitmapCacher.ingredientSkeleton);
        animation.spineSkeleton.setAnimation(PlatformService.getAnimationId("idle"), true);
        // Shows only the attachment named after the lowercase type on the shared ingredient
        // skeleton; the order plate and number slots are emptied.
        animation.spineSkeleton.skeleton.setAttachment("ingredients", type.name().toLowerCase());
        animation.spineSkeleton.skeleton.setAttachment("orderPlate", null);
        animation.spineSkeleton.skeleton.setAttachment("number", null);
        // Anchor bone for the rating text spawned in playGlowEffect.
        vfxBone = animation.spineSkeleton.skeleton.findBone("vfx");
    }

    @Override
    public void reset() {
        // Only the hit flag and timer are cleared; visibility and the current effect are kept.
        this.isHit = false;
        elapsed = 0;
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch pp, Point cameraOffset) {
        if (visible) {
            SpineSkeleton.drawSkeleton(pp, animation.spineSkeleton.skeleton);
            if (effect != null) {
                effect.paint(pp, Point.ZERO);
            }

            // Debug rings in red, green and blue show the perfect, good and okay windows, scaled
            // by the pizza slot's X scale.
            if (!ViewDecoModeGamePlay.instance.isAltMode && followsTarget && Debug.debugMode) {
                Vector2 pos = getDrawPosition();
                Bone bone = ViewDecoModeGamePlay.instance.pizzaSlot;
                int normal = ViewDecoModeGamePlay.instance.tutorialManager != null ? 60 : 30;
                int good = ViewDecoModeGamePlay.instance.tutorialManager != null ? 120 : 60;
                int okay = ViewDecoModeGamePlay.instance.tutorialManager != null ? 200 : 100;
                Bitmap.drawCircle(pp, pos, normal * bone.getScaleX(), 5, 15, 255, 0, 0, 255);
                Bitmap.drawCircle(pp, pos, good * bone.getScaleX(), 5, 15, 0, 255, 0, 255);
                Bitmap.drawCircle(pp, pos, okay * bone.getScaleX(), 5, 15, 0, 0, 255, 255);
            }
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateBounds() {

    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

    }

    public Point toTargetSpace(Point point) {
        // Inverse of updatePosition with a scale of 1, so the stored offset reproduces the given
        // point.
        return new Point(target.getWorldX() - point.x, target.getWorldY() - point.y);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }
}
