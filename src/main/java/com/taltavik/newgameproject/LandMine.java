/*
 * A trap enemy that arms when the player comes within range and explodes after a delay. Its stats
 * come from a CSV config loaded once into a static shared by all mines, and each stat can be
 * overridden per map entity. The constructor must run loadConfig before initComponents, because
 * the arm timer is built from armDelay. It must also run initComponents before initAnimation,
 * which sets animations on the skeleton created there. Each updateEnemy follows an optional path,
 * starts the arm timer on first proximity and explodes once the timer finishes.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.views.ViewGameplay;

public class LandMine extends Enemy {

    /**
     * Loaded by the first mine and reused by every later one.
     */
    public static ConfigrationAttributes sharedConfig;


    public int idleAnimId;
    public int armedAnimId;

    /**
     * Built in initComponents from armDelay and enabled only once, when the player first comes
     * within range.
     */
    public Timer armTimer;
    public float armDelay;
    /**
     * Guards dispose against re-entry while super.dispose runs.
     */
    public boolean isRemoving = false;

    public LandMine(EntityMapInfo info) {
        super(91, info);
        isTrap = true;
        targetable = false;
        variant = variant;
        loadConfig();
        initComponents();
        initAnimation();
        explosionFrame = new ExplosionFrame();
    }

    @Override
    public void updateEnemy() {
        if (pathWay != null) {
            followPath();
        }

        // The isEnabled check keeps the countdown from restarting on every update while the player
        // stays near; leaving range does not cancel it.
        if (isPlayerInRange() && !armTimer.isEnabled()) {
            animation.setAnimation(armedAnimId, false, -1);
            armTimer.activate();
        }

        if (armTimer.hasFinished()) {
            explode();
        }

        collision.update();
        animation.update();
    }

    @Override
    public void handleCollision(GameObject gameObject) { }

    @Override
    public void onHit(Entity enemy, float damage) { }

    @Override
    public boolean isPlayerInRange() {
        // Straight-line distance, strictly less than range: with range 300, a player at exactly
        // 300 does not arm it.
        return Utility.distance(ViewGameplay.playerManager.getPlayer().position, position) < range;
    }

    public void explode() {
        // The blast area is twice the range on each side, so range 300 gives a 600 by 600
        // explosion.
        explosionFrame.explode(position, range * 2, range * 2, "playerExplosion", damage, null, 1);
        setRemove(true);
    }

    public void initComponents() {
        BitmapCacher.loadWaterMineAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.waterMineSkeleton, true);

        collision = new CollisionAABB(this, 60, 0);
        collision.setCollisionType("enemyLayer");

        armTimer = new Timer(armDelay);

        // Matching ignores case. Any value other than pingPong or once, including the default
        // loop, leaves pathType unchanged.
        String pathtype = entityMapInfo.attributes.containsKey("pathType") ? entityMapInfo.attributes.get("pathType"): "loop";
        if (pathtype.equalsIgnoreCase("pingPong"))
            pathType = 1;
        else if (pathtype.equalsIgnoreCase("once"))
            pathType = 2;

        isSpecialEntity = true;

    }

    public void loadConfig() {
        if (sharedConfig == null) {
            sharedConfig = new ConfigrationAttributes("Configs/GameObjects/enemies/WaterEnemy/EnemyWaterMines.csv");
        }

        // Each stat takes the map attribute if present, otherwise the CSV value turned into text
        // and parsed back. applyGravity has no CSV fallback and is false unless the map sets it.
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + sharedConfig.HP));
        currentHP = maxHP;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + sharedConfig.damage));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + sharedConfig.range));
        armDelay = Float.parseFloat(entityMapInfo.attributes.getOrDefault("timeInterval", "" + sharedConfig.timeInterval));
        speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + sharedConfig.speed));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + sharedConfig.gravity));
        maxDownwardVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + sharedConfig.maxDownwardVelocity));
        isAffectedByGravity = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("applyGravity", "false"));
    }

    public final void initAnimation() {
        // Variant 1 uses the primary animations; any other variant uses the alternate set.
        if (variant == 1)
        {
            idleAnimId = Constants.WATER_MINE.IDLE;
            armedAnimId = Constants.WATER_MINE.ACTIVATE;
        }else{
            idleAnimId = Constants.WATER_MINE.IDLE_ALT;
            armedAnimId = Constants.WATER_MINE.ACTIVATE_ALT;
        }

        animation.setAnimation(idleAnimId, false, -1);
        initAnimationState();
    }

    @Override
    public void dispose() {
        if (isRemoving) return;
        isRemoving = true;
        if (armTimer != null) {
            armTimer.dispose();
		}
        armTimer = null;

        super.dispose();
        // Cleared afterwards so that a later dispose call runs again.
        isRemoving = false;
    }

    @Override
    public void renderEnemy(PolygonSpriteBatch polyBatch, Point p) {

        // Hidden mines draw nothing.
        if(isHidden())return;

        EnemyUtils.drawEnemy(this, polyBatch, p);
    }

}
