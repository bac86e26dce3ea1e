package com.taltavik.newgameproject.player.rides;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.LaserBullet;
import com.taltavik.newgameproject.bullets.enemybullets.RoundingBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerTankMachineGunBullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerManager;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class PlayerSubmarine extends Player {
    public Mode mode;
    public ConfigrationAttributes config;
    public SkeletonAnimation gunAnimation;
    public boolean disposed = false;
    public float swimSpeedX;
    public float verticalSpeed;
    public float verticalLerpSpeed = 0.1f;
    public float verticalDirection;
    public float targetBodyAngle;
    public float gunAngle;
    public float gunAngleOffset;
    public float probeX, probeY;

    public Bone bodyPoint;
    public Bone mountPoint;
    public Bone gunBone;
    public Bone muzzlePoint;
    public Bone exitPoint;

    public boolean drawGunOverlay;

    public int[] laserAngles;

    public static float swimSpeedHorizontal;
    public static float swimSpeedVertical;
    public static float maxHPSubmarine;
    public static int maxAmmoSubmarine;
    public static float maxTimeToGetOut;
    public static float maxTimeToTint;
    public static float originalVelXLerpSpeed;
    public static float machineGunDamage;
    public static float missileDamage;
    public static float bodyRotLerpSpeed;
    public static float machineGunLerpSpeed;
    public static float machineGunOffset;

    public int dieEventId,
            hurtEventId,
            enterEventId,
            readyEventId,
            turnEventId,
            swimStopEventId,
            exitEventId,
            fireEventId;

    public final float horizontalLerpSpeed;
    public final float gunDistance;

    public Timer tintTimer, exitTimer;
    public int ammo;
    public int startDirection;
    public long enterSoundId;

    /**
     * These statics are shared by every submarine. Each constructor's loadConfig overwrites them,
     * so the last loaded values apply to every instance that reads them directly.
     */
    public static void clearConfigValues() {
        machineGunOffset = 0;
        machineGunDamage = 0;
        missileDamage = 0;
        bodyRotLerpSpeed = 0;
        machineGunLerpSpeed = 0;
        originalVelXLerpSpeed = 0;
        swimSpeedHorizontal = 0;
        swimSpeedVertical = 0;
        maxHPSubmarine = 0;
        maxAmmoSubmarine = 0;
        maxTimeToGetOut = 0;
        maxTimeToTint = 0;
    }

    public enum Mode {
        SWIM,
        DIE,
        HURT,
        PLAYER_EXIT,
        READY_FOR_ENTER,
        PLAYER_ENTER,
        DESTRUCTING
    }

    public PlayerSubmarine(int entityId, int direction, BulletData bulletData) {
        super(entityId, bulletData, null);

        L1();

        loadConfig();

        this.tintColor = new Color(Color.WHITE);
        this.tintColor.set(1f, 1f, 1f, 1f);
        tintTimer = new Timer(maxTimeToTint);
        exitTimer = new Timer(maxTimeToGetOut);

        // Copied once from the static at construction, so a later loadConfig by another instance
        // doesn't change this one.
        horizontalLerpSpeed = originalVelXLerpSpeed;

        maxHP = currentHP = maxHPSubmarine;
        this.ammo = maxAmmoSubmarine;
        this.startDirection = direction;
        damage = machineGunDamage;

        buildBody(config);
        gunAnimation.updateAt(position.x, position.y, rotation);

        // This distance is measured once and kept final. Every machine-gun shot in onAnimationEvent(int,
        // float, String) spawns this far from bodyPoint.
        this.gunDistance = Utility.distance(mountPoint.getWorldX(), mountPoint.getWorldY(), gunTipBone.getWorldX(), gunTipBone.getWorldY());
        this.gunAngleOffset = machineGunOffset;

        Bullet.poolMachineGunBullets();
        Bullet.poolLaserBullets();
        Bullet.poolMissiles();
    }

    @Override
    public void L1() {
        enterInitialMode();
    }

    @Override
    public void createCollision() {
        if (Game.rideCollisionBoxOnly) {
            collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
        } else {
            collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        }
    }

    public final void enterInitialMode() {
        mode = Mode.PLAYER_ENTER;
        enterMode(mode);
    }

    public void updateState() {
        switch (mode) {
            case SWIM:
                updateSwim();
                break;
            case DIE:
                updateDie();
                break;
            case HURT:
                updateHurt();
                break;
            case READY_FOR_ENTER:
                updateReadyForEnter();
                break;
            case PLAYER_ENTER:
                updateEntering();
                break;
            case PLAYER_EXIT:
                updateExiting();
                break;
            case DESTRUCTING:
                updateDestructing();
                break;
        }
    }

    public final void updateExiting() {
    }

    public final void updateEntering() {
    }

    public final void updateReadyForEnter() {
    }

    public final void updateDestructing() {
    }

    public final void updateHurt() {
        if (touchesCeiling) velocity.y = 0;
        if (!clearOfWall) velocity.x = 0;

        updateMovement();
        gravityScale = Utility.lerp(gravityScale, 0.1f, 0.1f);

        updateGun();
        updateBodyTilt();
    }

    public final void updateMovement() {
        // Speeds are cleared first so that they are non-zero only for input held this frame.
        stopSwimming();
        applyDirectionInput();
        applyVelocity();
    }

    // Switches the gun animation depending on shooting, then turns the gun towards the aimed angle
    public final void updateGun() {
        if (fireHeld) {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.SHOOT, false, -1);
        } else {
            gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        }
        updateGunAnimation();
    }

    public final void updateGunAnimation() {
        // -999 marks that there is no aiming input, and in that case gunAngle is left where it
        // was.
        float targetGunAngle = -999;

        // Straight up or down applies only without rightHeld or leftHeld. When upHeld and downHeld are both held, downHeld wins
        // because it is checked last.
        if (upHeld && !rightHeld && !leftHeld) targetGunAngle = 90;
        if (downHeld && !rightHeld && !leftHeld) targetGunAngle = 270;

        // The two branches mirror each other: whether rightHeld or leftHeld aims at 180 depends on whether facingDirection
        // is 1. rightHeld is checked first, so it wins when both are held.
        if (facingDirection == 1) {
            if (rightHeld) {
                if (upHeld) targetGunAngle = Player.upLeftAim();
                else if (downHeld) targetGunAngle = Player.downLeftAim();
                else targetGunAngle = 180;
            } else if (leftHeld) {
                if (upHeld) targetGunAngle = Player.upRightAim();
                else if (downHeld) targetGunAngle = Player.downRightAim();
                else targetGunAngle = 0;
            }
        } else {
            if (rightHeld) {
                if (upHeld) targetGunAngle = Player.upRightAim();
                else if (downHeld) targetGunAngle = Player.downRightAim();
                else targetGunAngle = 0;
            } else if (leftHeld) {
                if (upHeld) targetGunAngle = Player.upLeftAim();
                else if (downHeld) targetGunAngle = Player.downLeftAim();
                else targetGunAngle = 180;
            }
        }

        // Steps gunAngle by machineGunLerpSpeed times Utility.sign(dif), then snaps onto the target
        // once the remaining difference is no larger than that step. This makes it settle exactly
        // instead of creeping.
        if (targetGunAngle != -999) {
            float dif = Utility.angleDifference(gunAngle, targetGunAngle);

            float deltaAngle = Utility.sign(dif) * machineGunLerpSpeed;
            gunAngle = Utility.addAngle(gunAngle, deltaAngle);

            dif = Utility.angleDifference(gunAngle, targetGunAngle);
            if (Math.abs(dif) <= Math.abs(deltaAngle)) {
                gunAngle = targetGunAngle;
            }
        }
    }

    public final void updateBodyTilt() {
        targetBodyAngle = 0;
        if (rightHeld || leftHeld) {
            if (facingDirection == moveDirection) targetBodyAngle = 10;
            else targetBodyAngle = -10;
        }
        // The vertical checks come last and override the sideways tilt: upHeld always gives -10 and downHeld
        // always gives 0, whatever rightHeld or leftHeld set.
        if (upHeld) targetBodyAngle = -10;
        else if (downHeld) targetBodyAngle = 0;
    }

    public final void updateSwim() {
        // checkWallCollision returns false only after clamping against a side wall, so !clearOfWall zeroes
        // velocity.x to stop carrying speed into that wall. updateHurt repeats these steps except firing.
        if (touchesCeiling) velocity.y = 0;
        if (!clearOfWall) velocity.x = 0;
        updateMovement();
        gravityScale = Utility.lerp(gravityScale, 0.1f, 0.1f);
        updateGun();
        updateBodyTilt();

        // Only SWIM can start firing. HURT runs the same movement and aiming but never fires.
        if (canFire()) animation.setAnimation(fireEventId, false, 1);
    }

    public final void updateDie() {
        gravityScale = 1f;
        fall(deltaTime);
    }

    @Override
    public void update() {
        if (gunHolderBone != null) {
            gunHolderBone.setScaleX(getScaleX());
            gunHolderBone.setScaleY(getScaleY());

            gunTipBone.setScaleX(getScaleX());
            gunTipBone.setScaleY(getScaleY());
        }
        keepStartPosition();
        dropKeysWhileLocked();

        // Runs before updateState so that movement uses this frame's clearOfWall.
        updateSurfaceCheck();
        if (Z1()) sitOnRide();

        updateState();
        handleExitInput();
        updateAnimation();

        // Both skeletons flip from the same facingDirection test, so the gun overlay mirrors with the body.
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);
        this.gunAnimation.spineSkeleton.skeleton.setFlipX(facingDirection == 1);

        updateBodyAngle();
        syncPointToPosition();

        animation.update();
        collision.update();
        updateTimers();
        applyPush();

        moveChildren();
        fitBoundsToCollision();
        if (gun != null) {
            gun.updateMuzzle();
        }
        bottomOffset = c1();
    }

    public void updateSurfaceCheck() {
        clearOfWall = checkWallCollision(moveDirection);
        if (!clearOfWall || stopRunRequested) stopAgainstWall();
        stopRunRequested = false;
    }

    public final void updateAnimation() {
        float posX = bodyPoint.getWorldX();
        float posY = bodyPoint.getWorldY();
        gunAnimation.updateAt(posX, posY, rotation);
    }

    public void updateBodyAngle() {
        rotation = Utility.lerp(rotation, targetBodyAngle, bodyRotLerpSpeed);

        gunBone.setRotation(gunAngle);
    }

    public void syncPointToPosition() {
        previousPosition.x = position.x;
        previousPosition.y = position.y;
    }

    public final void handleExitInput() {
        if (downHeld && !isEntering()) {
            if (actionHeld) {
                setMode(Mode.PLAYER_EXIT);
            } else {
                ControllerManager.showExitRideHint();
            }
        } else {
            if (Z1() && !isDying()) {
                ControllerManager.driveRide();
            }
        }
    }

    public void releaseEffect() {
        if (attachedEffect != null) attachedEffect.setRemove(true);
    }

    @Override
    public void f(GameObject _go) {
        if (canRide()) {
            Switch_v2 sw = (Switch_v2) _go;
            sw.onEntityEvent(603, this);
        }
    }

    @Override
    public void j(Entity entity) {
        if (entity != null && entity.isProjectile) {
            entity.bullet.onEntityEvent(12, (Entity) this);
        }
    }

    @Override
    public void dispose() {
        // This guards against re-entry while super.dispose() runs. disposed is reset to false at the
        // end, so only nested calls are skipped; a later call runs the teardown again and finds
        // the fields null.
        if (disposed) return;
        disposed = true;

        if (config != null) config.deallocate();
        config = null;

        if (tintTimer != null) tintTimer.dispose();
        tintTimer = null;

        if (exitTimer != null) exitTimer.dispose();
        exitTimer = null;

        mode = null;

        if (gunAnimation != null) gunAnimation.deallocate();
        gunAnimation = null;

        bodyPoint = null;
        mountPoint = null;
        gunBone = null;
        muzzlePoint = null;
        exitPoint = null;

        laserAngles = null;
        super.dispose();
        disposed = false;
    }

    /**
     * The old mode's exit hook always runs before the new mode's enter hook, even when newMode
     * equals mode. mode must not be null: switching on a null enum throws NullPointerException,
     * and dispose() sets it to null.
     */
    public void setMode(Mode newMode) {
        exitMode(mode);
        this.mode = newMode;
        enterMode(mode);
    }

    public void enterMode(Mode mode) {
        switch (mode) {
            case SWIM:
                startSwimming();
                break;
            case READY_FOR_ENTER:
                startReadyForEnter();
                break;
            case PLAYER_ENTER:
                startEntering();
                break;
            case PLAYER_EXIT:
                startExiting();
                break;
            case DIE:
                enterDie();
                break;
            case DESTRUCTING:
                startDestructing();
                break;
            case HURT:
                enterHurt();
                break;
        }
    }

    public final void enterHurt() {
        stateManager.setState(stateManager.getState(15));
        animation.setAnimation(hurtEventId, false, 1);
        startBlink();
        makeBlinkImmune();
    }

    public final void enterDie() {
        currentHP = 0;
        tintColor.set(1f, 1f, 1f, 1f);
        tintTimer.stop();
        exitTimer.stop();

        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
        stateManager.killPlayer(null, 0, true);
        animation.setAnimation(dieEventId, false, 1);
        targetBodyAngle = 0;
    }

    public final void startEntering() {
        ControllerManager.clearRideHint();

        isRiding = true;

        releaseEffect();
        animation.setAnimation(enterEventId, false, 1);

        animation.update();
    }

    public final void startExiting() {
        animation.setAnimation(exitEventId, false, 1);
        gunAnimation.setAnimation(Constants.MACHINE_GUN.IDLE, false, -1);
    }

    public final void startReadyForEnter() {
        if (!isDeathTimerDone()) {
            attachedEffect = VFX.spawnInternal(VFX.rideSmokeId, effectsBone.getWorldX(), effectsBone.getWorldY(), true, -1, 0f, 2f, false, 1f, 1f, 1f, 1f, effectsBone, this, false, false);
        }

        animation.setAnimation(readyEventId, false, -1);
    }

    public final void startSwimming() {
        animation.setAnimation(swimStopEventId, false, -1);
        drawGunOverlay = true;
    }

    public final void startDestructing() {
        currentHP = 0;
        ControllerManager.releaseControls(ownControls);
        attachedEffect = VFX.spawnInternal(VFX.rideDestructId, effectsBone.getWorldX(), effectsBone.getWorldY(), true, -1, 0f, 2f, false, 1f, 1f, 1f, 1f, effectsBone, this, false, false);

        if (this.tintColor != null) {
            this.tintColor.set(Enemy.HIT_FLASH_COLOR);
        }
        tintTimer.start();
        exitTimer.start();
        // The looped sound's id is kept so that events 60, 65 and 70 can stop it.
        enterSoundId = SoundManager.playSound(365, true);
    }

    public void exitMode(Mode mode) {
        switch (mode) {
            case SWIM:
                exitSwim();
                break;
            case READY_FOR_ENTER:
                exitReadyForEnter();
                break;
            case PLAYER_ENTER:
                exitPlayerEnter();
                break;
            case PLAYER_EXIT:
                completeExit();
                break;
            case DIE:
                exitDie();
                break;
            case DESTRUCTING:
                exitDestructing();
                break;
            case HURT:
                exitHurt();
                break;
        }
    }

    public final void exitHurt() {
        stateManager.resetToDefaultState();
    }

    public final void exitDie() {
        if (ViewGameplay.getInstance() != null) ViewGameplay.getInstance().showGameOver();
    }

    public final void exitDestructing() {
        releaseEffect();
    }

    public final void exitReadyForEnter() {
        releaseEffect();
    }

    public final void exitPlayerEnter() {
        gunAngle = 180;
        HUDManager.setSlotActive(weaponEvent);
    }

    public final void exitSwim() {

    }

    public boolean checkWallCollision(float vx) {
        float halfPlayerWidth = collisionWidth() / 2;
        float displacementX = vx * (halfPlayerWidth);
        float velDisplacementX = velocity.x * vx;
        // The probe sits ahead of the centre by half the width plus this frame's velocity.x, in direction
        // vx. With collisionWidth() 40, vx 1 and velocity.x 3, probeX is position.x + 23.
        probeX = position.x + displacementX + velDisplacementX;
        probeY = position.y - velocity.y;

        CollisionPoly col = PolygonMap.getInstance().findPolyAt(probeX, probeY, CollisionPoly.WALL_LAYER);
        // Returns true without clamping when there is no polygon under the probe, or the polygon
        // is flagged u, B or w. Polygons flagged hurtsOnTouch still call a(...) but never clamp.
        if (col == null || col.u || col.B) return true;

        if (col.hurtsOnTouch) {
            int face = 1;
            if (col.hurtsFromOtherFace) face = 2;
            a(null, col.damage, face);
            return true;
        }
        if (col.w) return true;
        // The probe landed inside a solid polygon, and x is that wall's edge. The test is
        // multiplied by vx so one comparison covers both directions: with vx 1 it asks whether position.x
        // + displacementX is right of x, and with vx -1 the inequality flips. On a hit position.x is
        // clamped so that point rests on x. For example, x 500, half width 20 and vx 1 give position.x
        // 480, and only this path returns false.
        float x = Utility.closestTo(col.getMinMaxX(col.points), position.x);
        //detect right/left wall
        if ((position.x + displacementX) * vx > vx * x) {
            // wall collision
            position.x = x - displacementX;
            if (col.hurtsOnImpact) {
                int face = 1;
                if (col.hurtsFromOtherFace) face = 2;
                a(null, col.damage, face);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isDying() {
        return (mode == Mode.DIE || mode == Mode.DESTRUCTING);
    }

    @Override
    public boolean Z1() {
        if (isRiding) return true;
        return false;
    }

    public final boolean isEntering() {
        return (mode == Mode.PLAYER_ENTER) || (mode == Mode.PLAYER_EXIT) || (mode == Mode.READY_FOR_ENTER);
    }

    @Override
    public boolean onCollision(GameObject m) {
        // Objects with ID 9992 go to f(GameObject), which casts them to Switch_v2, so they must be
        // of that type. The method always returns false.
        if (m.ID == 9992) {
            f(m);
        } else if (m.ID == 100 && mode == Mode.READY_FOR_ENTER) {
            Player p = (Player) m;
            // A Player touching the submarine while it waits is linked through rideToEnter only if Z1() is
            // false for that player and exitTimer hasn't finished.
            if (p.canRide() && !isDeathTimerDone()) {
                if (p.Z1()) {
                    return false;
                } else {
                    p.rideToEnter = this;
                    ControllerManager.showEnterRideHint();
                    return false;
                }
            }
        } else {
            touchObject(m);
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == dieEventId) {
            exitMode(Mode.DIE);
            setRemove(true);
        } else if (animationId == fireEventId) {
            // The fire animation restarts on completion while canFire holds, so holding fire loops
            // it. Otherwise it falls back to the swimStop animation.
            if (canFire()) {
                animation.setAnimation(fireEventId, true, 1);
            } else {
                animation.setAnimation(swimStopEventId, false, -1);
            }
        } else if (animationId == enterEventId) {
            // If facingDirection no longer matches the direction given at construction, the turn animation
            // plays first, and its completion enters SWIM.
            if (facingDirection != startDirection) {
                animation.setAnimation(turnEventId, true, 1);
            } else {
                setMode(Mode.SWIM);
            }
        } else if (animationId == turnEventId) {
            setMode(Mode.SWIM);
        } else if (animationId == hurtEventId) {
            setMode(Mode.SWIM);
        } else if (animationId == exitEventId) {
            // startDestructing zeroes currentHP, so finishing the exit animation after destruction leads
            // to DIE. Otherwise the submarine waits in READY_FOR_ENTER.
            if (currentHP > 0) {
                setMode(Mode.READY_FOR_ENTER);
            } else {
                exitTimer.stop();
                setMode(Mode.DIE);
            }
        }
    }

    @Override
    public boolean isRide() {
        return true;
    }

    @Override
    public boolean canRide() {
        return true;
    }

    public final void completeExit() {
        ControllerManager.clearRideHint();
        ControllerManager.driveOnFoot();
        isRiding = false;

        Point playerPos = new Point(exitPoint.getWorldX(), exitPoint.getWorldY());
        PlayerManager.TransferInfo info = ViewGameplay.playerManager.getTransferInfo();
        info.a = this;
        info.b = weaponEvent;
        info.c = false;
        info.d = false;
        info.f = playerPos;
        HUDManager.updatePlayerAndSlots();
        ViewGameplay.playerManager.leaveRide(this);
        onDeactivated();
    }

    @Override
    public float collisionWidth() {
        return collision.getWidth();
    }

    @Override
    public float c1() {
        return collision.getBottom() - position.y;
    }

    @Override
    public float z1() {
        float dis = collision.getTop();
        return position.y - dis;
    }

    @Override
    public void a(PlayerManager.TransferInfo e) {
        collision.setLayer("rideableVehicle");
    }

    @Override
    public void drawDebug(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point cameraPoint) {
        if (!Debug.debugMode)
            return;

        DebugScreenDisplay.addDebugInfo("anim", PlatformService.getAnimationName(animation.currentAnimation));
        DebugScreenDisplay.addDebugInfo("collH", collision.getHeight());
        DebugScreenDisplay.addDebugInfo("pos: ", position);

        collision.paint(batch, cameraPoint);
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point cameraPoint) {
        if (hidden) return;
        SpineSkeleton.draw(batch, animation.spineSkeleton.skeleton, cameraPoint);

        if (drawGunOverlay) SpineSkeleton.draw(batch, gunAnimation.spineSkeleton.skeleton, cameraPoint);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        if (tintColor != null) gunAnimation.spineSkeleton.skeleton.setColor(tintColor);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void a(Entity e, int direction, boolean isByPlayer, boolean isByRide) {
        // Every kill goes through DESTRUCTING rather than straight to DIE; blinkImmune or immune blocks it.
        if (blinkImmune || immune) return;
        setMode(Mode.DESTRUCTING);
    }

    @Override
    public boolean isFireHeld() {
        return fireHeld;
    }

    @Override
    public void releaseKeys() {

    }

    @Override
    public void restoreControls() {
        ControllerManager.useControls(ownControls);
        takeCamera();
    }

    public static boolean isAttackEvent(int eventId) {
        return (eventId == 51 || eventId == 52);
    }

    @Override
    public void onAnimationEvent(int eventID, float frame, String animationName) {
        stateManager.onStateEvent(eventID, frame, animationName);
        if (eventID == 5) facingDirection = -facingDirection;
        else if (eventID == 100) {
            float bulAngle = gunAngle;
            float bulVelX = -Utility.cos(bulAngle) * facingDirection;
            float bulVelY = -Utility.sin(bulAngle);

            float bulPosX = bodyPoint.getWorldX() - gunDistance * Utility.cos(gunAngleOffset + bulAngle);
            float bulPosY = bodyPoint.getWorldY() - gunDistance * Utility.sin(gunAngleOffset + bulAngle);

            // The sign flips after every shot, so consecutive rounds leave from alternating sides
            // of the mount. With offset 15 and gunAngle 180, one shot spawns at angle 195 from
            // bodyPoint and the next at 165.
            gunAngleOffset = -gunAngleOffset;

            float actualBulAngle;
            // The bullet's own angle is mirrored when facingDirection is 1, so a gunAngle of 30 becomes 150.
            if (facingDirection == 1) {
                actualBulAngle = 180 - bulAngle;
            } else {
                actualBulAngle = bulAngle;
            }

            float damageMultiplier = damageBoostOn ? damageBoostMultiplier : 1;
            bulletData.set(bulPosX, bulPosY, bulVelX, bulVelY, 1, 1, actualBulAngle, machineGunDamage * damageMultiplier, false, (int) drawOrder + 1);
            PlayerTankMachineGunBullet.fire(bulletData);
            ScoreManager.accuracy.countShot(ID, null);
        } else if (eventID == 10) {
            handleAttackEvent();
        } else if (eventID == 60) {
            gun.holster();
            SoundManager.seekSound(365, enterSoundId);
        } else if (eventID == 65) {
            if (Z1()) {
                SoundManager.seekSound(365, enterSoundId);
                ControllerManager.clearRideHint();
                ControllerManager.driveOnFoot();
                Point playerPos = new Point(exitPoint.getWorldX(), exitPoint.getWorldY());
                PlayerManager.TransferInfo info = ViewGameplay.playerManager.getTransferInfo();
                info.a = this;
                info.b = weaponEvent;
                // This is the same handover as completeExit, except that info.c is true, isRiding stays
                // set and onDeactivated() is not called. It runs only while Z1() holds.
                info.c = true;
                info.d = false;
                info.f = playerPos;

                ViewGameplay.playerManager.leaveRide(this);
                HUDManager.updatePlayerAndSlots();
            }
        } else if (eventID == 70) {
            SoundManager.seekSound(365, enterSoundId);
            gun.unholster();
            gun.resetAim();
            drawGunOverlay = false;
        }
    }

    public final void handleAttackEvent() {
        // Only the values isAttackEvent accepts, 51 and 52, fire anything; any other e does
        // nothing.
        if (isAttackEvent(weaponEvent)) ammo--;
        switch (weaponEvent) {
            case 51:
                fireLasers();
                break;
            case 52:
                fireMissile();
                break;
        }
    }

    public final boolean canFire() {
        //Conditions to fire must be met
        if (actionHeld && !downHeld && ammo != 0) return true;
        return false;
    }

    public final void fireLasers() {
        for (int angle : laserAngles) {
            fireLaser(angle);
        }
    }

    public final void fireLaser(int laserAngle) {
        float bulPosX = muzzlePoint.getWorldX();
        float bulPosY = muzzlePoint.getWorldY();
        float bulVelX = Utility.cos(laserAngle);
        float bulVelY = -Utility.sin(laserAngle);

        float actualBulAngle;
        if (facingDirection == -1) actualBulAngle = laserAngle;
        else actualBulAngle = laserAngle - 180;

        // Lasers and missiles both use missileDamage; only the machine gun uses machineGunDamage.
        bulletData.damage = missileDamage * (damageBoostOn ? damageBoostMultiplier : 1);
        bulletData.hp = bulletData.damage;
        bulletData.set(bulPosX, bulPosY, facingDirection * bulVelX, facingDirection * bulVelY, getScaleX(), getScaleY(), actualBulAngle, bulletData.damage, false, (int) drawOrder + 1);

        LaserBullet.fire(bulletData);
        ScoreManager.accuracy.countShot(ID, null);
    }

    public final void fireMissile() {
        float bulPosX = muzzlePoint.getWorldX();
        float bulPosY = muzzlePoint.getWorldY();

        float bulAngle = (facingDirection == -1) ? 0 : 180;
        float bulVelX = -Utility.cos(bulAngle);
        float bulVelY = Utility.sin(bulAngle);

        bulletData.damage = missileDamage * (damageBoostOn ? damageBoostMultiplier : 1);
        bulletData.hp = bulletData.damage;
        bulletData.set(bulPosX, bulPosY, bulVelX, bulVelY, getScaleX(), getScaleY(), bulAngle, bulletData.damage, false, (int) drawOrder + 1);

        RoundingBullet.fire(bulletData);
        ScoreManager.accuracy.countShot(ID, null);
    }

    @Override
    public void U0() {

    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public void freeze() {

    }

    @Override
    public void unfreeze() {

    }

    public float lerpHorizontalSpeed(float targetVelX) {
        if (targetVelX == 0) {
            return Utility.easeToZero(velocity.x, horizontalLerpSpeed);
        }
        return Utility.lerp(velocity.x, targetVelX, horizontalLerpSpeed);
    }

    /**
     * velocity.x and velocity.y carry magnitudes only. moveDirection and verticalDirection supply the sign, and deltaTime scales
     * the step.
     */
    public void applyVelocity() {
        velocity.x = lerpHorizontalSpeed(swimSpeedX);
        position.x += velocity.x * moveDirection * deltaTime;

        velocity.y = lerpVerticalSpeed(verticalSpeed);
        position.y += velocity.y * verticalDirection * deltaTime;
    }

    public void applyHorizontalSwim() {
        swimSpeedX = swimSpeedHorizontal;
        if (inputLocked) {
            swimSpeedX = 0;
        }
    }

    public void stopSwimming() {
        swimSpeedX = 0;
        verticalSpeed = 0;
    }

    public void applyVerticalSwim() {
        verticalSpeed = swimSpeedVertical;
        if (inputLocked) {
            verticalSpeed = 0;
        }
    }

    /**
     * leftHeld is checked before rightHeld and upHeld before downHeld, so when both keys of a pair are held the later one
     * sets the sign. Without input, moveDirection and verticalDirection keep their last value, so the speed
     * decaying in applyVelocity keeps its old sign.
     */
    public void applyDirectionInput() {
        if (leftHeld) {
            moveDirection = -1;
            applyHorizontalSwim();
        }
        if (rightHeld) {
            moveDirection = 1;
            applyHorizontalSwim();
        }
        if (upHeld) {
            verticalDirection = -1;
            applyVerticalSwim();
        }
        if (downHeld) {
            verticalDirection = 1;
            applyVerticalSwim();
        }
    }

    public float lerpVerticalSpeed(float targetVelY) {
        if (targetVelY == 0) {
            return Utility.easeToZero(velocity.y, verticalLerpSpeed);
        }
        return Utility.lerp(velocity.y, targetVelY, verticalLerpSpeed);
    }

    @Override
    public void a(AG2Action e) {
        switch (e) {
            // fireHeld stays true until the matching SHOOT release in b(AG2Action), and it drives both
            // the gun animation and isFireHeld().
            case SHOOT:
                fireHeld = true;
                break;
            default:
                super.a(e);
                break;
        }
    }

    @Override
    public void b(AG2Action e) {
        switch (e) {
            case SHOOT:
                fireHeld = false;
                break;
            default:
                super.b(e);
                break;
        }
    }

    @Override
    public void a(Entity sender, float damage, int direction) {
        // Damage is ignored while hurt, entering, exiting, dying or destructing. In that case a
        // sender with P set gets 12 instead.
        if (!blinkImmune && !immune && !ignoresHitsFrom(sender) && !isHurt() && !isDying() && !isEntering() && !immune) {
            if (isLethal(damage)) {
                //Player is dead
                a(sender, direction, false, false);
            } else {
                //Player damaged
                loseHP(damage);
                if (sender != null) sender.onEntityEvent(11, (Entity) this);
                setMode(Mode.HURT);
            }
            return;
        }
        if (sender != null && sender.isProjectile) sender.onEntityEvent(12, this);
    }

    public final boolean isHurt() {
        return mode == Mode.HURT;
    }

    @Override
    public void a(Gun g) {

    }

    @Override
    public void c(float x) {
        // The argument is ignored; Player.pushSpeed is always passed up instead.
        super.c(Player.pushSpeed);
    }

    @Override
    public void revive() {
        super.revive();
    }

    public static void initStatics() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeCamera() {
        // Takes the camera only when its current target has ID 100.
        if (CameraController.getTarget().ID == 100) {
            CameraController.follow(this);
        }
    }

    public final void loadConfig() {
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/Player/PlayerSubmarine.csv");
        }

        // Each value is parsed on every construction, so a missing or non-numeric entry makes the
        // constructor throw.
        swimSpeedHorizontal = Float.parseFloat(config.dictionary.get("swimSpeedHorizontal"));
        swimSpeedVertical = Float.parseFloat(config.dictionary.get("swimSpeedVertical"));
        maxHPSubmarine = Float.parseFloat(config.dictionary.get("maxHPSubmarine"));
        maxAmmoSubmarine = Integer.parseInt(config.dictionary.get("maxAmmoSubmarine"));

        bodyRotLerpSpeed = Float.parseFloat(config.dictionary.get("bodyRotLerpSpeed"));
        machineGunLerpSpeed = Float.parseFloat(config.dictionary.get("machineGunLerpSpeed"));
        maxTimeToGetOut = Float.parseFloat(config.dictionary.get("maxTimeToGetOut"));
        maxTimeToTint = Float.parseFloat(config.dictionary.get("maxTimeToTint"));
        originalVelXLerpSpeed = Float.parseFloat(config.dictionary.get("originalVelXLerpSpeed"));

        machineGunDamage = Float.parseFloat(config.dictionary.get("machineGunDamage"));
        missileDamage = Float.parseFloat(config.dictionary.get("missileDamage"));

        blinkDuration = Float.parseFloat(config.dictionary.get("hurtBlinkTime"));
        machineGunOffset = Float.parseFloat(config.dictionary.get("machineGunOffset"));
    }

    public void updateTimers() {
        if (tintTimer.update(deltaTime)) {
            if (this.tintColor.equals(Enemy.HIT_FLASH_COLOR)) {
                tintColor.set(1f, 1f, 1f, 1f);
            } else {
                tintColor.set(Enemy.HIT_FLASH_COLOR);
            }
        }
        // When exitTimer runs out, DIE is forced from whatever mode is active.
        if (exitTimer.update(deltaTime)) setMode(Mode.DIE);
        // This is exact float equality, so it only triggers on a frame where exitTimer.getTicks() matches the value
        // exactly. With maxTimeToGetOut 10 that value is 480. The tint timer is then replaced by a
        // 0.13 one and restarted, so blinking switches to that interval.
        if (exitTimer.getTicks() == (maxTimeToGetOut * 60 - 120)) {
            tintTimer = new Timer(0.13f);
            tintTimer.start();
        }

        updateBlink();
        updateDamageBoost();
        updateCharge();
        updateThrowCoolDown();
    }

    public final boolean isDeathTimerDone() {
        return exitTimer.isEnabled();
    }

    /**
     * The body skeleton of the player type (Player's), then the machine gun drawn over it, the
     * bones the submarine steers and the ids of its animations. The Player constructor calls it,
     * so all of it exists before the first mode starts; the hurt and die animations are the ones
     * PlayerStateHurt and PlayerStateDie play.
     */
    @Override
    public void reloadSkeleton() {
        super.reloadSkeleton();
        if (gunAnimation != null) gunAnimation.deallocate();
        BitmapCacher.loadPlayerGunSkeleton();
        gunAnimation = new SkeletonAnimation(this, BitmapCacher.playerGunSkeleton);
        com.esotericsoftware.spine.Skeleton body = animation.spineSkeleton.skeleton;
        bodyPoint = body.findBone("bodyPoint");
        mountPoint = body.findBone("gun");
        muzzlePoint = body.findBone("muzzle");
        exitPoint = body.findBone("exitPoint");
        gunBone = gunAnimation.spineSkeleton.skeleton.findBone("gun");

        dieEventId = animationIds.dieDefault;
        hurtEventId = animationIds.hurtDefault;
        enterEventId = PlatformService.getAnimationId("enter");
        readyEventId = PlatformService.getAnimationId("ready");
        turnEventId = PlatformService.getAnimationId("turn");
        swimStopEventId = PlatformService.getAnimationId("swim");
        exitEventId = PlatformService.getAnimationId("exit");
        fireEventId = PlatformService.getAnimationId("fire");
        laserAngles = new int[]{-15, 0, 15};
    }

    /** The states go back to their default; entering or swimming, the submarine plays that mode's animation again. */
    @Override
    public void resetState() {
        super.resetState();
        if (mode == Mode.PLAYER_ENTER || mode == Mode.SWIM) enterMode(mode);
    }
}
