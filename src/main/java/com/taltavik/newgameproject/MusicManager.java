/*
 * Controls one current music track through static state, with fades driven by updateFade. Fade
 * requests set a target volume in fadePosition, a fade step, and a pending action, then set
 * isFading; updateFade must be called regularly to move the volume toward the target and, once it
 * reaches it exactly, run the pending action. Pending actions can suspend, resume, or release the
 * track and start a new one with a fade-in. Direct calls such as playImmediately and releaseMusic
 * act at once and do not check the fade state.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Music;

public class MusicManager {

    public static Music currentMusic;
    public static float musicVolume;
    public static boolean isFading = false;
    public static float fadePosition;
    /**
     * Lerp factor per updateFade call; processPendingAction and deallocate reset it to 0.01.
     */
    public static float fadeStep = 0.01f;
    public static int pendingAction;
    public static float pendingVolume;
    public static String pendingPath = null;
    public static int pendingLoops;

    /**
     * Pending-action codes read by processPendingAction; ACTION_FADE_OUT_ONLY and
     * ACTION_FADE_IN_ONLY have no case there, so they only reset state.
     */
    private static final int ACTION_NONE = -999;
    private static final int ACTION_SUSPEND = 1000;
    private static final int ACTION_FADE_OUT_ONLY = 1001;
    private static final int ACTION_RESUME = 1002;
    private static final int ACTION_FADE_IN_ONLY = 1003;
    private static final int ACTION_PLAY_NEW = 1004;

    public static Music createMusic(float volume, String path, int loops) {
        // Records the requested volume so restoreVolume can return to it later.
        musicVolume = volume;
        return new Music(volume, path, loops);
    }

    public static void playForState(int gameState) {
        // Any current track is stopped and released first. Only state 1 creates the menu music;
        // any other state leaves no music.
        suspendMusic();
        releaseMusic();
        switch (gameState) {
            case 1:
                currentMusic = createMenuMusic();
                break;
        }
    }

    public static Music createMenuMusic() {
        musicVolume = 0.6f;
        return new Music(0.6f, "audio/music/menuMusic/menuMusic.ogg", -1);
    }

    public static void suspendMusic() {
        if (currentMusic == null) return;
        currentMusic.stop();
    }

    public static void releaseMusic() {
        if (currentMusic == null) return;
        // The reference is cleared only if stop and dispose succeed; an exception is printed and
        // the track stays set.
        try {
            currentMusic.stop();
            currentMusic.dispose();
            currentMusic = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resumeMusic() {
        if (currentMusic == null) return;
        currentMusic.resume();
    }

    public static void playImmediately(float volume, String path, int loops) {
        releaseMusic();
        currentMusic = createMusic(volume, path, loops);
        // pauseMusic calls play on the track, so this starts playback without a fade.
        pauseMusic();
    }

    public static void pauseMusic() {
        if (currentMusic == null) return;
        currentMusic.play();
    }

    public static void playWithFadeIn(float volume, String path, int loops) {
        releaseMusic();
        currentMusic = createMusic(volume, path, loops);
        fadeInMusic();
    }

    public static void fadeOutMusic() {
        if (currentMusic == null) return;
        // Starts from the track's default volume with silence as the target.
        currentMusic.setVolume(currentMusic.getDefaultVolume());
        fadePosition = 0.0f;
        pendingAction = ACTION_FADE_OUT_ONLY;
        isFading = true;
        pauseMusic();
    }

    public static void fadeInMusic() {
        // Volume starts at 0 with the default volume as the target. This method reads currentMusic
        // without a null check, so a track must exist.
        currentMusic.setVolume(0.0f);
        fadePosition = currentMusic.getDefaultVolume();
        pendingAction = ACTION_FADE_IN_ONLY;
        currentMusic.play();
        isFading = true;
    }

    /**
     * Fades to silence at the given step, then stops the track through ACTION_SUSPEND.
     */
    public static void fadeOut(float speed) {
        fadePosition = 0.0f;
        pendingAction = ACTION_SUSPEND;
        isFading = true;
        fadeStep = speed;
    }

    /** The level's boss is beaten: its music fades out to silence quickly. */
    public static void fadeOutQuickly() {
        fadeOut(0.05f);
    }

    public static void fadeOutToSilence() {
        fadeOut(0.01f);
    }

    /**
     * Fades the current track to silence, then releases it and starts the stored track with a
     * fade-in. With no current track updateFade returns early, so the queued track does not start.
     */
    public static void queueMusic(float volume, String path, int loops) {
        fadePosition = 0.0f;
        pendingAction = ACTION_PLAY_NEW;
        isFading = true;
        pendingVolume = volume;
        pendingPath = path;
        pendingLoops = loops;
    }

    /**
     * The target is 0, so the current track fades to silence before resumeMusic is called.
     */
    public static void queueResume() {
        fadePosition = 0.0f;
        pendingAction = ACTION_RESUME;
        isFading = true;
    }

    public static void updateFade() {
        // Does nothing unless a fade was requested and a track exists.
        if (!isFading || currentMusic == null) return;

        float targetVolume = fadePosition;
        float currentVolume = currentMusic.getVolume();
        float newVolume = Utility.lerp(currentVolume, targetVolume, fadeStep);

        currentMusic.setVolume(newVolume);

        // The fade ends only when the volume equals the target exactly, so the pending action
        // waits until the lerp lands on that value.
        if (currentMusic.getVolume() == targetVolume) {
            isFading = false;
            processPendingAction();
        }
    }

    public static void processPendingAction() {
        switch (pendingAction) {
            case ACTION_SUSPEND:
                suspendMusic();
                break;

            case ACTION_RESUME:
                resumeMusic();
                break;

            case ACTION_PLAY_NEW:
                // The queued values are cleared after use so a later fade cannot replay them.
                playWithFadeIn(pendingVolume, pendingPath, pendingLoops);
                pendingVolume = -1;
                pendingPath = null;
                pendingLoops = -1;
                break;
        }
        // Every completed fade restores the default step and clears the pending action, including
        // cases with no matching branch.
        fadeStep = 0.01f;
        pendingAction = ACTION_NONE;
    }

    public static boolean isPlaying() {
        if (currentMusic != null) return currentMusic.isPlaying();
        return false;
    }

    public static void deallocate() {
        // Clears the pending action before releasing so no queued action survives teardown.
        pendingAction = ACTION_NONE;
        releaseMusic();
        fadePosition = 1f;
        isFading = false;
        pendingVolume = 1f;
        pendingPath = null;
        pendingLoops = -1;
        fadeStep = 0.01f;
    }

    public static Music playAtHalfVolume(float volume, String path, int loops) {
        releaseMusic();
        // Halves the requested volume: 0.8 becomes 0.4, and createMusic records 0.4 as
        // musicVolume, so restoreVolume returns to half volume.
        float currentVolume = volume * 0.5f;
        currentMusic = createMusic(currentVolume, path, loops);
        fadeInMusic();
        return currentMusic;
    }

    public static void setVolume(float volume){
        if(currentMusic!=null){
            currentMusic.setVolume(volume);
        }
    }
    public static void restoreVolume(){
        if(currentMusic!=null){
            currentMusic.setVolume(musicVolume);
        }
    }

    /**
     * Pauses rather than stops, leaving the track in place for resumeMusic.
     */
    public static void stopMusic(){
        if (currentMusic != null){
            currentMusic.pause();
        }
    }
}
