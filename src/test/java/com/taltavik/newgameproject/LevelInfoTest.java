/*
 * Checks level availability, stars and the rank string for episode 1. Each test reloads the
 * episode on a headless platform, so the values are read back from storage.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.platform.Storage;

class LevelInfoTest {

    @BeforeEach
    void load() {
        Headless.start();
        LevelInfo.initEpisode(1);
    }

    @Test
    void onlyTheFirstLevelIsOpenAndAnUnlockedOneStaysOpenAfterARestart() {
        assertTrue(LevelInfo.getLevelById(0).getAvailable());
        assertFalse(LevelInfo.getLevelById(1).getAvailable());

        LevelInfo.setCurrentLevel(LevelInfo.getLevelById(0));
        LevelInfo.unlockNextLevel();
        // Reloading the episode reads the unlock back from storage, which shows it was saved.
        LevelInfo.initEpisode(1);

        assertTrue(LevelInfo.getLevelById(1).getAvailable());
        assertFalse(LevelInfo.getLevelById(2).getAvailable());
    }

    @Test
    void starsFollowTheScoreAndTheBestIsKept() {
        LevelInfo.setCurrentLevel(LevelInfo.getLevelById(1));
        // After scores of 75 and then 55, the best (3 stars) is stored under Level2 and the latest
        // (2) under LevelCurrent2, so level id 1 uses suffix 2. getStarsForLevel follows the
        // latest score, so a later 10 gives 1.
        LevelInfo.saveStarsForScore(75);
        LevelInfo.saveStarsForScore(55);
        assertEquals(2, LevelInfo.getStarsForLevel(1));
        assertEquals("2", Storage.getValue("LevelStarInfo_LevelCurrent2", null));
        assertEquals("3", Storage.getValue("LevelStarInfo_Level2", null));
        LevelInfo.saveStarsForScore(10);
        assertEquals(1, LevelInfo.getStarsForLevel(1));
    }

    @Test
    void rankStringGivesEachLaterLevelItsPairAndShowsItWhenAboveZero() {
        // The string holds one two-digit pair per level, making it twice the level count long; the
        // test expects level 1 to read 3 and level 2 to read 0.
        StringBuilder ranks = new StringBuilder("0300");
        for (int i = 2; i < LevelInfo.levelList.size(); i++)
            ranks.append("00");
        Storage.save("InGameRankKeyEpisode1_NEW", ranks.toString());
        LevelInfo.loadRankString();

        assertEquals(3, LevelInfo.getLevelById(1).spareIndex);
        assertTrue(LevelInfo.getLevelById(1).getVisible());
        assertEquals(0, LevelInfo.getLevelById(2).spareIndex);
    }
}
