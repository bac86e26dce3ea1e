/*
 * Drives BulletSpawner from attribute maps without a map file: each spawner gets a do-nothing
 * Holder as parent, update() steps its spawn and activation timers, and fired bullets land in
 * PolygonMap's custom-bullet list. The tests cover the parsing of value lists, burst counts,
 * simultaneous shots, fan aim, the choice of critical impact, random patterns, and pooled bullets
 * whose old lifetime must not carry over. PolygonMap is reset before each test, but pooled bullets
 * are reused by later tests, so a test that leaves bullets in play destroys them to return them to
 * the pool.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;

class BulletSpawnerTest {

    /** The object a spawner hangs from (spawners turn their parent towards their aim). */
    static class Holder extends GameObject {
        Holder() {
            super(1);
        }

        @Override
        public void update() {
        }

        @Override
        public void paint(PolygonSpriteBatch batch, Point cameraOffset) {
        }

        @Override
        public boolean onCollision(GameObject other) {
            return false;
        }
    }

    @BeforeEach
    void start() {
        Headless.start();
        PolygonMap.reset();
    }

    /**
     * Arguments pair up as key then value, so "maxNoOfBullets", "3" sets one attribute; the
     * spawner is given a Holder parent before any update can turn it.
     */
    private static BulletSpawner spawner(String... attributes) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = "spawner";
        for (int i = 0; i < attributes.length; i += 2)
            info.attributes.put(attributes[i], attributes[i + 1]);
        BulletSpawner spawner = new BulletSpawner(info);
        spawner.parent = new Holder();
        return spawner;
    }

    @Test
    void listEntriesAreNumbersOrRangesAndRangesWithAnFAreFloatRanges() {
        // The list holds a plain number, a whole range and, marked by the f suffix, a float range.
        BulletSpawner spawner = spawner("activate", "false", "bulletSpeedRange", "4,2-3,1.5f-2.5f");
        BulletSpawner.MultiValueList speeds = spawner.speedValues;
        assertEquals(3, speeds.elements.size());
        assertTrue(speeds.elements.get(0) instanceof BulletSpawner.SingleFloat);
        assertTrue(speeds.elements.get(1) instanceof BulletSpawner.RangeInt);
        assertTrue(speeds.elements.get(2) instanceof BulletSpawner.RangeFloat);

        boolean sawTwo = false, sawThree = false, sawFraction = false;
        for (int i = 0; i < 300; i++) {
            // the list is read in turn: the number, the whole range, the float range, again
            assertEquals(4f, speeds.getNextValue());
            float whole = speeds.getNextValue();
            assertTrue(whole == 2 || whole == 3, "2-3 gives 2 or 3, not " + whole);
            sawTwo |= whole == 2;
            sawThree |= whole == 3;
            float fraction = speeds.getNextValue();
            // The check allows up to 2.6, a tenth past the stated end of the range.
            assertTrue(fraction >= 1.5f && fraction <= 2.6f, "1.5f-2.5f gives a float from 1.5, not " + fraction);
            // A value that differs from its int cast has a fraction, which only the float range
            // can give.
            sawFraction |= fraction != (int) fraction;
        }
        assertTrue(sawTwo && sawThree, "both ends of a whole range come up");
        assertTrue(sawFraction, "a float range gives fractions");
    }

    @Test
    void aSpawnerFiresItsCountOfBulletsAndThenWaits() {
        // A 0.001-second interval fires a bullet on nearly every update, while the 1000-second
        // activation timer keeps a second burst out of the 20 updates.
        BulletSpawner spawner = spawner("maxNoOfBullets", "3", "spawnInterval", "0.001", "activationTimer", "1000", "bulletSpeedRange", "5");
        PolygonMap.getInstance().addEntity(spawner);
        for (int frame = 0; frame < 20; frame++)
            spawner.update();
        assertEquals(3, spawner.bulletsFired);
        assertEquals(3, PolygonMap.getInstance().getCustomBullets().size());
        assertFalse(spawner.spawnTimer.isEnabled(), "spawning stops at the count");
        assertTrue(spawner.activationTimer.isEnabled(), "the activation timer starts the next burst");
    }

    @Test
    void simultaneousBulletsFireTogetherInOneShot() {
        BulletSpawner spawner = spawner("maxNoOfBullets", "4", "simultaneousBullets", "4", "spawnInterval", "0.001", "activationTimer", "1000");
        // Two updates are enough for a shot here, and all 4 bullets come out together.
        spawner.update();
        spawner.update();
        assertEquals(4, PolygonMap.getInstance().getCustomBullets().size());
    }

    @Test
    void aFanAbove270AimsItsParentAtItsMiddle() {
        // Four angles from 290 to 330 fire at once, and the parent is expected to turn to the
        // fan's middle, (290 + 330) / 2 = 310.
        BulletSpawner spawner = spawner("angleRange", "290,300,320,330", "simultaneousBullets", "4", "spawnInterval", "0.001", "activationTimer", "1000");
        spawner.update();
        spawner.update();
        assertEquals(310, spawner.parent.targetAngle, 0.01f);
    }

    @Test
    void aCriticalImpactIsOneOfTheImpactsListedForTheCriticalAnimation() {
        // the impacts' config lists "impact_red1-impact_red2" for enemyBullet1, the critical animation by default
        String name = spawner().critImpactVFX.name;
        assertTrue(name.equals("impact_red1") || name.equals("impact_red2"), name);
    }

    @Test
    void aRandomPatternSpawnerFiresEachOfItsPatterns() {
        // The two patterns are separated by a pipe; postInitialize builds the pattern list before
        // fireShot is called by hand.
        BulletSpawner spawner = spawner("patterns", "line|cross", "patternType", "random", "activate", "false");
        spawner.postInitialize();
        boolean sawLast = false;
        // Fires up to 30 shots, stopping once the second pattern, "cross", is current.
        for (int shot = 0; shot < 30 && !sawLast; shot++) {
            spawner.fireShot();
            sawLast = spawner.currentPattern == spawner.patterns.get(1);
        }
        assertTrue(sawLast, "the last pattern comes up");
        // the bullets go back to the pool that later tests fire from
        for (CustomBullet bullet : PolygonMap.getInstance().getCustomBullets())
            bullet.destroy();
    }

    @Test
    void aPooledBulletWithoutLifeTimeIsNotEndedByTheTimerOfItsLastUse() {
        BulletSpawner timed = spawner("lifeTime", "0.1", "maxNoOfBullets", "1", "spawnInterval", "0.001", "activationTimer", "1000");
        BulletSpawner endless = spawner("maxNoOfBullets", "1", "spawnInterval", "0.001", "activationTimer", "1000");
        // both in the middle of the view (as the tests before left it), so the bullet stays in it
        timed.position.set(PolygonMap.cameraRect.x + PolygonMap.cameraRect.width / 2, PolygonMap.cameraRect.y + PolygonMap.cameraRect.height / 2);
        endless.position.set(timed.position.x, timed.position.y);
        timed.update();
        timed.update();
        // The only bullet of the timed spawner, which has a 0.1-second life.
        CustomBullet bullet = PolygonMap.getInstance().getCustomBullets().get(0);
        // shot down before its time ran out, it goes back to the pool
        bullet.destroy();
        // The endless spawner has no lifeTime and is expected to be handed the bullet that was
        // just destroyed.
        endless.update();
        endless.update();
        assertFalse(bullet.remove, "the pool gave the same bullet again");
        // If the 0.1-second timer from the bullet's first use were still running, these updates
        // would end it.
        for (int frame = 0; frame < 30; frame++)
            bullet.update();
        assertFalse(bullet.remove);
    }
}
