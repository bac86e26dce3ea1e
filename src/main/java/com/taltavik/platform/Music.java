/*
 * Wraps a libGDX streamed Music loaded from an internal file. play, pause and stop go straight to
 * the stream, and volume changes go through setVolume so that the cached value and the stream stay
 * equal.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

/**
 * One music track streamed from a file. loops below 0 repeats it for ever. The volume set last is
 * the one read back, so fades can land on their target exactly.
 */
public class Music {

    public com.badlogic.gdx.audio.Music music;
    public float defaultVolume;
    public float volume;

    public Music(float volume, String path, int loops) {
        music = Gdx.audio.newMusic(Gdx.files.internal(path));
        // Only the sign of loops counts: 0 or any positive count plays the track once, and a
        // negative count repeats it.
        music.setLooping(loops < 0);
        defaultVolume = volume;
        setVolume(volume);
    }

    public void play() {
        music.play();
    }

    public void pause() {
        music.pause();
    }

    /**
     * Calling play on a paused libGDX track continues from where it paused.
     */
    public void resume() {
        music.play();
    }

    public void stop() {
        music.stop();
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        music.setVolume(volume);
    }

    public float getVolume() {
        return volume;
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    public void dispose() {
        music.dispose();
    }

    /** The listener hears when the track has played to its end. */
    public void setListener(final MusicEventListener listener) {
        // A null listener clears the completion callback; otherwise each completion is passed on
        // to onComplete.
        music.setOnCompletionListener(listener == null ? null : new com.badlogic.gdx.audio.Music.OnCompletionListener() {
            @Override
            public void onCompletion(com.badlogic.gdx.audio.Music finished) {
                listener.onComplete();
            }
        });
    }

    public void setCompletionListener(MusicEventListener listener) {
        setListener(listener);
    }
}
