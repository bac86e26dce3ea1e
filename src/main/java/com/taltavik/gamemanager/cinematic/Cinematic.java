/*
 * Plays a scripted list of events against the level's objects. parse() turns the text into arrays
 * of target, event and parameters, and update() sends one event every eventInterval seconds. Each
 * event's target is looked up by name in PolygonMap.entityMap and handed to that GameObject's
 * onCinematicEvent, together with the cinematic itself. After skip() or stop(), playing is false
 * and update does nothing.
 */
package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;

/**
 * A scripted sequence of a level (a boss's entrance, ...): it sends its events, in order, to the
 * map's objects by name, which hear them through onCinematicEvent.
 */
public class Cinematic {

    /** the events not sent yet, in order; each is the target's name, the event's name, then its parameters */
    public ArrayList<String[]> pendingEvents = new ArrayList<String[]>();
    /** false once the cinematic has been stopped or skipped to its end */
    public boolean playing = true;

    /** the seconds between two events as the cinematic plays, and the time since the last one */
    public float eventInterval = 1;
    public float elapsed;

    /**
     * A cinematic from its text: events split by "|", each "target:event[:param...]", for example
     * "bossGun:activate|bossGun:spawnInterval:0.5".
     */
    public static Cinematic parse(String text) {
        Cinematic cinematic = new Cinematic();
        // split takes a regular expression, hence the escaped '|'. Blank events are dropped, and
        // each event is trimmed as a whole but its ':' parts are not.
        String[] events = text.split("\\|");
        for (int i = 0; i < events.length; i++)
            if (events[i].trim().length() > 0)
                cinematic.pendingEvents.add(events[i].trim().split(":"));
        return cinematic;
    }

    /** Plays on: one pending event each eventInterval seconds; the cinematic ends after its last. */
    public void update(float deltaSeconds) {
        if (!playing)
            return;
        elapsed += deltaSeconds;
        if (elapsed < eventInterval)
            return;
        // The count restarts at 0 rather than keeping the overshoot, and at most one event goes
        // per call. With eventInterval 1 and three events, they go at about 1, 2 and 3 seconds,
        // and the cinematic stops on the call that sends the third.
        elapsed = 0;
        if (pendingEvents.size() > 0)
            send(pendingEvents.removeAt(0));
        if (pendingEvents.size() == 0)
            stop();
    }

    /** Sends one event to its target by name; an unknown target is passed over. */
    private void send(String[] event) {
        Entity target = PolygonMap.entityMap.getByName(event[0]);
        // A missing name yields null, which fails instanceof; an event with only a target has no
        // event name and is skipped.
        if (!(target instanceof GameObject) || event.length < 2)
            return;
        // The parameters are the parts after the event name, possibly none:
        // "bossGun:spawnInterval:0.5" gives event spawnInterval and params {"0.5"}.
        String[] params = new String[event.length - 2];
        System.arraycopy(event, 2, params, 0, params.length);
        ((GameObject) target).onCinematicEvent(event[1], params, this);
    }

    /**
     * Jumps to the end: every event still pending is sent at once (an unknown target is passed
     * over), so the level stands as after the cinematic; then it stops.
     */
    public void skip() {
        // The playing check ends the loop if a target's handler stops the cinematic during the
        // skip.
        while (playing && pendingEvents.size() > 0) {
            send(pendingEvents.removeAt(0));
        }
        stop();
    }

    /** Ends the cinematic where it is: the events still pending are dropped. */
    public void stop() {
        playing = false;
        pendingEvents.clear();
    }
}
