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

    private static int nextUniqueId;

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
    public ArrayList<Entity> children = new ArrayList<Entity>();
    public boolean remove;

    /** the key under which grid cells keep this entity */
    public int d = uniqueId;
    /** the object grid cells keep for collisions; set for collidable entities */
    public GameObject n;
    /** true for a bullet: grid cells leave it out of their entity map */
    public boolean P;
    /** true for an entity that collides with others */
    public boolean k0;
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

    /** Another entity tells this one of an event. */
    public void onEntityEvent(int eventId, Entity sender) {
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
        left = right = position.x;
        top = bottom = position.y;
    }

    /** Updates each child in turn. */
    public void updateChildren() {
        for (int i = 0; i < children.size(); i++)
            children.get(i).update();
    }

    /** Marks the entity to be taken out of the map. */
    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    /** Whether the entity still takes part in the map. */
    public boolean w0() {
        return !remove;
    }

    public void deallocate() {
    }

    public void dispose() {
        if (animation != null)
            animation.deallocate();
        animation = null;
        if (position != null)
            position.dispose();
        if (velocity != null)
            velocity.dispose();
        children.clear();
        parent = null;
    }

    @Override
    public String toString() {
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
        setRemove(remove);
    }
}
