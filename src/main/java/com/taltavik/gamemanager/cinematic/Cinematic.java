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

    /**
     * Jumps to the end: every event still pending is sent at once (an unknown target is passed
     * over), so the level stands as after the cinematic; then it stops.
     */
    public void skip() {
        while (playing && pendingEvents.size() > 0) {
            String[] event = pendingEvents.removeAt(0);
            Entity target = PolygonMap.entityMap.getByName(event[0]);
            if (!(target instanceof GameObject))
                continue;
            String[] params = new String[event.length - 2];
            System.arraycopy(event, 2, params, 0, params.length);
            ((GameObject) target).onCinematicEvent(event[1], params, this);
        }
        stop();
    }

    /** Ends the cinematic where it is: the events still pending are dropped. */
    public void stop() {
        playing = false;
        pendingEvents.clear();
    }
}
