/*
 * Plays the boss areas map headless: each test starts a new GameGDX, picks survival mode 2 and
 * gets the player back, then drives frames through frame(), which also taps away the tutorial
 * screen. The hazards are fetched by their map names and checked in play: mines, the laser, the
 * bolt, the watch with its switch and help text, marker missiles, the diver, and the laser and
 * airstrike power-ups. runUntil checks its condition before each frame and fails naming the
 * current screen.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;

/** The boss areas mode (1005) opens a map that holds the shooter's hazards, and they work in play. */
class HazardsMapTest {

    /**
     * Static so the static helpers can render it; openBossAreas sets it anew for each test.
     */
    static GameGDX game;
    Player player;

    @BeforeEach
    void start() {
        player = openBossAreas();
    }

    /** Starts the game and picks the boss areas mode on the survival view; plays until the player swims. */
    static Player openBossAreas() {
        Headless.start();
        game = new GameGDX();
        game.create();
        return Headless.playSurvivalMode(game, 2);
    }

    static void runUntil(BooleanSupplier done, int maxFrames) {
        // The condition is checked before each frame, so one that already holds costs no frame.
        for (int i = 0; i < maxFrames; i++) {
            if (done.getAsBoolean())
                return;
            frame();
        }
        fail("not reached in " + maxFrames + " frames; screen " + ViewGameplay.currentScreen);
    }

