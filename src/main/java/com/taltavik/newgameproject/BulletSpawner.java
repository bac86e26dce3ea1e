/*
 * Reads per-entity attributes, falling back to shared CSV defaults, and turns them into one
 * reusable BulletData template and a set of timers that fire bullets, laser beams or chain
 * lightning. The constructors run initBounds, then loadAttributes, then createBulletData.
 * postInitialize then resolves the linked spawner, speed changes, laser and patterns, and onStart
 * finds the shoot bone. Each update moves the spawner (camera follow, path, parent bone) and calls
 * fireShot when spawnTimer ticks. It then drives the linked-spawner and speed-change follow-ups on
 * the collected spawnedBullets and re-arms spawning through the activation timers. Every
 * fireBullet and fireAt call overwrites the shared bulletData before generating a bullet. Pattern
 * bullets gather in allBullets until spawnFormation hands them to FormationManager.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.FormationBulletSpawner.FormationManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.patterns.BulletPatternGenerator;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

import java.util.TreeSet;

/**
 * BulletSpawner is an in-game entity that spawns various types of projectiles (bullets)
 * according to configurable patterns, timing, and attributes.
 *
 * <p>It supports normal, laser, and lightning-based bullet spawning,
 * as well as path-based, follow-camera, and formation-based behaviors.</p>
 */
public class BulletSpawner extends GameObject implements CameraEventListerner {

    /**
     * Values for offsetXDirection: forward wraps the horizontal offset index back to 0, reverse
     * ping-pongs it between the two ends.
     */
    public static int DIRECTION_FORWARD = 1;
    public static int DIRECTION_REVERSE = 2;

    /**
     * When this ticks in update, fireShot runs. setActive stops it, and the activation delay and
     * activation timers restart it.
     */
    public Timer spawnTimer;
    /**
     * Keyed by cumulative time from the changeSpeed config, valued by the target speed. update
     * looks it up with speedChangeTimer's current duration, so keys must equal the durations that
     * timer is given.
     */
    public DictionaryKeyValue<Float, Float> speedChangeMap;
    /**
     * Re-arm timer: when it ticks while spawning is stopped and no delay is pending, update resets
     * bulletsFired and restarts spawnTimer.
     */
    public Timer activationTimer;
    /**
     * Started by activate(). On its tick it turns itself off and starts spawnTimer, so it runs
     * once per activation. Player spawners get a zero duration.
     */
    public Timer activationDelayTimer;
    /**
     * Created only in postInitialize when a linked spawner or changeSpeed is configured. While it
     * is null, fireBullet and fireAt collect nothing for the follow-ups.
     */
    public ArrayList<CustomBullet> spawnedBullets;
    /**
     * destroyBullets replaces this with the map's list of custom bullets before sending each one
     * an event.
     */
    public ArrayList<CustomBullet> activeBullets;
    public boolean followCamera;
    /**
     * The four camera fields are zero until initCameraFollow captures the camera size and the
     * spawner's offset from it. A zero reference means not yet captured.
     */
    public float cameraWidthRef;
    public float cameraOffsetX;
    public float cameraHeightRef;
    public float cameraOffsetY;
    public LaserBeam laserBeam;
    public ChainLightiningManager chainLightning;
    public Entity spawnedEntity;
    /**
     * Shared by every spawner and loaded once by loadConfigs. getConfig and getFloatConfig fall
     * back to this dictionary for keys that an entity does not set.
     */
    public static ConfigrationAttributes baseAttributes;
    public static ConfigrationAttributes impactAttributes;
    /**
     * Number of fireBullet calls per shot when no patterns exist. It also decides whether
     * updateBulletAngle uses the sequence value or the middle value and how many angleOffset
     * entries are built.
     */
    public int simultaneousBullets;
    /**
     * Default beam reach. postInitialize overwrites it from the laserLenght config when a laser is
     * spawned.
     */
    public float laserLength = 800.0F;
    /**
     * Muzzle VFX currently alive. While it is non-null, fireShot spawns no new muzzle.
     * onVfxFinished clears it.
     */
    public Entity impactEntity;
    public Entity linkedEntity;
    public boolean playerBullets;
    /**
     * Each pattern is a list of offsets from the spawner position, already scaled and duplicated
     * by postInitialize.
     */
    public ArrayList<ArrayList<Point>> patterns = new ArrayList<>();
    public ArrayList<Point> currentPattern;
    /**
     * Both dictionaries are keyed by the pattern list object itself, not by its contents.
     */
    public DictionaryKeyValue<ArrayList<Point>, Float> patternRadii = new DictionaryKeyValue<>();
    public DictionaryKeyValue<ArrayList<Point>, Point> patternCenters = new DictionaryKeyValue<>();
    public PatternType patternType = PatternType.stacked;
    public PatternShootType patternShootType = PatternShootType.shapeExpand;
    public int sequentialIndex = 0;
    public VFXData muzzleVFX;
    public VFXData impactVFX;
    public String bulletNamespace = "";

    public Rect hitRect = new Rect();
    public TreeSet<Float> speedChangeTimes;
    public BulletSpawner linkedSpawner;
    public Timer speedChangeTimer;
    public Timer linkedSpawnTimer;//timer to spawn the linked spawners bullets
    public String trailEffect;
    /**
     * Set to -1 by initBounds when either map scale axis is negative.
     */
    public int facingDirection = 1;
    public SkeletonAnimation skeletonAnim;
    public Bone shootAnimBone;
    public Bone shootBoneRef;
    public int bulletStyle;
    public int bulletSubType;
    public int shootAnimId;
    public boolean initialized;
    public String lightningAnim;
    public String lightningImpact;
    public boolean isDestroyed = false;
    public int boundsHeight;
    public int boundsWidth;
    public int maxBounces;
    public float nextBoltTime;
    public float lightningBoltTime;
    /**
     * Pattern bullets created by fireAt wait here until spawnFormation passes them on and empties
     * the list.
     */
    public ArrayList<CustomBullet> allBullets = new ArrayList<>();
    public boolean wasActivated;
    /**
     * Started by fireShot when chain lightning is enabled. Each tick starts a chain from the
     * object nearest the player.
     */
    public Timer chainTimer = new Timer(1.0F);
    public Bone[] bulletBones;
    public float patternShootDelay;
    /**
     * Replaced in loadAttributes by 1 / (patternShootDelay * 60) when that delay is below 0.6, so
     * 0.3 gives about 0.0556.
     */
    public float patternShootInterval = 0.027777778f;
    /**
     * Only incremented when maxBulletCount is not -1, and reset by activate and by the re-arm path
     * in update.
     */
    public int bulletsFired;
    public boolean rotateWithParent;
    public boolean addSelfRotation;
    /**
     * Suffix for the names of copies built by the copy constructor. The first copy gets "_0".
     */
    public int copyCount = 0;
    /**
     * -1 means no limit. Otherwise reaching it in fireShot stops spawnTimer and starts the
     * activation timer.
     */
    public int maxBulletCount;
    public int soundId;
    public BulletData bulletData;
    /**
     * Bullet animation ids parsed from the comma list. animIndex cycles through them one bullet at
     * a time.
     */
    public int[] animFrames;
    public int animIndex;
    /**
     * With offsetXCount above 1, successive bullets step across a horizontal span of offsetXRange
     * centred on the spawner.
     */
    public int offsetXCount;
    public float offsetXGap;
    public float offsetXRange;
    public int offsetXIndex;
    public int offsetXStep;
    public int offsetXDirection;
    public boolean rotateWithParentBone;
    /**
     * Added before the bone rotation is subtracted when the spawner takes its rotation from a
     * parent bone.
     */
    public int rotationBoneOffset;
    public boolean forwardParentBone;
    public boolean targetPlayer;
    public boolean patternMoveWithScreen;
    public boolean spawnChainlightning;
    public boolean destroyBulletsOnDie;
    public boolean useWorldRotation;
    public ArrayList<Integer> explosionSoundIds;
    public boolean angleRangePerBullet;
    public float angularVelocity = 0.0F;

    public boolean removeOnFinish;
    public boolean isActive = true;

    /**
     * angleValues and speedValues are read once per bullet. angleOffsetValues holds the symmetric
     * fan built from angleOffset.
     */
    public MultiValueList angleValues;
    public MultiValueList speedValues;
    public MultiValueList angleOffsetValues;
    /**
     * Both are passed to FormationManager for scale-rotate formations and feed the isAimable
     * decision.
     */
    public float patternScaleSpeed;
    public float patternAngularVelocity;
    public VFXData critImpactVFX;
    /**
     * Compared with a uniform draw in 0..1 per bullet, so 0.25 makes about a quarter of bullets
     * critical.
     */
    public float critProbability;
    public int critAnimId;
    public boolean omnidirectional;

    /**
     * Utility for fetching and handling values from a list.
     * Supports both sequential and non-sequential access.
     */
    public class MultiValueList {
        /**
         * Created on the first add, so a list that never received an element has no backing list.
         */
        public ArrayList<MultiValueElement> elements;
        /**
         * readIndex serves getNextValue and sequenceIndex serves getNextSequenceValue. The two
         * cursors are independent, so the aim set in updateBulletAngle does not shift the order
         * used for firing.
         */
        public int readIndex;
        /**
         * While set, getNextValue keeps returning the same element.
         */
        public boolean paused;
        public int sequenceIndex;

        public void add(MultiValueElement element) {
            if (elements == null) {
                elements = new ArrayList<>();
            }
            elements.add(element);
        }

        /**
         * Returns the current value and advances the read index unless paused.
         */
        public float getNextValue() {
            // The element is read before the cursor moves. With three elements and readIndex 2,
            // element 2 is returned and the cursor wraps to 0.
            MultiValueElement value = elements.get(readIndex);
            if (!paused) {
                readIndex++;

                if (readIndex >= elements.size()) {
                    readIndex = 0;
                }
            }

            return value.getValue();
        }

        /**
         * Returns the next value in a sequence, wrapping when reaching the end.
         */
        public float getNextSequenceValue() {
            // With three elements this returns 0, 1, 2, 0, ... on successive calls.
            MultiValueElement value = elements.get(sequenceIndex);
            sequenceIndex++;

            if (sequenceIndex >= elements.size()) {
                sequenceIndex = 0;
            }
            return value.getValue();
        }

