/*
 * Adds collision, visibility culling, paths, parent-following and coin-bone bookkeeping to the
 * shared Entity base. A frame runs preUpdate to take the frame length, then the subclass's own
 * update, then postUpdate. postUpdate calls refreshObject: updateBounds recomputes the box from
 * position and animation size, and then the collision's update runs. Moves made outside the update
 * go through updatePosition, which places the skeleton first so that bones and children see the
 * new place. Coin bones move between the coinBones list and the coins holding them through
 * occupyBone and freeBone. Most hooks are empty for concrete objects to override.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * An entity of the game's own: it can collide, be switched and be shown or hidden.
 */
public abstract class GameObject extends Entity {

    /**
     * Null for objects without a collision; isPointInside then reports no hit, and refreshObject
     * skips the collision update.
     */
    public Collision collision;
    /**
     * A hidden object is not targetable. prepareForUpdate clears this flag.
     */
    public boolean hidden;

    /**
     * Sets only the ID. entityMapInfo stays unset, so attachChild and PathWay.assignAll find no
     * map attributes for this object.
     */
    public GameObject(int ID) {
        this.ID = ID;
    }

    /** Takes its name and position from the map. */
    public GameObject(int ID, EntityMapInfo entityMapInfo) {
        // Chains to the ID-only constructor, so ID is set before the map values are copied.
        this(ID);
        this.entityMapInfo = entityMapInfo;
        // The current and the initial map info refer to the same object here.
        initialMapInfo = entityMapInfo;
        name = entityMapInfo.name;
        // position[0] is the map x and position[1] the map y.
        position.set(entityMapInfo.position[0], entityMapInfo.position[1]);
    }

    /** Another object touches this one; true when this object handled it. */
    public abstract boolean onCollision(GameObject other);

    /** Whether the object is drawn while the given rectangle is in view. */
    public boolean shouldRender(Rect view) {
        return Utility.overlaps(this, view);
    }

    /** Whether the object is updated while the given rectangle is in view (always when it ignores culling or visibility). */
    public boolean shouldUpdate(Rect view) {
        // An object outside the view is still updated when ignoreCulling is on or checkVisibility
        // is off. The overlap test decides only when both allow culling.
        return ignoreCulling || !checkVisibility || shouldRender(view);
    }

    /** Before the object's own update: deltaTime becomes the length of the last frame. */
    public void preUpdate() {
        // Falls back to one 60 Hz frame when no graphics backend exists, so movement still gets a
        // step outside a running app.
        deltaTime = com.badlogic.gdx.Gdx.graphics != null ? com.badlogic.gdx.Gdx.graphics.getDeltaTime() : 1 / 60f;
    }

    /** After the object's own update: the bounds and the collision follow it. */
    public void postUpdate() {
        refreshObject();
    }

    /** Draws the outline of the object's bounds, for debugging: only while Debug.showDebugShapes is on. */
    public void paintBounds(PolygonSpriteBatch batch, Point cameraOffset) {
        // Nothing is drawn unless the debug flag is on, so this can be called every frame.
        if (!com.taltavik.debug.Debug.showDebugShapes)
            return;
        // Bounds are in map coordinates; subtracting the camera offset gives screen coordinates.
        // The four 1-pixel red lines go clockwise from the top-left corner.
        float l = left - cameraOffset.x, r = right - cameraOffset.x, t = top - cameraOffset.y, b = bottom - cameraOffset.y;
        com.taltavik.platform.Bitmap.drawLine(batch, l, t, r, t, 1, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, t, r, b, 1, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, r, b, l, b, 1, 255, 0, 0, 255);
        com.taltavik.platform.Bitmap.drawLine(batch, l, b, l, t, 1, 255, 0, 0, 255);
    }

