/*
 * Runs a pooled bullet drawn with a Spine skeleton. spawn takes an instance from the static pool,
 * setup resets it from a BulletData, and the bullet then joins the enemy or player bullet list. On
 * each frame updateBullet moves it along a formation, a homing course or a path. Bullets that
 * share an animation but are not drawn as skeletons share one skeleton update per animation: the
 * first bullet builds the mesh at the origin with rotation 0, and drawMesh places those cached
 * vertices at each bullet's own position and rotation. Trails are built from a skeleton
 * "trailEffect" event and handed back to their pool in returnToPool.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Instances are recycled through customBulletPool, so any field that setup or initTimers does not
 * reset keeps its value from the bullet's previous use.
 */
public class CustomBullet extends Bullet {

    /**
     * Animation ids are looked up once when the class loads; setup compares bulletData.animationId
     * against them to decide whether the bullet is drawn as its own skeleton or through the shared
     * mesh path.
     */
    public static final int sawLeftId = PlatformService.getAnimationId("saw_left");
    public static final int sawRightId = PlatformService.getAnimationId("saw_right");
    public static final int enemyBullet11Id = PlatformService.getAnimationId("enemyBullet11");
    /**
     * spawn uses this pool without a null check, so it must be assigned before any spawn;
     * clearPool and resetStatics set it back to null.
     */
    public static ObjectPool customBulletPool;
    /**
     * Shared by all instances and loaded only once by loadConfig; it supplies the enemy and player
     * homing turn rates.
     */
    public static ConfigrationAttributes config;
    /**
     * Animation ids used as a set: only whether a key is present is checked, and the value 1 is
     * just a marker. setup reads this map, so initFlaggedIds must run before any bullet is set up.
     */
    public static DictionaryKeyValue<Integer, Integer> flaggedBulletIds;
    /**
     * Scratch buffer shared by every instance: drawMesh copies each slot's cached vertices into it
     * before transforming them. A slot with more than 100 floats would make System.arraycopy
     * throw, and only one drawMesh call can use the buffer at a time.
     */
    public static float[] vertexBuffer = new float[100];
    /**
     * Copied from bulletData.fallbackAim in setup; when it is set, moveAlongPath calls aimAtTarget
     * each frame before moving straight.
     */
    public boolean useFallbackAim = false;
    /**
     * Re-entry guard: a nested dispose call made while one is already running returns at once.
     */
    public boolean isDisposing = false;
    /**
     * Compared with bulletData.animationId in setup to set isEnergyBall, which is then passed to
     * every animation.update call.
     */
    public int energyBallId = PlatformService.getAnimationId("energyBall3");
    /**
     * Holds the position while updateBullet moves the bullet to the origin to build the shared
     * mesh.
     */
    public Point savedPosition = new Point();
    /**
     * Fallback homingStartTime used by initTimers when the data gives zero or a negative value.
     */
    public int defaultRange = 300;
    /**
     * Fallback initialSpeed used by initTimers when the data gives 0.
     */
    public int defaultSpeed = 10;
    public boolean canFlip = true;
    public BulletData bulletData;
    public CollisionSpineAABB spineCollision;
    public CollisionAABB aabbCollision;
    public BitmapTrail trail;
    public BulletTrailMetaData trailMeta;
    /**
     * Per-bone trails built by onAnimationEvent for player bullets; they are updated, drawn and
     * freed next to the single trail field.
     */
    public ArrayList<BitmapTrail> trails = new ArrayList<BitmapTrail>();
    public ArrayList<BulletTrailMetaData> trailMetas = new ArrayList<BulletTrailMetaData>();
    public boolean isEnergyBall;
    public float scale = 1;
    /**
     * Stays null until the first use whose lifeTime is at least 0; after that it is reused with a
     * new duration.
     */
    public Timer lifeTimer;
    public Animation defaultAnimation;
    /**
     * Homing clock in units of deltaTime times 16, truncated to an int at each step; initTimers
     * resets it to 0.
     */
    public int elapsedTime;
    public float turnRate;
    /**
     * A value above 0 starts homingTimer, which limits how long the bullet steers toward its
     * target; 0 means it steers for as long as it homes.
     */
    public float homingDelay;
    public float baseSpeed;
    /**
     * The entity the bullet homes on; InvalidEntity.getInstance() stands in when there is none, so
     * the field is never null after updateTarget or becomePlayerBullet.
     */
    public Entity target;
    public Timer homingTimer;
    public Timer retargetTimer;
    public Point lastTargetPoint;
    /**
     * Reused list of unique ids passed to findNearestTarget; updateTarget refills it with the dead
     * target's id and the player's id before each search.
     */
    public ArrayList<Integer> targetCandidates;
    /**
     * Makes sure the trailEffect event builds trails only once per use; returnToPool clears it.
     */
    public boolean trailsInitialized;