        public void pause(){
            paused = true;
        }

        /**
         * Advances the cursor once with wrap-around, so pause, read, resume moves exactly one
         * step, the same as an unpaused read.
         */
        public void resume(){
            readIndex++;
            if (readIndex >= elements.size()) {
                readIndex = 0;
            }
            paused = false;
        }

        /**
         * Returns the middle value of the list; for an even count, the normalized mean of the two middle values.
         */
        public float getMiddleValue() {
            // Odd counts take the exact middle: with 5 elements, index 2. Even counts average
            // indices size/2 - 1 and size/2.
            if (elements.size() % 2 == 0) {
                int i1 = elements.size() / 2 - 1;
                int i2 = elements.size() / 2 - 1 + 1;
                float val1 = elements.get(i1).getValue();
                // The first middle value is shifted below zero, and the second with it when it lies
                // above 270 too, so a pair that straddles 0 averages across it. 350 and 10 give
                // (-10 + 10) / 2 = 0 rather than 180, and 300 and 320 give 310.
                val1 = val1 > 270 ? val1 - 360 : val1;
                float val2 = elements.get(i2).getValue();
                val2 = val1 < 0 && val2 > 270 ? val2 - 360 : val2;
                return Utility.normalizeAngle((val1 + val2) / 2);
            } else {
                return elements.get(elements.size() / 2).getValue();
            }
        }
    }

    public enum PatternType {
        sequential,
        stacked,
        random
    }

    public enum PatternShootType {
        circularExpand,
        shapeExpand,
        dontCare
    }

    /**
     * Interface for a generalized representation of numeric values from config.
     */
    public interface MultiValueElement {
        float getValue();
    }

    /**
     * Represents a fixed float value.
     */
    public class SingleFloat implements MultiValueElement {
        public float value;

        public SingleFloat(float value) {
            this.value = value;
        }

        @Override
        public float getValue() {
            return value;
        }

        public SingleFloat(String value) {
            this.value = Float.parseFloat(value);
        }
    }

    /**
     * Represents a range of floats.
     */
    public class RangeFloat implements MultiValueElement {
        public float min;
        public float max;

        public RangeFloat(String min, String max) {
            this.min = Float.parseFloat(min);
            this.max = Float.parseFloat(max);
        }

        @Override
        public float getValue() {
            // The upper bound passed is max + 0.1, so a "10F-20F" entry calls randomFloat(10,
            // 20.1).
            return PlatformService.randomFloat(min, max + 0.1f);
        }
    }

    /**
     * Represents a range of integers.
     */
    public class RangeInt implements MultiValueElement {
        public int min;
        public int max;

        public RangeInt(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public float getValue() {
            // The upper bound passed is max + 1, so "3-5" calls randomInRange(3, 6).
            return PlatformService.randomInRange(min, max + 1);
        }
    }

    // ------------------
    // Method Declarations
    // ------------------

    /**
     * Loads the shared spawner configuration files once.
     */
    public static void loadConfigs() {
        // Bullet.initConfigs runs on every call. Only this class's own CSV loading is guarded by
        // the null check.
        Bullet.initConfigs();

        if (baseAttributes != null) {
            return;
        }

        baseAttributes = new ConfigrationAttributes("Configs/GameObjects/BulletSpawner.csv");
        impactAttributes = new ConfigrationAttributes("Configs/GameObjects/BulletSpawnerImpacts.csv");
    }

    /**
     * Deactivates every running bullet spawner attached to the player.
     */
    public static void deactivateAllSpawners() {
        // Only the player's children are searched, so spawners parented elsewhere keep running.
        ArrayList<Entity> list = ViewGameplay.playerManager.getPlayer().children;
        if (list != null) {
            Iterator<Entity> iterator = list.iterator();
            while (iterator.hasNext()) {
                Entity entity = iterator.next();
                // 353 is the ID that both constructors pass to the superclass, which makes the
                // cast below match instances of this class.
                if (entity != null && entity.ID == 353) {
                    BulletSpawner spawner = (BulletSpawner) entity;
                    // Only spawners that are currently spawning are stopped. setActive(false) also
                    // turns off their activation timer, so they stay off until activate() is
                    // called again.
                    if (spawner.spawnTimer.isEnabled()) {
                        spawner.setActive(false);
                    }
                }
            }
        }
    }

    /**
     * Initializes the BulletSpawner entity.
     *
     * @param entityMapInfo Contains properties loaded from the entity map (position, attributes, bounds).
     */
    public BulletSpawner(EntityMapInfo entityMapInfo) {
        super(353, entityMapInfo);
        // Must come before loadAttributes, because every getConfig call falls back to
        // baseAttributes.
        loadConfigs();

        // Must come before loadAttributes, which derives boundsWidth and boundsHeight from the
        // left, right, top and bottom set here.
        initBounds(entityMapInfo);

        loadAttributes(entityMapInfo.attributes);

        BitmapCacher.loadBulletSpawnerAssets();
        skeletonAnim = new SkeletonAnimation(this, BitmapCacher.bulletSpawnerSkeleton);
        // update copies this bone's local transform onto the parent's shoot bone while the shoot
        // animation plays.
        shootAnimBone = skeletonAnim.spineSkeleton.skeleton.findBone("shootAnimBone");

        moveWithScreen = true;
        ignoreCulling = true;
    }

    public final void initBounds(EntityMapInfo entityMapInfo) {
        // A negative scale on either axis mirrors the spawner. The left and right edges then come
        // from the opposite bounds entries.
        if (entityMapInfo.scale[0] < 0 || entityMapInfo.scale[1] < 0) {
            facingDirection = -1;
        }
        if (facingDirection == -1) {
            left = entityMapInfo.bounds[2] + position.x;
            right = position.x + entityMapInfo.bounds[0];
        } else {
            // With bounds {-20, -10, 30, 10} at x 100, left is 80 and right is 130.
            left = entityMapInfo.bounds[0] + position.x;
            right = position.x + entityMapInfo.bounds[2];
        }


        // bounds[1] gives the top edge and bounds[3] the bottom edge, both offset by position.y.
        bottom = entityMapInfo.bounds[3] + position.y;
        top = position.y + entityMapInfo.bounds[1];
    }

    /**
     * Loads attributes from the provided dictionary and initializes necessary resources.
     *
     * @param attributes A key-value map of attributes for the BulletSpawner.
     */
    public final void loadAttributes(DictionaryKeyValue<String, String> attributes) {
        // The camera listener is registered only here at load time. Setting followCamera later
        // through a cinematic or switch does not register it.
        followCamera = Boolean.parseBoolean(attributes.getOrDefault("followCamera", "false"));
        if (followCamera) {
            CameraController.addListener(this);
        }

        // Each duration comes from the entity attribute if present, otherwise from the CSV
        // default.
        activationDelayTimer = new Timer(getFloatConfig("activationDelayTimer"));
        activationTimer = new Timer(getFloatConfig("activationTimer"));
        spawnTimer = new Timer(getFloatConfig("spawnInterval"));

        // Unlike the other settings, speed has no CSV fallback and defaults to 2.
        speed = Float.parseFloat(attributes.getOrDefault("speed", "2"));
        // A value of -1 disables the bullet limit everywhere it is checked.
        maxBulletCount = Integer.parseInt(getConfig("maxNoOfBullets"));

        removeOnFinish = Boolean.parseBoolean(getConfig("removeOnFinish"));
        // The config stores the negative flag, so the field holds its inverse.
        rotateWithParent = !Boolean.parseBoolean(getConfig("dontRotateWithParent"));
        targetPlayer = Boolean.parseBoolean(getConfig("targetPlayer"));

        rotateWithParentBone = !Boolean.parseBoolean(getConfig("dontRotateWithParentBone"));
        forwardParentBone = Boolean.parseBoolean(getConfig("forwardParentBoneToBullet"));

        addSelfRotation = Boolean.parseBoolean(getConfig("addSelfRotationToAngleRange"));

        destroyBulletsOnDie = Boolean.parseBoolean(getConfig("destroyBulletsOnDie"));
        useWorldRotation = Boolean.parseBoolean(getConfig("useWorldRotation"));
        rotationBoneOffset = Integer.parseInt(getConfig("rotationBoneOffset"));
        simultaneousBullets = Integer.parseInt(getConfig("simultaneousBullets"));
        critProbability = getFloatConfig("critDmgOnlyProbability");
        playerBullets = Boolean.parseBoolean(getConfig("playerBullets"));

        offsetXCount = Integer.parseInt(getConfig("offsetXNoOfBullets"));
        offsetXGap = getFloatConfig("offsetXGap");
        applyTrailEffect(getConfig("trailEffect"));
        spawnChainlightning = Boolean.parseBoolean(getConfig("spawnChainlightning"));
        lightningAnim = getConfig("lightningAnim");
        lightningImpact = getConfig("lightningImpact");
        lightningBoltTime = Float.parseFloat(getConfig("lightningBoltTime"));
        nextBoltTime = Float.parseFloat(getConfig("nextBoltTime"));
        maxBounces = Integer.parseInt(getConfig("maxBounces"));

        angleRangePerBullet = Boolean.parseBoolean(getConfig("angleRangePerBullet"));
        patternMoveWithScreen = Boolean.parseBoolean(getConfig("patternMoveWithScreen"));

        if (spawnChainlightning) {
            chainLightning = new ChainLightiningManager(lightningAnim, lightningImpact, lightningBoltTime, nextBoltTime, maxBounces);
        }

        // Both branches start with step 1. Only the direction mode decides whether
        // advanceOffsetIndex wraps or reverses.
        String offsetReverse = getConfig("offsetXDirectionChange");
        if (offsetReverse.equals("reverse")) {
            offsetXDirection = DIRECTION_REVERSE;
            offsetXStep = 1;
        } else {
            offsetXDirection = DIRECTION_FORWARD;
            offsetXStep = 1;
        }

        // With 5 bullets and gap 20, the range is 80, and getOffsetX places bullets at x-40, x-20,
        // x, x+20 and x+40.
        if (offsetXCount > 0) {
            offsetXRange = offsetXGap * (offsetXCount - 1);
            offsetXIndex = 0;
        }

        bulletsFired = 0;
        soundId = -1;
        // soundId stays -1 when no path is configured, and fireShot then plays nothing.
        String soundPath = getConfig("soundPath");
        if (soundPath != null) {
            int soundID = PlatformService.stringToId(soundPath);
            SoundManager.loadSound(soundID, soundPath);
            soundId = soundID;
        }

        // Fixed here from the initial bounds. lateUpdate re-centres that size on the current
        // position every frame.
        boundsWidth = (int) (right - left);
        boundsHeight = (int) (bottom - top);

        // Runs after simultaneousBullets and maxBulletCount are parsed, because the angleOffset
        // fan size depends on them.
        createBulletData();

        // Player spawners never auto-activate from config. Their activation has to come from
        // outside.
        if (getConfig("activate").equalsIgnoreCase("true") && !playerBullets) {
            activate();
        }

        activeBullets = new ArrayList<>();

        angularVelocity = Float.parseFloat(getConfig("angularVelocity"));

        // Read from the entity attributes only, with no CSV default. The namespace is appended to
        // linked spawner names in postInitialize.
        String namespace = entityMapInfo.attributes.get("namespace");
        if (namespace != null) {
            bulletNamespace = namespace;
        }
        patternScaleSpeed = Float.parseFloat(getConfig("patternScaleSpeed"));
        patternAngularVelocity = Float.parseFloat(getConfig("patternAngularVelocity"));

        if (playerBullets) {
            activationDelayTimer.setDuration(0.0F);
        }
        patternShootDelay = getFloatConfig("patternShootDelay");
        // At 0.6 or above, the default interval is kept.
        if (patternShootDelay < 0.6) {
            patternShootInterval = 1f / (patternShootDelay * 60);
        }
    }

