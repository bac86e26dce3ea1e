/*
 * Checks the music manager's volume fades, queued tracks and playback by state. Every test
 * deallocates the manager first, because its state is static. fadeToEnd calls updateFade up to
 * 2000 times and fails if the fade is still running after that.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.platform.Music;

class MusicManagerTest {

    @BeforeEach
    void setUp() {
        Headless.start();
        MusicManager.deallocate();
    }

    private static void fadeToEnd() {
        for (int i = 0; i < 2000 && MusicManager.isFading; i++)
            MusicManager.updateFade();
        assertFalse(MusicManager.isFading);
    }

    @Test
    void fadeInRisesToTheDefaultVolume() {
        MusicManager.playWithFadeIn(0.8f, "a.ogg", -1);
        // A fade-in starts silent, and its first step already raises the volume.
        assertEquals(0f, MusicManager.currentMusic.getVolume());
        MusicManager.updateFade();
        assertTrue(MusicManager.currentMusic.getVolume() > 0f);
        fadeToEnd();
        assertEquals(0.8f, MusicManager.currentMusic.getVolume());
    }

    @Test
    void fadeOutFallsFromTheDefaultVolumeToSilence() {
        // playImmediately starts at 0.5; the first fade-out step must leave the volume strictly
        // between 0 and 0.5.
        MusicManager.playImmediately(0.5f, "a.ogg", -1);
        MusicManager.fadeOutMusic();
        MusicManager.updateFade();
        float volume = MusicManager.currentMusic.getVolume();
        assertTrue(volume > 0f && volume < 0.5f, "" + volume);
        fadeToEnd();
        assertEquals(0f, MusicManager.currentMusic.getVolume());
    }

    @Test
    void queuedTrackStartsAfterTheCurrentOneFadesOut() {
        MusicManager.playImmediately(0.5f, "a.ogg", -1);
        Music first = MusicManager.currentMusic;
        MusicManager.queueMusic(0.7f, "b.ogg", -1);
        // The first fade ends with the queued track taking over and pendingPath cleared; a second
        // fade brings the new track up to its 0.7.
        fadeToEnd();
        assertNotSame(first, MusicManager.currentMusic);
        assertNull(MusicManager.pendingPath);
        fadeToEnd();
        assertEquals(0.7f, MusicManager.currentMusic.getVolume());
    }

    @Test
    void onlyStateOneHasMusicAndHalfVolumeHalves() {
        // State 2 plays nothing, while state 1 plays a track with a default volume of 0.6.
        MusicManager.playForState(2);
        assertNull(MusicManager.currentMusic);
        MusicManager.playForState(1);
        assertEquals(0.6f, MusicManager.currentMusic.getDefaultVolume());
        MusicManager.playAtHalfVolume(0.8f, "a.ogg", 1);
        // Half volume of 0.8 gives a musicVolume of 0.4.
        assertEquals(0.4f, MusicManager.musicVolume);
    }
}
