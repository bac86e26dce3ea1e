/*
 * A character the player steers. It is built around a Spine skeleton from
 * BitmapCacher.playerSkeleton, whose boxes become its CollisionSpine, a PlayerStateManager that
 * hears every animation event, and a gun. Input enters through a(AG2Action) and b(AG2Action),
 * which only set the held flags. update then keeps the start position, clears direction flags
 * while locked, updates the state manager, animation and collision, and finally runs the blink and
 * the push. Hits funnel into a(Entity, float, int), which checks immunity and lethality before
 * taking HP and starting the blink and hurt state.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.player.rides.PlayerSubmarine;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.inputmapping.AG2Action;

/**
 * A character the player steers. Its controls are the input bindings ControllerManager assigns
 * to it. The direction and fire keys held are kept as flags (rightHeld, leftHeld, upHeld,
 * downHeld, fireHeld, actionHeld); a ride (PlayerSubmarine) reads them each frame.
 */
public abstract class Player extends GameObject {

    /**
     * Set from outside; restoreControls copies ownControls back into it.
     */
    public Object controls;
    /** the survival waves this player has lived through */
    public SurvivalTracker survivalTracker = new SurvivalTracker();

    /** The animation ids of the player's skeleton. */
    public static class AnimationIds {
        /**
         * The ids are looked up by name in each new AnimationIds, so every Player resolves them
         * once, when it is built.
         */
        public int idle = PlatformService.getAnimationId("idle");
        public int dieDefault = PlatformService.getAnimationId("die");
        public int dieFallLeft = PlatformService.getAnimationId("dieFallLeft");
        public int dieFallRight = PlatformService.getAnimationId("dieFallRight");
        public int dieKnockback = PlatformService.getAnimationId("dieKnockback");
        public int hurtByObstacle = PlatformService.getAnimationId("hurtObstacle");
        public int hurtDefault = PlatformService.getAnimationId("hurt");
        public int hurtLight = PlatformService.getAnimationId("hurtLight");
        public int hurtMedium = PlatformService.getAnimationId("hurtMedium");
        public int hurtHeavy = PlatformService.getAnimationId("hurtHeavy");
    }

    /** A cool-down between two throws, in seconds. */
    public static class CoolDown {
        /**
         * updateThrowCoolDown lowers it and never below 0; n() is true while it is above 0.
         */
        public float coolDown;
        public float maxCoolDown;

        public float getCoolDown() {
            return coolDown;
        }

        public float getMaxCoolDown() {
            return maxCoolDown;
        }
    }

    /**
     * A field initializer, so the ids exist before any constructor body runs.
     */
    public AnimationIds animationIds = new AnimationIds();
    /**
     * Null for a Player built with the ID-only constructor; every use of it here is null-checked.
     */
    public PlayerStateManager stateManager;
    public Gun gun;
    /** the entity the player is tied to (a rope, a carried object); it goes when the player dies */
    public Entity linkedEntity;
    /** the ride the player sits in, or null */
    public Object vehicle;
    public boolean dismounted;
    /** 0 none, 1 light, 2 medium, 3 heavy */
    public int armorType;
    public boolean hasShield;
    /** the side the player moves to: 1 right, -1 left */
    public int moveDirection = 1;
    public int moveSpeed;
    /** set while the player's death shakes the camera */
    public boolean shakeCamera;
    /** the speed a knockback death throws the body at */
    public static float dieKnockbackSpeed = 300;
    /**
     * getChargeLevel reports chargeAmount / maxChargeAmount: 0.25 of 1 gives 0.25, and a zero
     * maximum gives 0 instead of dividing by zero.
     */
    public float chargeAmount;
    public float maxChargeAmount = 1;
    public CoolDown throwCoolDown = new CoolDown();
    /** the power-up the player is using, or null */
    public String activePowerUp;