    public final float getFloatConfig(String configName) {
        // An entity attribute wins over the CSV value. A key missing from both makes
        // Float.parseFloat(null) throw a NullPointerException.
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(configName, baseAttributes.dictionary.get(configName)));
    }

    public final String getConfig(String configName) {
        // Returns null when neither source has the key. Callers such as soundPath, changeSpeed,
        // patterns and impactCamShakeAnim check for that.
        return entityMapInfo.attributes.getOrDefault(configName, baseAttributes.dictionary.get(configName));
    }

    /**
     * Parses a delimited string of numeric values into a {@link MultiValueList}.
     * <p>Each entry may be a fixed value or a range with {@code -} separator, e.g. "10-20".</p>
     *
     * @param dataKey key of the attribute containing the value string
     * @return a {@link MultiValueList} containing parsed value elements, or null if the key has no value
     */
    public final MultiValueList parseValueList(String dataKey) {
        // "5,10-20,3F-4F" yields a fixed 5, an integer range 10..20 and a float range 3..4.
        // Float.parseFloat accepts the trailing F.
        MultiValueList valueList = new MultiValueList();
        String entryStr = entityMapInfo.attributes.getOrDefault(dataKey, baseAttributes.dictionary.get(dataKey));
        if (entryStr == null) {
            return null;
        }
        String[] data = entryStr.split(",");
        for (int i = 0; i < data.length; i++) {
            String entry = data[i];
            // Any entry containing a hyphen is treated as a range, split at the hyphen.
            if (entry.contains("-")) {
                String[] vals = entry.split("-");
                // A float range is chosen when either bound contains an f or F, compared
                // case-insensitively.
                if (vals[0].toLowerCase().contains("F".toLowerCase()) || vals[1].toLowerCase().contains("F".toLowerCase())) {
                    valueList.add(new RangeFloat(vals[0], vals[1]));
                } else {
                    valueList.add(new RangeInt(vals[0], vals[1]));
                }

            } else {
                valueList.add(new SingleFloat(entry));
            }
        }
        return valueList;
    }

    /**
     * Creates a {@link BulletData} object with all the settings for spawning a bullet.
     * Loads speeds, angles, damage, animations, impacts, and other bullet properties.
     */
    public final void createBulletData() {

        bulletData = new BulletData();
        bulletData.isAdditiveAnim = Boolean.parseBoolean(getConfig("isAdditiveAnim"));
        // The starting direction follows the current rotation with the sine negated, so rotation
        // 90 gives direction (0, -1).
        bulletData.scaleX = getScaleX();
        bulletData.scaleY = getScaleY();
        float dXWithAngle = Utility.cos(rotation);
        float dYWithAngle = -Utility.sin(rotation);
        bulletData.directionX = dXWithAngle;
        bulletData.directionY = dYWithAngle;
        bulletData.spawner = this;

        // Required: fireBullet, fireAt and spawnFormation all draw from this list without a null
        // check.
        speedValues = parseValueList("bulletSpeedRange");
        // angleRange is only parsed when the entity itself declares it, even though parseValueList
        // could fall back to the CSV.
        if (entityMapInfo.attributes.containsKey("angleRange")) {
            angleValues = parseValueList("angleRange");
        }

        // Builds a fan centred on 0. With offset 10 and 4 bullets, 4/2 is 2 by integer division
        // and the even count makes it 1.5, so the start is -15, or 345, and the values are 345,
        // 355, 5 and 15. With 3 bullets, 1 gives 350, 0 and 10.
        if (entityMapInfo.attributes.containsKey("angleOffset")) {
            float angleOffset = Float.parseFloat(entityMapInfo.attributes.get("angleOffset"));
            int noOfBullets = 1;
            // The fan size is maxBulletCount for single-shot spawners with a limit,
            // simultaneousBullets when that exceeds 1, and 1 otherwise.
            if (simultaneousBullets <= 1 && maxBulletCount != -1) {
                noOfBullets = maxBulletCount;
            } else if (simultaneousBullets > 1) {
                noOfBullets = simultaneousBullets;
            }
            float compenstionFactor = noOfBullets / 2;
            if (noOfBullets % 2 == 0) {
                compenstionFactor -= 0.5f;
            }
            float startAngle = 0 - angleOffset * compenstionFactor;
            startAngle = Utility.normalizeAngle(startAngle);
            angleOffsetValues = new MultiValueList();
            for (int i = 0; i < noOfBullets; i++) {
                float val = Utility.normalizeAngle(startAngle + (angleOffset * i));
                angleOffsetValues.add(new SingleFloat(val));
            }
        }
        // Omnidirectional shooting replaces any angleRange list with evenly spaced angles.
        if (entityMapInfo.attributes.getOrDefault("omnidirectionalShoot", "false").equals("true")) {
            omnidirectional = true;
            angleValues = buildOmniAngles(simultaneousBullets);
        }
        bulletData.damage = getFloatConfig("bulletDamage");
        bulletData.lifeTime = getFloatConfig("lifeTime");
        bulletData.isChaser = Boolean.parseBoolean(getConfig("isChaser"));
        bulletData.hp = getFloatConfig("bulletHP");
        bulletData.applyGravity = Boolean.parseBoolean(getConfig("applyGravity"));
        // Destroyable bullets get type 1 and all others type 2.
        bulletData.destroyType = Boolean.parseBoolean(getConfig("isBulletDestroyable")) ? 1 : 2;
        bulletData.chasingTimer = getFloatConfig("chasingTimer");
        bulletData.killOnPlayerCollision = Boolean.parseBoolean(getConfig("killBulletOnPlayerCollision"));
        String animation = getConfig("animation");

        // The animation config is a comma list. Bullets cycle through the ids, starting from the
        // first.
        String[] ids = animation.split(",");
        animFrames = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            animIndex = 0;
            animFrames[i] = PlatformService.stringToId(ids[i]);
        }
        String shootAnimToSet = getConfig("shootAnimToSet");
        shootAnimId = PlatformService.stringToId(shootAnimToSet);


        String critOnlyAnim = getConfig("critDmgOnlyAnimation");
        critAnimId = PlatformService.stringToId(critOnlyAnim);

        // impactAttributes is keyed by the whole animation string. When an entry exists, one
        // hyphen-separated name is picked at random and replaces the configured default. The pick
        // happens once here, so every bullet of this spawner shares it.
        String defaultImpact = getConfig("defaultTmpactVFX");
        String[] impacts = null;
        String defaultImpacts = impactAttributes.dictionary.get(animation);
        if (defaultImpacts != null) {
            impacts = defaultImpacts.split("-");
            int index = PlatformService.random(impacts.length);
            defaultImpact = impacts[index];
        }
        impactVFX = VFXData.loadVFXData(defaultImpact);


        // Critical impacts follow the same rule, keyed by the crit animation name.
        String critImpactName = getConfig("critDmgOnlyImpactVFX");
        if (impactAttributes.dictionary.get(critOnlyAnim) != null) {
            String[] critImpacts = impactAttributes.dictionary.get(critOnlyAnim).split("-");
            critImpactName = critImpacts[PlatformService.random(critImpacts.length)];
        }

        // muzzleVFX stays null without a "<animation>Muzzle" entry, and fireShot then spawns no
        // muzzle effect.
        String muzzle = impactAttributes.dictionary.get(animation + "Muzzle");
        if (muzzle != null) {
            muzzleVFX = VFXData.loadVFXData(muzzle);
        }

        if (animation.equals("saw")) {
            System.out.println("");
        }

        // A hyphen list of sound names. Each is loaded from audio/explosion/<name>.ogg and its id
        // is handed to every bullet.
        String soundName = impactAttributes.dictionary.get(animation + "Sound");
        if (soundName != null) {
            explosionSoundIds = new ArrayList<>();
            String[] sounds = soundName.split("-");
            for (int i = 0; i < sounds.length; i++) {
                SoundManager.loadSound(PlatformService.stringToId(sounds[i]), "audio/explosion/" + sounds[i] + ".ogg");
                explosionSoundIds.add(PlatformService.stringToId(sounds[i]));
            }
        }


        critImpactVFX = VFXData.loadVFXData(critImpactName);

        bulletData.tintR = 0;
        bulletData.tintG = 0;
        bulletData.tintB = 0;

        bulletData.flipYBasedOnDirection = Boolean.parseBoolean(getConfig("flipYBasedOnDirection"));