    /**
     * Creates both skeleton animations and the config but does not call setup, so a bullet made
     * this way is set up later by spawn.
     */
    public CustomBullet() {
        super(610, 2);
        initBullet();
        loadConfig();
        targetCandidates = new ArrayList<>();
        initAttributes(config);
    }

    /**
     * Same as the default constructor, then calls setup right away, so flaggedBulletIds must
     * already be initialised.
     */
    public CustomBullet(BulletData bulletData) {
        super(610, 2);
        this.bulletData = bulletData;
        initBullet();
        loadConfig();
        targetCandidates = new ArrayList<>();
        initAttributes(config);
        setup(bulletData);
    }

    /**
     * Disposes every bullet in every pool list, skipping null entries, then empties the lists and
     * the pool and drops the pool reference; spawn cannot be used until a new pool is assigned.
     */
    public static void clearPool() {
        if (customBulletPool != null) {
            CustomBullet bullet;

            // valuesToArray gives one entry per object list, so spaces has as many entries as the
            // loop bound objectLists.size().
            Object[] spaces = customBulletPool.objectLists.valuesToArray();
            for (int i = 0; i < customBulletPool.objectLists.size(); i++) {

                ArrayList bullets = (ArrayList) spaces[i];

                for (int j = 0; j < bullets.size(); j++) {
                    if (bullets.get(j) != null) {
                        bullet = (CustomBullet) bullets.get(j);
                        bullet.dispose();
                    }
                }
                bullets.clear();
            }
            customBulletPool.clear();
        }
        customBulletPool = null;
    }

    /**
     * Fills the set of animation ids that setup gives a skeleton-bounds collision
     * (CollisionSpineAABB) and that are always drawn as skeletons, never through the shared mesh.
     */
    public static void initFlaggedIds() {
        flaggedBulletIds = new DictionaryKeyValue<>();
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet5"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("saw_right"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("saw_left"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet57"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet58"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet56"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("new_eagle1"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("new_eagle2"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet42"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet42_blue"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet42_purple"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet42_red"), 1);
        flaggedBulletIds.put(PlatformService.getAnimationId("playerBullet42_yellow"), 1);
    }

