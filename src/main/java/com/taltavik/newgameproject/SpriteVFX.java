/*
 * Pooled sprite-sheet effects that play a cached frame sequence at a point or pinned to a Spine
 * bone. initPools must run first: it builds a pool of 250 objects and the per-sprite tables of
 * lifetime, offset, rotation and scale, each keyed by the hashed sprite path; loadFrames caches
 * frames under that same hash. A spawn method takes an object from the pool and fills it through
 * initialise from those tables and its arguments, usually adding it to the PolygonMap. When its
 * animation completes, the sprite notifies its owner and flags itself for removal. releasePools
 * destroys the pooled sprites and drops the pool and the frame cache.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class SpriteVFX extends GameObject {
    /**
     * Filled by initPools and nulled by releasePools, so every spawn method and returnToPool need
     * initPools to have run.
     */
    public static ObjectPool spritePool;
    /**
     * Told when the animation completes, and destroyed in turn when this sprite's onDestroy runs.
     */
    public Entity owner;
    /**
     * Frame arrays keyed by the hash of the fixed-up path; only loadFrames adds to it and
     * releasePools empties it.
     */
    public static DictionaryKeyValue<Integer, SpriteFrame[]> frameCache;
    /**
     * lifetimes exists only after initPools, while both offset tables are created at class load
     * and are never cleared by releasePools.
     */
    public static DictionaryKeyValue<Integer, Integer> lifetimes, xOffsets = new DictionaryKeyValue<>(), yOffsets = new DictionaryKeyValue<>();
    /**
     * Only the presence of a key matters, so the burstConfetti entries stored as 0 still count as
     * rotatable in initialise.
     */
    public static DictionaryKeyValue<Integer, Integer> rotatableSprites;
    /**
     * Factor multiplied into the caller's scale; every listed value is 1.0, the same as the
     * default for unlisted sprites.
     */
    public static DictionaryKeyValue<Integer, Float> scales;
    /**
     * Bone read for the start position and, while followsAnchor is set, on every update.
     */
    public Bone anchor;
    public boolean followsAnchor;
    public int playSpeed;
    /**
     * Set for the duration of onDestroy, so a nested call made during it returns at once.
     */
    public boolean isReleasing = false;

    public SpriteVFX() {
        // Marking the sprite persistent makes canBeRemoved return false.
        super(433);
        initState();
        isPersistent = true;
    }

    /**
     * Calls onDestroy on each non-null object in the pool's lists, then empties the lists, the
     * pool and the frame cache. The lifetime, rotation, scale and offset tables are left as they
     * are.
     */
    public static void releasePools() {
        if (spritePool != null) {
            Object[] cachedPool = spritePool.pools.getValues();
            for (int j = 0; j < spritePool.pools.size(); j++) {
                ArrayList particleList = (ArrayList) cachedPool[j];
                for (int i = 0; i < particleList.size(); i++)
                    if (particleList.get(i) != null)
                        ((SpriteVFX) particleList.get(i)).onDestroy();
                particleList.clear();
            }
            spritePool.clear();
        }

        if (frameCache != null) {
            frameCache.clear();
        }

        // With the pool null, the next initPools call runs its full setup again.
        spritePool = null;

    }

    /**
     * Setup runs only while the pool is null, so repeated calls do nothing. An exception stops the
     * table filling and is only printed; because the pool already exists by then, later calls skip
     * setup too.
     */
    public static void initPools() {
        try {
            if (spritePool == null) {
                spritePool = new ObjectPool();
                spritePool.createPool(SpriteVFX.class, 250);
                frameCache = new DictionaryKeyValue<>();
                lifetimes = new DictionaryKeyValue<>();
                rotatableSprites = new DictionaryKeyValue<>();
                scales = new DictionaryKeyValue<>();
                // Keys use the same fixPath and getKey steps as loadFrames, so a sprite loaded
                // from this path finds these settings under its id.
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/ribbonBlast/ribbonBlast"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/smallBlast/smallBlast"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/smallBlast/smallBlast1"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/smallBlast/smallBlast2"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/smallBlast/smallBlast3"))), 700);

                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium1"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium2"))), 700);
                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium3"))), 700);

                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/big/big1"))), 700);

                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/gaint/gaint1"))), 700);

                lifetimes.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/fire_smoke/fire_smoke"))), 700);
                xOffsets.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/fire_smoke/fire_smoke")), 0);
                // fire_smoke starts 55 units above the requested point: a spawn at y 300 places it
                // at y 245.
                yOffsets.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/fire_smoke/fire_smoke")), -55);

                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/gaint/gaint1")), 1);
                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/fire_smoke/fire_smoke")), 1);
                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/ribbonBlast/ribbonBlast")), 1);
                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/burstConfetti/1")), 0);
                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/burstConfetti/2")), 0);
                rotatableSprites.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/burstConfetti/3")), 0);

                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/ribbonBlast/ribbonBlast"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium1"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium2"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/medium/medium3"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/big/big1"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/gaint/gaint1"))), 1.0f);
                scales.put(PlatformService.getKey((Utility.fixPath("Images/Sprites/fire_smoke/fire_smoke"))), 1.0f);

                // The smoke sprites get 600, which is also the fallback in resolveLifetime.
                lifetimes.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/smokeSlow1/smokeSlow1")), 600);
                lifetimes.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/smokeSlow2/smokeSlow2")), 600);
                lifetimes.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/smokeSlow3/smokeSlow3")), 600);
                lifetimes.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/smokeSlow4/smokeSlow4")), 600);
                lifetimes.put(PlatformService.getKey(Utility.fixPath("Images/Sprites/smokeSlow5/smokeSlow5")), 600);
            }
        } catch (Exception e) {
            Debug.print("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the pool has no free object. The draw order is the owner's drawOrder, or 0
     * without an owner, and the sprite is added to the PolygonMap in every view except 531. In
     * initialise, polygonMapNeeded becomes followsAnchor, lifetime becomes the angle of rotatable
     * sprites, the four r_or values are the tint, and shouldLoop goes to resolveLifetime.
     */
    public static SpriteVFX spawn(int spriteNameID, float xPos, float yPos, boolean polygonMapNeeded, int playSpeed, float lifetime, float scale, boolean parent, float r_orScale, float g_orAnchorX, float b_orAnchorY, float a_orZ, Bone anchor, Entity owner, int shouldLoop) {

        SpriteVFX s = (SpriteVFX) spritePool.getObject(SpriteVFX.class);
        if (s == null) {
            Debug.print("Sprite Pool Empty");
            return null;
        }
        s.initialise(spriteNameID, xPos, yPos, polygonMapNeeded, playSpeed, lifetime, scale, parent, r_orScale, g_orAnchorX, b_orAnchorY, a_orZ, anchor, owner, shouldLoop, owner != null ? owner.drawOrder : 0);
        s.parent = null;
        if(GameManager.currentView.viewId != 531) {
            PolygonMap.getInstance().addGameObject(s);
        }
        return s;
    }

    /**
     * Differs from spawn only in taking the draw order from offset and always adding the sprite to
     * the PolygonMap, whatever the view.
     */
    public static SpriteVFX spawnWithOffset(int spriteNameID, float xPos, float yPos, boolean polygonMapNeeded, int playSpeed, float lifetime, float scale, boolean parent, float r_orScale, float g_orAnchorX, float b_orAnchorY, float a_orZ, Bone anchor, Entity owner, int shouldLoop, float offset) {

        SpriteVFX s = (SpriteVFX) spritePool.getObject(SpriteVFX.class);
        if (s == null) {
            Debug.print("Sprite Pool Empty");
            return null;
        }
        s.initialise(spriteNameID, xPos, yPos, polygonMapNeeded, playSpeed, lifetime, scale, parent, r_orScale, g_orAnchorX, b_orAnchorY, a_orZ, anchor, owner, shouldLoop, offset);
        s.parent = null;
        PolygonMap.getInstance().addGameObject(s);
        return s;
    }

    /**
     * Loads each path once and leaves a cached entry alone. Nothing is loaded while frameCache is
     * null. A failed load is only printed and leaves no entry, so initialise later reports the
     * sprite as not loaded.
     */
    public static void loadFrames(String filePath) {
        filePath = Utility.fixPath(filePath);
        int spriteHash = PlatformService.getKey(filePath);
        if (frameCache != null)
            if (frameCache.get(spriteHash) == null) {
                try {
                    frameCache.put(spriteHash, SpriteFrame.load(filePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void update() {
        // Anchored sprites snap to the bone every frame; the per-sprite offsets added in
        // initialise are not applied again here.
        if (followsAnchor) {
            position.x = anchor.getWorldX();
            position.y = anchor.getWorldY();
        }

        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;
        if (animation != null) {
            animation.update();
        }
        // Moves the sprite against SimpleObject's moveSpeed: with moveSpeed.x 100 and deltaTime
        // 0.016 it shifts 1.6 to the left each update. For an anchored sprite the shift never
        // builds up, because the next update snaps it back to the bone.
        if (SimpleObject.getInstance() != null){
            position.x -= SimpleObject.getInstance().moveSpeed.x * deltaTime;
            position.y -= SimpleObject.getInstance().moveSpeed.y * deltaTime;
        }
    }

    @Override
    public void updateBounds() {
        // Fixed 20 by 20 box around the position, whatever the frame size.
        left = position.x - 10;
        right = position.x + 10;
        top = position.y - 10;
        bottom = position.y + 10;
    }

    @Override
    public void onReset() {
        // Clears motion left over from an earlier use of the pooled object.
        velocity.set(0, 0);
    }

    public final void deactivate() {
        // Only sets the removal flag; initialise clears it again with setRemove(false) when the
        // object is reused.
        setRemove(true);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, Point cameraOffset) {
        Animation b = this.animation;

        if (b == null) {
            return;
        }

        // Centres the current frame on the position: width 128 at x 500 with camera x 100 gives
        // xPos 336 and a pivot at 64.
        SpriteFrame frame = b.frames[b.currentAnimation][b.currentFrame];
        float xPos = position.x - b.getWidth() / 2 - cameraOffset.x;
        float yPos = position.y - b.getHeight() / 2 - cameraOffset.y;
        float xPos1 = b.getWidth() / 2;
        float yPos1 = b.getHeight() / 2;
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // The stored angle is passed negated.
        float rotation = -this.rotation;
        // Tint channels go from the 0..1 range to 0..255 by truncation, so 0.5 becomes 127.
        int r1 = (int) (tintColor.r * 255);
        int g1 = (int) (tintColor.g * 255);
        int b1 = (int) (tintColor.b * 255);
        int a1 = (int) (tintColor.a * 255);
        Bitmap.drawFrame(r, frame, xPos, yPos, xPos1, yPos1, scaleX, scaleY, rotation, r1, g1, b1, a1);
    }

    @Override
    public void deallocate() {
        // Drops only the owner; the anchor and animation are kept.
        owner = null;
    }

    @Override
    public void returnToPool() {
        spritePool.returnObject(this);
    }

    /**
     * A missing table or entry gives 0; for fire_smoke this returns 0 here and -55 from
     * getYOffset.
     */
    public final float getXOffset(int id) {
        if(xOffsets != null && xOffsets.get(id) != null) {
            return xOffsets.get(id);
        }
        return 0.0f;
    }

    public final float getYOffset(int id) {
        if(yOffsets != null && yOffsets.get(id) != null) {
            return yOffsets.get(id);
        }
        return 0.0f;
    }

    @Override
    public void onDestroy() {

        if (isReleasing) return;
        isReleasing = true;
        // The owner is destroyed before this sprite's own references are cleared.
        if (owner != null)
            owner.onDestroy();
        owner = null;
        anchor = null;
        if(animation != null) {
            animation.deallocate();
        }
        animation = null;
        if(animation != null) {
            animation.deallocate();
        }
        animation = null;
        // The guard is reset after super.onDestroy, so the reused object can be destroyed again
        // later.
        super.onDestroy();

        isReleasing = false;
    }

    public void initState() {
    }

    @Override
    public boolean onCollision(GameObject g) {
        return false;
    }

    @Override
    public void onAnimationEvent(int message, float arg1, String arg2) {

    }

    @Override
    public boolean shouldUpdate(Rect b) {
        // Always true, whatever the rect, so these checks never cull an effect; shouldRender does
        // the same.
        return true;
    }

    @Override
    public boolean shouldRender(Rect rect) {
        return true;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive();
    }

    @Override
    public boolean usesPhysics() {
        // Together with onCollision returning false, this keeps effects out of physics and
        // collisions.
        return false;
    }

    // -1 means: use the configured lifetime of the sprite, else 600
    public final int resolveLifetime(int spriteNameID, int allowedLifeTime) {
        // Looks first under the id itself, then under the key of "Images/Sprites/" joined with the
        // id's string, built without fixPath. A registered ribbonBlast id gives 700, an unlisted
        // id gives 600, and an argument of 300 returns 300 with no lookup.
        if (allowedLifeTime == -1) {
            if(lifetimes.get((spriteNameID)) != null) {
                return lifetimes.get((spriteNameID));
            } else if (lifetimes.get((PlatformService.getKey("Images/Sprites/" + PlatformService.getString(spriteNameID)))) != null) {
                return lifetimes.get((PlatformService.getKey("Images/Sprites/" + PlatformService.getString(spriteNameID))));
            } else
            {
                return 600;
            }
        } else {
            return allowedLifeTime;
        }
    }

    @Override
    public boolean canBeRemoved() {
        // Returns false unless isPersistent is changed after the constructor sets it.
        return !isPersistent;
    }

    @Override
    public void onAnimationComplete(int animID) {
        // The owner is told before the sprite flags itself for removal.
        if (owner != null)
            owner.onChildAnimationFinished(this,animID);
        deactivate();
    }

    @Override
    public void onPause() {
    }

    public static SpriteVFX spawnSimple(int spriteNameID, Bone anchor, boolean parent, int playSpeed, float frameSpeed, Entity owner) {
        // Starts at the bone, since the position arguments are 0. It passes parent as
        // polygonMapNeeded (which becomes followsAnchor), frameSpeed as the scale, 0 as the angle
        // for rotatable sprites, an opaque white tint and -1 so the configured lifetime is used.
        return spawn(spriteNameID, 0, 0, parent, playSpeed, 0, frameSpeed, false, 1, 1, 1
                , 1, anchor, owner, -1);
    }

    public final void initialise(int spriteNameID, float xPos, float yPos, boolean polygonMapNeeded, int playSpeed, float lifetime, float scale,
                            boolean parent, float r, float g, float b, float a, Bone anchor, Entity owner, int shouldLoop, float offset) {

        if (anchor != null) {
            // Offsets apply in both branches: fire_smoke on a bone at y 400 starts at y 345.
            position.x = anchor.getWorldX() + getXOffset(spriteNameID);
            position.y = anchor.getWorldY() + getYOffset(spriteNameID);
        } else {
            position.x = (getXOffset(spriteNameID) + xPos);
            position.y = (getYOffset(spriteNameID) + yPos);
        }

        velocity.set(0, 0);
        this.followsAnchor = polygonMapNeeded;
        this.anchor = anchor;
        this.uniqueId = spriteNameID;
        // listed sprites take the given angle, all others get a random one
        if (rotatableSprites.get((spriteNameID)) != null) {
            rotation = lifetime;
        }
        else {
            rotation = PlatformService.random(360);
        }

        float spriteScale;
        Float listedScale = scales.get(spriteNameID);
        if(listedScale != null) {
            spriteScale = listedScale;
        } else {
            spriteScale = 1.0f;
        }
        // The caller's scale times the listed factor; a scale of 2 with the listed 1.0 gives 2.
        setScale(scale*spriteScale);

        this.owner = owner;

        this.drawOrder = offset;

        SpriteFrame[] frames;
        frames = frameCache.get(spriteNameID);
        // With no cached frames, only the message is printed and no FrameAnimation is made, so the
        // field keeps whatever it held.
        if(frames == null) {
            Debug.print("SPRITE NOT LOADED: " +PlatformService.getString(spriteNameID));
        } else {
            animation = new FrameAnimation(this);
            // A shouldLoop of -1 takes the lifetime from the table, and any other value is passed
            // through unchanged.
            animation.addFrames(frames, resolveLifetime(spriteNameID, shouldLoop));
            animation.setAnimation(0, true, playSpeed);
        }

        this.tintColor.set(r, g, b, a);
        updateBounds();
        prepareForUpdate();
        // Clears any removal flag left by deactivate during an earlier use.
        setRemove(false);
        // Effects are turned off in views 524 and 500 and on in all others.
        switch (GameManager.currentView.viewId) {
            case 524:
            case 500:
                enabledInView = false;
                break;
            default:
                enabledInView = true;
        }
        this.playSpeed = playSpeed;
    }
}
