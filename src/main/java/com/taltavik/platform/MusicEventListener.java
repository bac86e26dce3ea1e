/*
 * Music.setListener calls onComplete when the track reaches its end.
 */
package com.taltavik.platform;

/**
 * Hears when a music track has finished playing (a looping track never finishes).
 */
public interface MusicEventListener {

    void onComplete();
}
