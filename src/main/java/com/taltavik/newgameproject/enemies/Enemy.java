/*
 * Base for map enemies, which the map drives through fixed hooks. Each frame, update moves the
 * parachute, then the subclass, then the collider; lateUpdate refits the bounds afterwards.
 * Drawing runs paint (shadow, then body) and drawOverlay (beams, then the HP bar). Damage flows
 * from takeDamage into onHit, which flashes the enemy, calls reactToHit and, at zero HP, marks the
 * enemy dead, scores it and calls onDeath. The hit flash and shake run on timers that only
 * updateHitFlash advances, and nothing in this class calls updateHitFlash itself.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

/**
 * A shooter enemy. The map runs it through update, paint and onCollision; a subclass moves and
 * draws it in updateEnemy and renderEnemy, and reacts in the hit, death and switch hooks.
 */
public abstract class Enemy extends GameObject {

    /** the colour an enemy (or the player) flashes with when hit */
    public static final Color HIT_FLASH_COLOR = new Color(1, 0.35f, 0.35f, 1);

    /** set for traps (mines, lasers): they are not counted as enemies to kill */
    public boolean isTrap;
    /** set for objects bullets fly through */
    public boolean passThrough;
    /** the explosion a trap sets off */
    public ExplosionFrame explosionFrame;
    /** which art set the enemy uses; read from the map attribute "variant" */
    public int variant;
    /** how near the player has to come to set a trap off */
    public float range;
    public float gravity;
    public float maxDownwardVelocity;
    /** how strongly a beam shines */
    public float intensity;
    /** the line a beam runs along */
    public float line;

    /** how the path (pathWay) is run: 0 loop, 1 back and forth (pingPong), 2 once */
    public int pathType;

    /** the enemy itself as a custom-animated enemy (null for other kinds) */
    public EnemyCustomAnim customAnim;
    /** the bone the enemy follows in a formation, or null */
    public Bone formationBone;
    /** the bone aims are measured from (null: the enemy's position) */
    public Bone aimBone;
    /** the skeleton's bounding-box bone */
    public Bone boundingBoxBone;
    /** whether the target bones aim at the player; otherwise they turn at half speed to restAngle */
    public boolean aimsAtPlayer = true;
    /** the angle the target bones rest at while they do not aim at the player */
    public float restAngle = 270;
    /** follows the player's x, closing the gap by the fraction followPlayerXLerp each frame */
    public boolean followsPlayerX;
    /**
     * For example, with 0.05 and the player 100 units to the side, the first frame closes 5 units,
     * and each later frame closes 5 % of what is left.
     */
    public float followPlayerXLerp = 0.05f;
    /** the body hurts what it touches (acidic body): the player takes damage on contact */
    public boolean hasAcidicBody;
    /** shows a warning line from the enemy towards the player */
    public boolean showsWarningLine;
    /** the rotation is carried by the skeleton's rotate bone, not by the root bone */
    public boolean rotatesByRotateBone;
    /** moves only sideways: its vertical speed is held at zero */
    public boolean movesOnlySideways;
    /** a solid body: the player is pushed back instead of passing through */
    public boolean isSolidBody;
    /** set once the enemy has taken its attributes */
    public boolean attributesLoaded;
    /** the skeleton has an additive-blend attachment */
    public boolean hasAdditiveAttachment;
    /** the enemy carries a heart, which it drops when it dies */
    public boolean carriesHeart;
    /** the enemy is invisible: it is not drawn, but still moves and collides */
    public boolean invisible;
    /** whether the enemy shows an HP bar over it (null once it has died) */
    public Boolean showsHPBar;
    /** the enemy shakes while this runs, by shakeStrength units */
    public Timer shakeTimer = new Timer(0.2f);
    /**
     * drawEnemy jitters the skeleton by a random offset in [-shakeStrength, shakeStrength] on each
     * axis while shakeTimer runs.
     */
    public float shakeStrength;
    /** the skeleton the level's enemies of this kind share (PolygonMap.sharedSkeletons), if any */
    public com.taltavik.gamemanager.decorations.SkeletonResources sharedSkeleton;
    /** the hit flash: runs while the enemy is tinted HIT_FLASH_COLOR */
    public Timer hitFlashTimer = new Timer(0.08f);
    /** the pause after a hit flash, in which a new hit does not flash again */
    public Timer hitFlashPauseTimer = new Timer(0.05f);
    /** set once the enemy has died */
    public boolean isDead;
    /** set when a wave (newgameproject.Wave) spawned the enemy */
    public boolean spawnedByWave;
    /** brings the enemy down into view when a wave drops it in */
    public Parachute parachute = new Parachute(this);