    // ---- the keys held and the ride's state ----
    /** right, left, up and down held */
    public boolean rightHeld, leftHeld, upHeld, downHeld;
    /** fire held */
    public boolean fireHeld;
    /** the action key held (with down: get out of a ride) */
    public boolean actionHeld;
    /** set while the player may not move (a cinematic, a ride's enter or exit) */
    public boolean inputLocked;
    /** false on a frame the player was stopped by a wall */
    public boolean clearOfWall = true;
    /** set to stop the run on the next wall check */
    public boolean stopRunRequested;
    /** set while the player touches a ceiling: no upward speed */
    public boolean touchesCeiling;
    /** set while the player rides (isRiding) and while it cannot be hurt (blinkImmune, immune) */
    public boolean isRiding, blinkImmune, immune;
    /** set while the damage boost is on; damageBoostMultiplier multiplies the damage then */
    public boolean damageBoostOn;
    /**
     * updateDamageBoost puts it back to 1 when boostTimer ends.
     */
    public float damageBoostMultiplier = 1;
    /** the gravity scale (1 falls freely, near 0 floats) */
    public float gravityScale = 1;
    /** the distance from the position down to the collision's bottom */
    public float bottomOffset;
    /** how long the player blinks after a hit, in seconds */
    public float blinkDuration = 1;
    /** the ride the player is about to get in */
    public PlayerSubmarine rideToEnter;
    /** the bones the player's gun hangs from (gunHolderBone) and its tip (gunTipBone); effectsBone carries the player's effects */
    public Bone gunHolderBone, gunTipBone, effectsBone;
    /** the effect attached to the player, or null */
    public VFX attachedEffect;
    /** the controls the player had before a ride took them */
    public Object ownControls;
    /** the position of the previous frame */
    public Point previousPosition = new Point();
    /** what the player shoots with */
    public BulletData bulletData;
    /** the weapon event of the player's ride: 51 lasers, 52 missiles */
    public int weaponEvent = 51;
    /** the speed a push starts at */
    public static float pushSpeed = 4;
    /** the push the player is moving with, slowing down each frame */
    public float push;
    /** counts down the blink after a hit */
    public Timer blinkTimer = new Timer(1);
    /** counts down the damage boost */
    public Timer boostTimer = new Timer(10);
    /** the gravity the player falls with, in units per second squared */
    public static float gravity = 900;

    public Player(int ID) {
        // This constructor builds no skeleton and no state manager. reloadSkeleton or buildBody
        // must run before createCollision, which reads the skeleton.
        super(ID);
    }

    public Player(int ID, BulletData bulletData, EntityMapInfo entityMapInfo) {
        super(ID);
        this.entityMapInfo = entityMapInfo;
        // A missing bulletData is replaced by a new BulletData, so this constructor never leaves
        // it null.
        this.bulletData = bulletData != null ? bulletData : new BulletData();
        // a ride's constructor starts its first mode at once, so the skeleton and the states come first
        reloadSkeleton();
        stateManager = new PlayerStateManager(this);
    }

    /** Builds the player's skeleton from the cache (unless it has one) with its bones, then its collision (createCollision). */
    public void buildBody(ConfigrationAttributes config) {
        // An existing skeleton is kept; the skeleton must exist before createCollision reads its
        // boxes.
        if (animation == null)
            reloadSkeleton();
        createCollision();
    }

    /** The player's skeleton, built anew from the cache, and the bones of its gun (gunHolderBone, gunTipBone) and effects (effectsBone). */
    public void reloadSkeleton() {
        if (animation != null)
            animation.deallocate();
        animation = new SkeletonAnimation(this, BitmapCacher.playerSkeleton);
        // Spine's findBone returns null for a missing bone, so the gun bones can be null.
        // effectsBone falls back to the root bone and is never null after this.
        gunHolderBone = animation.spineSkeleton.skeleton.findBone("gun");
        gunTipBone = animation.spineSkeleton.skeleton.findBone("gunTip");
        effectsBone = animation.spineSkeleton.skeleton.findBone("vfx");
        if (effectsBone == null)
            effectsBone = animation.spineSkeleton.skeleton.getRootBone();
    }

    public void resetCollision() {
        createCollision();
    }

    /** Back to the default state (flying). */
    public void resetState() {
        if (stateManager != null)
            stateManager.resetToDefaultState();
    }

    /** The player's first mode; a ride starts its own. */
    public void L1() {
        inputLocked = false;
    }

    /** The collision follows the skeleton's boxes. */
    public void createCollision() {
        // Needs animation to be set. The collision is tied to the skeleton object, so after
        // reloadSkeleton it has to be rebuilt, which resetCollision does.
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
    }

