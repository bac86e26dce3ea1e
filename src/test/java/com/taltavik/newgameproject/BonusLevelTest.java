/*
 * Checks the bonus-level pool: LevelInfo turns a one-based level range into an array of zero-based
 * ids with a NumberPool over it, and selectReplayLevel draws from that pool. Each test reloads the
 * episode, so the pool starts from the configured range.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;

class BonusLevelTest {

    @BeforeEach
    void load() {
        Headless.start();
        LevelInfo.initEpisode(1);
    }

    @Test
    void thePoolHoldsTheRangeTheRemoteConfigGives() {
        // initEpisode builds it from Game.minRandomLevel to Game.maxRandomLevel (zero-based ids),
        // capped at the last level of the list
        int last = Math.min(Game.maxRandomLevel, LevelInfo.levelList.size());
        assertEquals(last - Game.minRandomLevel + 1, LevelInfo.randomLevelPoolIds.length);
        assertEquals(Game.minRandomLevel - 1, (int) LevelInfo.randomLevelPoolIds[0]);

        // Levels 5 to 20 give 11 ids, 9 to 19, so the start is expected to be raised to level 10.
        LevelInfo.buildRandomPool(5, 20);
        assertEquals(11, LevelInfo.randomLevelPoolIds.length);
        for (int i = 0; i < 100; i++) {
            int id = LevelInfo.randomLevelPool.takeRandom();
            assertTrue(id >= 9 && id <= 19, "" + id);
        }
        // an empty range: from 10 to the last level
        LevelInfo.buildRandomPool(30, 20);
        assertEquals(9, (int) LevelInfo.randomLevelPoolIds[0]);
        assertEquals(LevelInfo.levelList.size() - 1, (int) LevelInfo.randomLevelPoolIds[LevelInfo.randomLevelPoolIds.length - 1]);
    }

    @Test
    void aBonusLevelIsALevelOfThePoolUnderItsBonusName() {
        // Levels 12 to 16 are ids 11 to 15, and every draw must land in that span under mode 1001.
        LevelInfo.buildRandomPool(12, 16);
        for (int i = 0; i < 20; i++) {
            LevelInfo.selectReplayLevel();
            Level level = LevelInfo.getCurrentLevel();
            assertTrue(level.getIndex() >= 11 && level.getIndex() <= 15, "" + level.getIndex());
            // The bonus name is built from the level's area text and its mission number.
            assertEquals("Bonus Level " + level.getAreaText() + "-" + level.getMission(), level.getMissionName());
            assertEquals(1001, LevelInfo.currentMode.id);
        }
    }
}
