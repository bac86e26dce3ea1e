/*
 * Static movement steps shared by bullets. Two conventions coexist: moveStraight treats velocity
 * as the full step per frame, while moveForward and the steering helpers treat it as a unit
 * direction multiplied by speed. Steering turns the heading and rewrites rotation and the unit
 * velocity, then always moves the bullet forward.
 */
package com.taltavik.newgameproject.bullets;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;

/**
 * How bullets move. Speeds and velocities are in map units per 1/60 second; each step is scaled
 * by the bullet's deltaTime. Angles are in degrees with y down, and a bullet's rotation points
 * opposite to its flight (rotation = angle - 180), as the spawners set it.
 */
public class BulletUtils {

    /** The number of 1/60 s frames the bullet's deltaTime stands for. */
    public static float frames(Bullet bullet) {
        // A deltaTime of 1/30 s gives 2, so on a slow frame the bullet covers two frames'
        // distance.
        return bullet.deltaTime * 60;
    }

    /** Moves the bullet by its velocity times factor, unless a formation holds it. */
    public static void moveStraight(Bullet bullet, float factor) {
        if (bullet.inFormation)
            return;
        float step = frames(bullet) * factor;
        bullet.position.x += bullet.velocity.x * step;
        bullet.position.y += bullet.velocity.y * step;
    }

    /** Moves the bullet by its velocity (a unit direction) times its speed. */
    public static void moveForward(CustomBullet bullet) {
        float step = frames(bullet) * bullet.speed;
        bullet.position.x += bullet.velocity.x * step;
        bullet.position.y += bullet.velocity.y * step;
    }

    /** Turns the bullet towards the target by at most turnRate degrees a frame, then moves it forward. */
    public static void steerTowards(CustomBullet bullet, Entity target, float turnRate) {
        // The point is made once per bullet and reused, and it keeps the last target position
        // between calls.
        if (bullet.lastTargetPoint == null)
            bullet.lastTargetPoint = new Point();
        bullet.lastTargetPoint.set(target.position);
        steerTowardsPoint(bullet, bullet.lastTargetPoint, turnRate);
    }

    /** Turns the bullet towards the point by at most turnRate degrees a frame, then moves it forward. */
    public static void steerTowardsPoint(CustomBullet bullet, Point point, float turnRate) {
        if (point != null) {
            // The flight heading is the rotation turned back by 180°.
            float heading = Utility.normalizeAngle(bullet.rotation + 180);
            // y grows downward, so the y difference is taken the other way round, and a point 100
            // units straight above the bullet gives 90°.
            float wanted = (float) Math.toDegrees(Math.atan2(bullet.position.y - point.y, point.x - bullet.position.x));
            float diff = Utility.normalizeAngle(wanted - heading);
            // A difference past 180° is treated as the shorter turn the other way. Heading 10°
            // with 340° wanted becomes a turn of −20°.
            if (diff > 180)
                diff -= 360;
            float maxTurn = turnRate * frames(bullet);
            // With turnRate 5 over one frame, the −20° turn above is clamped to −5°, which gives a
            // heading of 5°.
            diff = Math.max(-maxTurn, Math.min(maxTurn, diff));
            heading = Utility.normalizeAngle(heading + diff);
            bullet.rotation = heading - 180;
            // The velocity becomes the unit vector of the heading, with y flipped because y grows
            // downward.
            bullet.velocity.x = Utility.cos(heading);
            bullet.velocity.y = -Utility.sin(heading);
        }
        // With a null point the heading is kept and the bullet still moves.
        moveForward(bullet);
    }
}
