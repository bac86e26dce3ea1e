/*
 * Marker missile that idles and then switches to its attack animation after a delay, riding the
 * vertical motion of the active SimpleObject. launch sets it up and starts a zero-length
 * resetTimer; when that finishes, stateTimer starts, and when stateTimer finishes the animation
 * and collision layer change according to fromPlayer. Animation events then either trigger an
 * explosion or enable damage to the player. When the attack animation completes the missile is
 * removed, and onDestroy returns it to MarkerMissileGenerator's pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class MarkerMissle extends GameObject {

    /**
     * Delay before the attack animation. Only non-player launches set its duration, so a player
     * launch uses whatever duration it last had.
     */
    public Timer stateTimer = new Timer(1.6f);
    /**
     * Launched with zero duration; when it finishes it starts stateTimer.
     */
    public Timer resetTimer = new Timer(2.0f);

    public int idleAnimId =  PlatformService.stringToId("idle");
    public int missileAnimId = PlatformService.stringToId("missile1");
    public int playerIdleAnimId =  PlatformService.stringToId("playerIdle");
    public int playerMissileAnimId =  PlatformService.stringToId("playerMissile");

    /**
     * Chooses the animations, collision layer and event behaviour for this launch.
     */
    public boolean fromPlayer = false;
    public final ExplosionFrame explosion;

    public MarkerMissle() {
        super(365);
        setScale(1);
        animation = new SkeletonAnimation(this, BitmapCacher.markerMissileSkeleton);
        collision = new CollisionSpineAABB(this.animation.spineSkeleton.skeleton, this);
        collision.setLayer("enemyLayer");
        explosion = new ExplosionFrame();
        damage = 50;
    }

    @Override
    public void update() {

        if (SimpleObject.getActiveInstance() != null) {
            // Adds the active SimpleObject's vertical movement since its previous frame, plus a
            // constant speed term, so the missile moves with it.
            float moveY = SimpleObject.getActiveInstance().position.y - SimpleObject.getActiveInstance().previousY;
            position.y += moveY + Constants.SPEED_MUTLIPLIERS.x;
        }
        if (resetTimer.hasFinished()) {
            resetTimer.stop();
            stateTimer.start();
        }

        // When the delay ends, missiles with fromPlayer set go to the enemy layer with the missile
        // animation; the others stop colliding and play the player-missile animation.
        if (stateTimer.hasFinished()) {
            stateTimer.stop();
            if (fromPlayer) {
                collision.setLayer("enemyLayer");
                animation.setAnimation(missileAnimId, true, 1);
            } else {
                collision.setLayer("ignoreCollisions");
                animation.setAnimation(playerMissileAnimId, true, 1);
            }
            // The animation is advanced once here and once more below, so the switch frame
            // advances twice.
            animation.update();
        }
        animation.update();
        collision.update();
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject collidedWith) {
        // Only the player is hit, for 1 damage, and only after an animation event set canDamage.
        if (collidedWith.ID == PlayerManager.PLAYER_ID && canDamage) {
            collidedWith.takeDamage(this, 1.0f);
        }
        return false;
    }

    public void resetState(){
        setRemove(false);
    }

    @Override
    public void onAnimationComplete(int health) {
        // Removal on completion; missiles without fromPlayer also notify SecondaryPowerUps.
        setRemove(true);
        if (!fromPlayer) SecondaryPowerUps.onMissileDestroyed();
    }

    @Override
    public void paint(PolygonSpriteBatch polyPoint, Point cameraOffset) {
        SpineSkeleton.draw(polyPoint, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void onDestroy() {
        MarkerMissileGenerator.getInstance().recycle(this);
    }

    @Override
    public void onAnimationEvent(int eventID, float floatArg1, String StringArg2) {
        // Missiles without fromPlayer explode at their position on an animation event; with
        // fromPlayer the event only enables damage.
        if (!fromPlayer) {
            explosion.explode(this.position, 600, 700, "playerExplosion", 100, null, 1.0f);
        } else {
            canDamage = true;
        }
    }

    public void launch(boolean fromPlayer, float delay) {
        // Damage stays off until an animation event turns it on, so an idle missile cannot hurt
        // the player.
        canDamage = false;
        setRemove(false);
        this.fromPlayer = fromPlayer;
        stateTimer.stop();
        resetTimer.setDuration(0f);
        resetTimer.start();
        if (!fromPlayer) {
            animation.setAnimation(playerIdleAnimId, true, -1);
            stateTimer.setDuration(delay);
        } else {
            animation.setAnimation(idleAnimId, true, -1);
            position.x = ViewGameplay.instance.getPlayer().position.x;
            position.y = ViewGameplay.instance.getPlayer().position.y;
        }
        animation.update();
    }
}
