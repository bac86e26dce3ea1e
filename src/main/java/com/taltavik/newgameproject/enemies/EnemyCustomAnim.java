/*
 * Builds and runs one enemy driven by a Spine skeleton, with every setting read from the entity's
 * map attributes and falling back to a shared CSV config. The constructor must run in a fixed
 * order: config, then skeleton and bone lookups, collision, attributes, bounds, and finally
 * movement and animation setup. Each frame, updateEnemy picks one way to move (sinking, formation,
 * parent bone, bouncing inside the screen, or timed velocity sets), aims target bones, removes the
 * enemy once it is off screen, and then poses the skeleton. Hits pass through onHit's filters, and
 * switches and animation events change flags at run time. Death starts in onDeath and ends in
 * onAnimationEnd. The static config and rayBitmap are shared by all instances, and rayUsers counts
 * how many instances hold rayBitmap.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Almost every public flag here is filled once by loadAttributes from map attributes or config
 * defaults, and then read each frame by updateEnemy, renderEnemy and the hit and death handlers.
 * Switch commands and animation events can change a few of them later, such as isImmune,
 * ignoreBullets and invisible.
 */
public class EnemyCustomAnim extends Enemy {
    //Skeleton related
    public SkeletonResources skeletonResources;
    /**
     * When set, onHit only passes on damage from bullets whose H1 is set. Any other bullet gets
     * event 12 sent back to it, and reactToHit skips the shake for it.
     */
    public boolean critDmgOnly;
    /**
     * Armed in loadAttributes for moveInScreen enemies. While armed, clampToScreen reverses an
     * axis only if targetVelocity still points further past the limit. The first reversal disarms
     * it, and after that any position past a limit reverses the axis.
     */
    public boolean screenBounceArmed;
    public boolean isEnemyMissile;
    public int defaultAnimId;
    /**
     * Per-frame lerp factor for formation mode 3. The x axis uses twice this value, so x closes
     * the gap faster than y.
     */
    public float parentBoneLerp;
    public boolean shakeOnHurt;
    public float vfxBoundsMultiplier;
    /**
     * Fractions of the CameraController width or height, measured inward from each edge.
     * clampToScreen turns them into world limits every frame.
     */
    public float moveInScreenLeftLimit, moveInScreenRightLimit,
            moveInScreenTopLimit, moveInScreenBottomLimit;
    public boolean moveInScreen;
    /**
     * Only used when killAllEnemiesOnDie is set. It is the reach of the kill in onDeath, and it is
     * drawn as a circle in debug mode.
     */
    public float enemyDestroyRadius;
    public boolean killAllEnemiesOnDie;
    public boolean isPlane = false;
    //Velocity related
    public boolean isMovingWithVelocity;
    /**
     * Non-null only when the velocityX attribute holds a comma-separated list. Each entry is one
     * timed leg that moveAlongVelocity steps through in order.
     */
    public ArrayList<VelocitySet> velocitySets;
    public int velocityIndex;
    /**
     * Velocity that moveAlongVelocity eases toward. clampToScreen flips its signs to bounce, and
     * new velocity sets overwrite it.
     */
    public Point targetVelocity;
    public Timer velocityTimer;
    /**
     * Holds twice the configured velocityLerp, because loadAttributes adds the parsed value to
     * itself.
     */
    public float velocityLerp;
    //dashAttack
    public boolean dashPlayer;
    /**
     * Taken from the sign of the map's x scale, since setupBounds keeps only the absolute scale. A
     * value of -1 flips the skeleton on X and turns player aiming by 180 degrees.
     */
    public int facingDirection;
    public boolean usesDirectionalAnims = false;
    public boolean isReleased = false;
    //Death related
    public boolean removeBulletSpawnerOnDie;
    //Sinking after the life time ends
    public float sinkTargetSpeed = 12.0f;
    public float sinkSpeed = 0;
    public boolean isSinking;
    //Bones Related
    public boolean ignoreParentBoneScale;
    public boolean rotateTargetBone;
    /**
     * Bones whose names contain "targetBone", collected by initTargetBones. Setting this to null
     * at the end of a die animation stops aimBones from running.
     */
    public Bone[] targetBones;
    /**
     * Keyed by bone. A switch command named after a bone toggles its entry, and a disabled bone
     * aims at 270 degrees instead of its usual target.
     */
    public DictionaryKeyValue<Bone, Boolean> targetBoneEnabled;
    //Trail Related
    public String trailType;
    public boolean trailVisible;
    public boolean trailInitialized = false;
    public int trailLength;
    public int trailSize;
    public BulletTrailMetaData trailLeftMeta;
    public BulletTrailMetaData trailRightMeta;
    public BitmapTrail trailLeft;
    public BitmapTrail trailRight;
    //Death VFX
    public VFXData dieVfx;
    //misc
    public int[] dieAnimIds;
    public int[] hitAnimIds;
    public boolean targetPlayer;
    //Hit Anim related
    public String[] hitAnimNames;
    //3 = moving to the point handed over by the parent
    public int formationMode;

    //Extra stuff
    public Point lastPosition;
    public boolean rotateWithParentBone;
    public boolean ignoreBullets;
    public boolean ignoreEnemyBullet;
    public boolean hurtEnemyAndPlayer;
    public float explosiveDamage;
    public boolean ignoreDamageFromParent;
    public boolean shakeOnHurtBig;
    public boolean resetRotationOnDie;
    public BulletSpawner dieBulletSpawner;
    public Switch_v2 dieSwitch;

    /**
     * Guards the double warmup update of warningSkeleton, so it happens only on the first draw of
     * the warning indicator.
     */
    public boolean isSkeletonInitialized;

    public Bone rotateBone, shadowPivotBone;
    public boolean hasInitialTargetAngle = false;
    public float[] boneAngles;
    public boolean hasExplosiveObject;
    public float fixedTargetBoneRotation;
    public boolean showWarningIndicator;
    public SpineSkeleton warningSkeleton;
    public boolean warningFlipVertical;
    public boolean dashStarted;
    public boolean isSniper;
    public float[] boneTargetAngles;
    public float[] boneLerpSpeeds;
    public String warningLoopCount;
    public float scrollFactor; //used for parallax effect; 0 = stationary, 1 = moves with the screen
    public float animWidth;
    public float animHeight;
    public boolean flipRotation;
    public boolean isBossDefeated;
    /**
     * A 0.5 second delay that is started in the constructor. removeWhenOffScreen does not mark the
     * enemy as entered until this timer has fired and stopped.
     */
    public Timer entryTimer;
    public boolean hasEnteredScreen;
    public String enemyToTintNames;
    public Enemy[] tintEnemies;
    public boolean ignoreFormationRotation;
    /**
     * Created only when the lifeTime attribute exists, and started on the first updateEnemy. When
     * it fires, isSinking is set, which ends normal updating for good.
     */
    public Timer lifeTimer;

    public boolean lockX;
    public boolean lockY;
    public Timer immunityTimer;

