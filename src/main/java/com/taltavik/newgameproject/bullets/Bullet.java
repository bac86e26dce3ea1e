/*
 * This is the base of every projectile. Bullets are pooled objects that are reset, filled from a
 * BulletData and put in the map, and destroy ends them and returns them to their pool. The static
 * helpers fill CustomBullet's shared pool and take bullets from it, and initConfigs creates the
 * pool lazily. Each frame, update runs updateTarget, the speed easing, updateBullet and
 * applyGravity in that order, and paint draws the trails under the body. onCollision decides sides
 * by ownerType and records every hit in damageTracker, which destroy walks to call onObjectExit.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.FormationBulletSpawner.ScaleRotateFormation;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 * A pooled projectile. Each frame update re-targets, eases the speed towards targetSpeed, runs
 * the bullet's own step (updateBullet) and scrolls it with the screen (applyGravity); paint draws
 * its trails and then the bullet (render). A bullet damages what it hits once (damageTracker) and
 * is destroyed on the hit unless it pierces.
 */
public abstract class Bullet extends GameObject {

    /** how many custom bullets the pool holds */
    public static final int POOL_SIZE = 150;
    /** owner types: fired by the player or by an enemy */
    public static final int OWNER_PLAYER = 1, OWNER_ENEMY = 2;

    /** 1: the player's bullet; 2: an enemy's */
    public int ownerType;
    /**
     * onCollision ignores contact with this object.
     */
    public GameObject owner;
    /**
     * onCollision chooses sides by ownerType, not by this flag, and toString reports it.
     */
    public boolean isPlayerBullet;
    /** drawn by AdditiveObjectManager with additive blending */
    public boolean isAdditive;
    /** player bullets can shoot it down */
    public boolean isDestroyable = true;
    /** drawn from its own skeleton instead of the cached mesh of its animation */
    public boolean renderWithSpine;
    /** does not scroll with the screen */
    public boolean ignoreScroll;
    /** the collision was taken away (the bullet no longer hits anything) */
    public boolean collisionCleared;
    /** set once the bullet was tested against a view rectangle */
    public boolean rectChecked;
    /** the skeleton used when the bullet is drawn additively */
    public Animation additiveAnimation;
    /** the bone blood effects appear at */
    public Bone bloodBone;
    /** the formation the bullet holds its place in, and that place */
    public ScaleRotateFormation formation;
    public int formationIndex;
    /** an expanding formation moves the bullet; it does not fly on its own meanwhile */
    public boolean inFormation;
    /** how far the bullet's expanding formation has opened, 0 to 1 */
    public final FormationState state = new FormationState();
    /** the radius within which it hits */
    public int hitRadius;
    /** the bullet itself, as the movement helpers take it */
    public final Bullet self = this;
    /**
     * readBulletData overwrites red, green and blue on every reuse but keeps the alpha from
     * before.
     */
    public Color tint = new Color(1, 1, 1, 1);
    /** the speed the bullet eases to (a spawner's changeSpeed); below 0: none */
    public float targetSpeed = -1;
    /** how fast the speed eases to targetSpeed, per frame */
    public float speedLerp = 0.1f;
    /** what the bullet has hit already */
    public final DamageTracker damageTracker = new DamageTracker();
    /** a piercing bullet flies on after a hit */
    public boolean piercing;

    /** An expanding formation's progress as the bullet sees it. */
    public static class FormationState {
        public float progress;
    }

    /** The objects a bullet has damaged, so that each is damaged once. */
    public static class DamageTracker {
        /**
         * contains is a linear search, and a piercing bullet adds one entry for each object it
         * hits until resetBullet clears the list.
         */
        public ArrayList<GameObject> hitObjects = new ArrayList<GameObject>();

        public boolean hasHit(GameObject object) {
            return hitObjects.contains(object);
        }

        public void add(GameObject object) {
            hitObjects.add(object);
        }

        public void reset() {
            hitObjects.clear();
        }
    }

    public Bullet(int typeId, int ownerType) {
        super(typeId);
        this.ownerType = ownerType;
        bullet = this;
        isBullet = true;
    }

    /** Fills the pool with the player's machine-gun bullets. */
    public static void poolMachineGunBullets() {
        addToPool(com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet.class, 60);
    }

    /** Fills the pool with the player's laser bullets. */
    public static void poolLaserBullets() {
        addToPool(com.taltavik.newgameproject.bullets.enemybullets.LaserBullet.class, 30);
    }