    /** A wave has placed the enemy in play: it starts afresh (onSpawn), and what is attached to it (its bullet spawners) comes in with it. */
    public void onWaveSpawn() {
        // onSpawn runs first, so HP and the dead flag are reset before the children join the map.
        onSpawn();
        // The children are the same objects hide() sent out of play, so they come back along with
        // the enemy.
        for (int i = 0; i < children.size(); i++)
            PolygonMap.getInstance().addEntity(children.get(i));
    }

    /** The enemy waits out of play for its wave, and what is attached to it waits with it. */
    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < children.size(); i++)
            children.get(i).hide();
    }

    /**
     * The map info must carry a whole-number "variant" or none at all, because Integer.parseInt
     * throws on any other text and an absent key reads as "0".
     */
    public Enemy(int typeId, EntityMapInfo info) {
        super(typeId, info);
        // Keeping the enemy as an EnemyCustomAnim lets aimBones pass it straight to
        // EnemyUtils.angleToPlayer.
        if (this instanceof EnemyCustomAnim)
            customAnim = (EnemyCustomAnim) this;
        variant = Integer.parseInt(info.attributes.getOrDefault("variant", "0"));
    }

    /** Moves the enemy; called every frame. */
    public abstract void updateEnemy();

    /** Draws the enemy. */
    public abstract void renderEnemy(PolygonSpriteBatch batch, Point cameraOffset);

    /** The enemy touches another object. */
    public abstract void handleCollision(GameObject other);

    @Override
    public void update() {
        // The parachute moves the enemy first, the subclass then acts on that position, and the
        // collider is fitted last to where the enemy ends the frame.
        parachute.update();
        updateEnemy();
        updateCollider();
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        // The shadow is drawn first so the body covers it.
        renderShadow(batch, cameraOffset);
        renderEnemy(batch, cameraOffset);
    }

    /** Draws the beams and, when the enemy shows one, its HP bar. */
    @Override
    public void drawOverlay(PolygonSpriteBatch batch, Point cameraOffset) {
        renderBeam(batch, cameraOffset);
        // Boolean.TRUE.equals also covers the null showsHPBar left by dispose, and the maxHP check
        // keeps the fill width from dividing by zero.
        if (Boolean.TRUE.equals(showsHPBar) && maxHP > 0) {
            // The attribute value "small" gives a 60-unit bar, and any other value gives 120.
            float width = "small".equals(entityMapInfo.attributes.get("showHPBar")) ? 60 : 120;
            float x = position.x - cameraOffset.x - width / 2;
            // The bar sits 12 units above the enemy's top edge in screen space.
            float y = top - cameraOffset.y - 12;
            // The dark background is drawn first and always at full width, so the red fill on top
            // shows the part of HP that remains.
            Bitmap.fillRect(batch, x, y, width, 6, 40, 40, 40, 200);
            // For example, 30 of 120 HP on a 120-wide bar gives a fill 30 wide; negative HP is
            // raised to 0, so the fill never draws backwards.
            Bitmap.fillRect(batch, x, y, width * Math.max(0, currentHP) / maxHP, 6, 230, 40, 40, 255);
        }
    }

    /** The enemy is set up once the map has made every object: its own setting-up, onInitialize. */
    @Override
    public void initialize() {
        // initialize only forwards to onInitialize, so a subclass does its setting-up by
        // overriding onInitialize.
        onInitialize();
    }

    /** The enemy's own setting-up, once the map has made it. */
    public void onInitialize() {
    }

    /** The enemy leaves the map: its own clearing-up, cleanUp; what is attached to it leaves with it. */
    @Override
    public void onDestroy() {
        // The subclass's cleanUp runs before the children are marked, while they are still
        // attached.
        cleanUp();
        // Children are only marked for removal here; the map takes them out.
        for (int i = 0; i < children.size(); i++)
            children.get(i).setRemove(true);
    }

    /** The enemy's own clearing-up, when the map drops it. */
    public void cleanUp() {
    }

    /** Every object of the map has been made and set up: the enemy finds the objects it names, findNamedObjects. */
    @Override
    public void postInitialize() {
        // This runs after every object exists, so named lookups done here can find objects created
        // later in the map.
        findNamedObjects();
    }

    /** The enemy finds the other objects of the map it names (by their names). */
    public void findNamedObjects() {
    }

    /** After every object has moved: the enemy's finishing step, lateUpdateEnemy. */
    @Override
    public void lateUpdate() {
        lateUpdateEnemy();
    }

    /** The enemy's finishing step of a frame, after every object has moved: its bounds follow it. */
    public void lateUpdateEnemy() {
        // Overriding lateUpdateEnemy without calling super leaves the bounds where they were.
        updateBounds();
    }

    /** An animation of the enemy has played to its end: the enemy's own reaction, onAnimationEnd. */
    @Override
    public void onAnimationComplete(int animationId) {
        // Subclasses react by overriding onAnimationEnd and never override onAnimationComplete.
        onAnimationEnd(animationId);
    }

    /** The enemy reacts to the end of one of its animations (chains hit and death animations). */
    public void onAnimationEnd(int animationId) {
    }

    /** Drawn beneath the enemy (shadows). */
    public void renderShadow(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    /** Drawn over every object: beams, trails. */
    public void renderBeam(PolygonSpriteBatch batch, Point cameraOffset) {
    }

    /** Fits the collision shape to the enemy. */
    public void updateCollider() {
        // Enemies without a collision shape skip the refit.
        if (collision != null)
            collision.update();
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Only an object whose ID is 100 takes the acidic damage, and it takes it on every
        // collision call before the subclass handles the contact.
        if (hasAcidicBody && other.ID == 100)
            other.takeDamage(this, damage);
        handleCollision(other);
        // The result is true whatever handleCollision did.
        return true;
    }

    /** A collision with the other object has ended. */
    public void onCollisionEnd(GameObject other) {
    }

    /** Whether the enemy's bounds reach into the rectangle. */
    public boolean isVisible(Rect view) {
        // An enemy is drawn only while its bounds overlap the view.
        return Utility.overlaps(this, view);
    }

    @Override
    public boolean shouldRender(Rect view) {
        return isVisible(view);
    }

    /** Enemies come in from outside the view, so they run wherever they are. */
    @Override
    public boolean shouldUpdate(Rect view) {
        return true;
    }

    public boolean isHidden() {
        // Only the invisible flag is reported here, not whether hide() was called.
        return invisible;
    }

    /** Takes the config's defaults for what the enemy has not been given: HP, speed and damage. */
    public void applyConfigDefaults(ConfigrationAttributes config) {
        // A zero value counts as "not given", so an enemy cannot keep a 0 from its map; for
        // example, maxHP 0 and config.HP 50 set both maxHP and currentHP to 50.
        if (maxHP == 0)
            maxHP = currentHP = config.HP;
        if (speed == 0)
            speed = config.speed;
        if (damage == 0)
            damage = config.damage;
    }

    /** Whether the map info asks for an HP bar over the enemy (its attribute showHPBar). */
    public boolean wantsHPBar(EntityMapInfo info) {
        // Only the key's presence counts here; its value is read later, in drawOverlay, just to
        // choose the bar width.
        return info != null && info.attributes.containsKey("showHPBar");
    }

    /** Shakes the enemy a little (it is hurt). */
    public void shake(Entity attacker) {
        // A plain hurt shakes by 3 units.
        shake(attacker, 3);
    }

    /** Shakes the enemy by strength units (it is hurt hard). */
    public void shake(Entity attacker, int strength) {
        // A new shake replaces the strength and restarts the timer rather than adding to a shake
        // already running.
        shakeStrength = strength;
        shakeTimer.start();
    }

    /** Aims the aim bone (if the enemy has one) at the player. */
    public void aimBones() {
        // Enemies with no aim bone are left as they are.
        if (aimBone != null)
            aimBone.setRotation(EnemyUtils.angleToPlayer(customAnim, aimBone));
    }

    /** Moves the enemy by (x, y) and turns it by angle, as its parent moves (the turn's cosine and sine come along). */
    public void moveWithParent(float x, float y, float angle, float cos, float sin) {
        // The parent's deltas are added as they come, so the enemy keeps its offset from the
        // parent.
        position.x += x;
        position.y += y;
        rotation += angle;
    }

    /** Whether the player is within range of the enemy. */
    public boolean isPlayerInRange() {
        // The player must exist here, since it is read without a check; the test is a
        // straight-line distance and includes a player exactly at range.
        return Utility.distance(ViewGameplay.playerManager.getPlayer().position, position) <= range;
    }

    @Override
    public void takeDamage(Entity attacker, float amount) {
        // All damage, from any attacker, goes through onHit, so subclasses override onHit or
        // reactToHit to change it.
        onHit(attacker, amount);
    }

    /** The enemy is hit: it loses HP, flashes and reacts, and dies at 0 HP. */
    public void onHit(Entity attacker, float amount) {
        // An enemy already dead ignores later hits, so it is scored and runs onDeath only once.
        if (isDead)
            return;
        // For example, 10 HP hit for 25 goes to -15, which the check below catches.
        currentHP -= amount;
        // The flash and the reaction happen even on the killing hit.
        flashHit(attacker);
        reactToHit(attacker);
        if (currentHP <= 0) {
            // HP is clamped so the bar and later reads never see a negative value.
            currentHP = 0;
            // isDead is set before scoring and onDeath, so a hit arriving from inside those calls
            // returns at the top.
            isDead = true;
            ScoreManager.enemyKilled(H1);
            onDeath();
        }
    }

    /** Flashes the enemy with the hit colour, unless it has just flashed. */
    public void flashHit(Entity attacker) {
        // A hit during the 0.08 s flash or the 0.05 s pause after it does not restart the flash,
        // so rapid hits flash at most about once every 0.13 s.
        if (hitFlashTimer.isEnabled() || hitFlashPauseTimer.isEnabled())
            return;
        tintColor.set(HIT_FLASH_COLOR);
        hitFlashTimer.start();
    }

    /** Runs the hit flash: when it ends the enemy takes its own colour again. */
    public void updateHitFlash() {
        // Each timer is stopped on the update that returns true; the shake ends here, so drawEnemy
        // stops jittering.
        if (shakeTimer.update(deltaTime))
            shakeTimer.stop();
        if (hitFlashPauseTimer.update(deltaTime))
            hitFlashPauseTimer.stop();
        // The tint is pushed to the skeleton before the flash timer is checked, so on the frame
        // the flash ends the skeleton still holds the flash colour until the next call.
        applyTint();
        if (hitFlashTimer.update(deltaTime)) {
            // When the flash ends, the tint goes back to white and the pause starts, which is what
            // flashHit checks to hold off a new flash.
            hitFlashTimer.stop();
            tintColor.set(1, 1, 1, 1);
            hitFlashPauseTimer.start();
        }
    }

    /** Gives the skeleton the enemy's tint. */
    public void applyTint() {
        // Enemies without a spine skeleton keep their tint only in tintColor.
        if (animation != null && animation.spineSkeleton != null)
            animation.spineSkeleton.skeleton.getColor().set(tintColor);
    }

    /** The enemy reacts to a hit (shakes). */
    public void reactToHit(Entity attacker) {
    }

    /** The enemy has died: it is taken out of the map. */
    public void onDeath() {
        // Removal is the only step here; playDeathEffects and dropHeart are separate calls that
        // this method does not make.
        setRemove(true);
    }

    /** The enemy's death effects: an explosion where it stood. */
    public void playDeathEffects() {
        if (explosionFrame != null)
            explosionFrame.explode(position, animation != null ? animation.getWidth() : 0, animation != null ? animation.getHeight() : 0, "enemyExplosion", 0, null, 1);
    }

    /** Drops the heart the enemy carries. */
    public void dropHeart() {
        if (carriesHeart)
            com.taltavik.newgameproject.Coin.spawnHeart(position.x, position.y);
    }

    /** The enemy is spawned into play: it starts afresh. */
    public void onSpawn() {
        // setRemove(false) undoes a removal mark left by an earlier death, so a wave can reuse the
        // same enemy.
        isDead = false;
        setRemove(false);
        // An enemy with no maxHP keeps whatever currentHP it had.
        currentHP = maxHP > 0 ? maxHP : currentHP;
    }

    /** Turns the enemy to face left (-1) or right (1). */
    public void setFacing(int direction) {
        // Any value other than -1, including 0, faces right.
        flipX = direction == -1;
    }

    /** A particle effect attached to the enemy is set up. */
    public void setUpParticleEffect(ParticleFX fx) {
    }

    /**
     * Moves the enemy along its path at its speed (units per second). At the end of an open path
     * pathType decides: 0 starts again at the first point, 1 turns back, 2 stops.
     */
    public void followPath() {
        // With no path, or a path with no points, the enemy stays where it is.
        if (pathWay == null || pathWay.points.length == 0)
            return;
        // getVelocity writes the direction into velocity; a zero result is taken to mean the open
        // path has ended.
        pathWay.getVelocity(position, velocity, speed, pathDirection);
        if (velocity.x == 0 && velocity.y == 0) {
            // Type 1 reverses direction, type 0 jumps back to the first point, and type 2 (or any
            // other value) leaves the enemy standing while it keeps returning here.
            if (pathType == 1)
                pathDirection = -pathDirection;
            else if (pathType == 0)
                position.set(pathWay.points[0]);
            return;
        }
        // The step is velocity times speed times the frame time; for example, velocity (0.6, 0.8),
        // speed 100 and deltaTime 0.02 move the enemy by (1.2, 1.6).
        position.x += velocity.x * speed * deltaTime;
        position.y += velocity.y * speed * deltaTime;
    }

    /** Poses the skeleton in its first animation frame, so that the first draw shows it. */
    public void initAnimationState() {
        // One animation update poses the skeleton before refreshObject reads it.
        if (animation != null)
            animation.update();
        refreshObject();
    }

    @Override
    public void onReset() {
        // After the base reset, the enemy comes back alive at full HP and white, with no flash
        // pending, running its path forwards.
        super.onReset();
        isDead = false;
        // Unlike onSpawn, this sets currentHP even when maxHP is 0.
        currentHP = maxHP;
        tintColor.set(1, 1, 1, 1);
        hitFlashTimer.stop();
        hitFlashPauseTimer.stop();
        pathDirection = 1;
    }

    @Override
    public void dispose() {
        // The timers are disposed and the references cleared before the base dispose runs.
        hitFlashTimer.dispose();
        hitFlashPauseTimer.dispose();
        pathWay = null;
        formationBone = null;
        aimBone = null;
        boundingBoxBone = null;
        // Clearing showsHPBar to null also turns off the HP bar in drawOverlay.
        showsHPBar = null;
        super.dispose();
    }
}
