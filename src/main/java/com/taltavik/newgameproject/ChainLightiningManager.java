/*
 * Runs one chain at a time. startChain seeds the struck list and fires the first jump, and update
 * fires each later jump when nextBoltTimer goes off. Each jump picks its target through findNext,
 * which reads the enemies from the shared PolygonMap. Bolts live in the bolts list until they set
 * remove. deallocate is the teardown and clears all shared state.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;

/**
 * Chain lightning: from a first object, a bolt jumps every nextBoltTime seconds to the nearest
 * enemy not struck yet, up to maxBounces jumps. Each bolt lasts boltTime seconds and damages both
 * its ends when it ends. The manager updates and draws its own bolts.
 */
public class ChainLightiningManager {

    /** how far a bolt can jump, in map units */
    public static final float JUMP_RANGE = 600;

    public String lightningAnim;
    public VFXData impactVfx;
    public float boltTime;
    public int maxBounces;
    public Timer nextBoltTimer;
    public ArrayList<LightningBolt> bolts = new ArrayList<LightningBolt>();
    /** the objects struck by the current chain */
    public ArrayList<GameObject> struck = new ArrayList<GameObject>();
    /** the object the next bolt starts from; null when no chain runs */
    public GameObject current;
    public int bounces;

    public ChainLightiningManager(String lightningAnim, String lightningImpact, float boltTime, float nextBoltTime, int maxBounces) {
        this.lightningAnim = lightningAnim;
        this.impactVfx = VFXData.loadVFXData(lightningImpact);
        this.boltTime = boltTime;
        this.maxBounces = maxBounces;
        nextBoltTimer = new Timer(nextBoltTime);
    }

    /** Starts a new chain at the object (the first bolt jumps from it at once). */
    public void startChain(GameObject first) {
        struck.clear();
        struck.add(first);
        current = first;
        bounces = 0;
        jump();
        // The timer is started after the first jump; if that jump already ended the chain, update
        // still never jumps because current is null.
        nextBoltTimer.start();
    }

    /** Jumps from the current object to the nearest enemy not struck yet; the chain ends when there is none. */
    public void jump() {
        GameObject next = findNext(current);
        // The target is searched before the bounce limit is checked. With maxBounces 3, jumps
        // happen at bounces 0, 1 and 2, and the fourth call ends the chain.
        if (next == null || bounces >= maxBounces) {
            current = null;
            nextBoltTimer.stop();
            return;
        }
        LightningBolt bolt = new LightningBolt();
        bolt.setup(current, next, lightningAnim, impactVfx, boltTime, bounces);
        bolts.add(bolt);
        // Marking the target as struck keeps findNext from ever choosing it again in this chain,
        // so the bolts never go back and forth.
        struck.add(next);
        current = next;
        bounces++;
    }

    public GameObject findNext(GameObject from) {
        if (from == null || PolygonMap.instance == null)
            return null;
        ArrayList<GameObject> objects = PolygonMap.getInstance().gameObjects;
        GameObject nearest = null;
        // Starting best at JUMP_RANGE both caps the search and lets an enemy at exactly 600
        // qualify. With "<=", the later of two equally near enemies in the list wins, e.g. two at
        // 300.
        float best = JUMP_RANGE;
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = objects.get(i);
            if (!(o instanceof Enemy) || o.currentHP <= 0 || !o.isTargetable() || struck.contains(o))
                continue;
            float d = (float) Math.hypot(o.position.x - from.position.x, o.position.y - from.position.y);
            if (d <= best) {
                best = d;
                nearest = o;
            }
        }
        return nearest;
    }

    public void update() {
        if (current != null && nextBoltTimer.update())
            jump();
        // Walking backwards lets removeAt drop a finished bolt without skipping the one after it.
        for (int i = bolts.size() - 1; i >= 0; i--) {
            LightningBolt bolt = bolts.get(i);
            bolt.update();
            if (bolt.remove) {
                bolt.onDestroy();
                bolts.removeAt(i);
            }
        }
    }

    public void draw(PolygonSpriteBatch batch, Point cameraOffset) {
        for (int i = 0; i < bolts.size(); i++)
            bolts.get(i).paint(batch, cameraOffset);
    }

    /** Ends the chain and drops its bolts. */
    public void deallocate() {
        for (int i = 0; i < bolts.size(); i++)
            bolts.get(i).dispose();
        bolts.clear();
        struck.clear();
        current = null;
        nextBoltTimer.stop();
    }
}