    /** Fills the pool with the player's homing missiles. */
    public static void poolMissiles() {
        addToPool(com.taltavik.newgameproject.bullets.enemybullets.RoundingBullet.class, 30);
    }

    /** Adds count bullets of the kind to the custom bullet pool (made first when missing). */
    public static void addToPool(Class<? extends CustomBullet> kind, int count) {
        // initConfigs creates the pool when needed, so this may be the first bullet call of a
        // level.
        initConfigs();
        CustomBullet.customBulletPool.createObjects(kind, count);
    }

    /**
     * Fires a player bullet of the kind with the data and the given animation: from the pool,
     * set up, turned into a player bullet and put in the map. Null when the pool has none free.
     */
    public static CustomBullet firePlayerBullet(Class<? extends CustomBullet> kind, BulletData data, String animation) {
        if (CustomBullet.customBulletPool == null)
            initConfigs();
        // getObject gives null when no free object of that kind remains. The miss is logged and
        // nothing is fired.
        CustomBullet bullet = (CustomBullet) CustomBullet.customBulletPool.getObject(kind);
        if (bullet == null) {
            onPoolExhausted(kind.getSimpleName());
            return null;
        }
        // The caller's data is changed in place. It leaves marked as a player bullet, with the
        // player as owner when it had none and with the animation id resolved from the name.
        data.isPlayerBullet = true;
        if (data.owner == null && ViewGameplay.playerManager != null)
            data.owner = ViewGameplay.playerManager.getPlayer();
        data.animationId = com.taltavik.platform.PlatformService.getAnimationId(animation);
        // Order matters: setup reads the filled data and becomePlayerBullet follows it. damage is
        // assigned last, so data.damage is what the bullet carries whatever those calls set.
        bullet.setup(data);
        bullet.becomePlayerBullet();
        bullet.damage = data.damage;
        com.taltavik.newgameproject.EntityCreatorAlphaGuns2.addToPlayerCustomBulletList(PolygonMap.getInstance(), bullet, null);
        return bullet;
    }

    /** Loads the bullets' art and shared config and makes the custom bullet pool when it is missing. */
    public static void initConfigs() {
        // The asset and config loads run on every call, while the null checks below make the
        // flagged ids and the pool only once.
        com.taltavik.newgameproject.BitmapCacher.loadBulletSpawnerAssets();
        CustomBullet.loadConfig();
        if (CustomBullet.flaggedBulletIds == null)
            CustomBullet.initFlaggedIds();
        if (CustomBullet.customBulletPool == null) {
            CustomBullet.customBulletPool = new ObjectPool();
            // The pool starts with POOL_SIZE (150) plain CustomBullets, and addToPool adds other
            // kinds later.
            CustomBullet.customBulletPool.createObjects(CustomBullet.class, POOL_SIZE);
        }
    }

    /** A custom bullet fired with the data, or null when the pool is empty. */
    public static CustomBullet generateBullet(BulletData bulletData) {
        if (CustomBullet.customBulletPool == null)
            initConfigs();
        return CustomBullet.spawn(bulletData);
    }

    /** Reports that a pool had no free object of that kind. */
    public static void onPoolExhausted(String poolName) {
        Debug.print(poolName + " pool empty");
    }

    /** The same as onPoolExhausted. */
    public static void logPoolEmpty(String poolName) {
        onPoolExhausted(poolName);
    }

    /** Takes the shared defaults (the bullet's CSV). */
    public void initAttributes(ConfigrationAttributes config) {
        speed = config.speed;
        damage = config.damage;
        // HP starts full.
        maxHP = currentHP = config.HP;
    }

    /** Clears what the last use left: formation, speed change, hits, remove flag. */
    public void resetBullet() {
        formation = null;
        formationIndex = 0;
        inFormation = false;
        state.progress = 0;
        targetSpeed = -1;
        piercing = false;
        rectChecked = false;
        velocity.set(0, 0);
        rotation = 0;
        children.clear();
        // Clearing the hit list lets a reused bullet damage objects that its last use already hit.
        damageTracker.reset();
    }

    /** The values every reuse starts with. */
    public void resetState() {
        setRemove(false);
        hidden = false;
        targetable = true;
        // Without a graphics backend the step falls back to 1/60 s, which BulletUtils.frames turns
        // into exactly one frame.
        deltaTime = com.badlogic.gdx.Gdx.graphics != null ? com.badlogic.gdx.Gdx.graphics.getDeltaTime() : 1 / 60f;
    }

