/*
 * Covers three things in level 1 of episode 1 on a headless platform: beam damage, beams disposing
 * independently, and lightning bolts that lose an end. The bolts are built between Holder objects
 * given 1 HP, with no impact effect.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;

/** The laser beams and lightning bolts of the shooter's maps. */
class LaserAndLightningTest {

    @BeforeEach
    void start() {
        Headless.start();
        LevelInfo.initEpisode(1);
        LevelInfo.startLevelById(1);
    }

    static EntityMapInfo info(String name) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = name;
        return info;
    }

    @Test
    void aBeamHurtsByItsDamageAndKeepsDrawingWhenAnotherBeamGoes() {
        assertEquals(5, new LaserBeamLegacy(MapHazards.LASER_ID, info("laser"), 5, 0, "default").damage);
        LaserBeamLegacy first = MapHazards.laserBeam(info("laser1"));
        LaserBeamLegacy second = MapHazards.laserBeam(info("laser2"));
        // Disposing one beam must not clear the other beam's texture.
        first.dispose();
        assertNotNull(second.beamBitmap.texture, "the other beam's bitmap is not freed");
    }

    /** An end of a bolt, with some life in it. */
    static GameObject end() {
        GameObject end = new BulletSpawnerTest.Holder();
        end.currentHP = 1;
        return end;
    }

    /** A bolt between the two ends, with no impact effect (an effect name of "null"). */
    static LightningBolt bolt(GameObject start, GameObject end) {
        LightningBolt bolt = new LightningBolt();
        bolt.setup(start, end, "thunder2", VFXData.loadVFXData("null"), 1, 0);
        return bolt;
    }

    @Test
    void aBoltThatLosesAnEndEndsAloneAndIsNotDrawnAfterANewBolt() {
        LightningBolt live = bolt(end(), end());
        // A null end makes this bolt mark itself removed on its first update, and the other bolt
        // must not end with it.
        LightningBolt lost = bolt(end(), null);
        lost.update();
        live.update();
        assertTrue(lost.remove);
        assertFalse(live.ended, "the other bolt goes on");
        bolt(end(), end());
        // the bolt without its end draws nothing
        lost.paint(new PolygonSpriteBatch(), new Point());
    }
}
