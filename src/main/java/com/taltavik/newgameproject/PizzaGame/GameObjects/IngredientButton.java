/*
 * A selectable button for one ingredient type, showing how many of that type are in the gameplay
 * view's ingredient queue. It builds a skeleton from the shared ingredient skeleton, either pinned
 * to a target bone or fixed at a spawn point, plays "in" once, then loops "idle". Each update
 * shows the selector attachment while the selected button has the same type. Touches are tested
 * against the skeleton's bounding boxes, and a hit on "boundingbox" registers this button as
 * selected with the view. count is set once from the queue and later changes only through
 * decrementCount.
 */
package com.taltavik.newgameproject.PizzaGame.GameObjects;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * The skeleton is shared with IngredientButton.
 */
public class IngredientButton extends GameObject {

    public static final int idleAnimId = PlatformService.getAnimationId("idle");
    public static final int inAnimId = PlatformService.getAnimationId("in");
    public ViewDecoModeGamePlay.IngredientTypes type;
    public int count;
    public CollisionSpine collision;
    public Bone numberBone;
    public Bone target;

    static {
        PlatformService.getAnimationId("out");
    }

    public IngredientButton(ViewDecoModeGamePlay.IngredientTypes type, Point spawnPoint, Bone target) {
        super(8);
        BitmapCacher.loadIngredientSkeleton();

        this.type = type;
        // With no target the button stays at the spawn point, and updatePosition returns early on
        // every update.
        if (target != null) {
            this.target = target;
            position.set(target.getWorldX(), target.getWorldY());
        } else
            position.set(spawnPoint);
        animation = new SkeletonAnimation(this, BitmapCacher.ingredientSkeleton);
        // "in" plays once; onAnimationComplete then switches to the looping idle.
        animation.spineSkeleton.setAnimation(inAnimId, false);
        animation.spineSkeleton.skeleton.setAttachment("ingredients", type.name().toLowerCase());
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        numberBone = animation.spineSkeleton.skeleton.findBone("number");

        // Count how many queued ingredients are of this button's type
        for (int i = 0; i < ViewDecoModeGamePlay.instance.ingredientQueue.size(); i++) {
            if (ViewDecoModeGamePlay.instance.ingredientQueue.get(i).type.equals(type)) count++;
        }
    }

    @Override
    public void update() {
        IngredientButton selected = ViewDecoModeGamePlay.instance.selectedButton;
        // When nothing is selected, the selector attachment stays as the last update left it.
        // Buttons that share the selected type all show the selector.
        if (selected != null) animation.spineSkeleton.skeleton.setAttachment("selector", selected.type.equals(type) ? "selector" : null);
        updatePosition();
        animation.update();
        collision.update();
    }

    public void decrementCount() {
        count--;
    }

    public int getCount() {
        return count;
    }

    public final void onSelected() {
        SoundManager.playSound(162, false);
        // Stores this button in the view; each button's next update compares types against it to
        // toggle its selector.
        ViewDecoModeGamePlay.instance.setSelectedButton(this);
    }

    public final void updatePosition() {
        if (target == null) return;
        float dx, dy;
        dx = target.getWorldX();
        dy = target.getWorldY();
        position.set(dx, dy);
        // Root bone scale follows the target so the button resizes with it.
        animation.spineSkeleton.skeleton.getRootBone().setScale(target.getScaleX());
    }

    @Override
    public void onAnimationComplete(int id) {
        if (id == inAnimId) {
            animation.spineSkeleton.setAnimation(idleAnimId, true);
        }
    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch pp, Point cameraOffset) {
        SpineSkeleton.drawSkeleton(pp, animation.spineSkeleton.skeleton);
        // The count is drawn as text at the skeleton's number bone, so it follows the animation.
        Game.font1.drawString(pp, "" + count, numberBone);
    }

    public boolean isTouchedAt(int xInView, int yInView) {
        // Only a hit on the box named "boundingbox" selects the button; any other box name returns
        // false without selecting.
        if (collision.getCollidedBoxName(xInView, yInView).equals("boundingbox")) {
            onSelected();
            return true;
        }
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateBounds() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
}
