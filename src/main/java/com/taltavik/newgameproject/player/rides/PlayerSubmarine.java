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
    public SkeletonAnimation animation;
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
    public int facingDirection;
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

        this.z = new Color(Color.f);
        this.z.b(1f, 1f, 1f, 1f);
        tintTimer = new Timer(maxTimeToTint);
        exitTimer = new Timer(maxTimeToGetOut);

        // Copied once from the static at construction, so a later loadConfig by another instance
        // doesn't change this one.
        horizontalLerpSpeed = originalVelXLerpSpeed;

        U = T = maxHPSubmarine;
        this.ammo = maxAmmoSubmarine;
        this.facingDirection = direction;
        V = machineGunDamage;

        a(config);
        animation.a(s.a, s.b, v);

        // This distance is measured once and kept final. Every machine-gun shot in b(int, float,
        // String) spawns this far from bodyPoint.
        this.gunDistance = Utility.c(mountPoint.r(), mountPoint.s(), J1.r(), J1.s());
        this.gunAngleOffset = machineGunOffset;

        Bullet.z1();
        Bullet.I1();
        Bullet.G1();
    }

    @Override
    public void L1() {
        enterInitialMode();
    }

    @Override
    public void L2() {
        if (Game.k) {
            f1 = new CollisionSpineAABB(b.g.f, this);
        } else {
            f1 = new CollisionSpine(b.g.f);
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
        if (c_4) t.b = 0;
        if (!n1) t.a = 0;

        updateMovement();
        G1 = Utility.d(G1, 0.1f, 0.1f);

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
        if (V1) {
            animation.a(Constants.MACHINE_GUN.a, false, -1);
        } else {
            animation.a(Constants.MACHINE_GUN.b, false, -1);
        }
        updateGunAnimation();
    }

    public final void updateGunAnimation() {
        // -999 marks that there is no aiming input, and in that case gunAngle is left where it
        // was.
        float targetGunAngle = -999;

        // Straight up or down applies only without R1 or S1. When T1 and U1 are both held, U1 wins
        // because it is checked last.
        if (T1 && !R1 && !S1) targetGunAngle = 90;
        if (U1 && !R1 && !S1) targetGunAngle = 270;

        // The two branches mirror each other: whether R1 or S1 aims at 180 depends on whether g1
        // is 1. R1 is checked first, so it wins when both are held.
        if (g1 == 1) {
            if (R1) {
                if (T1) targetGunAngle = Player.f3();
                else if (U1) targetGunAngle = Player.d3();
                else targetGunAngle = 180;
            } else if (S1) {
                if (T1) targetGunAngle = Player.g3();
                else if (U1) targetGunAngle = Player.e3();
                else targetGunAngle = 0;
            }
        } else {
            if (R1) {
                if (T1) targetGunAngle = Player.g3();
                else if (U1) targetGunAngle = Player.e3();
                else targetGunAngle = 0;
            } else if (S1) {
                if (T1) targetGunAngle = Player.f3();
                else if (U1) targetGunAngle = Player.d3();
                else targetGunAngle = 180;
            }
        }

        // Steps gunAngle by machineGunLerpSpeed times Utility.g(dif), then snaps onto the target
        // once the remaining difference is no larger than that step. This makes it settle exactly
        // instead of creeping.
        if (targetGunAngle != -999) {
            float dif = Utility.d(gunAngle, targetGunAngle);

            float deltaAngle = Utility.g(dif) * machineGunLerpSpeed;
            gunAngle = Utility.g(gunAngle, deltaAngle);

            dif = Utility.d(gunAngle, targetGunAngle);
            if (Math.abs(dif) <= Math.abs(deltaAngle)) {
                gunAngle = targetGunAngle;
            }
        }
    }

    public final void updateBodyTilt() {
        targetBodyAngle = 0;
        if (R1 || S1) {
            if (g1 == h1) targetBodyAngle = 10;
            else targetBodyAngle = -10;
        }
        // The vertical checks come last and override the sideways tilt: T1 always gives -10 and U1
        // always gives 0, whatever R1 or S1 set.
        if (T1) targetBodyAngle = -10;
        else if (U1) targetBodyAngle = 0;
    }

    public final void updateSwim() {
        // checkWallCollision returns false only after clamping against a side wall, so !n1 zeroes
        // t.a to stop carrying speed into that wall. updateHurt repeats these steps except firing.
        if (c_4) t.b = 0;
        if (!n1) t.a = 0;
        updateMovement();
        G1 = Utility.d(G1, 0.1f, 0.1f);
        updateGun();
        updateBodyTilt();

        // Only SWIM can start firing. HURT runs the same movement and aiming but never fires.
        if (canFire()) b.a(fireEventId, false, 1);
    }

    public final void updateDie() {
        G1 = 1f;
        g(y0);
    }

    @Override
    public void F0() {
        if (I1 != null) {
            I1.c(N());
            I1.d(O());

            J1.c(N());
            J1.d(O());
        }
        j1();
        i1();

        // Runs before updateState so that movement uses this frame's n1.
        updateSurfaceCheck();
        if (Z1()) k1();

        updateState();
        handleExitInput();
        updateAnimation();

        // Both skeletons flip from the same g1 test, so the gun overlay mirrors with the body.
        b.g.f.b(g1 == 1);
        this.animation.g.f.b(g1 == 1);

        updateBodyAngle();
        syncPointToPosition();

        b.d();
        f1.h();
        updateTimers();
        F2();

        A2();
        a3();
        if (e3 != null) {
            e3.g();
        }
        B2 = c1();
    }

    public void updateSurfaceCheck() {
        n1 = checkWallCollision(h1);
        if (!n1 || a3) T2();
        a3 = false;
    }

    public final void updateAnimation() {
        float posX = bodyPoint.r();
        float posY = bodyPoint.s();
        animation.a(posX, posY, v);
    }

    public void updateBodyAngle() {
        v = Utility.d(v, targetBodyAngle, bodyRotLerpSpeed);

        gunBone.a(gunAngle);
    }

    public void syncPointToPosition() {
        Z1.a = s.a;
        Z1.b = s.b;
    }

    public final void handleExitInput() {
        if (U1 && !isEntering()) {
            if (W1) {
                setMode(Mode.PLAYER_EXIT);
            } else {
                ControllerManager.k();
            }
        } else {
            if (Z1() && !X1()) {
                ControllerManager.h();
            }
        }
    }

    public void releaseEffect() {
        if (Q1 != null) Q1.b(true);
    }

    @Override
    public void f(GameObject _go) {
        if (S1()) {
            Switch_v2 sw = (Switch_v2) _go;
            sw.a(603, this);
        }
    }

    @Override
    public void j(Entity entity) {
        if (entity != null && entity.P) {
            entity.y.a(12, (Entity) this);
        }
    }

    @Override
    public void q() {
        // This guards against re-entry while super.q() runs. disposed is reset to false at the
        // end, so only nested calls are skipped; a later call runs the teardown again and finds
        // the fields null.
        if (disposed) return;
        disposed = true;

        if (config != null) config.a();
        config = null;

        if (tintTimer != null) tintTimer.a();
        tintTimer = null;

        if (exitTimer != null) exitTimer.a();
        exitTimer = null;

        mode = null;

        if (animation != null) animation.deallocate();
        animation = null;

        bodyPoint = null;
        mountPoint = null;
        gunBone = null;
        muzzlePoint = null;
        exitPoint = null;

        laserAngles = null;
        super.q();
        disposed = false;
    }

    /**
     * The old mode's exit hook always runs before the new mode's enter hook, even when newMode
     * equals mode. mode must not be null: switching on a null enum throws NullPointerException,
     * and q() sets it to null.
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
        b.a(hurtEventId, false, 1);
        S2();
        Y0();
    }

    public final void enterDie() {
        T = 0;
        z.b(1f, 1f, 1f, 1f);
        tintTimer.c();
        exitTimer.c();

        animation.a(Constants.MACHINE_GUN.b, false, -1);
        b.a(dieEventId, false, 1);
        targetBodyAngle = 0;
    }

    public final void startEntering() {
        ControllerManager.o();

        d3 = true;

        releaseEffect();
        b.a(enterEventId, false, 1);

        b.d();
    }

    public final void startExiting() {
        b.a(exitEventId, false, 1);
        animation.a(Constants.MACHINE_GUN.b, false, -1);
    }

    public final void startReadyForEnter() {
        if (!isDeathTimerDone()) {
            Q1 = VFX.b(VFX.k2, P1.r(), P1.s(), true, -1, 0f, 2f, false, 1f, 1f, 1f, 1f, P1, this, false, false);
        }

        b.a(readyEventId, false, -1);
    }

    public final void startSwimming() {
        b.a(swimStopEventId, false, -1);
        drawGunOverlay = true;
    }

    public final void startDestructing() {
        T = 0;
        ControllerManager.b(R2);
        Q1 = VFX.b(VFX.l2, P1.r(), P1.s(), true, -1, 0f, 2f, false, 1f, 1f, 1f, 1f, P1, this, false, false);

        if (this.z != null) {
            this.z.b(Enemy.W3);
        }
        tintTimer.b();
        exitTimer.b();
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

    }

    public final void exitDie() {

    }

    public final void exitDestructing() {
        releaseEffect();
    }

    public final void exitReadyForEnter() {
        releaseEffect();
    }

    public final void exitPlayerEnter() {
        gunAngle = 180;
        HUDManager.a(e);
    }

    public final void exitSwim() {

    }

    public boolean checkWallCollision(float vx) {
        float halfPlayerWidth = w1() / 2;
        float displacementX = vx * (halfPlayerWidth);
        float velDisplacementX = t.a * vx;
        // The probe sits ahead of the centre by half the width plus this frame's t.a, in direction
        // vx. With w1() 40, vx 1 and t.a 3, probeX is s.a + 23.
        probeX = s.a + displacementX + velDisplacementX;
        probeY = s.b - t.b;

        CollisionPoly col = PolygonMap.r().a(probeX, probeY, CollisionPoly.m0);
        // Returns true without clamping when there is no polygon under the probe, or the polygon
        // is flagged u, B or w. Polygons flagged y still call a(...) but never clamp.
        if (col == null || col.u || col.B) return true;

        if (col.y) {
            int face = 1;
            if (col.t) face = 2;
            a(null, col.O, face);
            return true;
        }
        if (col.w) return true;
        // The probe landed inside a solid polygon, and x is that wall's edge. The test is
        // multiplied by vx so one comparison covers both directions: with vx 1 it asks whether s.a
        // + displacementX is right of x, and with vx -1 the inequality flips. On a hit s.a is
        // clamped so that point rests on x. For example, x 500, half width 20 and vx 1 give s.a
        // 480, and only this path returns false.
        float x = Utility.a(col.a(col.Q), s.a);
        //detect right/left wall
        if ((s.a + displacementX) * vx > vx * x) {
            // wall collision
            s.a = x - displacementX;
            if (col.x) {
                int face = 1;
                if (col.t) face = 2;
                a(null, col.O, face);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean X1() {
        return (mode == Mode.DIE || mode == Mode.DESTRUCTING);
    }

    @Override
    public boolean Z1() {
        if (d3) return true;
        return false;
    }

    public final boolean isEntering() {
        return (mode == Mode.PLAYER_ENTER) || (mode == Mode.PLAYER_EXIT) || (mode == Mode.READY_FOR_ENTER);
    }

    @Override
    public boolean a(GameObject m) {
        // Objects with l 9992 go to f(GameObject), which casts them to Switch_v2, so they must be
        // of that type. The method always returns false.
        if (m.l == 9992) {
            f(m);
        } else if (m.l == 100 && mode == Mode.READY_FOR_ENTER) {
            Player p = (Player) m;
            // A Player touching the submarine while it waits is linked through F2 only if Z1() is
            // false for that player and exitTimer hasn't finished.
            if (p.S1() && !isDeathTimerDone()) {
                if (p.Z1()) {
                    return false;
                } else {
                    p.F2 = this;
                    ControllerManager.j();
                    return false;
                }
            }
        } else {
            b(m);
        }
        return false;
    }

    @Override
    public void b(int animationId) {
        if (animationId == dieEventId) {
            exitMode(Mode.DIE);
            b(true);
        } else if (animationId == fireEventId) {
            // The fire animation restarts on completion while canFire holds, so holding fire loops
            // it. Otherwise it falls back to the swimStop animation.
            if (canFire()) {
                b.a(fireEventId, true, 1);
            } else {
                b.a(swimStopEventId, false, -1);
            }
        } else if (animationId == enterEventId) {
            // If g1 no longer matches the direction given at construction, the turn animation
            // plays first, and its completion enters SWIM.
            if (g1 != facingDirection) {
                b.a(turnEventId, true, 1);
            } else {
                setMode(Mode.SWIM);
            }
        } else if (animationId == turnEventId) {
            setMode(Mode.SWIM);
        } else if (animationId == hurtEventId) {
            setMode(Mode.SWIM);
        } else if (animationId == exitEventId) {
            // startDestructing zeroes T, so finishing the exit animation after destruction leads
            // to DIE. Otherwise the submarine waits in READY_FOR_ENTER.
            if (T > 0) {
                setMode(Mode.READY_FOR_ENTER);
            } else {
                exitTimer.c();
                setMode(Mode.DIE);
            }
        }
    }

    @Override
    public boolean U1() {
        return true;
    }

    @Override
    public boolean S1() {
        return true;
    }

    public final void completeExit() {
        ControllerManager.o();
        ControllerManager.g();
        d3 = false;

        Point playerPos = new Point(exitPoint.r(), exitPoint.s());
        PlayerManager.TransferInfo info = ViewGameplay.U.e();
        info.a = this;
        info.b = e;
        info.c = false;
        info.d = false;
        info.f = playerPos;
        HUDManager.f();
        ViewGameplay.U.a(this);
        o();
    }

    @Override
    public float w1() {
        return f1.g();
    }

    @Override
    public float c1() {
        return f1.b() - s.b;
    }

    @Override
    public float z1() {
        float dis = f1.f();
        return s.b - dis;
    }

    @Override
    public void a(PlayerManager.TransferInfo e) {
        f1.a("rideableVehicle");
    }

    @Override
    public void f(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch p, Point cameraPoint) {
        if (!Debug.b)
            return;

        DebugScreenDisplay.b("anim", PlatformService.b(b.d));
        DebugScreenDisplay.b("collH", f1.c());
        DebugScreenDisplay.b("pos: ", s);

        f1.a(p, cameraPoint);
    }

    @Override
    public void d(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch p, Point cameraPoint) {
        if (e2) return;
        SpineSkeleton.a(p, b.g.f, cameraPoint);

        if (drawGunOverlay) SpineSkeleton.a(p, animation.g.f, cameraPoint);
        if (z != null) b.g.f.a(z);
        if (z != null) animation.g.f.a(z);
    }

    @Override
    public void D() {

    }

    @Override
    public void a(Entity e, int direction, boolean isByPlayer, boolean isByRide) {
        // Every kill goes through DESTRUCTING rather than straight to DIE; m1 or E2 blocks it.
        if (m1 || E2) return;
        setMode(Mode.DESTRUCTING);
    }

    @Override
    public boolean m2() {
        return V1;
    }

    @Override
    public void e0() {

    }

    @Override
    public void O2() {
        ControllerManager.a(R2);
        ViewGameplay.C().v();
    }

    public static boolean isAttackEvent(int eventId) {
        return (eventId == 51 || eventId == 52);
    }

    @Override
    public void b(int eventID, float frame, String animationName) {
        if (eventID == 5) g1 = -g1;
        else if (eventID == 100) {
            float bulAngle = gunAngle;
            float bulVelX = -Utility.b(bulAngle) * g1;
            float bulVelY = -Utility.h(bulAngle);

            float bulPosX = bodyPoint.r() - gunDistance * Utility.b(gunAngleOffset + bulAngle);
            float bulPosY = bodyPoint.s() - gunDistance * Utility.h(gunAngleOffset + bulAngle);

            // The sign flips after every shot, so consecutive rounds leave from alternating sides
            // of the mount. With offset 15 and gunAngle 180, one shot spawns at angle 195 from
            // bodyPoint and the next at 165.
            gunAngleOffset = -gunAngleOffset;

            float actualBulAngle;
            // The bullet's own angle is mirrored when g1 is 1, so a gunAngle of 30 becomes 150.
            if (g1 == 1) {
                actualBulAngle = 180 - bulAngle;
            } else {
                actualBulAngle = bulAngle;
            }

            float damageMultiplier = O2 ? d4 : 1;
            g2.a(bulPosX, bulPosY, bulVelX, bulVelY, 1, 1, actualBulAngle, machineGunDamage * damageMultiplier, false, k + 1);
            PlayerTankMachineGunBullet.d(g2);
            ScoreManager.a.a(l, null);
        } else if (eventID == 10) {
            handleAttackEvent();
        } else if (eventID == 60) {
            e3.f();
            SoundManager.seekSound(365, enterSoundId);
        } else if (eventID == 65) {
            if (Z1()) {
                SoundManager.seekSound(365, enterSoundId);
                ControllerManager.o();
                ControllerManager.g();
                Point playerPos = new Point(exitPoint.r(), exitPoint.s());
                PlayerManager.TransferInfo info = ViewGameplay.U.e();
                info.a = this;
                info.b = e;
                // This is the same handover as completeExit, except that info.c is true, d3 stays
                // set and o() is not called. It runs only while Z1() holds.
                info.c = true;
                info.d = false;
                info.f = playerPos;

                ViewGameplay.U.a(this);
                HUDManager.f();
            }
        } else if (eventID == 70) {
            SoundManager.seekSound(365, enterSoundId);
            e3.c();
            e3.b();
            drawGunOverlay = false;
        }
    }

    public final void handleAttackEvent() {
        // Only the values isAttackEvent accepts, 51 and 52, fire anything; any other e does
        // nothing.
        switch (e) {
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
        if (W1 && !U1 && ammo != 0) return true;
        return false;
    }

    public final void fireLasers() {
        for (int angle : laserAngles) {
            fireLaser(angle);
        }
    }

    public final void fireLaser(int laserAngle) {
        float bulPosX = muzzlePoint.r();
        float bulPosY = muzzlePoint.s();
        float bulVelX = Utility.b(laserAngle);
        float bulVelY = -Utility.h(laserAngle);

        float actualBulAngle;
        if (g1 == -1) actualBulAngle = laserAngle;
        else actualBulAngle = laserAngle - 180;

        // Lasers and missiles both use missileDamage; only the machine gun uses machineGunDamage.
        g2.E = missileDamage * (O2 ? d4 : 1);
        g2.I = g2.E;
        g2.a(bulPosX, bulPosY, g1 * bulVelX, g1 * bulVelY, N(), O(), actualBulAngle, g2.E, false, k + 1);

        LaserBullet.d(g2);
        ScoreManager.a.a(l, null);
    }

    public final void fireMissile() {
        float bulPosX = muzzlePoint.r();
        float bulPosY = muzzlePoint.s();

        float bulAngle = (g1 == -1) ? 0 : 180;
        float bulVelX = -Utility.b(bulAngle);
        float bulVelY = Utility.h(bulAngle);

        g2.E = missileDamage * (O2 ? d4 : 1);
        g2.I = g2.E;
        g2.a(bulPosX, bulPosY, bulVelX, bulVelY, N(), O(), bulAngle, g2.E, false, k + 1);

        RoundingBullet.d(g2);
        ScoreManager.a.a(l, null);
    }

    @Override
    public void U0() {

    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public void O1() {

    }

    @Override
    public void P1() {

    }

    public float lerpHorizontalSpeed(float targetVelX) {
        if (targetVelX == 0) {
            return Utility.e(t.a, horizontalLerpSpeed);
        }
        return Utility.d(t.a, targetVelX, horizontalLerpSpeed);
    }

    /**
     * t.a and t.b carry magnitudes only. h1 and verticalDirection supply the sign, and y0 scales
     * the step.
     */
    public void applyVelocity() {
        t.a = lerpHorizontalSpeed(swimSpeedX);
        s.a += t.a * h1 * y0;

        t.b = lerpVerticalSpeed(verticalSpeed);
        s.b += t.b * verticalDirection * y0;
    }

    public void applyHorizontalSwim() {
        swimSpeedX = swimSpeedHorizontal;
        if (X1) {
            swimSpeedX = 0;
        }
    }

    public void stopSwimming() {
        swimSpeedX = 0;
        verticalSpeed = 0;
    }

    public void applyVerticalSwim() {
        verticalSpeed = swimSpeedVertical;
        if (X1) {
            verticalSpeed = 0;
        }
    }

    /**
     * S1 is checked before R1 and T1 before U1, so when both keys of a pair are held the later one
     * sets the sign. Without input, h1 and verticalDirection keep their last value, so the speed
     * decaying in applyVelocity keeps its old sign.
     */
    public void applyDirectionInput() {
        if (S1) {
            h1 = -1;
            applyHorizontalSwim();
        }
        if (R1) {
            h1 = 1;
            applyHorizontalSwim();
        }
        if (T1) {
            verticalDirection = -1;
            applyVerticalSwim();
        }
        if (U1) {
            verticalDirection = 1;
            applyVerticalSwim();
        }
    }

    public float lerpVerticalSpeed(float targetVelY) {
        if (targetVelY == 0) {
            return Utility.e(t.b, verticalLerpSpeed);
        }
        return Utility.d(t.b, targetVelY, verticalLerpSpeed);
    }

    @Override
    public void a(AG2Action e) {
        switch (e) {
            // V1 stays true until the matching SHOOT release in b(AG2Action), and it drives both
            // the gun animation and m2().
            case SHOOT:
                V1 = true;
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
                V1 = false;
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
        if (!m1 && !E2 && !i(sender) && !isHurt() && !X1() && !isEntering() && !E2) {
            if (i(damage)) {
                //Player is dead
                a(sender, direction, false, false);
            } else {
                //Player damaged
                k(damage);
                if (sender != null) sender.a(11, (Entity) this);
                setMode(Mode.HURT);
            }
            return;
        }
        if (sender != null && sender.P) sender.a(12, this);
    }

    public final boolean isHurt() {
        return mode == Mode.HURT;
    }

    @Override
    public void a(Gun g) {

    }

    @Override
    public void c(float x) {
        // The argument is ignored; Player.c4 is always passed up instead.
        super.c(Player.c4);
    }

    @Override
    public void N1() {
        super.N1();
    }

    public static void initStatics() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void v2() {
        // Takes the camera only when its current target has l 100.
        if (CameraController.p().l == 100) {
            CameraController.a(this);
        }
    }

    public final void loadConfig() {
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/Player/PlayerSubmarine.csv");
        }

        // Each value is parsed on every construction, so a missing or non-numeric entry makes the
        // constructor throw.
        swimSpeedHorizontal = Float.parseFloat(config.b.b("swimSpeedHorizontal"));
        swimSpeedVertical = Float.parseFloat(config.b.b("swimSpeedVertical"));
        maxHPSubmarine = Float.parseFloat(config.b.b("maxHPSubmarine"));
        maxAmmoSubmarine = Integer.parseInt(config.b.b("maxAmmoSubmarine"));

        bodyRotLerpSpeed = Float.parseFloat(config.b.b("bodyRotLerpSpeed"));
        machineGunLerpSpeed = Float.parseFloat(config.b.b("machineGunLerpSpeed"));
        maxTimeToGetOut = Float.parseFloat(config.b.b("maxTimeToGetOut"));
        maxTimeToTint = Float.parseFloat(config.b.b("maxTimeToTint"));
        originalVelXLerpSpeed = Float.parseFloat(config.b.b("originalVelXLerpSpeed"));

        machineGunDamage = Float.parseFloat(config.b.b("machineGunDamage"));
        missileDamage = Float.parseFloat(config.b.b("missileDamage"));

        j4 = Float.parseFloat(config.b.b("hurtBlinkTime"));
        machineGunOffset = Float.parseFloat(config.b.b("machineGunOffset"));
    }

    public void updateTimers() {
        if (tintTimer.d(y0)) {
            if (this.z.equals(Color.u)) {
                z.b(1f, 1f, 1f, 1f);
            } else {
                z.b(Enemy.W3);
            }
        }
        // When exitTimer runs out, DIE is forced from whatever mode is active.
        if (exitTimer.d(y0)) setMode(Mode.DIE);
        // This is exact float equality, so it only triggers on a frame where h() matches the value
        // exactly. With maxTimeToGetOut 10 that value is 480. The tint timer is then replaced by a
        // 0.13 one and restarted, so blinking switches to that interval.
        if (exitTimer.h() == (maxTimeToGetOut * 60 - 120)) {
            tintTimer = new Timer(0.13f);
            tintTimer.b();
        }

        b3();
        Z2();
        V2();
        X2();
    }

    public final boolean isDeathTimerDone() {
        return exitTimer.i();
    }
}
