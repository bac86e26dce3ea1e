/*
 * Base class of map content: it carries position, bounds, scale, HP, parent and child links and
 * wave data, and leaves update and paint to subclasses. The map and waves drive it through the
 * empty hooks, while setRemove and onEntityEvent pass wave events (607 on removal, 606 on spawn)
 * up to parentWave. prepareForSpawn, onSpawnComplete and enableEntity set the spawn order. dispose
 * tells lifecycle listeners first, then drops the animation, points and links.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Anything a map holds, updates and draws. The hooks are called by the engine; a subclass
 * overrides those it needs.
 */
public abstract class Entity implements AnimationEventListener {

    /**
     * A counter shared by all entities; each new entity takes the current value, so the first gets
     * 0, the next 1, and so on.
     */
    private static int nextUniqueId;

    /**
     * This is taken from the shared counter when the object is built. gridKey, declared further
     * down, reads it afterwards, because field initializers run in declaration order.
     */
    public int uniqueId = nextUniqueId++;
    public int ID;
    public String name;
    public EntityMapInfo entityMapInfo;
    public Point position = new Point();
    public Point velocity = new Point();
    public float rotation;
    public Animation animation;
    public float drawOrder;
    /** bounds in map units */
    public float left, right, top, bottom;
    /** the grid cells the bounds cover */
    public int[] gridCells;
    public Entity parent;
    public String parentName;
    /**
     * The children this entity links to. ChildParentManager fills it from names, and dispose
     * empties it without disposing the children.
     */
    public ArrayList<Entity> children = new ArrayList<Entity>();
    public boolean remove;
    /** the entity's scale on x and y */
    public float scaleX = 1, scaleY = 1;
    /** the map info the entity was built from; a wave builds it again from this */
    public EntityMapInfo initialMapInfo;
    public float currentHP, maxHP;
    /** false for objects enemies and aim assists never pick (mines, beams) */
    public boolean targetable = true;
    /** the angle (degrees) a child bullet spawner asks its parent to turn to */
    public float targetAngle;
    /** set on a parent whose bullet spawners aim at the player */
    public boolean isAimingAtPlayer;
    /** the path the entity moves along, if any */
    public PathWay pathWay;

    // ---- what a wave (newgameproject.Wave) reads of its members ----
    /** the entity as an enemy, or null when it is none */
    public com.taltavik.newgameproject.enemies.Enemy enemy = this instanceof com.taltavik.newgameproject.enemies.Enemy ? (com.taltavik.newgameproject.enemies.Enemy) this : null;
    /** the wave that spawns this entity, if any */
    public com.taltavik.newgameproject.Wave parentWave;
    /** the entity's place in a wave that spawns in order */
    public int orderInWave;
    /** the names of the spawn points the wave may place this entity at */
    public String[] spawnLocations;
    /** the spawn point the wave places this entity at while it can spawn */
    public Entity customSpawnPoint;
    /** the wave places this entity in line with the player on x (or y) */
    public boolean alignToPlayerX, alignToPlayerY;
    /** the wave shows a warning ray before this entity enters */
    public boolean showSpawnRay;
    /** an area mode multiplies this entity's HP */
    public boolean scaleHPInArea;
    /** told when this entity is disposed */
    public ArrayList<EntityLifecycleListener> lifecycleListeners;

