/*
 * Checks how the land mine is configured and how it arms. Each test starts from a fresh map
 * holding one mine with range 100 and a 0.5 s interval. The mine arms only when the player is
 * strictly inside its range, stays armed after the player leaves, and explodes once the interval
 * has passed in real time. When it explodes it adds its explosion object to the level and damages
 * a nearby player exactly once. The arm timer measures elapsed time, so the tests poll with short
 * sleeps under a five-second cap.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import com.taltavik.Headless;
import com.taltavik.gamemanager.PolygonMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LandMineTest {

    ShooterTestPlayer player;
    LandMine mine;

    @BeforeEach
    void setUp() {
        Headless.start();
        PolygonMap.reset();
        player = ShooterTestPlayer.makeTheLevelsPlayer();
        EntityMapInfo info = new EntityMapInfo();
        info.name = "mine";
        info.attributes.put("range", "100");
        info.attributes.put("timeInterval", "0.5");
        mine = new LandMine(info);
        PolygonMap.getInstance().addEntity(mine);
    }

    @Test
    void theCsvGivesTheDefaultsAndTheMapOverridesThem() {
        assertEquals(100, mine.range);
        // The map's timeInterval attribute becomes armDelay, while HP and damage come from the
        // shared config.
        assertEquals(0.5f, mine.armDelay);
        assertEquals(LandMine.sharedConfig.HP, mine.maxHP);
        assertEquals(mine.maxHP, mine.currentHP);
        assertEquals(LandMine.sharedConfig.damage, mine.damage);
        assertTrue(mine.maxHP > 0 && mine.damage > 0);
    }

    @Test
    void aMineArmsOnlyWithThePlayerInRangeAndExplodesAfterItsInterval() throws InterruptedException {
        // A distance of 100 equals the range, so the range check must be strict for the mine to
        // stay unarmed.
        player.position.set(100, 0);
        for (int i = 0; i < 10; i++)
            mine.update();
        assertFalse(mine.armTimer.isEnabled(), "a player exactly at range leaves the mine alone");

        player.position.set(60, 0);
        mine.update();
        assertTrue(mine.armTimer.isEnabled(), "armed");
        player.position.set(1000, 0);
        for (int i = 0; i < 3; i++)
            mine.update();
        assertFalse(mine.isRemoved(), "the interval has not passed yet");
        assertTrue(mine.armTimer.isEnabled(), "leaving the range does not disarm it");

        // The loop polls in real time because the arm timer counts elapsed seconds; the 5 s cap
        // ends the loop if the mine never goes off.
        long start = System.nanoTime();
        while (!mine.isRemoved() && System.nanoTime() - start < 5_000_000_000L) {
            mine.update();
            Thread.sleep(2);
        }
        assertTrue(mine.isRemoved(), "exploded");
        assertTrue(mine.armTimer.getElapsedTime() < mine.armDelay);
        assertTrue(PolygonMap.getInstance().gameObjects.contains(mine.explosionFrame), "the explosion is in the level");
    }

    @Test
    void theBlastOfAnArmedMineHurtsThePlayerNearIt() throws InterruptedException {
        // Gives the player a 40x40 box on the player layer so it takes part in collisions.
        player.collision = new com.taltavik.gamemanager.collisions.CollisionAABB(player, 40, 40);
        player.collision.setLayer("playerLayer");
        player.currentHP = player.maxHP = 100;
        player.position.set(60, 0);
        PolygonMap.getInstance().addEntity(player);
        long start = System.nanoTime();
        while (!mine.isRemoved() && System.nanoTime() - start < 5_000_000_000L) {
            // This is checked on every frame, so any damage taken before the explosion fails the
            // test at once.
            assertEquals(100, player.currentHP, "no harm before the blast");
            PolygonMap.getInstance().update();
            Thread.sleep(2);
        }
        assertTrue(mine.isRemoved(), "exploded");
        assertEquals(100 - mine.damage, player.currentHP, "the blast took the mine's damage off");
        // One more map update must not apply the blast again.
        PolygonMap.getInstance().update();
        assertEquals(100 - mine.damage, player.currentHP, "once");
    }
}