    /** Takes position, direction, rotation, scale, draw order and look from the data; a spawner's bullet belongs to the spawner. */
    public void readBulletData(BulletData data) {
        // This writes into the data itself, so later bullets fired from the same data keep the
        // spawner as owner.
        if (data.owner == null)
            data.owner = data.spawner;
        position.set(data.spawnX, data.spawnY);
        velocity.set(data.directionX, data.directionY);
        rotation = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
        drawOrder = data.drawOrder;
        ignoreScroll = !data.moveWithScreen;
        isPlayerBullet = data.isPlayerBullet;
        H1 = data.isCritical;
        // An all-zero tint means untinted white. Otherwise each 0–255 channel becomes 0–1, so
        // (255, 128, 0) gives roughly (1, 0.5, 0).
        if (data.tintR != 0 || data.tintG != 0 || data.tintB != 0)
            tint.set(data.tintR / 255f, data.tintG / 255f, data.tintB / 255f, tint.a);
        else
            tint.set(1, 1, 1, tint.a);
    }

    /** Takes what the data says of how the bullet dies: who can destroy it and whether it pierces. */
    public void applyBulletData(BulletData data) {
        // destroyType 0 keeps the current isDestroyable, 1 makes the bullet destroyable, and any
        // other value makes it indestructible.
        if (data.destroyType != 0)
            isDestroyable = data.destroyType == 1;
        piercing = data.isSpecial;
    }

    /** Points the bullet at its target (the player for enemy bullets), keeping its speed. */
    public void aimAtTarget() {
        GameObject target = ViewGameplay.playerManager == null ? null : ViewGameplay.playerManager.getPlayer();
        // Player bullets keep their course, and so does any bullet on a frame with no player.
        if (target == null || ownerType == OWNER_PLAYER)
            return;
        float dx = target.position.x - position.x, dy = target.position.y - position.y;
        float length = (float) Math.hypot(dx, dy);
        // A bullet exactly on its target has no direction to take.
        if (length == 0)
            return;
        // Velocity becomes the unit direction times speed, and rotation points back along it with
        // y down. A target straight to the right (dx 100, dy 0) gives an angle of 0° and a
        // rotation of −180.
        velocity.set(dx / length * speed, dy / length * speed);
        rotation = (float) Math.toDegrees(Math.atan2(-dy, dx)) - 180;
    }

    /** The bullet's power against what it hits (a converted homing bullet hits harder). */
    public void setPower(int power) {
        damage = power;
    }

    /** Removes the bullet once it is well outside the camera. */
    public void checkOutOfScreen() {
        Rect view = PolygonMap.cameraRect;
        float margin = 200;
        // Nothing is removed before the camera has a size.
        if (view.width <= 0 || view.height <= 0)
            return;
        // The margin is 200 map units past any edge. With a view from x 0 to 1000, a bullet at x
        // 1250 is removed and one at 1150 stays.
        if (position.x < view.getLeft() - margin || position.x > view.getRight() + margin
                || position.y < view.getTop() - margin || position.y > view.getBottom() + margin)
            destroy();
    }

    /** Ends the bullet: it leaves what it hit, leaves the map and goes back to its pool. */
    public void destroy() {
        // Without this guard a second call would run onObjectExit and returnToPool again. With it,
        // later calls do nothing.
        if (remove)
            return;
        // Every object still in the hit list gets onObjectExit before the bullet leaves.
        for (int i = 0; i < damageTracker.hitObjects.size(); i++)
            onObjectExit(damageTracker.hitObjects.get(i));
        setRemove(true);
        returnToPool();
    }

    @Override
    public void update() {
        updateTarget();
        // Speed eases only while targetSpeed is 0 or more. It snaps to the target once within
        // 0.01, which ends the easing.
        if (targetSpeed >= 0 && speed != targetSpeed) {
            float newSpeed = Utility.lerp(speed, targetSpeed, speedLerp);
            if (Math.abs(newSpeed - targetSpeed) < 0.01f)
                newSpeed = targetSpeed;
            // Velocity is rescaled by the ratio, so its direction stays. When speed is 0 the ratio
            // cannot be taken, so velocity is left as it was and only speed changes.
            if (speed != 0) {
                velocity.x *= newSpeed / speed;
                velocity.y *= newSpeed / speed;
            }
            speed = newSpeed;
        }
        // The bullet's own step sees this frame's eased speed.
        updateBullet();
        applyGravity();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        drawTrails(batch, cameraOffset);
        render(batch, cameraOffset);
        if (Debug.showDebugShapes)
            drawCollision(batch, cameraOffset);
    }