    /** Drawn after every object's paint. */
    public void drawOverlay(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    public void updateBounds() {
        // With no animation, the bounds collapse to the position itself, a box of zero size.
        if (animation == null) {
            left = right = position.x;
            top = bottom = position.y;
            return;
        }
        // Bounds are centred on position: an animation 100 wide at x 300 spans 250 to 350. top is
        // the smaller y because y grows downward.
        left = position.x - animation.getWidth() / 2;
        right = position.x + animation.getWidth() / 2;
        top = position.y - animation.getHeight() / 2;
        bottom = position.y + animation.getHeight() / 2;
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    /** A switch sets one of the object's values. */
    public void onSwitchEvent(Switch_v2 sender, String variable, float value) {
    }

    /** A cinematic sends the object one of its events, with the event's parameters. */
    public void onCinematicEvent(String event, String[] params, com.taltavik.gamemanager.cinematic.Cinematic cinematic) {
    }

    /** A switch sets one of the object's values to a text. */
    public void onSwitchString(Switch_v2 sender, String variable, String value) {
    }

    /** A hook of the object's life; its overriders leave it empty. */
    public void U0() {
    }

    /** the way the object goes along its path way: 1 forward, -1 back */
    public int pathDirection = 1;
    /** the length of the current frame in seconds; movement is velocity * deltaTime */
    public float deltaTime = 1 / 60f;
    /** how fast the object moves */
    public float speed;
    /** a special one of its kind: a boss enemy, a critical bullet */
    public boolean H1;
    /** invulnerable: hits do it no harm */
    public boolean isImmune;
    /** set on map objects that are not plain enemies (mines, rescues) */
    public boolean isSpecialEntity;
    /** the damage the object deals to what it hits */
    public float damage;
    /** the side the object faces: 1 right, -1 left */
    public int facingDirection = 1;

    /** The object is hit by the attacker and loses that much HP. */
    public void takeDamage(Entity attacker, float amount) {
        // Only subtracts: HP can go below zero, and isImmune is not consulted here.
        currentHP -= amount;
    }
    /** the colour the object is tinted with (white: none) */
    public com.badlogic.gdx.graphics.Color tintColor = new com.badlogic.gdx.graphics.Color(1, 1, 1, 1);
    /** the id of the animation the object was started with */
    public int currentAnimation = -1;
    /** an object this one is tied to (a VFX's target, ...) */
    public Object linkedObject;
    /** a persistent object is kept when the map clears objects that ended */
    public boolean isPersistent;
    /** false while the view shows the object only as decoration, not as part of the play */
    public boolean enabledInView = true;
    public boolean notInGameplayView;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Takes up the new position and scale at once: the bounds and the collision follow. */
    public void refreshObject() {
        // The bounds are recomputed before the collision update runs, so the collision updates
        // after the new box is in place.
        updateBounds();
        if (collision != null)
            collision.update();
    }

    /** Makes a freshly (re)initialised object ready for its first update: in play, frame step set. */
    public void prepareForUpdate() {
        // Clears the flags a previous life may have left, so a pooled or reset object is in play
        // and shown again.
        remove = false;
        hidden = false;
        // Uses the same fallback as preUpdate: a 60 Hz step when no graphics backend exists.
        deltaTime = com.badlogic.gdx.Gdx.graphics != null ? com.badlogic.gdx.Gdx.graphics.getDeltaTime() : 1 / 60f;
    }

    /** Whether the engine still updates the object this frame. */
    public boolean shouldUpdate() {
        // Only the remove flag counts here. The view-based shouldUpdate(Rect) is a separate
        // overload and is not consulted.
        return !remove;
    }

    /** Whether the object is still in play. */
    public boolean isAlive() {
        return isInPlay();
    }

    /** Whether the map may drop the object once it ends. */
    public boolean canBeRemoved() {
        return !isPersistent;
    }

    /** Whether enemies and aim assists may pick the object as a target. */
    public boolean isTargetable() {
        return targetable && !hidden;
    }

    /** set on objects that hazards' environmental damage leaves alone */
    public boolean ignoreEnvironmentalDamage;

    /** Whether the object moves with the map's physics (gravity, pushes). */
    public boolean usesPhysics() {
        // Reports isAffectedByGravity, which starts true, so objects take part in physics unless
        // they turn it off.
        return isAffectedByGravity;
    }

    /** the object moves with the map's physics (usesPhysics) */
    public boolean isAffectedByGravity = true;

    /** Puts the values a reused object starts with back. */
    public void onReset() {
    }

    /** The game is paused. */
    public void onPause() {
    }

    /** Gives a pooled object back to its pool when the map drops it. */
    public void returnToPool() {
    }

    // ---- bones lent to coins, map links and pizza-game state (PizzaGame objects) ----

    /** the bone coins appear at when no other is free */
    public com.esotericsoftware.spine.Bone coinBone;
    /** the free bones coins can appear at; a coin takes one with occupyBone and gives it back with freeBone */
    public com.taltavik.platform.ArrayList<com.esotericsoftware.spine.Bone> coinBones = new com.taltavik.platform.ArrayList<com.esotericsoftware.spine.Bone>();
    /** the bone the object's coins burst from; null: from the position */
    public com.esotericsoftware.spine.Bone attachedBone;
    /** the object's kind within its class (coin: 1 big, 2 small; laser: 0 plain, 1 magician) */
    public int type;
    /** draws the skeleton mirrored */
    public boolean flipX;
    /** set while the object is switched off */
    public boolean disabled;
    /** the node of the road graph the object's vans start from or drive to */
    public com.taltavik.newgameproject.PizzaGame.PathFinding.NodeGameObject parentNode;
    /** the entities the map links this one to */
    public com.taltavik.platform.ArrayList<Entity> linkedEntities;

    /** The same scale on both axes (scaleX). */
    public float getScale() {
        return scaleX;
    }

    public com.esotericsoftware.spine.Bone getCoinBone() {
        return coinBone;
    }

    public void addCoinBone(com.esotericsoftware.spine.Bone bone) {
        coinBones.add(bone);
    }

    public void removeCoinBone(com.esotericsoftware.spine.Bone bone) {
        coinBones.remove(bone);
    }

    /** The bone the next coin appears at. */
    public com.esotericsoftware.spine.Bone getFreeBone() {
        // Always returns the fixed coinBone; the coinBones list is not consulted here.
        return getCoinBone();
    }

    /** A coin holds the bone: no other coin gets it until it is freed. */
    public void occupyBone(com.esotericsoftware.spine.Bone bone) {
        // Taking the bone off coinBones is what marks it as held; freeBone puts it back.
        removeCoinBone(bone);
    }

    /**
     * Overrides Entity's freeBone: the bone goes back on coinBones, undoing occupyBone.
     */
    @Override
    public void freeBone(com.esotericsoftware.spine.Bone bone) {
        addCoinBone(bone);
    }

    public float getCenterX() {
        return position.x;
    }

    public float getCenterY() {
        return position.y;
    }

    /** Whether the screen point hits the object: its collision, tested in map units. */
    public boolean isPointInside(float screenX, float screenY) {
        // Screen coordinates are converted to game coordinates before the collision test; an
        // object without a collision never reports a hit.
        return collision != null && collision.isInside(Utility.toGameX(screenX), Utility.toGameY(screenY));
    }

    /** The same as isPointInside. */
    public boolean containsPoint(float screenX, float screenY) {
        return isPointInside(screenX, screenY);
    }

    /** Puts the skeleton where the object now stands (without advancing it), then the bounds and collision. */
    public void updatePosition() {
        // The skeleton is moved and its world transform recomputed without advancing the
        // animation, so bones, and the children that follow them, take the new place in the same
        // frame.
        if (animation != null && animation.spineSkeleton != null) {
            animation.spineSkeleton.skeleton.setPosition(position.x, position.y);
            animation.spineSkeleton.skeleton.updateWorldTransform();
        }
        refreshObject();
    }

    public void onPositionChanged() {
        updatePosition();
    }

    public void refresh() {
        refreshObject();
    }

    /**
     * Follows the parent: on each axis the object moves by the gap (dx, dy) towards the target
     * coordinate (toX, toY) when the gap is more than minGap.
     */
    public void updateFromParent(float dx, float toX, float dy, float toY, float minGap) {
        // moved limits the skeleton and bounds refresh to calls where at least one axis actually
        // changed.
        boolean moved = false;
        if (Math.abs(dx) > minGap) {
            // Only the size of dx matters. Its sign is replaced by the side of toX the object is
            // on: at x 10 with toX 4 and dx 3, the object moves to 7. With minGap 5 it would not
            // move.
            position.x += position.x > toX ? -Math.abs(dx) : Math.abs(dx);
            moved = true;
        }
        if (Math.abs(dy) > minGap) {
            position.y += position.y > toY ? -Math.abs(dy) : Math.abs(dy);
            moved = true;
        }
        if (moved)
            updatePosition();
    }

    /** A disabled object is taken out of play. */
    public void setDisabled(boolean disabled) {
        // Re-enabling only clears the flag; the remove flag set while disabled stays set.
        this.disabled = disabled;
        if (disabled)
            setRemove(true);
    }

    /** Puts the values a reused object starts with back (onReset). */
    public void reset() {
        onReset();
    }

    /** Set on a building that another one has been built over: it stays in the map under it. */
    public boolean occupied;
    /** the building this one was built over */
    public GameObject previousBuilding;

    /**
     * This object takes the place of the given one: its position, depth and map links, among
     * them the road node, so that it is found where the old one was.
     */
    public void setPreviousBuilding(GameObject previous) {
        // The old building keeps its own state and stays reachable through previousBuilding.
        // linkedEntities becomes the same list object, so a change made through either building
        // shows in both.
        previousBuilding = previous;
        position.set(previous.position);
        drawOrder = previous.drawOrder;
        parentNode = previous.parentNode;
        linkedEntities = previous.linkedEntities;
        // The old building's children are added without duplicates after this object's own
        // children. They stay in the old building's list too.
        for (int i = 0; i < previous.children.size(); i++)
            if (!children.contains(previous.children.get(i)))
                children.add(previous.children.get(i));
    }

    public void attachChild(GameObject child) {
        // Attaching the same child twice adds it to the list once, but still reruns the parent,
        // bone and onChildAdded steps.
        if (!children.contains(child))
            children.add(child);
        child.parent = this;
        // Copies this object's name as it is now; a later rename does not reach the child.
        child.parentName = name;
        // a child that names a bone of this object's skeleton ("parentBone") follows that bone
        String boneName = child.entityMapInfo == null ? null : child.entityMapInfo.attributes.get("parentBone");
        // The bone is looked up only when this object has a skeleton. An unknown bone name leaves
        // parentBone null, and onStart is then not called.
        if (boneName != null && animation != null && animation.spineSkeleton != null) {
            child.parentBone = animation.spineSkeleton.skeleton.findBone(boneName);
            if (child.parentBone != null)
                child.onStart();
        }
        onChildAdded(child);
    }

    // ---- following a parent, bullet spawning (BulletSpawner) and effect events

    /** the bone of the parent's skeleton the object follows; null: none */
    public com.esotericsoftware.spine.Bone parentBone;
    /** where the object stood before its last move (savePreviousPosition) */
    public float previousX, previousY;
    /** the object, and what it fires, scrolls with the screen */
    public boolean moveWithScreen;
    /** the object is updated even when it is out of view */
    public boolean ignoreCulling;
    /** false: the object is updated whether it is in view or not */
    public boolean checkVisibility = true;
    /** a paused object is not updated */
    public boolean paused;
    /** the volume of the object's sounds, 0 to 1 */
    public float soundVolume = 1;
    /** the tag the object hands on to what it spawns */
    public String entityTag;
    /** the object may damage what it touches now */
    public boolean canDamage;
    /** the object that owns this one (the dying enemy that sets off a bullet spawner) */
    public Entity ownerEntity;
    /** set once the object destroyed the bullets in the level (a spawner's destroyAllBullets) */
    public boolean bulletsCleared;

    /** The object has been given its parent bone (parentBone) to follow. */
    public void onStart() {
    }

    public void savePreviousPosition() {
        previousX = position.x;
        previousY = position.y;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Whether the object is kept when the map clears objects that ended. */
    public boolean isPersistent() {
        return isPersistent;
    }

    /**
     * The parent moved by (dx, dy) and turned by angle degrees, whose cosine and sine are given:
     * the object moves with it, turning about the parent's position.
     */
    public void moveRelative(float dx, float dy, float angle, float cos, float sin) {
        // The old position is saved first, so previousX and previousY always hold the spot from
        // before this call.
        savePreviousPosition();
        position.x += dx;
        position.y += dy;
        // Turning happens only with a parent and a nonzero angle. cos and sin are used as given,
        // so they must belong to angle, or the position and rotation will disagree.
        if (parent != null && angle != 0) {
            float x = Utility.rotatePointX(parent.position.x, parent.position.y, position.x, position.y, cos, sin);
            // Both coordinates are computed from the unrotated position before it is overwritten;
            // setting x first would change the input to the y rotation.
            float y = Utility.rotatePointY(parent.position.x, parent.position.y, position.x, position.y, cos, sin);
            position.set(x, y);
            rotation += angle;
        }
        // Runs after this object's position is final, so children follow the moved and turned
        // position.
        updateChildren();
    }

    /** An additive effect this object owns ended (by default, as any effect: onChildAnimationEvent). */
    public void onAdditiveVfxEvent(com.taltavik.newgameproject.AdditiveVFX vfx, int eventId) {
        // A subclass that must tell an additive effect apart from other child animations overrides
        // this; otherwise the generic child handler receives the event.
        onChildAnimationEvent(vfx, eventId);
    }

    /** An additive effect this object owns fired a named event (by default onChildAnimationEventData). */
    public void onAdditiveVfxEventData(com.taltavik.newgameproject.AdditiveVFX vfx, int eventId, float time, String eventName) {
        onChildAnimationEventData(vfx, eventId, time, eventName);
    }

    /** A fire effect this object owns ended (by default onChildAnimationEvent). */
    public void onFireVfxEvent(com.taltavik.newgameproject.FireVFX vfx, int eventId) {
        onChildAnimationEvent(vfx, eventId);
    }

    /** A fire effect this object owns fired a named event (by default onChildAnimationEventData). */
    public void onFireVfxEventData(com.taltavik.newgameproject.FireVFX vfx, int eventId, float time, String eventName) {
        onChildAnimationEventData(vfx, eventId, time, eventName);
    }

    /** Starts an object made while the level runs as the map starts its own objects. */
    public void start() {
        // initialize always runs before postInitialize. Calling start on an object the map already
        // started runs both of them again.
        initialize();
        postInitialize();
    }

    /** how the object is shown on top of its skeleton's own pose (visual.scale: 1 as posed) */
    public final Visual visual = new Visual();

    /** A drawing adjustment of an object: an extra scale of its skeleton. */
    public static class Visual {
        public float scale = 1;
    }
}