    /**
     * The steps here depend on each other. getAttribute needs configAttributes, bone lookups need
     * the skeleton, the collision type needs hurtEnemyAndPlayer from loadAttributes, and
     * setupBounds needs the attributes and the animation.
     */
    public EnemyCustomAnim(SkeletonResources skeletonResources, EntityMapInfo mapInfo) {
        super(432, mapInfo);
        // Must come first, because every getAttribute call falls back to
        // configAttributes.dictionary.
        loadConfigAttributes();
        BitmapCacher.loadEnemyAssets();

        lastPosition = new Point(position);

        // Sets animation, which every later skeleton call in this constructor reads.
        loadSkeleton(skeletonResources);

        // Spine's findBone returns null for a name the skeleton lacks. A null rotateBone means
        // updateSkeletonAndTrails never writes rotation into the skeleton.
        boundingBoxBone = animation.spineSkeleton.skeleton.findBone("boundingbox");
        animation.spineSkeleton.skeleton.findBone("shootAnimBone");
        rotateBone = animation.spineSkeleton.skeleton.findBone("rotate");
        shadowPivotBone = animation.spineSkeleton.skeleton.findBone("shadowPivot");
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        loadAttributes(mapInfo.attributes);

        // Checks whether the skeleton data has the explosive-object animation. onAnimationEnd uses
        // this to play that animation instead of removing the enemy after a die animation.
        hasExplosiveObject = animation.spineSkeleton.skeleton.getData().findAnimation(PlatformService.getAnimationName(Constants.EXPLOSIVE_OBJECT.ANIMATION)) != null;

        if (hurtEnemyAndPlayer) {
            collision.setCollisionType("environmentalDamage");
        } else {
            collision.setCollisionType("enemyLayer");
        }

        setupBounds(skeletonResources, mapInfo);

        if (showWarningIndicator) {
            // With no WarningLoopCount value, the indicator loops without end. Otherwise the value
            // must parse as an int, and it becomes the loop count.
            warningSkeleton = new SpineSkeleton(null, BitmapCacher.missileIndicatorSkeleton);
            if (warningLoopCount == null) warningSkeleton.setAnimation("missileIndicator", true);
            else warningSkeleton.setAnimation("missileIndicator", Integer.parseInt(warningLoopCount));
        }
        // Poses the skeleton and collision once, so the first frame already has valid bone
        // positions and collision shapes.
        animation.update();
        collision.update();

        String backSwitch;
        backSwitch = mapInfo.attributes.get("hideCondition");
        if (backSwitch != null) {
            Utility.split(backSwitch, "\\|");
        }
        // The format is "from,to,seconds" entries joined by "|", or "all,seconds"; applyMixing
        // parses it.
        if (mapInfo.attributes.containsKey("mixing")) {
            applyMixing(mapInfo.attributes.get("mixing"));
        }

        applyConfigDefaults(configAttributes);
        attributesLoaded = true;

        //Movement Related
        facingDirection = Utility.sign(mapInfo.scale[0]);
        targetVelocity = new Point();
        // A boss that moves in screen starts with velocity.y = 5 before velocity is copied into targetVelocity,
        // so it eases toward that speed too.
        if (moveInScreen && H1) velocity.y = 5f;
        // moveAlongVelocity eases velocity toward targetVelocity, so this copy keeps the initial speed
        // until a later velocity set replaces it.
        targetVelocity.set(velocity);
        // Needs the skeleton. If no bone name contains "targetBone", targetBones stays null and
        // aimBones is skipped.
        if (rotateTargetBone) initTargetBones();

        //Enter Screen Timer
        entryTimer = new Timer(0.5f);
        entryTimer.start();
        // Each constructor adds one user. dispose removes one, and it frees the shared bitmap once
        // the count drops to zero or below.
        rayUsers++;
        if (rayBitmap == null) {
            rayBitmap = new Bitmap("Images/lasers/anticipations/ray.png");
            rayBitmap.setWrap(1, 0);
        }

        // The warning indicator flips when the entity starts with a negative velocity.y.
        if (velocity.y < 0 && showWarningIndicator) warningFlipVertical = true;


        // Enemies named jeep or tank switch directional animations on, unless H1 is set, and get
        // short mixes between idle, left and right. If setting a mix throws, directional
        // animations are turned off again.
        if (name.toLowerCase().contains("jeep") || name.toLowerCase().contains("tank")) {
            // The tank1 skeleton skips the directional mixes; the rest of the constructor runs for it.
            usesDirectionalAnims = !H1; //bosses don't use directional anims
            if (skeletonResources != null && skeletonResources.name != null && skeletonResources.name.contains("tank1")) {
                usesDirectionalAnims = false;
            } else
            try {
                animation.spineSkeleton.setMix(ANIM_RIGHT, ANIM_IDLE, 0.02f);
                animation.spineSkeleton.setMix(ANIM_LEFT, ANIM_IDLE, 0.02f);
                animation.spineSkeleton.setMix(ANIM_IDLE, ANIM_RIGHT, 0.05f);
                animation.spineSkeleton.setMix(ANIM_IDLE, ANIM_LEFT, 0.05f);
                animation.spineSkeleton.setMix(ANIM_LEFT, ANIM_RIGHT, 0.02f);
                animation.spineSkeleton.setMix(ANIM_RIGHT, ANIM_LEFT, 0.02f);
            } catch (Exception e) {
                usesDirectionalAnims = false;
                e.printStackTrace();
            }
        }

        boolean useFixedRotation = Boolean.parseBoolean(getAttribute("useFixedRotation"));
        ignoreFormationRotation = Boolean.parseBoolean(getAttribute("ignoreFormationRotation"));

        // isEnemyMissile stops updateEnemy from turning the enemy to face its velocity.
        if (name.toLowerCase().contains("enemymissle") || useFixedRotation) {
            isEnemyMissile = true;
        }

        if (mapInfo.attributes.get("immunityTimer") != null) {
            // Immunity lasts until immunityTimer fires in updateEnemy. The timer is started in onSpawn, not
            // here.
            isImmune = true;
            immunityTimer = new Timer(Float.parseFloat(mapInfo.attributes.get("immunityTimer")));
        }
        if (mapInfo.attributes.get("lifeTime") != null) {
            lifeTimer = new Timer(Float.parseFloat(mapInfo.attributes.get("lifeTime")));
        }

        // isPlane changes how trails are drawn in renderEnemy, and it lets aimBones drive the
        // shadow pivot.
        if ((name.toLowerCase().contains("plane")) || (skeletonResources != null && (skeletonResources.name.toLowerCase().contains("plane")))) {
            isPlane = true;
        }
        isBossDefeated = false;
    }

    public static ConfigrationAttributes configAttributes;
    public static Bitmap rayBitmap;
    /** the enemies built and not yet released; they share rayBitmap */
    public static int rayUsers;

    public static final int ANIM_IDLE = PlatformService.getAnimationId("idle");
    public static final int ANIM_JUMP = PlatformService.getAnimationId("jump");
    public static final int ANIM_LEFT = PlatformService.getAnimationId("left");
    public static final int ANIM_RIGHT = PlatformService.getAnimationId("right");