    /** Draws the child entities (effects on the bullet). */
    public void drawChildren(PolygonSpriteBatch batch, Point cameraOffset) {
        for (int i = 0; i < children.size(); i++)
            children.get(i).paint(batch, cameraOffset);
    }

    /**
     * A bullet hits each object once: an enemy bullet the player, a player bullet what can be
     * targeted and the enemy bullets that can be destroyed. It ends on the hit unless it pierces.
     */
    @Override
    public boolean onCollision(GameObject other) {
        // A bullet never hits once its collision is cleared or it is ending, never hits its owner,
        // and hits each object only once. It also hits nothing while an expanding formation is
        // still below full progress.
        if (collisionCleared || remove || other == owner || damageTracker.hasHit(other) || (inFormation && state.progress < 1))
            return false;
        if (other instanceof Bullet) {
            Bullet bullet = (Bullet) other;
            // Only a player bullet can shoot down another bullet, and only an enemy bullet whose
            // isDestroyable allows it.
            if (ownerType != OWNER_PLAYER || bullet.ownerType == OWNER_PLAYER || !bullet.isDestroyable)
                return false;
            // The shot-down bullet is recorded like any other hit, so this bullet's destroy later
            // calls onObjectExit for it too.
            damageTracker.add(bullet);
            bullet.destroy();
        } else {
            boolean isPlayer = other instanceof com.taltavik.newgameproject.player.Player;
            // A player bullet skips the player and anything not targetable. An enemy bullet skips
            // everything but the player.
            if (ownerType == OWNER_PLAYER ? (isPlayer || !other.isTargetable()) : !isPlayer)
                return false;
            damageTracker.add(other);
            onObjectEnter(other);
            other.takeDamage(this, damage);
        }
        // A piercing bullet returns true and flies on, and the tracker keeps it from hitting the
        // same object again.
        if (!piercing)
            destroy();
        return true;
    }

    /** Event 611 (a spawner's destroyAllBullets) ends the bullet. */
    @Override
    public void onEntityEvent(int eventId, com.taltavik.gamemanager.Entity sender) {
        // The base handling runs first, then event 611 ends the bullet.
        super.onEntityEvent(eventId, sender);
        if (eventId == 611)
            destroy();
    }

    // ---- the bullet's own steps, which a kind of bullet fills in

    /** Chooses the target again when the current one is gone. */
    public void updateTarget() {
    }

    /** The bullet's own step of the frame: move, animate, age. */
    public abstract void updateBullet();

    /** Scrolls the bullet with the screen. */
    public void applyGravity() {
    }

    /** Moves the bullet along its path or straight on. */
    public void moveAlongPath() {
        // With factor 1 the bullet moves one full velocity per frame. moveStraight returns at once
        // while a formation holds the bullet.
        BulletUtils.moveStraight(self, 1);
    }

    /** Takes the bullet's collision away. */
    public void clearCollision() {
        // collisionCleared also makes onCollision refuse hits, even if collision is set again
        // later.
        collision = null;
        collisionCleared = true;
    }

    /** Draws the bullet itself. */
    public abstract void render(PolygonSpriteBatch batch, Point cameraOffset);

    /** Draws the bullet's trails, under it. */
    public void drawTrails(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    /** Draws the bullet from its own skeleton with everything on it. */
    public void drawFull(PolygonSpriteBatch batch, Point cameraOffset) {
        render(batch, cameraOffset);
    }

    /** Draws the bullet through the shared mesh of its animation. */
    public void drawAsMesh(PolygonSpriteBatch batch, Point cameraOffset) {
        render(batch, cameraOffset);
    }

    /** Draws the collision shape (debug). */
    public void drawCollision(PolygonSpriteBatch batch, Point cameraOffset) {
        if (collision != null)
            collision.paint(batch, cameraOffset);
    }

    /** The bullet hit the object (and damaged it). */
    public void onObjectEnter(GameObject other) {
    }

    /** The bullet ended after hitting the object. */
    public void onObjectExit(GameObject other) {
    }

    /** Bullets are updated off screen too: checkOutOfScreen ends them. */
    @Override
    public boolean shouldUpdate(Rect view) {
        return true;
    }

    @Override
    public String toString() {
        // For example, "CustomBullet 42 enemy".
        return getClass().getSimpleName() + " " + uniqueId + (isPlayerBullet ? " player" : " enemy");
    }
}
