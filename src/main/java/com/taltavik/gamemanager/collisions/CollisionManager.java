/*
 * Keeps a static table of which layers meet and applies it in collide(), the call that tells two
 * GameObjects about each other. init() must run before testing, because until then the table is
 * empty and no layers meet. allow() records every pair both ways, so canCollide does not depend on
 * argument order.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Which collision layers meet. Every shape has a layer (Collision.setLayer); two objects are
 * tested against each other only when their layers meet, and then each hears of the other in
 * onCollision.
 */
public class CollisionManager {

    public static final String DEFAULT_LAYER = "default";
    public static final String IGNORE_LAYER = "ignoreCollisions";

    /** for each layer, the layers it meets */
    private static final DictionaryKeyValue<String, java.util.HashSet<String>> rules = new DictionaryKeyValue<String, java.util.HashSet<String>>();

    /** Sets up the game's layers: the player meets enemies, their bullets, hazards and switches. */
    public static void init() {
        rules.clear();
        // Pairs not listed never meet: enemyLayer against enemyLayer, for example, gives false.
        allow(DEFAULT_LAYER, DEFAULT_LAYER);
        allow("playerLayer", DEFAULT_LAYER);
        allow("playerLayer", "enemyLayer");
        allow("playerLayer", "enemyBulletDestroyable");
        allow("playerLayer", "enemyBulletNonDestroyable");
        allow("playerLayer", "environmentalDamage");
        allow("playerLayer", "onlyWithPlayer");
        allow("playerLayer", "switch");
        allow("playerBullet", "enemyLayer");
        allow("playerBullet", "enemyBulletDestroyable");
        allow("playerBullet", DEFAULT_LAYER);
        allow("enemyLayer", DEFAULT_LAYER);
        allow("playerExplosion", "playerLayer");
        allow("playerExplosion", "enemyLayer");
    }

    /** Lets the two layers meet (both ways). */
    public static void allow(String layer1, String layer2) {
        rulesOf(layer1).add(layer2);
        rulesOf(layer2).add(layer1);
    }

    private static java.util.HashSet<String> rulesOf(String layer) {
        java.util.HashSet<String> set = rules.get(layer);
        if (set == null) {
            set = new java.util.HashSet<String>();
            rules.put(layer, set);
        }
        return set;
    }

    public static boolean canCollide(String layer1, String layer2) {
        // The ignore layer overrides every rule, even one added with allow.
        if (IGNORE_LAYER.equals(layer1) || IGNORE_LAYER.equals(layer2))
            return false;
        java.util.HashSet<String> set = rules.get(layer1);
        // A layer with no entry meets nothing.
        return set != null && set.contains(layer2);
    }

    /** Tests the two objects; when their layers meet and their shapes overlap, each hears of the other. */
    public static boolean collide(GameObject a, GameObject b) {
        // An object never collides with itself, and an object without a shape is skipped.
        if (a == b || a.collision == null || b.collision == null)
            return false;
        // The cheap layer check runs before the box test. Only when both pass do both objects'
        // onCollision run, a's first.
        if (!canCollide(a.collision.layer, b.collision.layer) || !a.collision.overlaps(b.collision))
            return false;
        a.onCollision(b);
        b.onCollision(a);
        return true;
    }
}