    /** One frame; the help text's tutorial screen goes at a tap, as the player would dismiss it. */
    static void frame() {
        if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen == ViewGameplay.screenTutorial) {
            game.touchDown(640, 360, 0, 0);
            game.touchUp(640, 360, 0, 0);
        }
        game.render();
    }

    static Object named(String name) {
        // Looks an object up by its map name and returns it as Object, so each test casts it to
        // the type it expects.
        return PolygonMap.entityMap.get(name);
    }

    @Test
    void theMapHoldsEachHazardBesideItsPlayerAndWaves() {
        assertEquals(1005, LevelInfo.currentMode.id);
        assertNotNull(player);
        // Counts come from ShooterMapTest.inPlay by class: two mines and one of each other hazard.
        assertEquals(2, ShooterMapTest.inPlay(LandMine.class));
        assertEquals(1, ShooterMapTest.inPlay(LaserBeamLegacy.class));
        assertEquals(1, ShooterMapTest.inPlay(ObjectSpawner.class));
        assertEquals(1, ShooterMapTest.inPlay(HumanRescue.class));
        assertEquals(1, ShooterMapTest.inPlay(HelpText.class));
        assertEquals(1, ShooterMapTest.inPlay(Switch_v2.class));
        assertNotNull(named("missiles"));
        assertEquals(2, WaveManager.current.waves.size());
        LightningBolt bolt = (LightningBolt) named("bolt1");
        // The bolt runs from mine2 to laser1, the laser it is later expected to strike out.
        assertSame(named("mine2"), bolt.startObject);
        assertSame(named("laser1"), bolt.endObject);
        // Runs 120 frames with every hazard live.
        for (int f = 0; f < 120; f++)
            frame();
    }

    @Test
    void anEffectSpawnedAtAPointToFollowItsOwnerStaysThere() {
        // The effect is spawned at (300, 200) with the player as owner; after a frame it must
        // still be in play and within 1 unit of x 300.
        VFX effect = VFX.spawn(VFX.smallBlastId, 300, 200, true, 1, player);
        frame();
        assertTrue(PolygonMap.getInstance().gameObjects.contains(effect));
        assertEquals(300, effect.position.x, 1);
    }

    @Test
    void theLaserHurtsThePlayerInItsBeamWhileOn() {
        LaserBeamLegacy laser = (LaserBeamLegacy) named("laser1");
        // With the beam off, the player is put back at (900, 380) every frame and must lose no HP.
        laser.setActive(false);
        float hp = player.currentHP;
        for (int f = 0; f < 10; f++) {
            player.position.set(900, 380);
            frame();
        }
        assertEquals(hp, player.currentHP, "an idle beam does no harm");
        laser.setActive(true);
        // The position is set inside the condition, so the player is back in the beam before every
        // frame.
        runUntil(() -> {
            player.position.set(900, 380);
            return player.currentHP < hp;
        }, 30);
    }

    @Test
    void theWatchRunsOutFiresItsSwitchAndTheHelpTextShowsForItsTime() {
        HelpText help = (HelpText) named("help1");
        Watch watch = (Watch) named("watch1");
        assertFalse(help.activated);
        // game.render is called directly rather than frame(), so no tap dismisses the help text's
        // screen before it is checked.
        for (int f = 0; f < 400 && !watch.isRemoved(); f++)
            game.render();
        assertTrue(watch.isRemoved(), "the watch ran out");
        assertTrue(help.activated, "its switch showed the text");
        // One more render brings up the tutorial screen.
        game.render();
        assertSame(ViewGameplay.screenTutorial, ViewGameplay.currentScreen, "over the stopped game");
        assertEquals("Touch the diver to rescue him", help.text);
        // runUntil taps the screen away, and the help text is then expected to end after its time.
        runUntil(help::isRemoved, 400);
    }

    @Test
    void theBoltStrikesTheLaserOut() {
        LaserBeamLegacy laser = (LaserBeamLegacy) named("laser1");
        LightningBolt bolt = (LightningBolt) named("bolt1");
        // The bolt's life is cut to 0.2 seconds and restarted so that it ends within 60 frames;
        // the laser is expected to be gone within 5 frames after that.
        bolt.lifeTimer.setDuration(0.2f);
        bolt.lifeTimer.start();
        runUntil(bolt::isRemoved, 60);
        runUntil(laser::isRemoved, 5);
    }

    @Test
    void aMarkerMissileFallsWhereThePlayerIsAndHurts() {
        float hp = player.currentHP;
        runUntil(() -> ShooterMapTest.inPlay(MarkerMissle.class) > 0, 600);
        MarkerMissle missile = null;
        // If several missiles are in play, the last one in the object list is kept.
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            if (PolygonMap.getInstance().gameObjects.get(i) instanceof MarkerMissle)
                missile = (MarkerMissle) PolygonMap.getInstance().gameObjects.get(i);
        // It is expected to fall at the player's x, within one unit.
        assertEquals(player.position.x, missile.position.x, 1);
        MarkerMissle falling = missile;
        // Three stages in turn: the missile can do damage, then the player is hurt, then the
        // missile is gone.
        runUntil(() -> falling.canDamage, 300);
        runUntil(() -> player.currentHP < hp, 60);
        runUntil(falling::isRemoved, 120);
    }

    @Test
    void theLaserPowerUpFiresFromThePlayerForItsTime() {
        // Five frames after activation by name, the beam must be firing from the gun's muzzle x
        // and sit in the object list; it stops within 400 frames and is left inactive.
        SecondaryPowerUps.activatePowerUp("laser");
        for (int f = 0; f < 5; f++)
            frame();
        assertTrue(LaserSecondayPowerUp.isFiring);
        assertTrue(PolygonMap.getInstance().gameObjects.contains(LaserSecondayPowerUp.laserBeam));
        assertEquals(ViewGameplay.playerManager.getPlayer().gun.getMuzzleX(), LaserSecondayPowerUp.laserBeam.startPoint.x, 1);
        runUntil(() -> !LaserSecondayPowerUp.isFiring, 400);
        assertFalse(LaserSecondayPowerUp.laserBeam.active);
    }

    @Test
    void theDiverTouchedGivesAPowerUpWithItsMessageAndATapOnItsSlotUsesIt() {
        HumanRescue diver = (HumanRescue) named("diver");
        // With no coin chance and a fixed power-up name, the reward is always the laser.
        diver.coinSpawnChance = 0;
        diver.powerUpName = "laser";
        runUntil(() -> {
            // Each frame the player is put 40 units above the diver, until the diver is removed.
            player.position.set(diver.position.x, diver.position.y + 40);
            return diver.isRemoved();
        }, 200);
        assertEquals("laser", PolygonMap.getInstance().messageQueue.messages.get(0).text, "the reward's message");
        com.taltavik.newgameproject.hud.HUDManager.GUIButtonPowerUp button = com.taltavik.newgameproject.hud.HUDManager.powerUpsByName.get("laser");
        // The reward's button sits in the first power-up slot.
        assertSame(button, com.taltavik.newgameproject.hud.HUDManager.powerUpButtonsByPoint.get(com.taltavik.newgameproject.hud.HUDManager.powerUpSlotPoints.get(0)));
        // 120 frames pass for the message to leave the queue.
        for (int f = 0; f < 120; f++)
            frame();
        assertEquals(0, PolygonMap.getInstance().messageQueue.messages.size(), "the message has gone");
        // The tap lands on the position of the button's normal sprite and goes through the game's
        // input path.
        int x = (int) button.buttonNormal.getPositionX(), y = (int) button.buttonNormal.getPositionY();
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
        frame();
        assertTrue(LaserSecondayPowerUp.isFiring, "the tap fired the laser");
        // Using the power-up frees its slot.
        assertNull(com.taltavik.newgameproject.hud.HUDManager.powerUpButtonsByPoint.get(com.taltavik.newgameproject.hud.HUDManager.powerUpSlotPoints.get(0)));
    }

    @Test
    void theAirstrikeDropsAMissileOnAnEnemyInView() {
        // the view the objects run in follows the player a frame late
        frame();
        runUntil(() -> ShooterMapTest.inPlay(com.taltavik.newgameproject.enemies.EnemyCustomAnim.class) > 0, 200);
        com.taltavik.newgameproject.enemies.EnemyCustomAnim enemy = ShooterMapTest.enemy("plane1");
        // The airstrike needs an enemy in view, so the plane must first come inside it.
        runUntil(() -> MapHazards.inView(enemy.position), 200);
        SecondaryPowerUps.activatePowerUp("airstrike");
        // Exactly one missile is in the air right after activation.
        assertEquals(1, SecondaryPowerUps.missilesInAir);
        MarkerMissle missile = null;
        for (int i = 0; i < PolygonMap.getInstance().gameObjects.size(); i++)
            if (PolygonMap.getInstance().gameObjects.get(i) instanceof MarkerMissle)
                missile = (MarkerMissle) PolygonMap.getInstance().gameObjects.get(i);
        assertFalse(missile.fromPlayer, "the player's missile");
        float hp = enemy.currentHP;
        MarkerMissle falling = missile;
        // Once it lands, the count is back to 0 and the enemy is either hurt or gone.
        runUntil(() -> falling.isRemoved(), 200);
        assertEquals(0, SecondaryPowerUps.missilesInAir, "landed");
        assertTrue(enemy.currentHP < hp || enemy.isRemoved(), "on the enemy");
    }
}