        // A comma list of camera-shake animation names, turned into ids for the bullets' impacts.
        String camShakeAnims = getConfig("impactCamShakeAnim");
        if (camShakeAnims != null) {
            String[] ids2 = camShakeAnims.split(",");
            int[] frames = new int[ids2.length];
            for (int i = 0; i < ids2.length; i++) {
                frames[i] = PlatformService.stringToId(ids2[i]);
            }
            bulletData.impactCamShakeAnims = frames;
        }

    }

    /**
     * <p>Constructs a set of equally spaced angle values for omnidirectional shooting
     * based on the number of bullets.</p>
     *
     * @param number total number of bullets to fire
     * @return a {@link MultiValueList} containing angle values in degrees
     */
    public final MultiValueList buildOmniAngles(int number) {
        MultiValueList valList = new MultiValueList();
        // Integer step starting at one step, not zero: 4 gives 90, 180, 270, 360, and 7 gives 51
        // through 357. number must be above zero, or the integer division throws an
        // ArithmeticException.
        int step = 360 / number;
        int val = step;
        for (int i = 0; i < number; i++) {
            valList.add(new SingleFloat(val));
            val += step;
        }
        return valList;
    }

    /**
     * Hook for applying a trail effect; currently does nothing.
     *
     * @param effect Name of the trail effect to apply.
     */
    public final void applyTrailEffect(String effect) {

    }

    public void activate() {
        // Spawning itself starts only when activationDelayTimer ticks in update.
        bulletsFired = 0;
        activationDelayTimer.activate();
    }

    /**
     * Updates the bullet spawner logic in each frame:
     * - Spawns or updates bullets
     * - Processes beams, lightning, & camera tracking
     * - Manages activation timers/delays
     */
    @Override
    public void update() {
        // chainTimer is started by fireShot. Each tick searches for the object nearest the player
        // and starts a chain from it when one is found.
        if (spawnChainlightning) {
            chainLightning.update();
            if (chainTimer.update()) {
                GameObject upperMost = PolygonMap.getInstance().getNearestObject(ViewGameplay.playerManager.getPlayer(), null);
                if (upperMost != null) {
                    chainLightning.startChain(upperMost);
                }
            }
        }
        // Runs before this frame's movement, so the beam is placed from the position left by the
        // previous frame.
        updateLaser();
        savePreviousPosition();
        // angularVelocity is added once per frame, not scaled by deltaTime.
        rotation += angularVelocity;
        rotation = Utility.normalizeAngle(rotation);


        //follow camera
        if (followCamera) {
            // Keeps the spawner at its captured offset from the camera, scaled by the camera's
            // size change. With a reference width of 800, offset 100 and a current width of 1200,
            // the factor is 1.5 and x is camera x - 150.
            initCameraFollow();
            float factor = CameraController.getWidth() / cameraWidthRef;
            float translatedWidthDistance = cameraOffsetX * factor;
            position.x = CameraController.getPosX() - translatedWidthDistance;

            factor = CameraController.getHeight() / cameraHeightRef;
            float translatedheightDistance = cameraOffsetY * factor;
            position.y = CameraController.getPosY() - translatedheightDistance;
        }


        //move along path
        if (pathWay != null) {
            moveAlongPath();
        }


        // Runs after camera follow and path movement, so a parent bone overrides both.
        if (parentBone != null) { //if following a bone
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();

            if (rotateWithParentBone) {
                if (!useWorldRotation) {
                    // With offset 90 and bone rotation 30, rotation becomes 60.
                    rotation = rotationBoneOffset - parentBone.getRotation();
                } else {
                    rotation = rotationBoneOffset - parentBone.getWorldRotationX();
                }
            }
            setScale(parentBone.getScaleX(), parentBone.getScaleY());
        }


        // Unlike the other timers, this one advances by deltaTime.
        if (spawnTimer.update(deltaTime)) {
            fireShot();
        }


        updateChildren();

        if (linkedSpawner != null && linkedSpawnTimer != null) {

            // linkedSpawnTimer is started by fireShot. When it ticks, the linked spawner is moved
            // onto each collected bullet and fires one shot from there.
            if (linkedSpawnTimer.update()) {
                for (int i = 0; i < spawnedBullets.size(); i++) {
                    Point pos = spawnedBullets.get(i).position;

                    linkedSpawner.position.x = pos.x;
                    linkedSpawner.position.y = pos.y;
                    linkedSpawner.onTrigger(name);
                }
                linkedSpawnTimer.deactivate();


                // The list is cleared here only if no speed change is pending or this follow-up
                // ran longer, so the later of the two follow-ups empties it.
                if (speedChangeTimer == null || linkedSpawnTimer.getElapsedTime() > speedChangeTimer.getElapsedTime()) {
                    spawnedBullets.clear();
                }
            }
        }
        if (speedChangeTimer != null) {
            // On each tick, every collected bullet's targetSpeed becomes the speed stored under
            // the timer's current duration. That is why the map keys are cumulative times.
            if (speedChangeTimer.update()) {
                for (int i = 0; i < spawnedBullets.size(); i++) {
                    spawnedBullets.get(i).targetSpeed = (speedChangeMap.get(speedChangeTimer.getDuration())) - (speedChangeMap.get(speedChangeTimer.getDuration()) * 0);
                }
                // With "1-5,2-8", the map is {1: 5, 3: 8}. The first tick at duration 1 sets speed
                // 5, the duration becomes 3, and the next tick sets 8 and stops the timer.
                if (speedChangeTimes.size() > 0) {
                    float interval = speedChangeTimes.first();
                    speedChangeTimes.remove(speedChangeTimes.first());
                    speedChangeTimer.setDuration(interval);
                } else {
                    speedChangeTimer.deactivate();

                    if (linkedSpawnTimer == null || speedChangeTimer.getElapsedTime() > linkedSpawnTimer.getElapsedTime()) {
                        spawnedBullets.clear();
                    }

                }
            }
        }

        // isActive is set by fireShot and cleared by onAnimationComplete. While it is set, the
        // spawner's own shoot animation drives the parent's shoot bone.
        if (shootBoneRef != null) {
            if (isActive) {
                skeletonAnim.updateFrame();
                shootBoneRef.setX(shootAnimBone.getX());
                shootBoneRef.setY(shootAnimBone.getY());
                shootBoneRef.setScale(shootAnimBone.getScaleX(), shootAnimBone.getScaleY());
            }
        }

        // Re-arm path after the bullet limit: once the activation timer ticks with spawning
        // stopped and no delay pending, the count restarts.
        if (activationTimer.update() && !spawnTimer.isEnabled()) {//reactivate the component
            if (!activationDelayTimer.isEnabled()) {
                bulletsFired = 0;
                spawnTimer.activate();
            }
        }


        // Turning itself off right away makes the delay fire once per activate() call.
        if (activationDelayTimer.update()) {
            activationDelayTimer.deactivate();
            spawnTimer.activate(true);
        }
        // Deferred to the first update so postInitialize and onStart have already set the parent
        // and bones.
        if (!initialized) {
            initialized = true;
            updateBulletAngle();
        }


    }

    /**
     * Updates the parent's angle based on configured range or omnidirectional shooting.
     * If the spawner is omnidirectional, it faces toward 270 degrees.
     * Otherwise, it picks a value from 'angleValues' + offsets.
     */
    public final void updateBulletAngle() {
        // Player-parented and parentless spawners never steer their parent.
        if (parent == null || parent.ID == PlayerManager.PLAYER_ID) {
            return;
        }
        if (omnidirectional) {
            parent.targetAngle = 270;
            return;
        }
        // Uses the sequence cursor, so aiming the parent does not advance the readIndex that
        // fireBullet draws from.
        if (simultaneousBullets < 2) {
            float angle = 0;
            if (angleValues != null) {
                angle += angleValues.getNextSequenceValue() + (addSelfRotation ? rotation : 0);
            }
            if (angleOffsetValues != null) {
                angle = angle + angleOffsetValues.getNextSequenceValue() + (addSelfRotation ? rotation : 0);
            }
            parent.targetAngle = angle;
        } else {
            float angle = 0;
            if (angleValues != null) {
                // With angleRange "30,60,90" and 3 simultaneous bullets, the parent faces 60. The
                // angleOffset fan is symmetric about 0, so only self rotation is added for it.
                angle += angleValues.getMiddleValue() + (addSelfRotation ? rotation : 0);
            }
            if (angleOffsetValues != null) {
                angle += 0 + (addSelfRotation ? rotation : 0);
            }
            angle = Utility.normalizeAngle(angle);
            parent.targetAngle = angle;
        }

    }

    /**
     * Always called after update.
     * Recalculates bounds around the current position.
     */
    @Override
    public void lateUpdate() {
        try {
            // boundsWidth is an int, so /2 truncates: a width of 51 puts the edges 25 either side.
            left = position.x - boundsWidth / 2;
            right = position.x + boundsWidth / 2;
            top = position.y - boundsHeight / 2;
            bottom = position.y + boundsHeight / 2;
        } catch (Exception e) {
            Debug.print("ID ................ " + ID);
            e.printStackTrace();
        }
    }

    public final void initCameraFollow() {
        // Each axis is captured once, the first time it is zero. Storing camera position minus
        // spawner position lets update recover the spawner's position at the same camera size.
        if (cameraHeightRef == 0) {
            cameraHeightRef = CameraController.getHeight();
            cameraOffsetY = CameraController.getPosY() - position.y;
        }
        if (cameraWidthRef == 0) {
            cameraWidthRef = CameraController.getWidth();
            cameraOffsetX = CameraController.getPosX() - position.x;
        }
    }

    /**
     * Destroys all ongoing bullets.
     */
    public final void destroyBullets() {
        // The event goes to every custom bullet in the map, not only those fired by this spawner.
        bulletsCleared = true;
        activeBullets.clear();
        activeBullets = PolygonMap.getInstance().getCustomBullets();
        for (int i = 0; i < activeBullets.size(); i++) {
            activeBullets.get(i).onExternalEvent(611, this);
        }

    }

    /**
     * Decides whether a pattern is shot as a scale-rotate formation (true) or an expanding one (false).
     */
    public final boolean isAimable(float toCheckScaleSpeed, float toCheckAngularVelocity) {
        // Truth table: dontCare with targetPlayer is always aimable. Any non-zero scale speed is
        // aimable. With zero scale speed, the result is the same whatever the angular velocity:
        // aimable only for dontCare shots that target the player or use a shared angle list.
        if (targetPlayer && isDontCareShoot()) {
            return true;
        }
        if (toCheckScaleSpeed == 0 && toCheckAngularVelocity == 0) {
            return isDontCareShoot() && (targetPlayer || (angleValues != null && !angleRangePerBullet));
        }
        // Gives the same result as the check above, so angular velocity alone never changes the
        // outcome.
        if (toCheckScaleSpeed == 0 && toCheckAngularVelocity != 0) {
            return isDontCareShoot() && (targetPlayer || (angleValues != null && !angleRangePerBullet));
        }
        return true;
    }

    public boolean isExpandingShoot() {
        // Expanding shots make fireAt aim each bullet from the spawner toward its own pattern
        // point.
        return patternShootType == PatternShootType.circularExpand || patternShootType == PatternShootType.shapeExpand;
    }

    public boolean isDontCareShoot() {
        return patternShootType == PatternShootType.dontCare;
    }

    /**
     * Moves the entity along its path way, using the movement speed.
     */
    public final void moveAlongPath() {
        // The path receives the speed to build the velocity, and the result is scaled by speed and
        // deltaTime again here.
        velocity = pathWay.getVelocity(position, velocity, speed, pathDirection);
        position.x += velocity.x * speed * deltaTime;
        position.y += velocity.y * speed * deltaTime;
    }

    /**
     * Places the laser beam and its collision polygon along the current rotation.
     */
    public final void updateLaser() {
        if (laserBeam == null) {
            return;
        }
        // While the secondary laser power-up is active, the beam is hidden and its geometry is
        // left where it was.
        if (LaserSecondayPowerUp.isActive) {
            laserBeam.isHidden = true;
            return;
        }
        laserBeam.isHidden = false;

        // The end point is laserLength to the right of the spawner, rotated by the current
        // rotation.
        float endX = Utility.getRotatedX(position.x, position.y, laserLength + position.x, position.y, rotation);
        float endY = Utility.getRotatedY(position.x, position.y, laserLength + position.x, position.y, rotation);
        // A player-owned beam always reaches the camera's top edge vertically, whatever the
        // rotated end y.
        if (parent != null && parent.ID == PlayerManager.PLAYER_ID) {
            endY = CameraController.getTop();
        }

        laserBeam.startPoint.x = position.x;
        // The beam's visible start sits 10 units below the spawner position.
        laserBeam.startPoint.y = position.y + 10.0F;
        laserBeam.endPoint.x = endX;
        laserBeam.endPoint.y = endY;

        // A quarter of the scaled frame height, truncated to int: a frame height of 64 at scale 1
        // gives 16.
        int halfWidth = (int) (laserBeam.animation.getFrameHeight() * entityMapInfo.scale[1]) / 4;
        float angle = Utility.arcTan((position.y - endY) / (position.x - endX));
        // The offsets are perpendicular to the beam and give its half width.
        float offsetX = Utility.sin(angle) * halfWidth;
        float offsetY = halfWidth * Utility.cos(angle);
        float dX = endX - position.x;
        float dY = endY - position.y;

        CollisionPoly polygon = laserBeam.collision.poly;
        Point[] points = polygon.points;
        // Points 0 and 1 straddle the start and points 2 and 3 straddle the end. They are local to
        // the polygon position set to the spawner below.
        points[0].x = 0.0F - offsetX;
        points[0].y = offsetY + 0.0F;
        points[1].x = offsetX + 0.0F;
        points[1].y = 0.0F - offsetY;
        points[2].x = dX + offsetX;
        points[2].y = dY - offsetY;
        points[3].x = dX - offsetX;
        points[3].y = dY + offsetY;
        float[] polygonPosition = polygon.position;
        polygonPosition[0] = position.x;
        polygonPosition[1] = position.y;
        laserBeam.onPostUpdate();
    }

    /**
     * Moves the bullet spawner by the given distance, then rotates it around its parent.
     *
     * @param x Horizontal distance to move
     * @param y Vertical distance to move
     * @param angle Angle to add to the rotation
     * @param cofm Angle parameter for transformations
     * @param crossuView Scale parameter for transformations
     */
    @Override
    public void moveRelative(float x, float y, float angle, float cofm, float crossuView) {
        // With no movement there is nothing to update, not even the previous position.
        if (angle == 0 && y == 0 && x == 0) {
            return;
        }
        // A bone-attached spawner takes its position from the bone in update, so parent moves are
        // ignored here.
        if (parentBone != null) {
            return;
        }
        savePreviousPosition();
        position.x += x;
        position.y += y;

        // Rotates the moved position around the parent's position using cofm and crossuView, then
        // applies the difference. This needs a non-null parent.
        float rotatedPositionX = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, cofm, crossuView);
        float rotatedPositionY = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, cofm, crossuView);

        float dX = rotatedPositionX - position.x;
        float dY = rotatedPositionY - position.y;

        // The orbit around the parent always applies. The spawner's own facing turns with it only
        // when rotateWithParent is set.
        if (rotateWithParent) {
            rotation += angle;
        }
        position.x += dX;
        position.y += dY;
        if (PolygonMap.getInstance() != null) {
            // Only entities already registered in grid cells are re-indexed.
            if (gridCells != null) {
                PolygonMap.getInstance().entityGrid.updateEntity(this);
            }
        }
        updateChildren();
    }

    /**
     * Spawns bullets based on the current pattern or configuration.
     * Handles various pattern types (stacked, sequential, random), muzzle effects, etc.
     */
    public final void fireShot() {
        // The parent is re-aimed before every shot.
        updateBulletAngle();
        isActive = true;
        // Setting isActive makes update copy the shoot animation onto the parent's shoot bone
        // until the animation completes.
        skeletonAnim.setAnimation(shootAnimId, true, 1);
        // Follow-up timers are only started when idle, so shots fired during their countdown do
        // not restart them.
        if (spawnChainlightning) {
            if (!chainTimer.isEnabled()) {
                chainTimer.activate();
            }
        }
        if (linkedSpawnTimer != null) {
            if (!linkedSpawnTimer.isEnabled()) {
                linkedSpawnTimer.activate();
            }
        }
        if (speedChangeTimer != null) {
            if (!speedChangeTimer.isEnabled()) {
                speedChangeTimer.activate();
            }
        }


        if (soundId != -1) {
            SoundManager.playSoundVolume(soundId, soundVolume, false);
        }
        if (muzzleVFX != null) {
            // At most one muzzle effect exists at a time. A new one spawns only after
            // onVfxFinished cleared the previous one.
            if (impactEntity == null) {
                BulletSpawner owner = bulletData.spawner;
                if (owner.playerBullets) {
                    // A bone-attached player spawner gets a muzzle rotated with and bound to that
                    // bone. Otherwise it gets an unattached one at the spawner position.
                    if (owner.parentBone != null) {
                        impactEntity = VFXData.createVFX(muzzleVFX, position, false, 1, owner.parentBone.getRotation(), 1f, false, this, true, bulletData.spawner.parentBone);
                    } else {
                        impactEntity = VFXData.createVFX(muzzleVFX, position, false, 1, 0, 1f, false, this, false, null);
                    }
                } else if (owner.omnidirectional) {
                    impactEntity = AdditiveVFX.createAdditiveVFX(PlatformService.stringToId("impact_red10"), position.x, position.y, true, 1, 0, 1f, false, 1f, 1f, 1f, 1f, 1, this, false, null);
                } else if (owner.simultaneousBullets > 1) {
                    impactEntity = AdditiveVFX.createAdditiveVFX(PlatformService.stringToId("impact_red6"), position.x, position.y, true, 1, 0, 1f, false, 1f, 1f, 1f, 1f, 1, this, false, null);
                } else if (owner.targetPlayer) {
                    impactEntity = AdditiveVFX.createAdditiveVFX(PlatformService.stringToId("impact_red8"), position.x, position.y, true, 1, 0, 1f, false, 1f, 1f, 1f, 1f, 1, this, false, null);
                } else {
                    impactEntity = AdditiveVFX.createAdditiveVFX(PlatformService.stringToId("impact_red8"), position.x, position.y, true, 1, 0, 1f, false, 1f, 1f, 1f, 1f, 1, this, false, null);
                }
            }

        }


        if (patterns.size() > 0) {
            // stacked fires every pattern on each shot, each as its own formation. currentPattern
            // must be set before fireAt because spawnFormation reads it.
            if (patternType == PatternType.stacked) {
                for (int i = 0; i < patterns.size(); i++) {
                    currentPattern = patterns.get(i);
                    for (int j = 0; j < currentPattern.size(); j++) {
                        fireAt(position.x + currentPattern.get(j).x, position.y + currentPattern.get(j).y, j);
                    }
                    spawnFormation(allBullets);
                }
            } else if (patternType == PatternType.sequential) {
                // sequential fires one pattern per shot and cycles through them in order.
                currentPattern = patterns.get(sequentialIndex);
                for (int j = 0; j < currentPattern.size(); j++) {
                    fireAt(position.x + currentPattern.get(j).x, position.y + currentPattern.get(j).y, j);
                }
                spawnFormation(allBullets);
                sequentialIndex++;
                if (sequentialIndex >= patterns.size()) {
                    sequentialIndex = 0;
                }
            } else if (patternType == PatternType.random) {
                // random draws patterns.size() patterns per shot, and the same pattern may be
                // drawn more than once.
                for (int i = 0; i < patterns.size(); i++) {
                    int index = PlatformService.randomInRange(0, patterns.size());
                    currentPattern = patterns.get(index);
                    for (int j = 0; j < currentPattern.size(); j++) {
                        fireAt(position.x + currentPattern.get(j).x, position.y + currentPattern.get(j).y, j);
                    }
                    spawnFormation(allBullets);
                }
            }
        } else {
            for (int i = 0; i < simultaneousBullets; i++) {
                // Each fireBullet reads the current omni angle and resume moves one step, so with
                // 4 bullets the shot covers 90, 180, 270 and 360 in turn.
                if(omnidirectional){
                    angleValues.pause();
                }
                fireBullet();
                if(omnidirectional){
                    angleValues.resume();
                }
            }
        }

        // On reaching the limit, removeOnFinish also pauses the spawner. setActive(true) stops
        // spawnTimer and starts the activation timer, whose tick later restarts spawning.
        if (maxBulletCount != -1) {
            if (bulletsFired >= maxBulletCount) {
                if (removeOnFinish) {
                    setPaused(true);
                }
                setActive(true);
            }
        }

    }

    /**
     * Spawns the bullet formation in the FormationManager and empties 'bullets'.
     * Chooses scale-rotate or expansion based on patternShootType and aim settings.
     */
    public final void spawnFormation(ArrayList<CustomBullet> bullets) {
        // Non-aimable patterns expand from their shape. Aimable ones move as a unit with the scale
        // and angular speeds plus an aim velocity.
        if (!isAimable(patternScaleSpeed, patternAngularVelocity)) {
            FormationManager.getInstance().addExpandFormation(currentPattern, bullets, this);
        } else {
            float angle = 0;
            if (angleValues != null) {
                // This read advances the angle cursor shared with fireBullet.
                angle = angleValues.getNextValue() + (addSelfRotation ? rotation : 0);
            }
            float speed = speedValues.getNextValue();
            // Angle 270 with speed 4 gives an aim of (0, 4).
            float aimX = Utility.cos(angle) * speed;
            float aimY = -Utility.sin(angle) * speed;
            FormationManager.getInstance().addScaleRotateFormation(currentPattern, patternScaleSpeed, patternAngularVelocity, this, bullets, aimX, aimY);
        }
        // The list is emptied after the hand-off so the next pattern starts with no bullets.
        bullets.clear();
    }

    /**
     * Spawns a single bullet from the spawner, applying angle/speed config.
     */
    public final void fireBullet() {
        // The offset index advances on every call, even when no bullet is generated.
        float x = getOffsetX(position.x);

        bulletData.animationId = animFrames[animIndex];
        animIndex++;
        if (animIndex >= animFrames.length) {
            animIndex = 0;
        }

        // bulletData is one shared template. Every field the bullet needs is rewritten before
        // generateBullet reads it.
        bulletData.impactVFX = impactVFX;
        bulletData.muzzleVFX = muzzleVFX;
        bulletData.soundIds = explosionSoundIds;
        bulletData.spawnX = x;
        bulletData.spawnY = position.y;
        bulletData.spawnerTag = entityTag;
        bulletData.parentBone = forwardParentBone ? parentBone : null;
        bulletData.rotateWithParentBone = rotateWithParentBone;

        // Angle precedence: own rotation, replaced by the angle list, replaced by aiming at the
        // player. The fan offset is then added on top.
        float angle = rotation;
        if (angleValues != null) {
            angle = angleValues.getNextValue() + (addSelfRotation ? rotation : 0);
        }
        if (targetPlayer) {
            angle = EnemyUtils.getAngleToPlayer(x, position.y, ViewGameplay.playerManager.getPlayer());
        }
        if (angleOffsetValues != null) {
            // With a player angle of 200 and offsets 350, 0 and 10, three bullets get 550 (the
            // same direction as 190), 200 and 210.
            angle = angle + angleOffsetValues.getNextValue() + (addSelfRotation ? rotation : 0);
        }
        float dXWithAngle = Utility.cos(angle);
        float dYWithAngle = -Utility.sin(angle);
        bulletData.directionX = dXWithAngle;
        bulletData.directionY = dYWithAngle;
        // The bullet sprite is turned half a circle from its travel angle.
        bulletData.rotation = angle - 180;


        // A fresh speed is drawn per bullet, so ranges vary bullets within one shot.
        float speed = speedValues.getNextValue();

        bulletData.speed = speed - (!bulletData.isPlayerBullet ? speed * 0 : 0);

        float crit = PlatformService.randomFloat(0.0F, 1.0F);

        bulletData.isCritical = crit < critProbability;
        // A critical bullet swaps to the crit animation and impact while keeping the same
        // direction and speed.
        if (bulletData.isCritical) {
            bulletData.animationId = critAnimId;
            bulletData.impactVFX = critImpactVFX;
        }

        bulletData.trailEffect = trailEffect;
        bulletData.bones = bulletBones;
        bulletData.style = bulletStyle;
        bulletData.subType = bulletSubType;
        bulletData.isSpecial = false;
        bulletData.isPlayerBullet = playerBullets;
        bulletData.moveWithScreen = moveWithScreen;

        // Enemy bullets are always generated. Player bullets are generated only while
        // Game.adsEnabledFlag is false.
        if (!playerBullets || !Game.adsEnabledFlag) {
            CustomBullet bullet = CustomBullet.generateBullet(bulletData);

            // Player bullets are converted and take the configured damage, multiplied by 10 in god
            // mode.
            if (playerBullets && bullet != null) {
                bullet.becomePlayerBullet();
                bullet.damage = bulletData.damage;
                if (Debug.godMode) {
                    bullet.damage *= 10;
                }
            }
            if (bullet != null) {
                // Bullets are collected only when a follow-up (linked spawner or speed change)
                // created the list.
                if (spawnedBullets != null) {
                    spawnedBullets.add(bullet);
                }
            }
        }

        // The limit counts attempts, including ones where no bullet was generated.
        if (maxBulletCount != -1) {
            bulletsFired++;
        }
    }

    /**
     * Spawns a single pattern bullet aimed at the given point and collects it for the formation.
     */
    public final void fireAt(float targetX, float targetY, int index) {
        // Unlike fireBullet, this spawns from the spawner position itself, adds no horizontal
        // offset and no angle offset, and falls back to angle 0 rather than to rotation.
        bulletData.animationId = animFrames[animIndex];
        animIndex++;
        if (animIndex >= animFrames.length) {
            animIndex = 0;
        }

        bulletData.impactVFX = impactVFX;
        bulletData.muzzleVFX = muzzleVFX;
        bulletData.soundIds = explosionSoundIds;
        bulletData.spawnX = position.x;
        bulletData.spawnY = position.y;
        bulletData.spawnerTag = entityTag;
        bulletData.parentBone = forwardParentBone ? parentBone : null;
        bulletData.rotateWithParentBone = rotateWithParentBone;

        float angle;
        // Expanding shots aim at the pattern point, so a circle of points sends bullets outward
        // along its radii.
        if (isExpandingShoot()) {
            angle = Utility.angleBetween(position.x, position.y, targetX, targetY);
        } else if (targetPlayer) {
            angle = EnemyUtils.getAngleToPlayer(position.x, position.y, ViewGameplay.playerManager.getPlayer());
        } else if (angleValues != null) {
            angle = angleValues.getNextValue() + (addSelfRotation ? rotation : 0);
        } else {
            angle = 0;
        }
        float dXWithAngle = Utility.cos(angle);
        float dYWithAngle = -Utility.sin(angle);
        bulletData.directionX = dXWithAngle;
        bulletData.directionY = dYWithAngle;
        bulletData.rotation = angle - 180;

        float speed = speedValues.getNextValue();
        bulletData.speed = speed - (!bulletData.isPlayerBullet ? speed * 0 : 0);

        float crit = PlatformService.randomFloat(0.0F, 1.0F);
        bulletData.isCritical = crit < critProbability;
        if (bulletData.isCritical) {
            bulletData.animationId = critAnimId;
            bulletData.impactVFX = critImpactVFX;
        }

        bulletData.trailEffect = trailEffect;
        bulletData.bones = bulletBones;
        bulletData.style = bulletStyle;
        bulletData.subType = bulletSubType;
        bulletData.isSpecial = false;
        bulletData.isPlayerBullet = playerBullets;
        // patternMoveWithScreen turns off the bullet's own screen movement for pattern bullets.
        bulletData.moveWithScreen = moveWithScreen && !patternMoveWithScreen;

        if (!playerBullets || !Game.adsEnabledFlag) {
            CustomBullet bullet = CustomBullet.generateBullet(bulletData);
            if (playerBullets && bullet != null) {
                bullet.becomePlayerBullet();
                bullet.damage = bulletData.damage;
                if (Debug.godMode) {
                    bullet.damage *= 10;
                }
            }
            if (bullet != null) {
                if (spawnedBullets != null) {
                    spawnedBullets.add(bullet);
                }
            }
            // Pattern bullets are also gathered in allBullets for the following spawnFormation
            // call.
            if (bullet != null) {
                if (allBullets != null) {
                    allBullets.add(bullet);
                }
            }
        }

        if (maxBulletCount != -1) {
            bulletsFired++;
        }
    }

    /**
     * Returns a final X coordinate given how many bullets are spawned horizontally
     * at the same time (offsetXCount). Adjusts the range of bullet X-positions.
     */
    public final float getOffsetX(float originalX) {
        // A count of 0 or 1 leaves the range at 0, which also avoids dividing by offsetXCount - 1
        // below.
        if (offsetXRange == 0) {
            return originalX;
        }
        // With count 3 and gap 30, the range is 60 and indices 0, 1 and 2 give x-30, x and x+30.
        float posX = originalX - offsetXRange / 2 + offsetXIndex * (offsetXRange / (offsetXCount - 1));
        offsetXIndex += offsetXStep * 1;
        advanceOffsetIndex();
        return posX;
    }

    /**
     * Adjusts the horizontal offset index
     */
    public final void advanceOffsetIndex() {
        // Forward mode cycles 0, 1, 2, 0, ... Reverse mode with 3 bullets gives 0, 1, 2, 2, 1, 0,
        // 0, 1, ..., repeating each end once as it turns.
        if (offsetXDirection == DIRECTION_FORWARD) {
            if (offsetXIndex == offsetXCount) {
                offsetXIndex = 0;
            }
        } else {
            if (offsetXIndex == -1) {
                offsetXStep = 1;
                offsetXIndex = 0;
            } else if (offsetXIndex == offsetXCount) {
                offsetXStep = -1;
                offsetXIndex = offsetXCount - 1;
            }
        }
    }

    /**
     * Draws the chain lightning and, if Debug mode is on, debugging visuals of the spawner.
     */
    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch canvas, Point cameraPosition) {
        // Chain lightning draws whenever it is enabled. Everything else here appears only with
        // debug shapes on.
        if (spawnChainlightning) {
            chainLightning.draw(canvas, cameraPosition);
        }
        if (Debug.showDebugShapes) {
            paintBounds(canvas, cameraPosition);

            // Draw a visible box (50x50) around the firing origin
            Bitmap.drawRect(
                    canvas,
                    position.x - cameraPosition.x - 25,
                    position.y - cameraPosition.y - 25,
                    50,
                    50,
                    175,
                    175,
                    175,
                    255);

            // Draw a small square at the exact fire position for debugging
            Bitmap.drawRect(canvas, position.x - cameraPosition.x - 3, position.y - cameraPosition.y - 3, 6, 6, 255, 0, 255, 255);

            // The path is drawn in camera space, like the rectangles above.
            if (pathWay != null) {
                pathWay.draw(canvas, cameraPosition);
            }
            // Show the angle of the gun
            drawAngleIndicator(canvas, cameraPosition);

            // If this entity has a custom bullet namespace, draw text showing that
            if (!bulletNamespace.equals("")) {
                String text = ("" + bulletNamespace);
                Bitmap.drawString(canvas, text, position.x, position.y, cameraPosition);
            }
        }

    }

    /**
     * Renders a visual line indicating the current angle of the shooter.
     *
     * @param canvas The drawing surface
     * @param cameraPosition Camera offset
     */
    public final void drawAngleIndicator(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch canvas, Point cameraPosition) {
        // Draws a purple line from the gun's position, pointing in the direction of the rotation.
        float endX = Utility.getRotatedX(position.x, position.y, 100.0F + position.x, position.y, rotation);
        // 100 units long along the current rotation, matching how the laser end is found.
        float endY = Utility.getRotatedY(position.x, position.y, 100.0F + position.x, position.y, rotation);

        Bitmap.drawLine(canvas, position.x, position.y, endX, endY, 2, 255, 0, 255, 255, cameraPosition);
    }

    /**
     * Passes the state on to the laser beam and clears the chain lightning.
     */
    @Override
    public void setPaused(boolean paused) {
        // Chain lightning is deallocated on both pause and unpause.
        super.setPaused(paused);
        if (laserBeam != null) {
            laserBeam.setPaused(paused);
        }
        if (chainLightning != null) {
            chainLightning.deallocate();
        }
    }

    @Override
    public boolean isPersistent() {
        // The constructors set ignoreCulling, so both methods return false unless it changes.
        return !ignoreCulling;
    }

    @Override
    public boolean canBeRemoved() {
        return !ignoreCulling;
    }

    /**
     * The VFX callbacks below all forward to onVfxFinished(vfx).
     */
    @Override
    public void onChildAnimationEvent(VFX vfx, int eventId) {
        // Every callback forwards regardless of event id, so any event from the muzzle effect
        // releases it.
        onVfxFinished(vfx);
    }

    @Override
    public void onChildAnimationEventData(VFX vfx, int v, float s, String data) {
        onVfxFinished(vfx);
    }

    @Override
    public void onChildAnimationFinished(SpriteVFX vfx, int eventId) {
        onVfxFinished(vfx);
    }

    @Override
    public void onAdditiveVfxEvent(AdditiveVFX vfx, int eventId) {
        onVfxFinished(vfx);
    }

    @Override
    public void onFireVfxEvent(FireVFX vfx, int eventId) {
        onVfxFinished(vfx);
    }

    @Override
    public void onAdditiveVfxEventData(AdditiveVFX vfx, int v, float s, String data) {
        onVfxFinished(vfx);
    }

    @Override
    public void onFireVfxEventData(FireVFX vfx, int v, float s, String data) {
        onVfxFinished(vfx);
    }

    /**
     * Clears the reference if the given VFX is our muzzle VFX entity.
     *
     * @param vfx The VFX that sent the event
     */
    public final void onVfxFinished(Entity vfx) {

        // Ids are compared so that only the tracked muzzle clears the slot, which lets the next
        // fireShot spawn a fresh one.
        if (impactEntity != null && vfx.uniqueId == impactEntity.uniqueId) {
            impactEntity = null;
        }
    }

    /**
     * Visibility checks are skipped while chain lightning is spawned.
     */
    @Override
    public boolean shouldUpdate(Rect camera) {
        // Set before the superclass decides, so chain-lightning spawners are updated without the
        // visibility check.
        checkVisibility = !spawnChainlightning;
        return super.shouldUpdate(camera);
    }

    /**
     * Called when this spawner is triggered by another spawner; fires a shot.
     *
     * @param arg Name of the triggering source
     */
    public void onTrigger(String arg) {

        // Fires at once regardless of spawnTimer. The shot still counts toward maxBulletCount and
        // starts the follow-up timers. The argument is not used.
        fireShot();

    }


    /**
     * Updates the position relative to reference camera if 'followCamera' is enabled.
     */
    @Override
    public void updateFromCamera() {
        // Uses the references captured by initCameraFollow. A locked camera leaves the spawner
        // where it is.
        if (followCamera && !CameraController.isLocked()) {
            float factor = CameraController.getWidth() / cameraWidthRef;
            float translatedWidthDistance = cameraOffsetX * factor;
            if (this.position == null) {
                this.position = new Point();
            }
            this.position.x = CameraController.getPosX() - translatedWidthDistance;
            factor = CameraController.getHeight() / cameraHeightRef;
            float translatedheightDistance = cameraOffsetY * factor;
            this.position.y = CameraController.getPosY() - translatedheightDistance;
            // The bounds become a 100 by 100 box here. lateUpdate then re-centres them with the
            // stored size.
            float offset = 50;
            top = position.y - offset;
            bottom = position.y + offset;
            right = position.x + offset;
            left = position.x - offset;
        }

    }

    /**
     * Starts or stops the activation timer and stops spawning.
     *
     * @param isActive True to start the activation timer, false to stop it
     */
    public void setActive(boolean isActive) {

        // Both branches stop spawning. true arranges a later restart through the activation timer,
        // and false leaves the spawner idle until activate().
        if (isActive) {
            activationTimer.activate();
        } else {
            activationTimer.deactivate();
        }

        if (name.contains("new")) {
            System.out.println(name);
        }
        spawnTimer.deactivate();
    }

    /**
     * Stops the shoot bone from following the shoot animation.
     */
    @Override
    public void onAnimationComplete(int inputVal) {

        // Stops update from copying the shoot animation onto the parent's shoot bone.
        isActive = false;
    }

    /**
     * Handles cinematic commands sent to this spawner.
     *
     * @param obj       The Cinematic object referencing the cinematic node
     */
    @Override
    public void onCinematicEvent(String eventName, String[] eventParams, Cinematic obj) {
        // spawnInterval and targetPlayer read their value from eventParams[1], but followCamera
        // reads eventParams[0].
        super.onCinematicEvent(eventName, eventParams, obj);
        if (eventName.equalsIgnoreCase("activate")) {
            activate();
        } else if (eventName.equalsIgnoreCase("deactivate")) {
            setActive(false);
        } else if (eventName.equalsIgnoreCase("spawnInterval")) {
            spawnTimer.setDuration(Float.parseFloat(eventParams[1]));
        } else if(eventName.equalsIgnoreCase("targetPlayer")){
            targetPlayer = Boolean.parseBoolean(eventParams[1]);
        } else if (eventName.equalsIgnoreCase("followCamera")) {
            followCamera = eventParams[0].equals("true");
        } else if (eventName.equalsIgnoreCase("destroyAllBullets")) {
            destroyBullets();
        }
    }

    /**
     * Applies a numeric value sent by a switch.
     *
     * @param member The member name being modified
     * @param value The value sent by the switch
     */
    @Override
    public void onSwitchEvent(Switch_v2 sender, String member, float value) {
        // Changes the per-frame rotation added in update.
        if (member.equals("angularVelocity")) {
            angularVelocity = value;
        }

        if (member.equalsIgnoreCase("activate")) {
            // 1 starts the activation delay and any other value stops spawning.
            if (value == 1) {
                activate();
            } else {
                setActive(false);
            }
        }
        if (member.equalsIgnoreCase("activationTimer")) {
            // A value of exactly 1.0 is ignored. Otherwise the duration changes and a running
            // timer is restarted, since setDuration alone is not relied on to keep it running.
            if(value != 1.0f && activationTimer != null) {
                boolean activeBefore = activationTimer.isEnabled();
                activationTimer.setDuration(value);
                if(activeBefore){
                    activationTimer.activate();
                }
            }
        }

        if (member.equalsIgnoreCase("spawnInterval")) {
            spawnTimer.setDuration(value);
        }
        else if(member.equalsIgnoreCase("targetPlayer")){
            // Only 1 enables aiming at the player.
            targetPlayer = (value == 1);
        }
        else if (member.equalsIgnoreCase("destroyAllBullets")) {
            destroyBullets();
        }
    }

    /**
     * Sets followCamera when a switch sends "followCamera" with a string value.
     *
     * @param sender The Switch_v2 that triggered
     * @param member The member name being modified
     * @param value  The string value
     */
    @Override
    public void onSwitchString(Switch_v2 sender, String member, String value) {
        if (member.equalsIgnoreCase("followCamera")) {
            followCamera = value.equals("true");
        }
    }

    @Override
    public void onAnimationEvent(int i, float x, String y) {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {

        return false;
    }

    @Override
    public void onReset() {

    }

    /**
     * Destroys all bullets if 'destroyBulletsOnDie' is set.
     */
    @Override
    public void onDestroy() {
        // Bullets are sent their event before the superclass tears this entity down.
        if (destroyBulletsOnDie) {
            destroyBullets();
        }
        super.onDestroy();
    }

    /**
     * Cleans up collections, timers and references of this spawner.
     */
    @Override
    public void dispose() {
        //prevent multiple dispose calls
        if (isDestroyed) {
            // The guard blocks re-entry while this call is in progress. The flag is set back to
            // false after super.dispose.
            return;
        }
        isDestroyed = true;

        if (allBullets != null) {
            allBullets.clear();
        }
        if (patterns != null) {
            patterns.clear();
        }
        if (patternRadii != null) {
            patternRadii.clear();
        }
        if (patternCenters != null) {
            patternCenters.clear();
        }
        if (spawnTimer != null) {
            spawnTimer.dispose();
        }
        // After this, update would fail on the missing spawnTimer, so dispose must be the last
        // call on the spawner.
        this.spawnTimer = null;

        if (spawnedEntity != null) {
            spawnedEntity.dispose();
        }
        spawnedEntity = null;

        if (hitRect != null) {
            hitRect.dispose();
        }
        this.hitRect = null;

        super.dispose();

        isDestroyed = false;
        linkedEntity = null;
    }

    /**
     * Returns a centroid position for a set of Points.
     */
    public Point computeCentroid(ArrayList<Point> points) {
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < points.size(); i++) {
            sumX += points.get(i).x;
            sumY += points.get(i).y;
        }
        // A plain average: (0,0), (10,0) and (0,20) give about (3.33, 6.67). An empty list divides
        // 0 by 0 and yields NaN.
        return new Point(sumX / points.size(), sumY / points.size());
    }

    /**
     * Copy constructor that duplicates attributes from another BulletSpawner.
     */
    public BulletSpawner(BulletSpawner spawner) {
        // Rebuilds everything from the source's map info instead of copying runtime state, so
        // timers, patterns and the linked spawner come from config and postInitialize again.
        super(353, spawner.entityMapInfo);
        loadConfigs();
        initBounds(spawner.entityMapInfo);
        loadAttributes(spawner.entityMapInfo.attributes);

        BitmapCacher.loadBulletSpawnerAssets();
        skeletonAnim = new SkeletonAnimation(this, BitmapCacher.bulletSpawnerSkeleton);
        shootAnimBone = skeletonAnim.spineSkeleton.skeleton.findBone("shootAnimBone");

        // Uses the source's counter before incrementing it, so copies are named name_0, name_1,
        // and so on.
        name = spawner.entityMapInfo.name + "_" + spawner.copyCount;
        spawner.copyCount++;
        ignoreCulling = true;
    }

    // -------------------
    // Empty Methods
    // -------------------
    @Override
    public void onCreated() {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Finds the shoot animation bone in the parent bone or one of its ancestors.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Needs a parent bone. The bone's text is matched case-insensitively against
        // "shootanimbone", first on the bone itself and then on each ancestor up to the root.
        if (parentBone.toString().toLowerCase().contains("shootanimbone")) {
            shootBoneRef = parentBone;
        } else {
            Bone bone = parentBone;
            boolean arrived = false;
            // The nearest matching ancestor wins. If none matches, shootBoneRef stays null and
            // update skips the bone copying.
            while (bone.getParent() != null && (!arrived)) {
                Bone current = bone.getParent();
                if (current.toString().toLowerCase().contains("shootanimbone")) {
                    shootBoneRef = current;
                    arrived = true;
                }
                bone = current;
            }
        }
        Debug.print("Done..");
    }

    @Override
    public void onPause() {
    }

    /**
     * Resolves the linked spawner, speed changes, laser and bullet patterns.
     */
    @Override
    public void postInitialize() {
        super.postInitialize();

        // Format is "delay-name". "0.5-burst" makes a 0.5 timer and looks up "burst" plus the
        // namespace, first among map entities and then among registered spawners. "null" as the
        // name disables this.
        String linkedSpawner = getConfig("bulletSpawnerToActivate");
        String[] data = Utility.splitString(linkedSpawner, "-");
        if (!data[1].equals("null")) {
            spawnedBullets = new ArrayList<>();
            float time = Float.parseFloat(data[0]);
            linkedSpawnTimer = new Timer(time);

            this.linkedSpawner = (BulletSpawner) PolygonMap.entityByName.get(data[1] + bulletNamespace);
            if (this.linkedSpawner == null) {
                this.linkedSpawner = PolygonMap.bulletSpawnerByName.get(data[1] + bulletNamespace);
            }

        }

        String changeSpeed = getConfig("changeSpeed");
        if (changeSpeed != null) {
            speedChangeMap = new DictionaryKeyValue<>();
            speedChangeTimes = new TreeSet<>();
            // Recreated even if the linked-spawner step made one. Both follow-ups share this list.
            spawnedBullets = new ArrayList<>();
            String[] data2 = Utility.splitString(changeSpeed, ",");
            float time = 0;
            for (int i = 0; i < data2.length; i++) {
                // Times accumulate: "1-5,2-8" stores times 1 and 3. Entries whose value is "null"
                // are skipped and add no time. Equal cumulative times collapse in the set and
                // overwrite in the map.
                data = Utility.splitString(data2[i], "-");
                if (!data[1].equals("null")) {
                    time = Float.parseFloat(data[0]) + time;
                    float value = Float.parseFloat(data[1]);
                    speedChangeTimes.add(time);
                    speedChangeMap.put(time, value);
                }
            }
            if (speedChangeTimes.size() > 0) {
                // The first time becomes the initial duration and leaves the set. update sets each
                // later time after every tick.
                speedChangeTimer = new Timer(speedChangeTimes.first());
                speedChangeTimes.remove(speedChangeTimes.first());
            }
        }

        boolean spawnLaser = Boolean.parseBoolean(getConfig("spawnLaser"));
        String laserAnticipationAnim = getConfig("laserAnticipation");
        if (spawnLaser) {

            // A player-owned beam is stretched to the top of the camera by updateLaser.
            boolean fromPlayer = parent != null && parent.ID == PlayerManager.PLAYER_ID;
            // The beam's animation name is taken from the first bullet animation id.
            laserBeam = new LaserBeam(77, entityMapInfo, drawOrder, fromPlayer, PlatformService.idToString(animFrames[0]), laserAnticipationAnim, impactVFX);
            laserBeam.startPoint = new Point(position.x, position.y);
            laserBeam.endPoint = new Point(position.x, position.y);
            PolygonMap.getInstance().addEntity(laserBeam);
            laserBeam.setRemainActive(true);
            // Parsed as an integer, so a fractional value in config throws a
            // NumberFormatException.
            laserLength = Integer.parseInt(getConfig("laserLenght"));
        }

        String config = getConfig("patterns");
        if (config != null) {
            String[] list = config.split("\\|");
            if (list != null) {
                // Both enum settings are read only when patterns exist, and must match the
                // constant names exactly or valueOf throws an IllegalArgumentException.
                patternShootType = PatternShootType.valueOf(getConfig("patternShootType"));
                patternType = PatternType.valueOf(getConfig("patternType"));
                for (int i = 0; i < list.length; i++) {
                    // Each entry is "name,growth,copies,rotationSpeedOffset". A "---" keeps the
                    // default for copies or rotation offset, and growth is required when any later
                    // field is given.
                    String[] parts = list[i].split(",");

                    String patternName = parts[0];
                    int duplicateValue = 1;
                    float growthFactor = 1f;
                    float rotationSpeedOffset = 1;
                    float angle_offset;
                    if (parts.length > 1) {
                        growthFactor = Float.parseFloat(parts[1]);
                        if (parts.length > 2 && !parts[2].equals("---")) {
                            duplicateValue = Integer.parseInt(parts[2]);
                        }
                        if (parts.length > 3 && !parts[3].equals("---")) {
                            rotationSpeedOffset = Float.parseFloat(parts[3]);
                        }
                    }

                    ArrayList<Point> points = BulletPatternGenerator.getInstance().getPattern(patternName, rotationSpeedOffset);

                    // The centroid is taken from the raw pattern, before scaling or duplication.
                    Point center = computeCentroid(points);

                    ArrayList<Point> rotatedPoints = new ArrayList<>();

                    // "star,1.5,3" makes copies rotated by 120, 240 and 360 degrees about the
                    // origin, each scaled by 1.5, so N points become 3N. The first copy is rotated
                    // by one step, not left at 0.
                    if (duplicateValue > 1) {
                        angle_offset = 360f / duplicateValue;
                        float angle = angle_offset;
                        for (int k = 0; k <= duplicateValue - 1; k++) {
                            for (int j = 0; j < points.size(); j++) {
                                float rotX = Utility.rotateScalePointX(0f, 0f, points.get(j).x, points.get(j).y, angle, growthFactor, growthFactor);
                                float rotY = Utility.rotateScalePointY(0f, 0f, points.get(j).x, points.get(j).y, angle, growthFactor, growthFactor);
                                rotatedPoints.add(new Point(rotX, rotY));
                            }
                            angle += angle_offset;
                        }
                        points.clear();
                        for (int k = 0; k < rotatedPoints.size(); k++) {
                            points.add(rotatedPoints.get(k));
                        }
                    } else if (growthFactor != 1) {
                        for (int j = 0; j < points.size(); j++) {
                            float rotX = Utility.rotateScalePointX(0f, 0f, points.get(j).x, points.get(j).y, 0, growthFactor, growthFactor);
                            float rotY = Utility.rotateScalePointY(0f, 0f, points.get(j).x, points.get(j).y, 0, growthFactor, growthFactor);
                            rotatedPoints.add(new Point(rotX, rotY));
                        }
                        points.clear();
                        for (int k = 0; k < rotatedPoints.size(); k++) {
                            points.add(rotatedPoints.get(k));
                        }
                    }

                    // Largest distance from the origin, used as the pattern radius.
                    // Float.MIN_VALUE is the smallest positive float, so a pattern whose points
                    // all sit at the origin records that tiny value instead of 0.
                    float maxDist = Float.MIN_VALUE;
                    for (int k = 0; k < points.size(); k++) {
                        float dist = Utility.distance(0f, 0f, points.get(k).x, points.get(k).y);
                        if (dist > maxDist) {
                            maxDist = dist;
                        }
                    }
                    // Stored under the final list object, which is the same one added to patterns.
                    patternCenters.put(points, center);
                    patternRadii.put(points, maxDist);
                    patterns.add(points);

                }
            }

        }
        if (parent != null) {
            // Flags the parent as aiming at the player whenever this spawner targets the player.
            if (targetPlayer) {
                parent.isAimingAtPlayer = true;
            }
        }

    }

}