    @Override
    public void update() {
        // keepStartPosition runs first so previousPosition holds where the frame began, and locked
        // keys are dropped before the state manager updates.
        keepStartPosition();
        dropKeysWhileLocked();
        if (stateManager != null)
            stateManager.updateState();
        if (animation != null)
            animation.update();
        if (collision != null)
            collision.update();
        // The blink and the push run last, after the animation and collision have been updated.
        updateBlink();
        applyPush();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // Blinking works by toggling hidden, so a hidden frame draws nothing.
        if (hidden || animation == null)
            return;
        com.taltavik.platform.SpineSkeleton.draw(batch, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Collisions report false; hits reach the player through takeDamage, j and touchObject
        // instead.
        return false;
    }

    /** The player's animation completed: the current state hears of it. */
    @Override
    public void onAnimationComplete(int animationId) {
        // Completion and named events share onStateEvent and are told apart by its overloads.
        if (stateManager != null)
            stateManager.onStateEvent(animationId);
    }

    /** A named event of the player's animation goes to the current state. */
    @Override
    public void onAnimationEvent(int eventId, float time, String eventName) {
        if (stateManager != null)
            stateManager.onStateEvent(eventId, time, eventName);
    }

    public int getHP() {
        // Truncates toward zero: 2.7 HP shows as 2.
        return (int) currentHP;
    }

    public float getChargeLevel() {
        return maxChargeAmount == 0 ? 0 : chargeAmount / maxChargeAmount;
    }

    public boolean isFlipped() {
        return facingDirection == -1;
    }

    /** Turns the player to the other side. */
    public void flip() {
        // Negating keeps facingDirection at 1 or -1, and the skeleton's flipX is set from the new
        // value so the drawing follows.
        facingDirection = -facingDirection;
        if (animation != null)
            animation.spineSkeleton.skeleton.setFlipX(isFlipped());
    }

    /** Puts the skeleton back in its setup pose. */
    public void resetPose() {
        if (animation != null)
            animation.spineSkeleton.skeleton.setToSetupPose();
    }

    /** The player gets off its ride and stands where the ride was. */
    public void dismountVehicle() {
        if (vehicle instanceof Entity) {
            // Only an Entity ride moves the player. vehicle is cleared whatever its type, so Z1
            // turns false.
            position.set(((Entity) vehicle).position);
        }
        vehicle = null;
    }

    /** The power-up in use has ended. */
    public void stopPowerUp() {
        activePowerUp = null;
    }

    // ---- the frame's steps, in the order update calls them ----

    /** Keeps this frame's starting position. */
    public void keepStartPosition() {
        // previousPosition is a Point of its own, filled from position.
        previousPosition.set(position);
    }

    /** While the player may not move (inputLocked), the direction keys held are dropped. */
    public void dropKeysWhileLocked() {
        // Only the four direction flags are cleared here; fire and action stay as they are, unlike
        // in releaseKeys.
        if (inputLocked)
            rightHeld = leftHeld = upHeld = downHeld = false;
    }

    /** While riding, the player sits on its ride. */
    public void sitOnRide() {
        if (vehicle instanceof Entity)
            position.set(((Entity) vehicle).position);
    }

    /** Stops the run against a wall. */
    public void stopAgainstWall() {
        velocity.x = 0;
        // Zeroing push too stops applyPush from carrying the player on into the wall.
        push = 0;
    }

    /** A push (c) slows down and moves the player. */
    public void applyPush() {
        if (push == 0)
            return;
        // Each call moves push × moveDirection × deltaTime × 60. With push 4 and deltaTime 1/60
        // that is 4 units, then 3.6, 3.24 and so on. After the 36th call push falls under 0.1 and
        // is zeroed, about 39 units in all.
        position.x += push * moveDirection * deltaTime * 60;
        push *= 0.9f;
        if (Math.abs(push) < 0.1f)
            push = 0;
    }

    /** Each child entity (a shield, an attached spawner) follows the player. */
    public void moveChildren() {
        for (int i = 0; i < children.size(); i++) {
            Entity child = children.get(i);
            // Children are put exactly on the player's position, with no offset of their own.
            child.position.set(position);
        }
    }

    /** The bounds around the collision. */
    public void fitBoundsToCollision() {
        if (collision == null)
            return;
        // The bounds are copied from the collision, so they are only as current as its last
        // update.
        left = collision.getLeft();
        right = collision.getRight();
        top = collision.getTop();
        bottom = collision.getBottom();
    }

    /** The blink after a hit: the player is safe until it ends. */
    public void updateBlink() {
        // When the timer reports its end, the blink stops, immunity ends and the player is shown
        // again, so a blink never leaves the player hidden.
        if (blinkTimer.update(deltaTime)) {
            blinkTimer.stop();
            blinkImmune = false;
            hidden = false;
        } else if (blinkTimer.isEnabled()) {
            // Hidden on odd tenths of a second: elapsed 0.15 gives 1, hidden; 0.25 gives 2, shown.
            // The player flickers five times a second.
            hidden = ((int) (blinkTimer.getElapsedTime() * 10)) % 2 == 1;
        }
    }

    /** The damage boost runs out. */
    public void updateDamageBoost() {
        if (boostTimer.update(deltaTime)) {
            boostTimer.stop();
            damageBoostOn = false;
            // The multiplier goes back to 1 together with the flag, so it cannot outlast the
            // boost.
            damageBoostMultiplier = 1;
        }
    }

    /** The charge fills up again while fire is not held. */
    public void updateCharge() {
        if (!fireHeld && chargeAmount < maxChargeAmount)
            chargeAmount = Math.min(maxChargeAmount, chargeAmount + deltaTime);
    }

    /** The throw cool-down counts down. */
    public void updateThrowCoolDown() {
        // Clamped at 0, so n() turns false and stays false until the cool-down is raised again.
        throwCoolDown.coolDown = Math.max(0, throwCoolDown.coolDown - deltaTime);
    }

    /** Starts the blink after a hit (blinkDuration seconds). */
    public void startBlink() {
        // The duration is set before the timer starts, so a changed blinkDuration applies from the
        // next hit.
        blinkTimer.setDuration(blinkDuration);
        blinkTimer.start();
    }

    /** Makes the player safe from hits while it blinks. */
    public void makeBlinkImmune() {
        blinkImmune = true;
    }

    /** Falls for dt seconds with gravity scaled by gravityScale. */
    public void fall(float dt) {
        // Speed is updated before position. With gravity 900, scale 1 and dt 1/60, speed grows by
        // 15 each call and position moves by the new speed times dt.
        velocity.y += gravity * gravityScale * dt;
        position.y += velocity.y * dt;
    }

    /** Whether hits from the entity are ignored: the player's own and its children's. */
    public boolean ignoresHitsFrom(Entity sender) {
        // A null sender is never ignored; only the player itself and entities whose parent is the
        // player are.
        return sender != null && (sender == this || sender.parent == this);
    }

    /** Whether the damage takes the player's last HP. */
    public boolean isLethal(float damage) {
        // Damage that leaves exactly 0 HP counts as lethal: 10 HP and 10 damage kill.
        return currentHP - damage <= 0;
    }

    /** A bullet or a blast hits the player: the player's own hit (a) decides on hurt or death. */
    @Override
    public void takeDamage(Entity attacker, float amount) {
        // Hits arriving here are always passed on with direction 1, whatever side the attacker is
        // on.
        a(attacker, amount, 1);
    }

    /** Takes the damage off the player's HP. */
    public void loseHP(float damage) {
        // Clamped so HP never goes negative.
        currentHP = Math.max(0, currentHP - damage);
    }

    /** Pushes the player along moveDirection, starting at the given speed. */
    public void c(float speed) {
        // The side is decided later: applyPush multiplies push by moveDirection, so a negative
        // speed pushes the other way.
        push = speed;
    }

    /** Diagonal aims (degrees, 0 right, 90 up): up towards 180, down towards 180, up towards 0, down towards 0. */
    public static float upLeftAim() {
        return 135;
    }

    public static float downLeftAim() {
        return 225;
    }

    public static float upRightAim() {
        return 45;
    }

    public static float downRightAim() {
        return 315;
    }

    // ---- hooks a player or a ride overrides ----

    /** Whether the player can ride (touch a ride and get in). */
    public boolean canRide() {
        return true;
    }

    /** Whether the player steers a ride rather than walking. */
    public boolean isRide() {
        return false;
    }

    /** Whether the player is dying or dead. */
    public boolean isDying() {
        // Based on HP alone; currentHP at or below 0 makes it true.
        return currentHP <= 0;
    }

    /** Whether the player sits in a ride. */
    public boolean Z1() {
        // True from the moment vehicle is set until dismountVehicle clears it.
        return vehicle != null;
    }

    /** Whether fire is held. */
    public boolean isFireHeld() {
        return fireHeld;
    }

    /** Whether the player is busy with a throw. */
    public boolean n() {
        return throwCoolDown.coolDown > 0;
    }

    /** The distance from the position down to the collision's bottom. */
    public float c1() {
        // Zero with no collision; otherwise the collision's bottom minus the position's y.
        return collision == null ? 0 : collision.getBottom() - position.y;
    }

    public float collisionWidth() {
        return collision == null ? 0 : collision.getWidth();
    }

    /** The height above the position up to the collision's top. */
    public float z1() {
        // Zero with no collision; otherwise the position's y minus the collision's top.
        return collision == null ? 0 : position.y - collision.getTop();
    }

    /** The player is killed by the entity; the state manager plays the death. */
    public void a(Entity killer, int direction, boolean isByPlayer, boolean isByRide) {
        // The death is handed to the state manager with the killer and direction; HP is not
        // changed here.
        if (stateManager != null)
            stateManager.killPlayer(killer, direction, true);
    }

    /** The player is hit by the sender for damage, from the given side. */
    public void a(Entity sender, float damage, int direction) {
        // Immunity and own hits are checked first, so a blinking player takes nothing at all.
        if (blinkImmune || immune || ignoresHitsFrom(sender))
            return;
        // Lethal damage goes straight to the death path and leaves currentHP untouched. With 10
        // HP, a hit of 4 leaves 6 and starts the blink, while a hit of 10 kills.
        if (isLethal(damage)) {
            a(sender, direction, false, false);
            return;
        }
        loseHP(damage);
        startBlink();
        makeBlinkImmune();
        // The hurt state is set last, after HP, blink and immunity are in place.
        if (stateManager != null)
            stateManager.setState(stateManager.getState(15));
    }

    /** The player takes over from another one (getting in or out of a ride). */
    public void a(PlayerManager.TransferInfo info) {
        // Without info.f the player stays where it is.
        if (info.f != null)
            position.set(info.f);
    }

    /** The player touches a switch: the switch hears of it (event 603). */
    public void f(GameObject object) {
        object.onEntityEvent(603, this);
    }

    /** An entity touches the player: a bullet hurts it by the bullet's damage. */
    public void j(Entity entity) {
        // Only projectile GameObjects hurt here. The side passed on is the player's own
        // facingDirection, not the bullet's.
        if (entity instanceof GameObject && entity.isProjectile)
            a(entity, ((GameObject) entity).damage, facingDirection);
    }

    /** The player picks up a gun. */
    public void a(Gun newGun) {
        gun = newGun;
        // The owner is set on the gun; passing null leaves the player without a gun.
        if (gun != null)
            gun.owner = this;
    }

    /** An input is pressed. */
    public void a(AG2Action action) {
        setKey(action, true);
    }

    /** An input is released. */
    public void b(AG2Action action) {
        setKey(action, false);
    }

    private void setKey(AG2Action action, boolean held) {
        // JUMP drives actionHeld; actions not listed leave every flag unchanged.
        switch (action) {
            case RIGHT:
                rightHeld = held;
                break;
            case LEFT:
                leftHeld = held;
                break;
            case UP:
                upHeld = held;
                break;
            case DOWN:
                downHeld = held;
                break;
            case SHOOT:
                fireHeld = held;
                break;
            case JUMP:
                actionHeld = held;
                break;
            default:
                break;
        }
    }

    /** Draws the player's debug shapes. */
    public void drawDebug(PolygonSpriteBatch batch, Point cameraOffset) {
        if (collision != null)
            collision.paint(batch, cameraOffset);
    }

    /** The player takes the camera. */
    public void takeCamera() {
        com.taltavik.gamemanager.camera.CameraController.follow(this);
    }

    /** The player comes back to life: full HP, and safe while it blinks. */
    public void revive() {
        currentHP = maxHP;
        // Revival also starts the blink with immunity, so the player cannot be hit again for
        // blinkDuration seconds.
        startBlink();
        makeBlinkImmune();
    }

    /** Drops the keys held (the game lost the input). */
    public void releaseKeys() {
        // Clears fire and action as well as the four directions.
        rightHeld = leftHeld = upHeld = downHeld = fireHeld = actionHeld = false;
    }

    /** Freezes the player (a cinematic starts). */
    public void freeze() {
        // While locked, dropKeysWhileLocked clears the direction flags on every update before the
        // state manager runs.
        inputLocked = true;
    }

    /** Lets the player move again. */
    public void unfreeze() {
        inputLocked = false;
    }

    /** Touching any other object: an enemy's body hurts the player by its damage. */
    public void touchObject(GameObject other) {
        if (other instanceof com.taltavik.newgameproject.enemies.Enemy)
            a(other, other.damage, other.facingDirection);
    }

    /** The player gets its controls back. */
    public void restoreControls() {
        // If ownControls was never set, controls becomes null.
        controls = ownControls;
    }
}
