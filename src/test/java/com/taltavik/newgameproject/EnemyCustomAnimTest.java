package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.views.ViewGameplay;

/** The enemies of a survival mode's first wave, in play. */
class EnemyCustomAnimTest {

    EnemyCustomAnim first, second;

    @BeforeEach
    void start() {
        Headless.start();
        // without a view, as in ShooterMapTest: the effect pools an earlier test's level left go
        VFX.releasePool();
        AdditiveVFX.additivePool = null;
        ShooterMapTest.load(1002);
        ShooterMapTest.standInPlayer();
        ShooterMapTest.runUntil(() -> ShooterMapTest.inPlay(EnemyCustomAnim.class) == 2, 90);
        first = ShooterMapTest.enemy("plane1");
        second = ShooterMapTest.enemy("plane2");
    }

    @AfterEach
    void end() {
        if (ViewGameplay.getInstance() != null)
            ViewGameplay.getInstance().release();
        PolygonMap.reset();
        ViewGameplay.loadConfig();
    }

    @Test
    void anEnemyWithARotateBoneButNoShadowPivotBoneTurnsWithItsRotation() {
        // as the constructor finds a bone named rotate; the plane has no shadowPivot bone
        first.rotateBone = first.animation.spineSkeleton.skeleton.findBone("gun");
        assertNull(first.shadowPivotBone);
        first.rotation = 30;
        ShooterMapTest.runUntil(() -> first.rotateBone.getRotation() == first.rotation, 5);
    }

    @Test
    void anEnemyReleasedLeavesTheSnipersRayToTheEnemiesStillInPlay() {
        assertNotNull(EnemyCustomAnim.rayBitmap);
        first.dispose();
        assertNotNull(EnemyCustomAnim.rayBitmap, "plane2 still draws it");
    }
}