    public static void loadConfigAttributes() {
        if (configAttributes != null) return;
        configAttributes = new ConfigrationAttributes("Configs/GameObjects/enemies/EnemyCustomAnim.csv");
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void updateEnemy() {
        // lifeTimer starts on the first update. Once it fires, the entity only sinks, and every
        // later branch of updateEnemy is skipped.
        if (lifeTimer != null) {
            if (!lifeTimer.isEnabled()) {
                lifeTimer.start();
            }
            if (lifeTimer.update()) {
                isSinking = true;
            }
        }
        if (isSinking) {
            // sinkSpeed keeps growing toward sinkTargetSpeed, so a sinking enemy speeds up from
            // rest. Only the skeleton and trails are refreshed while it sinks.
            sinkSpeed = Utility.lerp(sinkSpeed, sinkTargetSpeed, 0.08f);
            position.y -= sinkSpeed;
            updateSkeletonAndTrails();
            return;
        }
        // immunityTimer only exists when the immunityTimer attribute was set. It was started in
        // onSpawn.
        if (immunityTimer != null && immunityTimer.update()) {
            isImmune = false;
        }
        if (pathWay != null) {
            followPath();
        }
        if (targetBones != null) {
            aimBones();
        }
        // Runs before movement, so removal is based on where the enemy was at the end of the last
        // frame.
        removeWhenOffScreen();

        // Stays at 90 when the enemy is within 200 units of the formation point. So once it is
        // close, the enemy turns toward 90 degrees instead of toward the point.
        float targetAngle = 90;
        // Mode 3 moves toward formationBone, with x easing at twice the rate of y. When both axes are within 1
        // unit it drops back to mode 0. While Utility.distance of the two points is under 200, isImmune is
        // cleared.
        if (formationMode == 3) {
            if (currentHP > 0) {
                position.x = Utility.lerp(position.x, formationBone.getWorldX(), 2.0f * parentBoneLerp);
                position.y = Utility.lerp(position.y, formationBone.getWorldY(), parentBoneLerp);
                if (Math.abs(position.x - formationBone.getWorldX()) < 1 && Math.abs(position.y - formationBone.getWorldY()) < 1) {
                    formationMode = 0;
                } else {
                    if (Utility.distance(position.x, position.y, formationBone.getWorldX(), formationBone.getWorldY()) < 200) {
                        isImmune = false;
                    } else {
                        targetAngle = Utility.normalizeAngle((float) Utility.angleBetween(position.x, position.y, formationBone.getWorldX(), formationBone.getWorldY()));
                    }
                }
                // The first formation frame snaps rotation to the target angle. Later frames ease
                // toward it at 0.04 per frame.
                if (hasInitialTargetAngle) {
                    rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, targetAngle, 0.04f));
                } else {
                    hasInitialTargetAngle = true;
                    rotation = targetAngle;
                }

            }
            // Scale follows the formation bone even after HP reaches zero, because this check sits
            // outside the currentHP test.
            if (!ignoreParentBoneScale) {
                setScale(formationBone.getScaleX(), formationBone.getScaleY());
            }
        } else if (formationBone != null && !isDashing()) {
            position.x = formationBone.getWorldX();
            position.y = formationBone.getWorldY();

            if (rotateWithParentBone) {
                rotation = formationBone.getRotation();
            }
            if (!ignoreParentBoneScale) {
                setScale(formationBone.getScaleX(), formationBone.getScaleY());
            }
            // Turns rotation by at most 2 degrees per frame toward 90. This runs after any
            // rotation copied from the parent bone, so it replaces that rotation.
            if (!ignoreFormationRotation) rotation = Utility.normalizeAngle(Utility.moveTowards(rotation, 90, 2));
        } else if (moveInScreen) {
            moveOrClamp();
        } else if (isMovingWithVelocity) {
            moveAlongVelocity();
        }
        // Aiming at the player takes priority over turning toward the velocity.
        if (targetPlayer) {
            rotation = EnemyUtils.angleToPlayer(this, aimBone);
            // Facing -1 turns the aim by 180 degrees so the flipped skeleton still points at aimBone.
            rotation = facingDirection == -1 ? rotation + 180 : rotation;
        } else if ((velocity.x != 0 || velocity.y != 0) && !moveInScreen) {
            if (dashPlayer) {
                if (dashStarted) {
                    // velocity holds the unit direction fixed in renderEnemy. A speed of 0 falls
                    // back to 10, so such a dash moves 10 units per frame.
                    position.x += velocity.x * (speed == 0 ? 10 : speed);
                    position.y += velocity.y * (speed == 0 ? 10 : speed);
                }

            } else if (!isEnemyMissile && pathWay == null) {
                if (movesOnlySideways) velocity.y = 0;
                // When the screen scrolls vertically and the enemy moves vertically,
                // SPEED_MUTLIPLIERS.a is taken from the y part before the heading is computed, so
                // the heading is measured against the scroll.
                float angleSin = velocity.y - ((ViewGameplay.scrollSpeedY == 0 || velocity.y == 0 ? 0 : Constants.SPEED_MUTLIPLIERS.a));
                // 57.295776 is 180 divided by pi, which turns atan2's radians into degrees; the
                // minus sign inverts the angle. Example: velocity (1, 0) gives 0 degrees, or 180
                // when flipRotation is set.
                float velocityAngle = -57.295776f * MathUtils.atan2(angleSin, velocity.x) + (flipRotation ? 180 : 0);
                rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, velocityAngle, 0.15f));
            }
        }
        if (followsPlayerX) {
            // Uses libGDX MathUtils.lerp, which moves a fraction of the gap. Example: x 0, player
            // x 100 and followPlayerXLerp 0.1 give x 10.
            position.set(MathUtils.lerp(position.x, ViewGameplay.playerManager.getPlayer().position.x, followPlayerXLerp), position.y);
        }

        // Runs after position, rotation and scale are final for this frame, so the skeleton,
        // collision and trails use this frame's values.
        updateSkeletonAndTrails();

        // This is recomputed every frame, so changes to isImmune or ignoreBullets from switches and
        // events take effect on the next update.
        isCollidable = !isImmune && !ignoreBullets;
        try {
            // Holds the bone named targetBone at a fixed local rotation each frame, but only when
            // bone aiming is off. The catch covers a skeleton without such a bone.
            if (fixedTargetBoneRotation != 0 && !rotateTargetBone) {
                animation.spineSkeleton.skeleton.findBone("targetBone").setRotation(fixedTargetBoneRotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Moving right (velocity.x > 0) plays ANIM_LEFT and moving left plays ANIM_RIGHT. Standing
        // still returns to defaultAnimId. ANIM_JUMP is never interrupted, and nothing changes once
        // HP reaches zero.
        if (usesDirectionalAnims && currentHP > 0 && animation.currentAnimation != ANIM_JUMP) {
            if (velocity.x > 0) {
                animation.setAnimation(ANIM_LEFT, false, -1);
            } else if (velocity.x < 0) {
                animation.setAnimation(ANIM_RIGHT, false, -1);
            } else {
                animation.setAnimation(defaultAnimId, false, -1);
            }
        }


    }

    public void loadSkeleton(SkeletonResources skeletonResources) {
        // Any exception while building the skeleton is only printed, and animation keeps whatever
        // value it had before.
        this.skeletonResources = skeletonResources;
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, skeletonResources));
            animation.spineSkeleton.skeletonData = skeletonResources.skeletonData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HP and speed are read directly from the dictionary passed in, falling back to the config.
     * Every other key goes through getAttribute on entityMapInfo. Boolean.parseBoolean gives false
     * for null or for any text other than "true" in any case, so a missing flag reads as false.
     * Float.parseFloat throws on a missing or non-numeric value.
     */
    public final void loadAttributes(DictionaryKeyValue<String, String> mapInfo) {
        flipRotation = Boolean.parseBoolean(getAttribute("flipRotation"));
        Boolean.parseBoolean(getAttribute("autoFlip"));
        maxHP = mapInfo.containsKey("HP") ? Float.parseFloat(mapInfo.get("HP")) : configAttributes.HP;
        currentHP = maxHP;


        //Acidic body damage
        damage = getFloatAttribute("acidicBodyDamage");
        // hasAcidicBody is decided only from the configured or mapped acidicBodyDamage. Animation
        // events 22 and 23 can toggle it later.
        if (damage != 0) {
            hasAcidicBody = true;
        }

        showsWarningLine = Boolean.parseBoolean(getAttribute("showWarningLine"));

        moveInScreen = Boolean.parseBoolean(getAttribute("moveInScreen"));

        isSolidBody = Boolean.parseBoolean(getAttribute("isSolidBody"));
        speed = mapInfo.containsKey("speed") ? Float.parseFloat(mapInfo.get("speed")) : configAttributes.speed;

        // These offsets are added to every velocity value, both for each velocity set and for the
        // single-value form.
        float additiveX = Float.parseFloat(getAttribute("velocityXOffset"));
        float additiveY = Float.parseFloat(getAttribute("velocityYOffset"));


        String velocityXs = getAttribute("velocityX");
        // The xs, ys, ts and ls lists are read by the same index, so velocityY, velocityTimer and
        // velocityLerp need at least as many entries as velocityX. Example: velocityX "2,-2" with
        // velocityY "0,0", velocityTimer "1,1" and velocityLerp "0.05,0.05" makes two one-second
        // legs with lerp 0.1.
        if (velocityXs.contains(",")) {
            String[] xs = velocityXs.split(",");
            String[] ys = getAttribute("velocityY").split(",");
            String[] ts = getAttribute("velocityTimer").split(",");
            String[] ls = getAttribute("velocityLerp").split(",");

            velocitySets = new ArrayList<VelocitySet>(xs.length);
            for (int i = 0; i < xs.length; i++) {
                VelocitySet velocitySet = new VelocitySet();
                velocitySet.velocityY = Float.parseFloat(ys[i]);
                velocitySet.velocityY += additiveY;
                velocitySet.duration = Float.parseFloat(ts[i]) * 1;
                // Doubles the value. Example: "0.05" becomes 0.1.
                velocitySet.lerp = Float.parseFloat(ls[i]) + Float.parseFloat(ls[i]) * 1;

                // For moveInScreen, a non-zero y leg is forced positive after its offset is added.
                // The zero test uses the raw list value, so a leg whose y comes only from the
                // offset keeps its sign.
                if (moveInScreen) {
                    if (Float.parseFloat(ys[i]) != 0)
                        velocitySet.velocityY = Math.abs(velocitySet.velocityY);
                }

                // Both branches give the parsed x value, because the second one adds x times 0.
                velocitySet.velocityX = velocitySet.velocityY == 0 ? Float.parseFloat(xs[i]) : Float.parseFloat(xs[i]) + Float.parseFloat(xs[i]) * 0;
                velocitySet.velocityX += additiveX;


                velocitySets.add(velocitySet);
            }
            // The first leg goes straight into velocity rather than being eased in, and its
            // duration starts the timer. The constructor later copies velocity into
            // targetVelocity.
            velocityIndex = 0;
            velocity.x = velocitySets.get(velocityIndex).velocityX;
            velocity.y = velocitySets.get(velocityIndex).velocityY;
            velocityLerp = velocitySets.get(velocityIndex).lerp;
            float duration = velocitySets.get(velocityIndex).duration;

            velocityTimer = new Timer(duration);
            velocityTimer.start();
        } else {
            velocity.y = Float.parseFloat(getAttribute("velocityY"));

            velocity.x = velocity.y == 0 ? Float.parseFloat(getAttribute("velocityX")) : Float.parseFloat(getAttribute("velocityX")) + Float.parseFloat(getAttribute("velocityX")) * 0;
            // Doubles the value the same way as the per-set lerp.
            velocityLerp = Float.parseFloat(getAttribute("velocityLerp")) + Float.parseFloat(getAttribute("velocityLerp")) * 1;

            velocity.y += additiveY;
            velocity.x += additiveX;

            if (moveInScreen) {
                if (Float.parseFloat(getAttribute("velocityY")) != 0)
                    velocity.y = Math.abs(velocity.y);
            }
        }

        isImmune = Boolean.parseBoolean(getAttribute("isImmune"));
        isSniper = Boolean.parseBoolean(getAttribute("isSniper"));
        rotateWithParentBone = !Boolean.parseBoolean(getAttribute("dontRotateWithParentBone"));

        // Either the singular or the plural key turns bullet ignoring on.
        ignoreBullets = Boolean.parseBoolean(getAttribute("ignoreBullet")) || Boolean.parseBoolean(getAttribute("ignoreBullets"));

        ignoreEnemyBullet = Boolean.parseBoolean(getAttribute("ignoreEnemyBullet"));

        hurtEnemyAndPlayer = Boolean.parseBoolean(getAttribute("hurtEnemyAndPlayer"));

        explosiveDamage = Float.parseFloat(getAttribute("explosiveDamage"));

        targetPlayer = Boolean.parseBoolean(getAttribute("targetPlayer"));

        dashPlayer = Boolean.parseBoolean(getAttribute("dashPlayer"));

        ignoreParentBoneScale = Boolean.parseBoolean(getAttribute("ignoreParentBoneScale"));

        removeBulletSpawnerOnDie = Boolean.parseBoolean(getAttribute("removeBulletSpawnerOnDie"));

        shakeOnHurt = Boolean.parseBoolean(getAttribute("shakeOnHurt"));

        shakeOnHurtBig = Boolean.parseBoolean(getAttribute("shakeOnHurtBig"));

        ignoreDamageFromParent = Boolean.parseBoolean(getAttribute("ignoreDamageFromParent"));

        resetRotationOnDie = Boolean.parseBoolean(getAttribute("resetRotationOnDie"));

        showWarningIndicator = Boolean.parseBoolean(getAttribute("showWarningIndicator"));

        // H1 comes from the isBoss attribute. It is then used for boss-only damage, limits, solid
        // body, scoring and music handling.
        H1 = Boolean.parseBoolean(getAttribute("isBoss"));

        warningLoopCount = getAttribute("WarningLoopCount");

        parentBoneLerp = getFloatAttribute("parentBoneLerp");

        vfxBoundsMultiplier = Float.parseFloat(getAttribute("vfxBoundsMultiplier"));

        rotateTargetBone = Boolean.parseBoolean(getAttribute("rotateTargetBone"));

        // Computed after every velocity source has been applied. Any non-zero component turns
        // velocity movement on, unless dashPlayer is set.
        isMovingWithVelocity = (velocity.x != 0 || velocity.y != 0) && !dashPlayer;

        killAllEnemiesOnDie = Boolean.parseBoolean(getAttribute("killAllEnemiesOnDie"));
        enemyDestroyRadius = Float.parseFloat(getAttribute("enemyDestroyRadius"));

        // Bosses get body damage 12 after hasAcidicBody was decided from the configured value, so a boss with
        // acidicBodyDamage 0 keeps hasAcidicBody false.
        if (H1) damage = 12;

        try {
            // A missing or bad fixedTargetBoneRotation leaves the field at 0. The exception is
            // printed only when enemy debugging is on.
            fixedTargetBoneRotation = getFloatAttribute("fixedTargetBoneRotation");
        } catch (Exception e) {
            if (Debug.debugEnemies) {
                e.printStackTrace();
            }
        }

        if (moveInScreen) {
            screenBounceArmed = true;
            moveInScreenLeftLimit = getFloatAttribute("moveInScreenLeftLimit");
            moveInScreenRightLimit = getFloatAttribute("moveInScreenRightLimit");
            moveInScreenTopLimit = getFloatAttribute("moveInScreenTopLimit");
            moveInScreenBottomLimit = getFloatAttribute("moveInScreenBottomLimit");

            // Mirrors the bottom margin. Example: a bottom limit of 0.3 sets the top limit to 0.7
            // of the camera height, measured from getTop().
            if (H1) moveInScreenTopLimit = 1 - moveInScreenBottomLimit;
        }

        dieAnimIds = null;

        critDmgOnly = Boolean.parseBoolean(getAttribute("critDmgOnly"));
        String dieAnimation = getAttribute("dieAnimation");
        // The text "-1" means no die animations. Otherwise the value is a comma-separated list of
        // animation names, and onDeath picks one of them at random.
        if (!dieAnimation.equals("-1")) {
            String[] anims = dieAnimation.split(",");
            dieAnimIds = new int[anims.length];
            for (int i = 0; i < dieAnimIds.length; i++)
                dieAnimIds[i] = PlatformService.getAnimationId(anims[i]);
        }
        // invisible is the inverse of the visible flag, so if neither the map nor the config gives
        // "visible", the enemy starts invisible.
        invisible = !Boolean.parseBoolean(getAttribute("visible"));

        dieVfx = VFXData.loadVFXData(getAttribute("dieVFXType"));

        //Setup hit animations
        parseHitAnims(entityMapInfo.attributes.get("nextAnim"));

        if (entityMapInfo.attributes.containsKey("enemyToTint")) {
            enemyToTintNames = getAttribute("enemyToTint");
        }
        setupTrails(getAttribute("trailEffect"));
        // Reuses a skeleton registered in PolygonMap.sharedSkeletons under the same resource name,
        // if there is one.
        if (PolygonMap.sharedSkeletons.get(skeletonResources.name) != null) {
            sharedSkeleton = PolygonMap.sharedSkeletons.get(skeletonResources.name);
        }

        if (H1) {
            isSolidBody = true;
        }
    }

    @Override
    public void onSpawn() {
        super.onSpawn();

        if (immunityTimer != null) {
            immunityTimer.start();
        }

        if (!H1) ScoreManager.enemyEntered(name);
    }

    @Override
    public void onHit(Entity entity, float damage) {
        // Damage filters apply in this order: hits from the parent, hits from non-H1 bullets when
        // critDmgOnly is set, then bullet kinds 2 and 1. Only what passes reaches super.onHit.
        if (!isImmune) {
            if (ignoreDamageFromParent && entity != null) {
                Entity parent = this.parent;
                // Parent and attacker are matched by uniqueId, not by reference.
                if (parent != null && entity.uniqueId == parent.uniqueId) {
                    return;
                }
            }
            if (entity != null && entity.isBullet) {
                Bullet bullet = entity.bullet;
                if (bullet != null) {
                    if (critDmgOnly && !bullet.H1) {
                        entity.onEntityEvent(12, this);
                        return;
                    }
                    if (ignoreEnemyBullet && entity.bullet.ownerType == 2) {
                        return;
                    }
                    if (ignoreBullets && entity.bullet.ownerType == 1) {
                        return;
                    }
                }
            }
            super.onHit(entity, damage);
        }
    }

    @Override
    public void renderEnemy(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Nothing is drawn while the enemy is invisible. The debug circle below is drawn either
        // way.
        if (!invisible) {
            // The dash direction is fixed on the first visible draw, not in updateEnemy, and is never
            // re-aimed afterwards.
            if (dashPlayer && !dashStarted) {
                rotation = EnemyUtils.angleToPlayer(this, aimBone);
                rotation = facingDirection == -1 ? rotation + 180 : rotation;

                // Turns the aim angle into a unit velocity with y negated. updateEnemy then
                // multiplies it by speed while dashStarted is set.
                velocity.x = Utility.cos(rotation);
                velocity.y = -Utility.sin(rotation);

                dashStarted = true;
            }

            // Draws the anticipation ray from the first target bone toward the player. Its length
            // is the distance from position to the player, and its height is 25.
            if (isSniper && rayBitmap != null) {
                //draw laser here
                if (!invisible && targetBones != null && targetBones[0] != null) {
                    Bitmap.drawBitmap(polygonSpriteBatch, rayBitmap, targetBones[0].getWorldX(), targetBones[0].getWorldY() - rayBitmap.getHeight() / 2, -1, -1, (int) Utility.distance(position, ViewGameplay.playerManager.getPlayer().position), 25, 0, rayBitmap.getHeight() / 2, (float) Utility.angleBetween(position, ViewGameplay.playerManager.getPlayer().position), 1, 1, point);
                }
            }

            lastPosition.x = position.x;
            lastPosition.y = position.y;

            // Only the skeleton root is offset; the position itself stays put. Example: scrollFactor 0.2 with
            // CameraController.getPosX() 100 units right of x draws the skeleton 20 units right. lockX
            // and lockY turn the offset off per axis.
            float offsetX = (CameraController.getPosX() - lastPosition.x) * (lockX ? 0 : scrollFactor);

            float offsetY = (CameraController.getPosY() - lastPosition.y) * (lockY ? 0 : scrollFactor);

            animation.spineSkeleton.skeleton.setX(lastPosition.x + offsetX);
            animation.spineSkeleton.skeleton.setY(lastPosition.y + offsetY);


            // Planes hand themselves to CustomBulletManager.addPlane instead of drawing trails
            // here. Other enemies draw their trails only while trailVisible is set.
            if (trailLeft != null || trailRight != null) {
                if (isPlane) {
                    CustomBulletManager.getInstance().addPlane(this);
                } else if (trailVisible) {
                    if (trailLeft != null) trailLeft.draw(polygonSpriteBatch, point);
                    if (trailRight != null) trailRight.draw(polygonSpriteBatch, point);
                }
            }
            // The warning indicator or warning line is drawn before the enemy, so it sits
            // underneath.
            drawWarningIndicator(polygonSpriteBatch, point);
            EnemyUtils.drawEnemy(this, polygonSpriteBatch, point);
            if (pathWay != null) {
                pathWay.draw(polygonSpriteBatch, point); //pathway renderer
            }
        }

        if (Debug.debugEnemies) {
            if (killAllEnemiesOnDie) {
                Bitmap.drawCircle(polygonSpriteBatch, new Vector2(position.x, position.y), enemyDestroyRadius, 5, 200, 255, 255, 255, 255);
            }
        }

    }

    @Override
    public void updateHitFlash() {
        // hitFlashPauseTimer and hitFlashTimer run on deltaTime. When hitFlashTimer fires, the tint resets to entityMapInfo.tint, or to white when no
        // colour is given.
        if (hitFlashPauseTimer.update(deltaTime)) {
            hitFlashPauseTimer.stop();
        }
        // The tint is applied every frame, including while the pause timer is still running.
        applyTint();

        if (hitFlashTimer.update(deltaTime)) {
            hitFlashTimer.stop();

            if (entityMapInfo != null && entityMapInfo.tint != null) {
                tintColor.set(entityMapInfo.tint[0], entityMapInfo.tint[1], entityMapInfo.tint[2], entityMapInfo.tint[3]);
            } else {
                tintColor.set(1, 1, 1, 1);
            }
            hitFlashPauseTimer.start();
        }
    }

    @Override
    public void lateUpdateEnemy() {
        super.lateUpdateEnemy();
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        if (collision != null) {
            collision.update();
        }

        updateHitFlash();


    }

    @Override
    public void renderShadow(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    @Override
    public void updateBounds() {
        if (collision != null) {
            left = collision.getLeft() - 20f;
            right = collision.getRight() + 20f;
            top = collision.getTop() - 20f;
            bottom = collision.getBottom() + 20f;
        } else if (animation != null) {
            left = position.x - (animation.getWidth() / 2) - (float) 20;
            right = position.x + (animation.getWidth() / 2) + (float) 20;
            top = position.y - (animation.getHeight() / 2) - (float) 20;
            bottom = position.y + (animation.getHeight() / 2) + (float) 20;
        }
    }

    /**
     * A map attribute wins over the config default. The result is null when neither has the key.
     */
    public final String getAttribute(String key) {
        return entityMapInfo.attributes.getOrDefault(key, configAttributes.dictionary.get(key));
    }

    public final float getFloatAttribute(String key) {
        // Throws when the key is missing from both sources, because Float.parseFloat does not
        // accept null.
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, configAttributes.dictionary.get(key)));
    }

    /**
     * Sets the same mix for every ordered pair, including each animation with itself. Example: 5
     * animations give 25 mixes.
     */
    public final void applyMixAll(String duration) {
        float mixDuration = Float.parseFloat(duration);
        Array<com.esotericsoftware.spine.Animation> animations = animation.spineSkeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; i++) {
            com.esotericsoftware.spine.Animation from = animations.get(i);
            for (int j = 0; j < animations.size; j++) {
                com.esotericsoftware.spine.Animation to = animations.get(j);
                animation.spineSkeleton.state.getData().setMix(from, to, mixDuration);
            }
        }
    }

    public void updateSkeletonAndTrails() {
        // Order matters: root scale and flip, then rotation into rotateBone, then
        // animation.update, then the collision update. That way the collision shapes follow this
        // frame's pose.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        if (rotateBone != null) {
            rotatesByRotateBone = true;
            rotateBone.setRotation(rotation);
            if (shadowPivotBone != null) shadowPivotBone.setRotation(rotation);
        }
        animation.update();
        if (collision != null) {
            collision.update();
        }

        // The warning skeleton is advanced only while the enemy is off camera, which is the only
        // time it is drawn.
        if (showWarningIndicator && !super.isVisible(PolygonMap.cameraRect))
            warningSkeleton.update();

        // The first call does the one-time trail setup. After that, both trails are updated every
        // frame.
        if (!trailInitialized) {
            trailInitialized = true;
            if (trailLeft != null) {
                trailLeft.a(trailLeftMeta, this);
                trailLeft.n = 0.3f;
                trailLeft.m = 0.03f;
            }
            if (trailRight != null) {
                trailRight.a(trailRightMeta, this);
                trailRight.n = 0.3f;
                trailRight.m = 0.03f;
            }
        }
        if (trailLeft != null) {
            trailLeft.update();
        }
        if (trailRight != null) {
            trailRight.update();
        }
    }

    public final void removeWhenOffScreen() {
        // Once entryTimer fires it is stopped, so its isEnabled check below becomes false.
        if (entryTimer.update()) {
            entryTimer.stop();
        }
        if (!hasEnteredScreen && super.isVisible(PolygonMap.cameraRect) && !entryTimer.isEnabled()) {
            hasEnteredScreen = true;
        }
        // Once the enemy has entered, it is removed when it leaves the extended camera rect. A
        // child stays as long as its parent still overlaps that rect.
        if (hasEnteredScreen && !Utility.overlaps(this, PolygonMap.extendedCameraRect)) {
            if (parent != null) {
                if (!Utility.overlaps(parent, PolygonMap.extendedCameraRect)) {
                    trailVisible = false;
                    setRemove(true);
                }
            } else {
                trailVisible = false;
                setRemove(true);
            }
        }
    }

    @Override
    public void reactToHit(Entity bullet) {
        // With critDmgOnly, only bullets for which isPiercingBullet is true can shake the enemy.
        // Immune enemies never shake.
        if (critDmgOnly && !isPiercingBullet(bullet)) return;
        if (shakeOnHurt && !isImmune) {
            if (shakeOnHurtBig) {
                shake(bullet, Constants.bigHurtShake);
            } else {
                shake(bullet);
            }
        }
    }

    public final void applyMixing(String s) {
        // Example: "idle,run,0.2|run,idle,0.1" sets two mixes. "all,0.2" mixes every pair and
        // skips any later entries. Any other shape shows an error and processing carries on.
        final String[] mixStrings = s.split("\\|");
        for (int i = 0; i < mixStrings.length; i++) {
            final String[] mixString = mixStrings[i].split(",");
            if (mixString.length == 3) {
                animation.spineSkeleton.state.getData().setMix(mixString[0], mixString[1], Float.parseFloat(mixString[2]));
            } else if (mixString.length == 2 && mixString[0].equals("all")) {
                applyMixAll(mixString[1]);
                break;
            } else {
                GameError.showError("Error in Mixing: " + name);
            }
        }
    }

    public final void parseHitAnims(String hitAnims) {
        // A null attribute leaves hitAnimIds null, so findHitAnimIndex always returns -1. Each
        // entry's second part is passed to playAnimation later, so it needs a "*loops" suffix.
        if (hitAnims == null) return;
        String[] entries = hitAnims.split("\\|");
        hitAnimIds = new int[entries.length];
        hitAnimNames = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] data = entries[i].split(",");
            hitAnimIds[i] = PlatformService.getAnimationId(data[0]);
            hitAnimNames[i] = data[1];
        }
    }

    /**
     * Only bones whose name contains "targetBone" are collected. With none found, targetBones
     * stays null and aimBones is never called.
     */
    public final void initTargetBones() {
        ArrayList<Bone> targetBoneList = new ArrayList<Bone>();
        for (Bone bone : animation.spineSkeleton.skeleton.getBones()) {
            if (bone.getData().getName().contains("targetBone")) {
                targetBoneList.add(bone);
            }
        }
        if (targetBoneList.size() < 1) return;
        // A lone number sets one lerp for every target bone and ends parsing. Otherwise the
        // entries are "boneName-value" pairs.
        String lerp = getAttribute("rotateTargetBoneLerp");
        // -999 marks that no general lerp was given. In that case every collected bone needs its
        // own entry in presetLerps.
        float generalLerp = -999;


        DictionaryKeyValue<String, Float> presetLerps = new DictionaryKeyValue<>();
        String[] lerps = lerp.split(",");
        for (int i = 0; i < lerps.length; i++) {
            String[] data = lerps[i].split("-");
            if (data.length == 1) {
                generalLerp = Float.parseFloat(data[0]);
                break;
            } else {
                String name = data[0];
                float value = Float.parseFloat(data[1]);
                presetLerps.put(name, value);
            }

        }
        targetBoneEnabled = new DictionaryKeyValue<>();
        targetBones = new Bone[targetBoneList.size()];
        boneAngles = new float[targetBones.length];
        boneTargetAngles = new float[targetBones.length];
        boneLerpSpeeds = new float[targetBones.length];

        for (int i = 0; i < targetBones.length; i++) {
            targetBones[i] = targetBoneList.get(i);
            if (generalLerp == -999)
                boneLerpSpeeds[i] = presetLerps.get(targetBones[i].getData().getName());
            else boneLerpSpeeds[i] = generalLerp;
            // Every target bone starts enabled.
            targetBoneEnabled.put(targetBones[i], true);
        }
    }

    public void playEventAnimation(String s) {
        playAnimation(s);
    }

    @Override
    public void setFacing(int direction) {
        facingDirection = direction;
    }

    public final void playAnimation(String s) {
        // Format "name*loops". Example: "attack*2" plays attack with loop count 2. A value without
        // "*" throws.
        String[] data = s.split("\\*");
        animation.setAnimation(PlatformService.getAnimationId(data[0]), true, Integer.parseInt(data[1]));
        // Animations whose name contains "entry" are advanced twice right away, so the first
        // rendered frame is already posed.
        if (s.contains("entry")) {
            animation.update();
            animation.update();
        }
    }

    public final void dropCoins() {
        // Coin count follows maxHP: below 8 gives PlatformService.random(1, 2), 90 or more gives
        // PlatformService.random(20, 25), otherwise PlatformService.random(5, 6). Coins scatter within ±100
        // units of x and y.
        int coinsToDrop = PlatformService.random(5, 6);
        if (maxHP < 8) coinsToDrop = PlatformService.random(1, 2);
        if (maxHP >= 90) coinsToDrop = PlatformService.random(20, 25);

        for (int i = 0; i < coinsToDrop; i++) {
            float randomX = PlatformService.random(-100, 100);
            float randomY = PlatformService.random(-100, 100);
            Entity coin = Coin.spawnCoin(position.x + randomX, position.y + randomY, 1);
            // Coins are drawn 5 steps above the enemy in draw order.
            if (coin != null) coin.drawOrder = drawOrder + 5;
        }

        // Example: currentHP of 25 against maxHP of 100 gives 25, which is at most 30, so an extra
        // heart drops when the level index is under 10 and no heart is in play.
        float playerHPPercent = (ViewGameplay.playerManager.getPlayer().currentHP / ViewGameplay.playerManager.getPlayer().maxHP) * 100;
        if (playerHPPercent <= 30 && LevelInfo.getCurrentLevel().getIndex() < 10 && Coin.getHeart() == null) {
            Coin.spawnHeart(position.x, position.y);
        }
    }

    public final void moveOrClamp() {
        // Movement runs first and the clamp second, so a reversal set by the clamp is eased in
        // from the next frame on.
        moveAlongVelocity();
        clampToScreen();
    }

    /**
     * Limits are fractions of the CameraController extents measured in from each edge. Example:
     * moveInScreenLeftLimit 0.1 keeps x at least 10% of getWidth() inside getLeft().
     */
    public final void clampToScreen() {
        float rightLimit = CameraController.getRight() - CameraController.getWidth() * moveInScreenRightLimit;
        float leftLimit = CameraController.getLeft() + CameraController.getWidth() * moveInScreenLeftLimit;
        float topLimit = CameraController.getTop() + CameraController.getHeight() * moveInScreenTopLimit;
        float bottomLimit = CameraController.getBottom() - CameraController.getHeight() * moveInScreenBottomLimit;
        if (top < topLimit) {
            float velocityY = targetVelocity.y;
            int direction = velocityY < 0 ? -1 : velocityY == 0 ? 0 : 1;
        }
        if (bottom > bottomLimit) {
            float velocityY = targetVelocity.y;
            int direction = velocityY > 0 ? 1 : velocityY == 0 ? 0 : -1;
        }
        //slow vertical movement snaps back onto the limit
        boolean snapToLimit = Math.abs(targetVelocity.y) < Math.abs(Constants.SPEED_MUTLIPLIERS.a + 3.0f);

        // Example: x past rightLimit with targetVelocity.x 4 sets targetVelocity.x to -4. The real
        // velocity then eases toward -4 through moveAlongVelocity.
        if (position.x > rightLimit && (!screenBounceArmed || targetVelocity.x > 0)) {
            targetVelocity.x = -Math.abs(targetVelocity.x);
            screenBounceArmed = false;
        } else if (position.x < leftLimit && (!screenBounceArmed || targetVelocity.x < 0)) {
            targetVelocity.x = Math.abs(targetVelocity.x);
            screenBounceArmed = false;
        }
        // Vertical bounces work the same way. A slow target speed also snaps y onto the limit, so
        // a slow enemy does not drift past it.
        if (position.y > bottomLimit && (!screenBounceArmed || targetVelocity.y > 0)) {
            targetVelocity.y = -Math.abs(targetVelocity.y);
            if (snapToLimit) {
                position.y = bottomLimit;
            }
            screenBounceArmed = false;
        } else if (position.y < topLimit && (!screenBounceArmed || targetVelocity.y < 0)) {
            targetVelocity.y = Math.abs(targetVelocity.y);
            if (snapToLimit) {
                position.y = topLimit;
            }
            screenBounceArmed = false;
        }
    }

    public final void moveAlongVelocity() {
        // The enemy moves with the current velocity scaled by deltaTime before the velocity eases
        // toward targetVelocity, so a change of target shows up one frame later.
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;
        velocity.x = Utility.lerp(velocity.x, targetVelocity.x, velocityLerp);
        velocity.y = Utility.lerp(velocity.y, targetVelocity.y, velocityLerp);

        if (velocitySets == null) return;
        // When a leg's timer fires, the next leg becomes the target. After the last leg the timer
        // stops, and targetVelocity keeps the last leg's value. Example: with 3 sets, the third
        // expiry makes velocityIndex 3, which equals the size, so the timer stops.
        if (velocityTimer.update()) {
            velocityIndex++;
            if (velocitySets.size() == velocityIndex) {
                velocityTimer.stop();
                return;
            }
            targetVelocity.x = velocitySets.get(velocityIndex).velocityX;
            targetVelocity.y = velocitySets.get(velocityIndex).velocityY;
            velocityLerp = velocitySets.get(velocityIndex).lerp;
            float duration = velocitySets.get(velocityIndex).duration;

            velocityTimer.setDuration(duration);
            velocityTimer.start();

        }
    }

    public final boolean isPiercingBullet(Entity bullet) {
        // A hit counts as piercing only when the entity carries a bullet whose H1 is set.
        if (bullet != null && bullet.bullet != null && bullet.bullet.H1) return true;
        return false;
    }

    public final boolean isDieAnimation(int anim) {
        if (dieAnimIds == null) return false;
        for (int i = 0; i < dieAnimIds.length; i++) {
            if (anim == dieAnimIds[i]) return true;
        }
        return false;
    }

    /**
     * The indicator is kept at least 10% in from the sides and 20% below getTop(). It is advanced twice
     * on first use so it is posed when first drawn. Once the entity is on screen, the indicator is
     * switched off for good.
     */
    public final void drawWarningIndicator(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        if (showWarningIndicator && !super.isVisible(PolygonMap.cameraRect)) {
            float x = position.x;
            float y = position.y;

            float minX = CameraController.getLeft() + CameraController.getWidth() * 0.1f;
            float maxX = CameraController.getRight() - CameraController.getWidth() * 0.1f;
            float minY = CameraController.getTop() + CameraController.getHeight() * 0.2f;
            // When the entity started moving upward, the lower clamp for y is moved to 20% of the
            // height below the camera's y position.
            float maxY = warningFlipVertical ? CameraController.getPosY() + CameraController.getHeight() * 0.2f : minY;
            float lockedX = Utility.clamp(minX, maxX, x);
            float lockedY = Utility.clamp(maxY, CameraController.getBottom() - CameraController.getHeight() * 0.1f, y);

            warningSkeleton.skeleton.setPosition(lockedX, lockedY);
            if (!isSkeletonInitialized) {
                isSkeletonInitialized = true;
                warningSkeleton.update();
                warningSkeleton.update();
            }

            SpineSkeleton.draw(batch, warningSkeleton.skeleton, point);
        } else {
            showWarningIndicator = false;
            EnemyUtils.drawWarningLine(this, batch, point);
        }

    }


    @Override
    public void aimBones() {
        int targetBoneIndex;
        for (targetBoneIndex = 0; targetBoneIndex < targetBones.length; targetBoneIndex++) {
            Bone targetBone = targetBones[targetBoneIndex];

            // Disabled bones aim at 270. When aimsAtPlayer is false the lerp speed is halved.
            float h = aimsAtPlayer ? EnemyUtils.angleToPlayer(customAnim, targetBone) : restAngle;
            h = targetBoneEnabled.get(targetBone) ? h : 270;
            boneTargetAngles[targetBoneIndex] = h;
            boneAngles[targetBoneIndex] = Utility.normalizeAngle(-targetBone.getWorldRotationX());
            h = boneAngles[targetBoneIndex];
            h = Utility.lerpAngle(h, boneTargetAngles[targetBoneIndex], boneLerpSpeeds[targetBoneIndex] / (aimsAtPlayer ? 1 : 2));
            float angleToRotateBy = Utility.normalizeAngle(h - boneAngles[targetBoneIndex]);

            float scaleDir = animation.spineSkeleton.skeleton.getFlipX() ? -1 : 1;
            targetBone.setRotation(targetBone.getRotation() + angleToRotateBy * scaleDir);
        }
        // A plane with a single target bone turns its shadow pivot to that bone's angle before the
        // easing step.
        if (targetBones.length == 1 && isPlane && shadowPivotBone != null) shadowPivotBone.setRotation(boneAngles[0]);
    }

    @Override
    public void onDeath() {
        if (killAllEnemiesOnDie) {
            ArrayList<GameObject> enemies = PolygonMap.getInstance().gameObjects;
            for (int i = 0; i < enemies.size(); i++) {
                GameObject tempNode = enemies.get(i);
                if (tempNode instanceof EnemyCustomAnim) {
                    EnemyCustomAnim anim = (EnemyCustomAnim) tempNode;
                    if (anim.H1) continue;
                    if (Utility.distance(position, anim.position) <= enemyDestroyRadius) {
                        // Each EnemyCustomAnim without H1 within enemyDestroyRadius is hit for
                        // 999, with this enemy as the attacker.
                        anim.onHit(this, 999);
                    }
                }
            }
        }
        if (dieBulletSpawner != null) {
            dieBulletSpawner.position.set(position);
            dieBulletSpawner.s0();
            dieBulletSpawner.removeOnFinish = true;
            dieBulletSpawner.onTrigger(name);
        }
        if (dieSwitch != null) dieSwitch.triggerOnce();
        if (H1 && !LevelInfo.isBossRushActive()) {
            MusicManager.fadeOutQuickly();
            SoundManager.stopAll();
            collision.setCollisionType("ignoreCollisions");
        }

        trailVisible = false;
        // Only enemies on camera play a death. Enemies off camera are removed without dropping
        // coins.
        if (!Utility.overlaps(this, PolygonMap.cameraRect)) {
            trailVisible = false;
            setRemove(true);
            return;
        }

        if (dieAnimIds != null) {
            if (resetRotationOnDie) {
                rotation = 0;
            }
            // The die animation is picked at random from dieAnimIds, and it is played once.
            int dieIndex = PlatformService.random(dieAnimIds.length);
            int dieAnimId = dieAnimIds[dieIndex];
            animation.setAnimation(dieAnimId, false, 1);
            dropCoins();
            showsHPBar = null;
            if (carriesHeart) {
                dropHeart();
            }
            // Removes BulletSpawner children with ID 353, both direct ones and those one level
            // down under children with ID 9991.
            if (children != null && removeBulletSpawnerOnDie) {
                Iterator<Entity> it = children.iterator();
                while (it.hasNext()) {
                    Entity tnode = it.next();
                    if (tnode.ID == 353) {
                        BulletSpawner node = (BulletSpawner) tnode;
                        node.setActive(false);
                        trailVisible = false;
                        node.setRemove(true);
                    } else if (tnode.ID == 9991) {
                        Iterator<Entity> bit = tnode.children.iterator();
                        while (bit.hasNext()) {
                            Entity btnode = bit.next();

                            if (btnode.ID == 353) {
                                BulletSpawner node = (BulletSpawner) btnode;
                                node.setActive(false);
                                trailVisible = false;
                                node.setRemove(true);
                            }
                        }
                    }
                }

            }
            playDeathEffects();
            return;
        }
        trailVisible = false;
        setRemove(true);
    }

    @Override
    public void onAnimationEnd(int anim) {
        int index = findHitAnimIndex(anim);
        if (index != -1) {
            playAnimation(hitAnimNames[index]);
        }

        if (isDieAnimation(anim)) {
            // moveInScreen enemies skip the explosive-object animation even if the skeleton has
            // one.
            if (hasExplosiveObject && !moveInScreen) {
                collision = null;
                animation.setAnimation(Constants.EXPLOSIVE_OBJECT.ANIMATION, false, -1);
            } else {
                r();
                trailVisible = false;
                setRemove(true);
            }
            targetBones = null;
        }
    }

    public final int findHitAnimIndex(int anim) {
        if (hitAnimIds == null) return -1;
        for (int i = 0; i < hitAnimIds.length; i++) {
            if (hitAnimIds[i] == anim) return i;
        }
        return -1;
    }

    @Override
    public void renderBeam(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        if (trailVisible) {
            if (trailLeft != null) trailLeft.draw(batch, point);
            if (trailRight != null) trailRight.draw(batch, point);
        }
    }

    /**
     * Format "boneL-boneR,type,length,size[,isBig[,maxLength]]", with maxLength defaulting to 20.
     * Example: "wingL-wingR,smoke,10,4,true,30" makes two big trails capped at 30. Type
     * "fireTrail", or anything other than exactly two bone names, sets trailVisible but creates no
     * trails.
     */
    public final void setupTrails(String def) {
        if (def == null) return;

        BitmapCacher.loadTrailImages();
        this.trailVisible = true;
        String[] trailDefs = def.split(",");

        String[] trailEffects = trailDefs[0].split("-");
        this.trailType = trailDefs[1];
        this.trailLength = Integer.parseInt(trailDefs[2]);
        this.trailSize = Integer.parseInt(trailDefs[3]);
        boolean isBig = trailDefs.length > 4 ? Boolean.parseBoolean(trailDefs[4]) : false;
        int maxTrailLength = trailDefs.length > 5 ? Integer.parseInt(trailDefs[5]) : 20;
        if (trailType.equals("fireTrail")) return;
        if (trailEffects.length == 2) {
            trailLeft = new BitmapTrail();
            trailRight = new BitmapTrail();
            if (isBig) {
                this.trailLeftMeta = new BulletTrailMetaData(this.trailType, this.trailLength, animation.spineSkeleton.skeleton.findBone(trailEffects[0]), this.trailSize, maxTrailLength, 255);
                this.trailRightMeta = new BulletTrailMetaData(this.trailType, this.trailLength, animation.spineSkeleton.skeleton.findBone(trailEffects[1]), this.trailSize, maxTrailLength, 255);
            } else {
                this.trailLeftMeta = new BulletTrailMetaData(this.trailType, this.trailLength, animation.spineSkeleton.skeleton.findBone(trailEffects[0]), this.trailSize, 150);
                this.trailRightMeta = new BulletTrailMetaData(this.trailType, this.trailLength, animation.spineSkeleton.skeleton.findBone(trailEffects[1]), this.trailSize, 150);
            }
            this.trailLeft.a(this.trailLeftMeta, this);
            this.trailRight.a(this.trailRightMeta, this);
        }
    }

    @Override
    public void findNamedObjects() {
        super.findNamedObjects();
        if (enemyToTintNames != null) {
            String[] tintEnemyNames = enemyToTintNames.split(",");
            tintEnemies = new Enemy[tintEnemyNames.length];
            for (int i = 0; i < tintEnemyNames.length; i++) {
                String name = tintEnemyNames[i];
                tintEnemies[i] = (Enemy) PolygonMap.entityMap.getByName(name);
            }
        }
        String dieBulletSpawnerAttr = getAttribute("dieBulletSpawnerToActivate");
        // The text "null" means no spawner. A spawner that already has an owner is copied, and the
        // copy is registered so each dying enemy fires its own.
        if (!dieBulletSpawnerAttr.equals("null")) {
            BulletSpawner instance = (BulletSpawner) PolygonMap.entityMap.getByName(dieBulletSpawnerAttr);
            if (instance != null) {
                if (instance.ownerEntity == null) {
                    dieBulletSpawner = instance;
                    dieBulletSpawner.ownerEntity = this;
                } else {
                    dieBulletSpawner = new BulletSpawner(instance);
                    dieBulletSpawner.ownerEntity = this;
                    EntityCreatorAlphaGuns2.addToDieSpawnerList(PolygonMap.getInstance(), dieBulletSpawner, dieBulletSpawner.name, null);
                }
            }
        }
        String dieSwitchAttr = getAttribute("dieSwitchToActivate");
        if (!dieSwitchAttr.equals("null")) {
            dieSwitch = (Switch_v2) PolygonMap.entityMap.getByName(dieSwitchAttr);
        }

        // Any enemy with maxHP of 80 or more gets a small HP bar, which is forced by writing the
        // showHPBar attribute.
        if (maxHP >= 80) {
            entityMapInfo.attributes.put("showHPBar", "small");
            showsHPBar = wantsHPBar(entityMapInfo);
        }
    }

    public final void setupBounds(SkeletonResources res, EntityMapInfo mapInfo) {
        setScale(Math.abs(mapInfo.scale[0]), Math.abs(mapInfo.scale[1]));
        // Only the exact lowercase text "true" locks an axis.
        lockX = (mapInfo.attributes.getOrDefault("lockX", "false")).equals("true");
        lockY = (mapInfo.attributes.getOrDefault("lockY", "false")).equals("true");
        setInitialAnimation(res, mapInfo);

        Array<Slot> attachments = animation.spineSkeleton.skeleton.getSlots();
        for (int i = 0; i < attachments.size; i++) {
            // A single additive-blend attachment is enough to set hasAdditiveAttachment.
            if (attachments.get(i).getData().getBlendMode() == BlendMode.additive) {
                hasAdditiveAttachment = true;
                break;
            }
        }

        animWidth = animation.getWidth();
        animHeight = animation.getHeight();

        // Initial bounds are the animation size scaled by |scale| around the map position. Example:
        // width 100 with scale[0] = 2 spans ±100 around position[0].
        left = (mapInfo.position[0] - ((animWidth / 2.0f) * (Math.abs(mapInfo.scale[0]))));
        right = (mapInfo.position[0] + ((animWidth / 2.0f) * (Math.abs(mapInfo.scale[0]))));
        top = (mapInfo.position[1] - ((animHeight / 2.0f) * (Math.abs(mapInfo.scale[1]))));
        bottom = (mapInfo.position[1] + ((animHeight / 2.0f) * (Math.abs(mapInfo.scale[1]))));

        // moveWithPlayer overrides the map depth. It is written back into mapInfo.position[2], so
        // the padding and scrollFactor below use the new depth.
        if (mapInfo.attributes.containsKey("moveWithPlayer")) {
            mapInfo.position[2] = Float.parseFloat(mapInfo.attributes.get("moveWithPlayer"));
            position.z = mapInfo.position[2];
        }

        // Bounds widen with depth so a parallax object is not culled early. Example: position[2] = 500
        // gives threshold 500 / 500 = 1, so each side grows by half of (GameManager.screenWidth * 2.2 +
        // width * getScaleX()); position[2] = 250 gives 250 / 750 ≈ 0.33 of that.
        if (Math.abs(mapInfo.position[2]) < 1000) {
            float threshold = Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2]));
            float padding = (threshold * (GameManager.screenWidth * 2.2f + (animation.getWidth() * getScaleX()))) / 2;
            left -= padding;
            right += padding;
            padding = (threshold * (GameManager.screenHeight * 2.2f + (animation.getHeight() * getScaleY()))) / 2;
            top -= padding;
            bottom += padding;
        }

        // Depths within ±20 count as zero. Example: position[2] = -200 gives scrollFactor 0.2, and position[2] =
        // 200 gives -0.2.
        if (Math.abs(mapInfo.position[2]) > 20) {
            scrollFactor = -mapInfo.position[2] / 1000;
        } else scrollFactor = 0;
    }

    @Override
    public void setUpParticleEffect(ParticleFX fx) {
        // The VFX bounds multiplier comes from the vfxBoundsMultiplier attribute.
        if (fx != null) fx.boundsMultiplier = vfxBoundsMultiplier;
    }

    @Override
    public void flashHit(Entity entity) {
        // Every enemy listed in enemyToTint flashes along with this one.
        super.flashHit(entity);
        if (tintEnemies != null) {
            for (int i = 0; i < tintEnemies.length; i++) {
                tintEnemies[i].flashHit(entity);
            }
        }
    }

    @Override
    public void moveWithParent(float x, float y, float angle, float px, float py) {
        // Requires parent to be non-null. The offset is applied first, then the point is moved by
        // Utility.rotatePointX and Utility.rotatePointY about parent with px and py.
        s0();
        position.x += x;
        position.y += y;

        float newX = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, px, py);
        float newY = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, px, py);

        // These lines leave x and y equal to newX and newY.
        position.x = position.x + (newX - position.x);
        position.y = position.y + (newY - position.y);


        rotation += angle;

        // The entity grid is updated only when the map exists and this entity has a collision
        // object.
        if (PolygonMap.getInstance() != null && collisionObject != null) {
            PolygonMap.getInstance().entityGrid.updateEntity(this);
        }

        I0();
    }

    @Override
    public boolean isVisible(Rect otherBounds) {
        // Returns true while the warning indicator is shown and the rect's uniqueId matches PolygonMap.cameraRect,
        // or once the boss is defeated.
        if (showWarningIndicator && otherBounds.uniqueId == PolygonMap.cameraRect.uniqueId || isBossDefeated)
            return true;
        return super.isVisible(otherBounds);
    }

    @Override
    public void onEntityEvent(int eventID, Entity callerEntity) {
        super.onEntityEvent(eventID, callerEntity);
        if (eventID == 604) {
            if (H1) isBossDefeated = true;
            // A 9999 parent whose hasFormation() holds turns this
            // entity into a formation member heading to nextFormationPlace().
            if (parent != null && parent.ID == 9999) {
                SimpleObject parent = (SimpleObject) this.parent;
                if (parent.hasFormation()) {
                    formationMode = 3;
                    formationBone = parent.nextFormationPlace();
                    isEnemyMissile = true;
                    ignoreParentBoneScale = true;
                    rotateWithParentBone = false;
                }
            }
        }

    }

    public void setInitialAnimation(SkeletonResources res, EntityMapInfo mapInfo) {
        // Defaults to "default". Names containing "plane" play once, and all others use loop count
        // -1. If the name throws IllegalArgumentException, "default" is tried, and a second
        // failure is ignored.
        String animName = mapInfo.attributes.getOrDefault("animToSet", "default");
        int loopCount;
        if (animName.contains("plane")) {
            loopCount = 1;
        } else {
            loopCount = -1;
        }
        try {
            // defaultAnimId is set before the animation is applied, so it keeps the requested id
            // even when the fallback animation is the one that plays.
            defaultAnimId = PlatformService.getAnimationId(animName);
            animation.setAnimation(PlatformService.getAnimationId(animName), false, loopCount);
        } catch (IllegalArgumentException e) {
            try {
                animation.setAnimation(PlatformService.getAnimationId("default"), false, loopCount);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void dispose() {
        // isReleased stops re-entry while super.dispose() runs, and is cleared afterwards so a later
        // release can run again.
        if (isReleased) return;
        // rayBitmap is static, so only the last enemy released disposes it. The next
        // constructor loads it again.
        if (--rayUsers <= 0) {
            if (rayBitmap != null) rayBitmap.dispose();
            rayBitmap = null;
        }

        // Every owned resource is freed and its field set to null before super.dispose runs, so
        // any later access sees null rather than a freed object.
        if (trailLeft != null) trailLeft.deallocate();
        trailLeft = null;
        if (trailLeftMeta != null) trailLeftMeta.deallocate();
        trailLeftMeta = null;

        if (trailRightMeta != null) trailRightMeta.deallocate();
        trailRightMeta = null;
        if (trailRight != null) trailRight.deallocate();
        trailRight = null;

        isReleased = true;

        if (animation != null) animation.deallocate();
        animation = null;

        if (skeletonResources != null) skeletonResources.dispose();
        skeletonResources = null;

        if (lastPosition != null) lastPosition.dispose();
        lastPosition = null;

        if (collision != null) collision.deallocate();
        collision = null;

        super.dispose();
        isReleased = false;
        dieBulletSpawner = null;
    }

    @Override
    public void onAnimationEvent(int eventID, float extraData, String eventData) {
        // Events 22 and 23 turn hasAcidicBody on and off. Events 56 and 57 turn isImmune on and off.
        if (eventID == 22) {
            hasAcidicBody = true;
        } else if (eventID == 23) {
            hasAcidicBody = false;
        }

        if (eventID == 56) {
            isImmune = true;
        } else if (eventID == 57) {
            isImmune = false;
        }

        if (!eventData.contains("trailEffect")) {
            super.onAnimationEvent(eventID, extraData, eventData);
            if (eventID == 6969) {
                playEventAnimation(eventData);
            }
        }
    }

    @Override
    public void onSwitchString(Switch_v2 activeObject, String switchCommand, String switchData) {
        // Text commands: visible, defaultAnim, animToSet, isImmune, any command whose text
        // contains "targetBone", ignoreBullets, and explode. animToSet is matched case-sensitively
        // and the rest ignore case.
        if (switchCommand.equalsIgnoreCase("visible")) {
            invisible = !switchData.equalsIgnoreCase("true");
        } else if (switchCommand.equalsIgnoreCase("defaultAnim")) {
            // Only rewrites the stored attribute. Nothing already playing changes here.
            entityMapInfo.attributes.put("animToSet", switchData);
        } else if (switchCommand.equals("animToSet")) {
            // A die animation in progress cannot be replaced by a switch.
            if (isDieAnimation(animation.currentAnimation)) return;
            playAnimation(switchData);
        } else if (switchCommand.equalsIgnoreCase("isImmune")) {
            isImmune = Boolean.parseBoolean(switchData);
        } else if (switchCommand.contains("targetBone")) {
            Bone bone = animation.spineSkeleton.skeleton.findBone(switchCommand);
            // The command text itself is the bone name, and the data toggles that bone's aiming.
            targetBoneEnabled.put(bone, Boolean.parseBoolean(switchData));
        } else if (switchCommand.equalsIgnoreCase("ignoreBullets")) {
            ignoreBullets = Boolean.parseBoolean(switchData);
        } else if (switchCommand.equalsIgnoreCase("explode")) {
            takeDamage(this, 999.0f);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 activeObject, String switchCommand, float switchData) {
        // For visible and isImmune, the value 1 means true and any other value means false.
        // Example: visible 0 hides the enemy.
        if (switchCommand.equalsIgnoreCase("visible")) {
            invisible = switchData != 1 ? true : false;
        } else if (switchCommand.equalsIgnoreCase("speed")) {
            speed = switchData;
        } else if (switchCommand.equalsIgnoreCase("isImmune")) {
            isImmune = switchData == 1 ? true : false;
        } else if (switchCommand.equalsIgnoreCase("takeDamage")) {
            takeDamage(this, switchData);
        } else if (switchCommand.equalsIgnoreCase("explode")) {
            if (hurtEnemyAndPlayer) {
                // The explosion is spawned only for enemies set to hurtEnemyAndPlayer, with their
                // own size and explosiveDamage. The self-damage of 999 follows either way.
                new ExplosionFrame().explode(position, animation.getWidth(), animation.getHeight(), "playerExplosion", explosiveDamage, dieVfx, 1);
            }
            takeDamage(this, 999.0f);
        }
    }

    @Override
    public void handleCollision(GameObject object) {
        // Sends event 10 to the colliding object when its O flag is set.
        if (object.O) {
            object.onEntityEvent(10, this);
        }
    }

    public final boolean isDashing() {
        // Always returns false.
        return false;
    }

    /**
     * One timed leg of velocity movement. Its lerp already holds the doubled value, and its
     * velocityY has any moveInScreen sign change already applied.
     */
    public class VelocitySet {
        public float lerp;
        public float duration;
        public float velocityX;
        public float velocityY;
    }

}
