/*
 * Loads one sound effect, falling back from a missing .ogg to a .wav of the same name, and reads
 * its length from the file header so every play can be given an end time. play records each play
 * id with that end time in a per-instance map, prunes ended entries from it, and uses it to cap
 * how many copies sound together. A static map shared by all instances holds the last play on each
 * named channel, so a new play there stops it, whichever Sound it belonged to. stop, release and
 * dispose clear the map along with the audio.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One sound effect file, played through libGDX; SoundManager keeps one per path. A path ending
 * in ".ogg" whose file is missing is played from the ".wav" file of the same name when there is one.
 */
public class Sound {

    /** The sound playing on each named channel; a new sound on a channel stops the one before. */
    private static final Map<String, Object[]> channels = new LinkedHashMap<String, Object[]>();

    /** The path the sound was loaded from (SoundManager checks it for "click.ogg"). */
    public String path;
    /** How many copies may play at once; -1 for any number. At the limit the oldest is stopped. */
    public int flags;
    /** Length of the file in seconds, 0 when it cannot be read from the file. */
    public float duration;

    private final com.badlogic.gdx.audio.Sound sound;
    /** Play ids still sounding, with the time (ms) each ends; Long.MAX_VALUE while looping. */
    private final LinkedHashMap<Long, Long> playing = new LinkedHashMap<Long, Long>();

    public Sound(String path, int flags) {
        this.path = path;
        this.flags = flags;
        FileHandle file = Gdx.files.internal(path);
        // Only a missing .ogg path is redirected: with hit.ogg absent and hit.wav present the .wav
        // loads and duration comes from it; the error below names the path asked for.
        if (!file.exists() && path.endsWith(".ogg")) {
            FileHandle wav = Gdx.files.internal(path.substring(0, path.length() - 4) + ".wav");
            if (wav.exists()) {
                file = wav;
            }
        }
        if (!file.exists()) {
            throw new GdxRuntimeException("Sound file not found: " + path);
        }
        duration = readDuration(file);
        sound = Gdx.audio.newSound(file);
    }

    /** Plays the sound at full volume; returns the play id (-1 when it could not play). */
    public long play(boolean loop) {
        return play(1f, loop, null);
    }

    /**
     * Plays the sound at the volume, looping or once. With a channel name, the sound that last
     * played on that channel is stopped first.
     */
    public synchronized long play(float volume, boolean loop, String channel) {
        forgetFinished();
        if (flags > 0) {
            // The map keeps insertion order, so its first key is the oldest play: with flags 2 and
            // two copies sounding, one stop leaves one and the new copy becomes the second. Flags
            // of 0 or -1 skip the cap.
            while (playing.size() >= flags) {
                Long oldest = playing.keySet().iterator().next();
                stop(oldest);
            }
        }
        if (channel != null) {
            Object[] previous = channels.get(channel);
            if (previous != null) {
                ((Sound) previous[0]).stop((Long) previous[1]);
            }
        }
        long id = loop ? sound.loop(volume) : sound.play(volume);
        // libGDX answers -1 when it could not start the sound; nothing is recorded and the channel
        // keeps its earlier entry.
        if (id == -1) {
            return -1;
        }
        // A one-shot play started at t ms with a 1.5 s duration ends at t + 1500; a duration of 0
        // ends it at once, so the next prune drops it.
        long end = loop ? Long.MAX_VALUE : System.currentTimeMillis() + (long) (duration * 1000);
        playing.put(id, end);
        if (channel != null) {
            channels.put(channel, new Object[]{this, id});
        }
        return id;
    }

    /** True while the copy with this play id is still sounding. */
    public synchronized boolean isPlaying(long id) {
        forgetFinished();
        return playing.containsKey(id);
    }

    /** Stops every copy of the sound that is playing. */
    public synchronized void release() {
        stop();
    }

    /** Pauses every copy of the sound. */
    public void pause() {
        // The libGDX call takes no play id, so every copy pauses at once.
        sound.pause();
    }

    public void resume() {
        sound.resume();
    }

    /** Stops the copy with this play id. */
    public synchronized void stop(long id) {
        sound.stop(id);
        playing.remove(id);
    }

    /** Stops every copy. */
    public synchronized void stop() {
        sound.stop();
        playing.clear();
    }

    /** Stops and frees the sound; it cannot play afterwards. */
    public synchronized void dispose() {
        stop();
        sound.dispose();
    }

    private void forgetFinished() {
        long now = System.currentTimeMillis();
        // Looping copies carry Long.MAX_VALUE, so only a stop removes them.
        playing.values().removeIf(end -> end <= now);
    }

    /** Reads the length in seconds from a WAV or Ogg Vorbis header; 0 if neither can be read. */
    public static float readDuration(FileHandle file) {
        try {
            byte[] data = file.readBytes();
            // The format is told by the first four bytes, not the file name; a file matching
            // neither, or an exception while reading, yields 0.
            if (data.length > 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
                return wavDuration(data);
            }
            if (data.length > 58 && data[0] == 'O' && data[1] == 'g' && data[2] == 'g' && data[3] == 'S') {
                return oggDuration(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static float wavDuration(byte[] data) {
        int byteRate = 0;
        // The walk starts past the 12-byte RIFF header and moves from chunk to chunk by each
        // chunk's size.
        int pos = 12;
        while (pos + 8 <= data.length) {
            String chunk = new String(data, pos, 4);
            int size = readIntLE(data, pos + 4, 4);
            if (chunk.equals("fmt ")) {
                byteRate = readIntLE(data, pos + 16, 4);
            } else if (chunk.equals("data")) {
                // The data size over the byte rate is the length: 352800 bytes at 176400 bytes per
                // second gives 2.0 s; a data chunk met before any fmt chunk gives 0.
                return byteRate > 0 ? size / (float) byteRate : 0;
            }
            // A chunk of odd size is followed by one pad byte.
            pos += 8 + size + (size & 1);
        }
        return 0;
    }

    private static float oggDuration(byte[] data) {
        // The identification header of the first page holds the sample rate; the granule position
        // of the last page is the number of samples.
        int sampleRate = readIntLE(data, 27 + (data[26] & 0xff) + 12, 4);
        long samples = 0;
        // Scanning backwards from 14 bytes before the end finds the last page first and keeps the
        // granule read at pos + 6 inside the array.
        for (int pos = data.length - 14; pos >= 0; pos--) {
            if (data[pos] == 'O' && data[pos + 1] == 'g' && data[pos + 2] == 'g' && data[pos + 3] == 'S') {
                samples = readIntLE(data, pos + 6, 4) & 0xffffffffL;
                break;
            }
        }
        return sampleRate > 0 ? samples / (float) sampleRate : 0;
    }

    private static int readIntLE(byte[] data, int pos, int count) {
        int value = 0;
        // Bytes go from last to first, so the first byte ends lowest: 44 AC 00 00 gives 0xAC44,
        // which is 44100.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (data[pos + i] & 0xff);
        }
        return value;
    }
}