    /** the key under which grid cells keep this entity */
    public int gridKey = uniqueId;
    /** the object grid cells keep for collisions; set for collidable entities */
    public GameObject collisionObject;
    /** true for a bullet: grid cells leave it out of their entity map */
    public boolean isBullet;
    /** true for a thing fired; the player and its ride read it, but no class sets it (a bullet sets isBullet) */
    public boolean isProjectile;
    /** the entity as a bullet, when it is one */
    public com.taltavik.newgameproject.bullets.Bullet bullet;
    /** true for an entity that collides with others */
    public boolean isCollidable;
    /** marks for the grid cells' entity set */
    public boolean O, M0;

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch, Point cameraOffset);

    public void initialize() {
    }

    public void onDestroy() {
    }

    public void loadAttributes(DictionaryKeyValue<String, String> attributes) {
    }

    public void assignParent() {
    }

    public void onChildAdded(Entity child) {
    }

    public void onChildRemoved(Entity child) {
    }

    public void onCreated() {
    }

    public void postInitialize() {
    }

    public void onEnter() {
    }

    /** The entity leaves play (the counterpart of onEnter). */
    public void onExit() {
    }

    public void onRemoved() {
    }

    public void lateUpdate() {
    }

    public void I0() {
    }

    public void l0() {
    }

    public void r() {
    }

    public void s0() {
    }

    public boolean N0() {
        return false;
    }

    /** A VFX this entity owns reached the end of its animation (or its first event). */
    public void onChildAnimationEvent(com.taltavik.newgameproject.VFX child, int eventId) {
    }

    /** A VFX this entity owns fired a named animation event. */
    public void onChildAnimationEventData(com.taltavik.newgameproject.VFX child, int eventId, float time, String eventName) {
    }

    /** A sprite VFX this entity owns played its frames to the end. */
    public void onChildAnimationFinished(com.taltavik.newgameproject.SpriteVFX child, int animationId) {
    }

    /** Another entity tells this one of an event; a wave's spawn (606) is passed on to the entity's wave. */
    public void onEntityEvent(int eventId, Entity sender) {
        // Only event 606 is passed on. The check against this keeps a wave that is its own
        // parentWave from handing the event back to itself.
        if (eventId == 606 && parentWave != null && parentWave != this)
            parentWave.onEntityEvent(eventId, sender);
    }

    /** The same as onEntityEvent. */
    public void onExternalEvent(int eventId, Entity sender) {
        onEntityEvent(eventId, sender);
    }

    /** A bone this entity lent (to a coin, ...) is given back; an entity that lends bones takes it up. */
    public void freeBone(com.esotericsoftware.spine.Bone bone) {
    }

    /** Fits left, right, top and bottom to the entity; a bare entity is a point at its position. */
    public void updateBounds() {
        // A bare entity has no size, so all four edges collapse to its position; at (10, 20), left
        // = right = 10 and top = bottom = 20.
        left = right = position.x;
        top = bottom = position.y;
    }

    /** Updates each child in turn. */
    public void updateChildren() {
        // size() is read on each pass, so a child added during an update is updated in the same
        // loop.
        for (int i = 0; i < children.size(); i++)
            children.get(i).update();
    }

    /** Marks the entity to be taken out of the map; the wave that spawned it is told (event 607). */
    public void setRemove(boolean remove) {
        // The wave hears 607 only when the flag goes from false to true. A second setRemove(true)
        // sends nothing, and setRemove(false) never sends.
        if (remove && !this.remove && parentWave != null)
            parentWave.onEntityEvent(607, this);
        this.remove = remove;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Sets the entity's HP. */
    public void updateHP(float hp) {
        currentHP = hp;
    }

    /** Whether a wave may place an entity here now. */
    public boolean canSpawn() {
        return !remove;
    }

    /** Takes the entity out of the level's update and drawing until it is added again; it stays findable by name. */
    public void hide() {
        // With no map loaded there are no lists to leave, so nothing happens.
        PolygonMap map = PolygonMap.instance;
        if (map == null)
            return;
        // A GameObject is kept in the map's gameObjects list and any other entity in entities, so
        // the removal picks the list that matches the entity's type.
        if (this instanceof GameObject)
            map.gameObjects.remove((GameObject) this);
        else
            map.entities.remove(this);
    }

    /** Readies the entity to be placed in the level: in play again, not moving. */
    public void prepareForSpawn() {
        // Clearing remove also makes canSpawn and isInPlay return true again. Zeroing the velocity
        // keeps the entity from carrying its old motion to the new spot.
        setRemove(false);
        velocity.set(0, 0);
    }

    /** The entity has been placed at its spawn position. */
    public void onSpawnComplete() {
        // The bounds are refitted because the entity has just been placed at its spawn point.
        updateBounds();
    }

    /** Puts the entity in play at once where it stands. */
    public void enableEntity() {
        // Runs both spawn steps with no move between them, so the bounds fit where the entity
        // already stands.
        prepareForSpawn();
        onSpawnComplete();
    }

    public void addLifecycleListener(EntityLifecycleListener listener) {
        // The list is made only for the first listener, so an entity nobody watches holds no list;
        // adding the same listener twice has no effect.
        if (lifecycleListeners == null)
            lifecycleListeners = new ArrayList<EntityLifecycleListener>();
        if (!lifecycleListeners.contains(listener))
            lifecycleListeners.add(listener);
    }

    /** Whether the entity still takes part in the map. */
    public boolean isInPlay() {
        return !remove;
    }

    public void deallocate() {
    }

    public void dispose() {
        // Listeners hear of the destruction first, while the animation and position are still in
        // place. The list is then cleared so they are not told again.
        if (lifecycleListeners != null) {
            for (int i = 0; i < lifecycleListeners.size(); i++)
                lifecycleListeners.get(i).onEntityDestroyed(this);
            lifecycleListeners.clear();
        }
        // The animation releases its own resources before the reference is dropped.
        if (animation != null)
            animation.deallocate();
        animation = null;
        if (position != null)
            position.dispose();
        if (velocity != null)
            velocity.dispose();
        // Children are only unlinked here, not disposed.
        children.clear();
        parent = null;
    }

    @Override
    public String toString() {
        // Gives, for example, "turret (12)" for the name turret and ID 12, and "null (12)" for an
        // unnamed entity.
        return name + " (" + ID + ")";
    }

    public float getX() {
        return position.x;
    }

    public float getY() {
        return position.y;
    }

    /** Whether the entity is marked to be taken out of the map. */
    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved(boolean remove) {
        // Goes through setRemove, so the 607 rule for waves holds here too.
        setRemove(remove);
    }
}