    /**
     * resetStatics leaves config in place, so the CSV is read only the first time this runs.
     */
    public static void loadConfig() {
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/Bullets/EnemyBullets/CustomBullet.csv");
        }
    }

    /**
     * Returns null and logs when the pool has no free bullet, so callers must check for null.
     * setup runs before the bullet is registered because it sets isPlayerBullet, which decides
     * which list the bullet joins.
     */
    public static CustomBullet spawn(BulletData bulletData) {
        CustomBullet bullet = (CustomBullet) customBulletPool.getObject(CustomBullet.class);
        if (bullet == null) {
            logPoolEmpty("CustomBullet");
            return null;
        }
        bullet.setup(bulletData);

        if (!bullet.isPlayerBullet) {
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), bullet, null, null);
        } else {
            EntityCreatorAlphaGuns2.addToPlayerCustomBulletList(PolygonMap.getInstance(), bullet, null);
        }

        return bullet;
    }

    public static void resetStatics() {
        customBulletPool = null;
        flaggedBulletIds = null;
    }

    /**
     * Both skeletons are created once per instance; setup chooses between them on each use, and
     * defaultAnimation keeps the non-additive one so it can be chosen again.
     */
    private void initBullet() {
        additiveAnimation = new SkeletonAnimation(this, BitmapCacher.customBulletAdditiveSkeleton, true);
        animation = defaultAnimation = new SkeletonAnimation(this, BitmapCacher.customBulletSkeleton, true);
    }

    @Override
    public void updateTarget() {
        //player-owned bullets look for a new target once the current one is dead
        if (ownerType == 1) {
            if (target.currentHP <= 0 && target.ID != -1) {

                targetCandidates.clear();
                targetCandidates.add(target.uniqueId);
                targetCandidates.add(ViewGameplay.playerManager.getPlayer().uniqueId);

                // Searches within 4000 units of the bullet. When nothing is found the placeholder
                // entity is used, so target is never left null.
                target = PolygonMap.getInstance().findNearestTarget(position, 4000, targetCandidates);
                if (target == null) {
                    target = InvalidEntity.getInstance();
                }
            }
        }
    }

    /**
     * Order of a frame: update the trails, move, update the bounds, apply facing, update the
     * skeleton or reuse the cached one, undo the facing sign, check the screen edges, update the
     * children, then the lifetime.
     */
    @Override
    public void updateBullet() {
        if (trail != null)
            trail.update();

        for (int i = 0; i < trails.size(); i++) {
            trails.get(i).update();
        }

        //bullets in a formation follow it
        if(formation != null){
            position.x = Utility.lerp(position.x, formation.getPointX(formationIndex), formation.speed);
            position.y = Utility.lerp(position.y, formation.getPointY(formationIndex), formation.speed);
        }else if (bulletData.isHoming) {
            updateHoming();
        } else {
            moveAlongPath();
        }

        updateBounds();

        //flip the skeleton according to the direction of motion
        applyFacing();

        //each animation's skeleton is updated once, the other bullets reuse its cached mesh
        CustomBulletManager manager = CustomBulletManager.getInstance();

        // Mesh path: the first bullet that reaches this point with a given animation stores itself
        // in updatedSkeletons and does the update; later bullets with the same animation find the
        // key and skip the update.
        if (!renderWithSpine) {

            if (!manager.updatedSkeletons.containsKey(animation.currentAnimation)) {
                //keep the position to restore it after the update
                savedPosition.set(position);
                //the mesh is built at the origin and moved to the bullet when drawn
                position.set(Point.ZERO);
                //build the mesh unrotated
                float bulletRotation = rotation;
                rotation = 0;
                //mark this animation as updated
                manager.updatedSkeletons.put(animation.currentAnimation, this);
                //update the skeleton
                animation.update(isEnergyBall);
                //restore the rotation
                rotation = bulletRotation;
                //restore the position
                position.set(savedPosition);
            } else {
                // Debug builds count how many skeleton updates the shared mesh saved.
                if (Debug.enabled) {
                    DebugScreenDisplay.addDebugText("SavedSkeletonUpdates", ++PolygonMap.getInstance().savedSkeletonUpdates);
                }
                // A bullet that skips the update fetches its trail here lazily, because the shared
                // trail meta for its animation may only have been stored by another bullet's
                // trailEffect event after this bullet's setup ran.
                if (trail == null) {
                    trailMeta = CustomBulletManager.getInstance().trailMetas.get(bulletData.animationId);
                    if (trailMeta != null) {
                        trail = BulletTrailPool.obtain(trailMeta, this);
                    }
                }
            }

        } else {
            // Bullets drawn as skeletons each update their own skeleton at their real position and
            // rotation.
            animation.update(isEnergyBall);
        }

        // Undoes the sign change made by applyFacing. For example, with rotation 30 and velocity.x
        // above 0, flipY is false, so the skeleton updates with -30, and this call turns rotation
        // back to 30.
        updateFacing();

        checkOutOfScreen();
        updateChildren();

        //destroy bullet after lifetime expired
        if (lifeTimer != null && lifeTimer.update(deltaTime)) {
            // Stopped so the expiry fires only once before destroy.
            lifeTimer.stop();
            destroy();
        }
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    /**
     * Flies straight at initialSpeed until elapsedTime reaches homingStartTime, then homes at
     * baseSpeed. For example, with deltaTime 1 and the default homingStartTime of 300, elapsedTime
     * grows by 16 each frame and is 288 after frame 18, so homing starts on frame 19 at 304.
     */
    public final void updateHoming() {
        elapsedTime = (int) (elapsedTime + deltaTime * 16);

        if (elapsedTime < bulletData.homingStartTime) {
            speed = bulletData.initialSpeed;
            // Heading uses -cos for x and sin for y, the same as the straight flight below. With
            // rotation 0, speed 10 and deltaTime 1, x drops by 10 per frame.
            position.x += -speed * Utility.cos(rotation) * deltaTime;
            position.y += speed * Utility.sin(rotation) * deltaTime;
            return;
        } else {
            speed = baseSpeed;
        }

        // A dead or untargetable target makes the bullet keep its current heading instead of
        // steering.
        if (target.currentHP <= 0 || !target.targetable) {
            velocity.x = -Utility.cos(rotation);
            velocity.y = Utility.sin(rotation);
            BulletUtils.moveForward(this);
            return;
        }


        //steer towards the target while the homing timer runs
        if (homingTimer != null && homingTimer.isEnabled()) {
            if (homingTimer.update(deltaTime)) {
                homingTimer.stop();
            }
            BulletUtils.steerTowards(this, target, turnRate);
        } else if (retargetTimer.isEnabled()) {
            if (retargetTimer.update(deltaTime)) {
                retargetTimer.stop();
                //destroy
                destroy();
            }
            BulletUtils.steerTowardsPoint(this, lastTargetPoint, turnRate);
        } else {
            // With no homing delay the bullet steers toward its target for as long as it homes;
            // with a delay whose timer has run out, it flies straight.
            if (homingDelay == 0) {
                BulletUtils.steerTowards(this, target, turnRate);
            } else {
                BulletUtils.moveForward(this);
            }
        }
    }

    //reverse the rotation if the skeleton is not flipped
    public final void updateFacing() {
        if (canFlip && !animation.spineSkeleton.skeleton.getFlipY()) {
            rotation = -rotation;
        }
    }

    //flip the skeleton according to the horizontal direction of motion
    public final void applyFacing() {
        if (canFlip) {
            boolean flip = velocity.x < 0;
            animation.spineSkeleton.skeleton.setFlipY(flip);
            if (!flip) {
                rotation = -rotation;
            }
        }
    }

    /**
     * Turns the bullet into a player bullet: the collision tag changes, ownerType 1 turns on
     * retargeting in updateTarget, homing bullets get power 30, and the target is set to the
     * placeholder entity.
     */
    public void becomePlayerBullet() {
        collision.setTag("playerBullet");
        ownerType = 1;
        if (bulletData.isHoming) {
            setPower(30);
        }
        target = InvalidEntity.getInstance();
        targetable = false;
    }

    /**
     * Moves the bullet with the vertical scroll unless ignoreScroll is set; setup clears
     * ignoreScroll on each use.
     */
    @Override
    public void applyGravity() {
        if (!ignoreScroll) {
            position.y += ViewGameplay.scrollSpeedY;
        }
    }

    /**
     * The position parameter hides the field. Each cached vertex is an offset built at the origin
     * with rotation 0, so it is rotated about this.position by rotation and then shifted by
     * subtracting the parameter position.
     */
    public final void drawMesh(PolygonSpriteBatch ex, Point position, boolean isMix) {
        if (renderWithSpine)//draw the skeleton directly
        {
            animation.spineSkeleton.skeleton.setColor(tint);
            SpineSkeleton.draw(ex, animation.spineSkeleton.skeleton, position);
            return;
        }
        //place the cached mesh vertices at this bullet's position and rotation
        Array skeleton = animation.spineSkeleton.skeleton.getDrawOrder();
        DictionaryKeyValue<Integer, float[]> vertices = CustomBulletManager.getInstance().meshVertices.get(animation.currentAnimation);
        DictionaryKeyValue<Integer, short[]> triangles = CustomBulletManager.getInstance().meshTriangles.get(animation.currentAnimation);
        DictionaryKeyValue<Integer, Texture> textures = CustomBulletManager.getInstance().meshTextures.get(animation.currentAnimation);
        int slotCount = skeleton.size;

        float[] finalVertices;
        for (int i = 0; i < slotCount; i++) {
            finalVertices = vertices.get(i);
            // Slots without cached vertices, such as empty attachments, are skipped.
            if (finalVertices == null) {
                continue;
            }

            short[] ogTriagle = triangles.get(i);
            System.arraycopy(finalVertices, 0, vertexBuffer, 0, finalVertices.length);
            // Vertices are five floats each (x, y, packed color, u, v), the libGDX
            // PolygonSpriteBatch layout. The loop transforms all 100 floats, but draw reads only
            // the first finalVertices.length of them.
            for (int j = 0; j < vertexBuffer.length; j += 5) {
                float pixelOffsetX = vertexBuffer[j];
                float pixelOffsetY = vertexBuffer[j + 1];
                float pivotX = this.position.x;
                float pivotY = this.position.y;

                vertexBuffer[j + 2] = tint.toFloatBits();
                vertexBuffer[j] = Utility.getRotatedX(pivotX, pivotY, pivotX + pixelOffsetX,
                        pivotY + pixelOffsetY, rotation, 1, 1) - position.x;
                vertexBuffer[j + 1] = Utility.getRotatedY(pivotX, pivotY, pivotX + pixelOffsetX,
                        pivotY + pixelOffsetY, rotation, 1, 1) - position.y;
            }
            // With isMix set, the batch uses blend factors (1, 1), which is additive blending;
            // drawAsMesh passes true.
            if (isMix) {
                ex.setBlendFunction(1, 1);
            }
            ex.draw(textures.get(i), vertexBuffer, 0, finalVertices.length, ogTriagle, 0, ogTriagle.length);
        }
    }

    /**
     * Does nothing for bullets drawn as skeletons; the others are drawn through drawForEntity with
     * this bullet.
     */
    public void drawSpine(PolygonSpriteBatch ex) {
        if (renderWithSpine) {
            return;
        }
        SpineSkeleton.drawForEntity(ex, animation.spineSkeleton.skeleton, this);
    }

    public void setup(BulletData bulletData) {

        ignoreScroll = false;
        tint.a = 1;
        formation = null;
        scale = 1;
        resetBullet();
        this.bulletData = bulletData;
        canFlip = bulletData.canFlip;

        // initTimers writes its defaults into this.bulletData, so the assignment above must come
        // first. Because that is the caller's own BulletData, the defaults change the caller's
        // object too.
        if (bulletData.isHoming) {
            initTimers(bulletData);
        }

        // A lifeTime of 0 or more arms the timer; a negative value stops any timer left over from
        // a previous use, so the bullet has no time limit.
        if (bulletData.lifeTime >= 0) {
            if (lifeTimer == null) {
                lifeTimer = new Timer(bulletData.lifeTime);
            } else {
                lifeTimer.setDuration(bulletData.lifeTime);
            }
            lifeTimer.start();
        } else if (lifeTimer != null) {
            lifeTimer.stop();
        }

        if (bulletData.useAdditive) {
            animation = additiveAnimation;
            isAdditive = true;
        } else {
            animation = defaultAnimation;
            isAdditive = false;
        }
        // Looked up on whichever skeleton was just chosen; Spine's findBone gives null when the
        // bone is missing.
        bloodBone = (animation.spineSkeleton.skeleton.findBone("bloodBone"));
        readBulletData(bulletData);

        speed = bulletData.speed;
        baseSpeed = speed;
        owner = bulletData.owner;
        currentHP = bulletData.hp;
        damage = bulletData.damage;
        maxHP = currentHP;
        isEnergyBall = bulletData.animationId == energyBallId;

        // Resets the pose left by the previous use before the new animation is set.
        animation.spineSkeleton.skeleton.setToSetupPose();
        animation.setAnimation(bulletData.animationId, false, -1);
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());

        animation.updateFrame();

        useFallbackAim = bulletData.fallbackAim;

        // A destroyableMode of 0 keeps the current isDestroyable, 1 sets it to true, and any other
        // value sets it to false.
        if (bulletData.destroyableMode != 0) {
            isDestroyable = bulletData.destroyableMode == 1;
        }

        hitRadius = 10;

        // Multiplies velocity in place by speed, so velocity ends up as its previous value times
        // speed.
        velocity.x *= speed;
        velocity.y *= speed;

        setRemoved(false);
        collisionCleared = false;
        damageTracker.reset();

        isPlayerBullet = bulletData.isPlayerBullet;

        // Flagged animations get a collision that follows the skeleton's bounds; all others get a
        // plain AABB. Both collision objects are kept and re-initialised on later uses rather than
        // created again.
        if (flaggedBulletIds.get(animation.currentAnimation) != null) {
            if (spineCollision != null) {
                spineCollision.init(animation.spineSkeleton.skeleton, this, new String[0]);
            } else {
                spineCollision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
            }
            collision = spineCollision;
        } else {
            // Both flags are 65 for player bullets and 87 otherwise.
            int enemyFlag = isPlayerBullet ? 65 : 87;
            int playerFlag = !isPlayerBullet ? 87 : 65;
            if (aabbCollision != null) {
                aabbCollision.init(this, enemyFlag, playerFlag);
            } else {
                aabbCollision = new CollisionAABB(this, enemyFlag, playerFlag);
            }
            collision = aabbCollision;
        }

        resetState();
        // ownerType 2 is a value updateTarget does not act on; becomePlayerBullet changes it to 1.
        ownerType = 2;

        if (isDestroyable) {
            collision.setTag("enemyBulletDestroyable");
        } else {
            targetable = false;
            collision.setTag("enemyBulletNonDestroyable");
        }

        // A bullet that cannot flip keeps flipY true for its whole life, since applyFacing and
        // updateFacing only act when canFlip is set.
        animation.spineSkeleton.skeleton.setFlipY(!canFlip);

        applyBulletData(bulletData);
        // Player bullets, the saws, enemyBullet69, enemyBullet11 and every flagged id are drawn as
        // their own skeletons; all other bullets use the shared cached mesh.
        renderWithSpine = isPlayerBullet || bulletData.animationId == sawLeftId || bulletData.animationId == sawRightId || bulletData.animationId == PlatformService.getAnimationId("enemyBullet69") || bulletData.animationId == enemyBullet11Id || flaggedBulletIds.get(bulletData.animationId) != null;
        if (!isPlayerBullet) {
            trailMeta = CustomBulletManager.getInstance().trailMetas.get(bulletData.animationId);
            if (trailMeta != null) {
                trail = BulletTrailPool.obtain(trailMeta, this);
            }
        }

    }

    /**
     * Fills in defaults and arms the timers for a homing bullet. For example, an initialSpeed of 0
     * becomes 10 and a homingStartTime of 0 becomes 300. The retarget timer gets a random duration
     * from PlatformService.getRandom(1, 12), and the target starts as the player.
     */
    public final void initTimers(BulletData bulletData) {
        elapsedTime = 0;
        targetable = true;
        this.bulletData.initialSpeed = bulletData.initialSpeed == 0 ? defaultSpeed : bulletData.initialSpeed;
        this.bulletData.homingStartTime = bulletData.homingStartTime > 0 ? bulletData.homingStartTime : defaultRange;
        baseSpeed = bulletData.speed;
        turnRate = config.homingTurnRate;
        if (bulletData.isPlayerBullet)
            turnRate = config.playerHomingTurnRate;


        homingDelay = bulletData.homingDelay;

        // homingTimer is created or restarted only when there is a delay; with no delay it keeps
        // its last state.
        if (homingDelay > 0) {
            if (homingTimer == null) {
                homingTimer = new Timer(homingDelay);
            } else {
                homingTimer.setDuration(homingDelay);
            }
            homingTimer.start();
        }

        if (retargetTimer == null) {
            retargetTimer = new Timer(PlatformService.getRandom(1, 12));
        } else {
            retargetTimer.setDuration(PlatformService.getRandom(1, 12));
        }
        target = ViewGameplay.playerManager.getPlayer();
    }

    @Override
    public void returnToPool() {
        //return trails to their respective pools
        customBulletPool.recycle(this);
        // Each trail goes back to its pool and the references are cleared, so a reused bullet
        // starts with no trail.
        if (trail != null) {
            BulletTrailPool.free(trail);
            trail = null;
        }
        for (int i = 0; i < trails.size(); i++) {
            BulletTrailPool.free(trails.get(i));
        }
        trails.clear();
        // the list last stored in the manager stays there; the next trail event fills a new one
        trailMetas = new ArrayList<BulletTrailMetaData>();
        // Cleared so the next use's trailEffect event builds trails again.
        trailsInitialized = false;
    }

    @Override
    public void drawCollision(PolygonSpriteBatch ex, Point p) {
        collision.draw(ex, p);
    }

    @Override
    public void render(PolygonSpriteBatch ex, Point p) {

        // Additive bullets are queued with AdditiveObjectManager instead of being drawn now.
        if (self.isAdditive) {  //additive bullets are drawn with the additive batch
            AdditiveObjectManager.addObject(1, this);
        } else {
            drawMesh(ex, p, false);
        }

        if (Debug.enabled) {
            collision.draw(ex, p);
        }
    }

    /**
     * collisionCleared stays true until setup assigns a new collision and clears the flag.
     */
    @Override
    public void clearCollision() {
        collision = null;
        collisionCleared = true;
    }

    @Override
    public void drawTrails(PolygonSpriteBatch ex, Point p) {
        if (trail != null) {
            trail.draw(ex, p);
        }
        for (int i = 0; i < trails.size(); i++) {
            trails.get(i).draw(ex, p);
        }

    }

    /**
     * Always draws the skeleton directly, whatever renderWithSpine is, and then draws the
     * children.
     */
    @Override
    public void drawFull(PolygonSpriteBatch ex, Point p) {
        animation.spineSkeleton.skeleton.setColor(tint);
        SpineSkeleton.draw(ex, animation.spineSkeleton.skeleton, p);
        drawChildren(ex, p);
        if (Debug.enabled) {
            collision.draw(ex, p);
        }
    }

    @Override
    public void moveAlongPath() {
        //follow the path bone if there is one
        com.esotericsoftware.spine.Bone curPoint = bulletData.pathBone;
        // With a path bone, the position is taken from the bone's world coordinates and, if
        // followPathRotation is set, the rotation from the negated bone rotation; otherwise the
        // bullet moves straight with a step factor of scale.
        if (curPoint != null) {
            position.x = curPoint.getWorldX();
            position.y = bulletData.pathBone.getWorldY();
            if (bulletData.followPathRotation) {
                rotation = -bulletData.pathBone.getRotation();
            }
        } else {
            if (useFallbackAim) {
                aimAtTarget();
            }
            BulletUtils.moveStraight(self, 1 * scale);
        }
    }

    @Override
    public void onObjectEnter(GameObject b) {
    }

    @Override
    public void onObjectExit(GameObject b) {
    }

    @Override
    public void onAnimationComplete(int e) {
    }

    /**
     * Frees the default animation and the active collision, then clears both collision references
     * so setup would create new ones.
     */
    @Override
    public void dispose() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (defaultAnimation != null) {
            defaultAnimation.deallocate();
        }
        defaultAnimation = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        aabbCollision = null;
        spineCollision = null;

        super.dispose();

        isDisposing = false;
    }


    @Override
    public String toString() {
        // owner must not be null here, or the call throws a NullPointerException.
        return super.toString() + " owner [" + owner.getClass().getSimpleName() + "]";
    }

    @Override
    public void onAnimationEvent(int bone, float x, String name) {
        // Parses the event name. For example, "trailEffect,a-b,img,40,6,2" gives image img, bones
        // a and b, width 40 times scaleX, trailResolution 6 and drawOrder plus 2. A name with
        // fewer than three fields makes trailVals[2] throw.
        if (name.contains("trailEffect") && !trailsInitialized) {
            //event format: trailEffect,bone names separated by '-',trail image[,width,resolution[,draw order offset]]
            String[] trailVals = name.split(",");
            bulletData.trailImage = trailVals[2];

            String[] skeletonNames = trailVals[1].split("-");
            bulletData.trailBones = new com.esotericsoftware.spine.Bone[skeletonNames.length];
            for (int i = 0; i < bulletData.trailBones.length; i++) {
                // findBone gives null for a name the skeleton lacks, so trailBones can hold null
                // entries.
                bulletData.trailBones[i] = animation.spineSkeleton.skeleton.findBone(skeletonNames[i]);
            }
            //trail width defaults to half the animation width
            int bulletWidth = (int) (animation.getWidth() / 2 * getScaleX());
            if (trailVals.length >= 5) {
                bulletWidth = (int) (Integer.parseInt(trailVals[3]) * getScaleX());
                bulletData.trailResolution = Integer.parseInt(trailVals[4]);
            }

            trailsInitialized = true;

            if (trailVals.length > 5) {
                bulletData.drawOrder += Integer.parseInt(trailVals[5]);
            }

            // Enemy trails always use a resolution of 5 when homing and 2 otherwise; the parsed
            // trailResolution only affects player trails.
            int defaultResolution = bulletData.isHoming ? 5 : 2;

            if (!bulletData.isPlayerBullet) {
                // Enemy bullets share one meta per animation id with no bone; updating it in place
                // changes the meta seen by every bullet with that id.
                BulletTrailMetaData meta = CustomBulletManager.getInstance().trailMetas.get(bulletData.animationId);
                //meta not present, create and store it for this ID
                if (meta == null) {
                    meta = new BulletTrailMetaData(bulletData.trailImage, defaultResolution, null, bulletWidth, 255);
                    CustomBulletManager.getInstance().trailMetas.put(bulletData.animationId, meta);
                } else {
                    //meta present, update it for this ID
                    meta.set(bulletData.trailImage, defaultResolution, null, bulletWidth, 255);
                    CustomBulletManager.getInstance().trailMetas.put(bulletData.animationId, meta);
                }
            } else {
                int trailResolution;
                // Player trails use the parsed resolution, or 8 when none was given.
                trailResolution = bulletData.trailResolution == 0 ? 8 : bulletData.trailResolution;


                ArrayList<BulletTrailMetaData> particleTrailData = CustomBulletManager.getInstance().particleTrailMetas.get(bulletData.animationId);

                //meta not present, create one trail per bone
                if (particleTrailData == null) {
                    for (int i = 0; i < bulletData.trailBones.length; i++) {
                        BulletTrailMetaData trailData = new BulletTrailMetaData(bulletData.trailImage, trailResolution, bulletData.trailBones[i], bulletWidth, 255);
                        BitmapTrail trail = BulletTrailPool.obtain(trailData, this);
                        if (trailMetas == null) {
                            trailMetas = new ArrayList<>();
                        }
                        trailMetas.add(trailData);
                        if (trail != null) {
                            if (trails == null) {
                                trails = new ArrayList<>();
                            }
                            trails.add(trail);
                        }
                    }
                } else {
                    //meta present, reuse it for each bone
                    for (int i = 0; i < bulletData.trailBones.length; i++) {
                        // Reuses the stored list by index, so that list must hold at least as many
                        // entries as there are trail bones.
                        BulletTrailMetaData trailData = particleTrailData.get(i);
                        trailData.set(bulletData.trailImage, trailResolution, bulletData.trailBones[i], bulletWidth, 255);
                        BitmapTrail trail = BulletTrailPool.obtain(particleTrailData.get(i), this);
                        if (trailMetas == null) {
                            trailMetas = new ArrayList<>();
                        }
                        trailMetas.add(particleTrailData.get(i));
                        if (trail != null) {
                            if (trails == null) {
                                trails = new ArrayList<>();
                            }
                            trails.add(trail);
                        }
                    }
                }
                //store the trail metas for this ID
                CustomBulletManager.getInstance().particleTrailMetas.put(bulletData.animationId, trailMetas);
            }
        }
    }

    @Override
    public void drawAsMesh(PolygonSpriteBatch ex, Point p) {
        // Draws the mesh with additive blending.
        drawMesh(ex, p, true);
    }

    @Override
    public boolean shouldUpdate(Rect rect) {
        // Marks the bullet as checked before the base class test runs.
        rectChecked = true;
        return super.shouldUpdate(rect);
    }
}
