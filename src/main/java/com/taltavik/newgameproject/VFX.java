/*
 * Pooled, short-lived Spine effects such as bullets, explosions, text pops and particles. Each is
 * placed at a point or a bone and can follow that bone. Animation ids are resolved once at class
 * load. createPool fills a pool of 100 instances. Every spawn overload funnels into spawnInternal,
 * which takes an instance from the pool, resets it through initialise and adds it to the map
 * outside view 531. Each frame, update moves the effect by its velocity and by the active
 * SimpleObject's displacement. When its animation completes, the effect notifies its owner and
 * flags itself for removal. releasePool disposes every pooled instance and drops the pool, so
 * createPool must run again before the next spawn.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VFX extends GameObject {
    /**
     * Animation ids looked up by name; the final ones are assigned in the static block below.
     */
    public static final int heavyGunBullet1Id;
    public static final int groundExplosionId;
    public static final int smallBlast1Id;
    public static int rayVerticalId;
    public static int rayHorizontalId;
    /**
     * Shared pool of VFX instances; it is null until createPool runs and again after releasePool.
     */
    public static ObjectPool pool;
    /**
     * Entity that receives this effect's animation events and completion; initialise also reads
     * its drawOrder.
     */
    public Entity owner;
    public boolean mirrored;
    public static final int smallBlastId;
    public static final int smallBlast2Id;
    /** the effects of a ride: smoke while it waits for its rider, fire while it breaks down */
    public static final int rideSmokeId = PlatformService.getAnimationId("rideSmoke");
    public static final int rideDestructId = PlatformService.getAnimationId("rideDestruct");
    public static final int podLandId;

    public static final int goodTextId;
    public static final int okayTextId;
    public static final int perfectTextId;
    public static final int wrongTextId;

    public static final int laserConnectorId;
    public static final int laserConnectorMagicianId;

    public static final int airExplosionBigId;
    public static final int launcherExplosionId;
    public static final int inId;
    public static final int outId;

    public static final int machineGunBullet2Id;
    public static final int machineGunBullet3Id;
    public static final int machineGunBullet4Id;
    public static final int heavyGunBullet2Id;
    public static final int heavyGunBullet3Id;
    public static final int heavyGunBullet4Id;
    public static final int pistolBullet1Id;
    public static final int pistolBullet2Id;
    public static final int pistolBullet3Id;
    public static final int pistolBullet4Id;
    public static final int machineGunBullet1Id;
    public boolean disposed = false;

    static {
        // Lookups whose result is not stored still run once at class load.
        PlatformService.getAnimationId("blood_big");
        PlatformService.getAnimationId("blood_splash_big");

        //Bullets
        heavyGunBullet1Id = PlatformService.getAnimationId("bullet_heavyGun_1");
        heavyGunBullet2Id = PlatformService.getAnimationId("bullet_heavyGun_2");
        heavyGunBullet3Id = PlatformService.getAnimationId("bullet_heavyGun_3");
        heavyGunBullet4Id = PlatformService.getAnimationId("bullet_heavyGun_4");
        machineGunBullet1Id = PlatformService.getAnimationId("bullet_machineGun_1");
        machineGunBullet2Id = PlatformService.getAnimationId("bullet_machineGun_2");
        machineGunBullet3Id = PlatformService.getAnimationId("bullet_machineGun_3");
        machineGunBullet4Id = PlatformService.getAnimationId("bullet_machineGun_4");
        pistolBullet1Id = PlatformService.getAnimationId("bullet_pistolGun_1");
        pistolBullet2Id = PlatformService.getAnimationId("bullet_pistolGun_2");
        pistolBullet3Id = PlatformService.getAnimationId("bullet_pistolGun_3");
        pistolBullet4Id = PlatformService.getAnimationId("bullet_pistolGun_4");

        //Explosions
        PlatformService.getAnimationId("grenade");
        groundExplosionId = PlatformService.getAnimationId("groundExplosion");
        airExplosionBigId = PlatformService.getAnimationId("inAirExplosionBIG");
        launcherExplosionId = PlatformService.getAnimationId("launcherExplosion");
        PlatformService.getAnimationId("normalExplosion1");

        smallBlastId = PlatformService.getAnimationId("smallBlast");
        smallBlast1Id = PlatformService.getAnimationId("smallBlast1");
        smallBlast2Id = PlatformService.getAnimationId("smallBlast2");
        PlatformService.getAnimationId("smokey");
        PlatformService.getAnimationId("grenade2");
        PlatformService.getAnimationId("playerJumpStand");
        PlatformService.getAnimationId("playerJumpForward");
        PlatformService.getAnimationId("playerLand");
        podLandId = PlatformService.getAnimationId("podLand");
        PlatformService.getAnimationId("playerRunParticle1");
        PlatformService.getAnimationId("playerRunParticle2");
        PlatformService.getAnimationId("playerRunParticle3");
        PlatformService.getAnimationId("playerRunParticle4");
        PlatformService.getAnimationId("playerRunParticle5");
        PlatformService.getAnimationId("smasher_Impact");
        PlatformService.getAnimationId("smokey1");
        PlatformService.getAnimationId("blood_bigGuy");
        PlatformService.getAnimationId("blood_fatGuy");
        PlatformService.getAnimationId("blood_smallGuy1");
        PlatformService.getAnimationId("blood_smallGuy2");

        goodTextId = PlatformService.getAnimationId("_good");
        okayTextId = PlatformService.getAnimationId("_okay");
        perfectTextId = PlatformService.getAnimationId("_perfect");
        wrongTextId = PlatformService.getAnimationId("_wrong");

        laserConnectorId = PlatformService.getAnimationId("laserConnector");
        laserConnectorMagicianId = PlatformService.getAnimationId("laserConnector_magician");

        PlatformService.getAnimationId("happy");
        PlatformService.getAnimationId("angry");

        inId = PlatformService.getAnimationId("in");
        outId = PlatformService.getAnimationId("out");


        PlatformService.getAnimationId("go");

        // The two ray ids are not final, so code can reassign them after class load.
        rayVerticalId = PlatformService.getAnimationId("ray_vertical");
        rayHorizontalId = PlatformService.getAnimationId("ray_horizontal");
    }

    /**
     * When true and a source bone is set, update snaps the position to that bone every frame;
     * without a bone it has no effect.
     */
    public boolean followsOwner;
    public Bone sourceSkeleton;
    /**
     * This instance's own skeleton, built once per instance; initialise copies it into the
     * inherited animation field that update and paint use.
     */
    public SkeletonAnimation animation;
    /**
     * Set only for an owner whose ID is 367; paint handles these effects differently.
     */
    public boolean ownedByPlayer = false;
    /**
     * Toggled by paint for player-owned effects to alternate between removing and drawing.
     */
    public boolean removedFromMap = false;

    public VFX() {
        // The skeleton is built at construction, so pooled instances already hold one when they
        // are spawned.
        super(422);
        createAnimation();
    }

    public static void releasePool() {
        if (pool != null) {
            // Walks each list in the pool, disposing every non-null VFX before clearing the list,
            // then empties the pool itself.
            Object[] keys = pool.pools.values();
            for (int i = 0; i < pool.pools.size(); i++) {
                ArrayList arrayList = (ArrayList) keys[i];
                for (int j = 0; j < arrayList.size(); j++) {
                    if (arrayList.get(j) != null) {
                        ((VFX) arrayList.get(j)).dispose();
                    }
                }
                arrayList.clear();
            }
            pool.clear();
        }
        pool = null;
    }

    public static void createPool() {
        // Errors are printed rather than thrown.
        try {
            pool = new ObjectPool();
            pool.createObjects(VFX.class, 100);
        } catch (Exception e) {
            Debug.print("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    public static VFX spawn(int vfxId, float x, float y, boolean followsOwner, int trackIndex, float rotation, float scale, boolean mirrored, float left, float top, float right, float bottom, Entity owner) {
        return spawnInternal(vfxId, x, y, followsOwner, trackIndex, rotation, scale, mirrored, left, top, right, bottom, null, owner, true, false);
    }

    public static VFX spawnInternal(int vfxId, float x, float y, boolean followsOwner, int trackIndex, float rotation, float scale, boolean mirrored, float left, float top, float right, float bottom, Bone sourceSkeleton, Entity owner, boolean addToMap, boolean mapObject) {
        // Returns null when the pool has no free instance, so callers must check the result, as
        // the zOrder overload does.
        VFX vfx = (VFX) pool.getObject(VFX.class);
        if (vfx == null) {
            Debug.print("VFX Pool Empty");
            return null;
        }
        vfx.initialise(vfxId, x, y, followsOwner, trackIndex, rotation, scale, mirrored, left, top, right, bottom, sourceSkeleton, owner, addToMap, mapObject);
        vfx.linkedObject = null;
        // In view 531 the effect is initialised but not added to the map.
        if (GameManager.currentView.viewId != 531) PolygonMap.getInstance().addObject(vfx);
        return vfx;
    }

    public static VFX spawn(int vfxID, float x, float y, int trackIndex, Entity owner) {
        // The short overloads fill in no rotation, scale 1, no mirroring and all four tint values
        // at 1.
        return spawn(vfxID, x, y, false, trackIndex, 0, 1, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawn(int vfxId, float x, float y, int trackIndex, float scale, Entity owner) {
        return spawn(vfxId, x, y, false, trackIndex, 0, scale, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawn(int vfxId, Point v, boolean followsOwner, int trackIndex, Entity owner) {
        return spawn(vfxId, v.x, v.y, followsOwner, trackIndex, 0, 1, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawn(int vfxId, Point v, boolean followsOwner, int trackIndex, float rotation, float scale, Entity owner) {
        return spawn(vfxId, v.x, v.y, followsOwner, trackIndex, rotation, scale, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawn(int vfxID, Point v, boolean followsOwner, int trackIndex, float rotation, float scale, boolean mirrored, Entity owner) {
        return spawn(vfxID, v.x, v.y, followsOwner, trackIndex, rotation, scale, mirrored, 1, 1, 1, 1, owner);
    }


    public static VFX spawn(int vfxId, float x, float y, boolean followsOwner, int trackIndex, float rotation, float scale, boolean mirrored, Entity owner, float zOrder) {
        // Overrides the drawOrder that initialise set from the owner.
        VFX vfx = spawn(vfxId, x, y, followsOwner, trackIndex, rotation, scale, mirrored, 1, 1, 1, 1, owner);
        if (vfx != null)
            vfx.drawOrder = zOrder;
        return vfx;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String stringValue) {
        // Forwards animation events to the owner, if there is one.
        if (owner != null) {
            owner.onChildAnimationEventData(this, eventId, value, stringValue);
        }
    }

    @Override
    public void initialize() {

    }

    public final void initialise(int vfxId, float x, float y, boolean followsOwner, int trackIndex, float rotation, float scale, boolean mirrored, float left, float top, float right, float bottom, Bone sourceSkeleton, Entity owner, boolean addToMap, boolean mapObject) {

        // A bone, when given, sets the start position and x and y are ignored; the bone overloads
        // pass 0, 0 for that reason.
        if (sourceSkeleton != null) {
            position.x = sourceSkeleton.getWorldX();
            position.y = sourceSkeleton.getWorldY();
        } else {
            position.x = x;
            position.y = y;
        }
        velocity.set(0, 0);
        this.followsOwner = followsOwner;
        this.sourceSkeleton = sourceSkeleton;

        currentAnimation = vfxId;
        setScale(scale);
        this.rotation = rotation;
        this.mirrored = mirrored;
        this.owner = owner;
        // Reads owner.drawOrder, so this path needs a non-null owner; the effect draws one order
        // above it.
        drawOrder = owner.drawOrder + 1;

        // Points the inherited animation field at this instance's skeleton, then resets it to the
        // setup pose so bones from a previous pooled use do not carry over.
        super.animation = animation;
        super.animation.spineSkeleton.skeleton.setToSetupPose();
        super.animation.setAnimation(vfxId, true, trackIndex);
        // The four floats named left, top, right and bottom become the tint components.
        tintColor.set(left, top, right, bottom);
        super.animation.spineSkeleton.skeleton.setColor(tintColor);

        updateBounds();

        refreshObject();
        super.animation.update();
        super.animation.update();
        // Clears any removal flag left from the instance's previous pooled use.
        setRemove(false);
        int viewId = GameManager.currentView.viewId;
        // notInGameplayView is true unless the current view id is 500 or 524.
        notInGameplayView = viewId != 500 && viewId != 524;

        ownedByPlayer = owner != null && owner.ID == 367;

    }

    @Override
    public boolean shouldUpdate(Rect r) {
        // Effects update regardless of the camera rect, and shouldRender below also always returns
        // true.
        return true;
    }

    @Override
    public boolean isTargetable() {
        return false;
    }

    @Override
    public boolean shouldRender(Rect camRect) {
        return true;
    }

    @Override
    public void deallocate() {
        owner = null;
    }

    @Override
    public void returnToPool() {
        // Gives the instance back to the shared pool, which spawnInternal draws from.
        pool.returnObject(this);
    }

    @Override
    public void dispose() {
        // Guards against re-entry and resets afterwards; disposing an effect also disposes its
        // owner and deallocates its animation.
        if (disposed)
            return;
        disposed = true;
        if (owner != null) owner.dispose();
        owner = null;
        sourceSkeleton = null;
        if (animation != null) animation.deallocate();
        animation = null;
        super.dispose();
        disposed = false;
    }

    @Override
    public void update() {
        // A followsOwner effect keeps to its sourceSkeleton, when it was given one.
        if (followsOwner && sourceSkeleton != null) {
            position.x = sourceSkeleton.getWorldX();
            position.y = sourceSkeleton.getWorldY();
        }

        // Velocity is scaled by deltaTime: velocity.x of 60 with deltaTime 0.5 moves the effect 30
        // units.
        position.x += velocity.x * deltaTime;
        // Mirroring and scale are reapplied to the skeleton every frame before it advances.
        super.animation.spineSkeleton.skeleton.setFlipX(mirrored);
        super.animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        super.animation.update();
        // While a SimpleObject is active, the effect moves against that object's displacement each
        // frame.
        if (SimpleObject.getActiveInstance() != null) {
            position.x -= SimpleObject.getActiveInstance().displacement.x * deltaTime;
            position.y -= SimpleObject.getActiveInstance().displacement.y * deltaTime;
        }
        // The y velocity is applied after the displacement step, and the x velocity before it.
        position.y += velocity.y * deltaTime;
    }

    @Override
    public boolean shouldUpdate() {
        return super.shouldUpdate();
    }

    @Override
    public void updateBounds() {
        // The bounds are a fixed 20 by 20 box around the position: at (100, 50) they span 90 to
        // 110 and 40 to 60.
        left = position.x - 10;
        right = position.x + 10;

        top = position.y - 10;
        bottom = position.y + 10;
    }

    @Override
    public void onReset() {
        // Clears velocity so a reused instance starts at rest.
        velocity.set(0, 0);
    }

    public void createAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.vfxSkeleton);
    }

    public final void hideSkeleton() {
        setRemove(true);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        // A player-owned effect alternates between paint calls: one call removes it from the map
        // without drawing and sets removedFromMap, the next draws it and clears the flag; other
        // effects draw on every call.
        if (ownedByPlayer && !removedFromMap) {
            PolygonMap.getInstance().removeObject(this);
            removedFromMap = true;
        } else {
            removedFromMap = false;
            SpineSkeleton.draw(polySpriteBatch, super.animation.spineSkeleton.skeleton, cameraPoint);
        }

    }

    @Override
    public void onAnimationComplete(int eventId) {
        // The owner is told of the completion before the effect flags itself for removal.
        if (owner != null) {
            owner.onChildAnimationEvent(this, eventId);
        }
        hideSkeleton();
    }

    public static VFX spawn(int vfxId, float x, float y, boolean followsOwner, int trackIndex, Entity owner) {
        return spawn(vfxId, x, y, followsOwner, trackIndex, 0, 1, false, 1, 1, 1, 1, owner);
    }

    public static VFX spawn(int vfxId, Bone sourceSkeleton, boolean followsOwner, int trackIndex, Entity owner) {
        // The bone overloads pass 0, 0 because initialise takes the position from the bone.
        return spawnInternal(vfxId, 0, 0, followsOwner, trackIndex, 0, 1, false, 1, 1, 1, 1, sourceSkeleton, owner, true, false);
    }

    public static VFX spawn(int vfxId, Bone sourceSkeleton, boolean followsOwner, int trackIndex, float scale, Entity owner) {
        return spawnInternal(vfxId, 0, 0, followsOwner, trackIndex, 0, scale, false, 1, 1, 1, 1, sourceSkeleton, owner, true, false);
    }
}
