/*
 * Drives one volley of enemy bullets from the moment they are grouped until they are fired. The
 * constructor takes the target offsets, flags each bullet as held in formation and starts the
 * shoot-delay timer. FormationManager then calls update once per frame. Each update does one of
 * two things. It either pulls every bullet a step toward its rotating slot around the spawner, or,
 * once the expansion has reached 1 and the timer has fired, gives every bullet its launch
 * velocity, releases it and marks the formation finished so the manager drops it.
 */
package com.taltavik.newgameproject.FormationBulletSpawner;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

//moves a group of bullets from their base points into a rotating formation around the spawner,
//then launches them once the shoot delay has passed and the formation is fully expanded.
public class ExpandFormation
{
    public ArrayList<CustomBullet> bullets;
    public ArrayList<Point> basePoints;
    public Timer timer;
    /**
     * Latches once the shoot-delay timer fires, so a timer that fires before the expansion
     * completes still counts when progress later reaches 1.
     */
    public boolean triggered = false;
    /**
     * progress is the expansion fraction from 0 to 1 and is written into each bullet's state every
     * update; angle is the current rotation of the whole shape.
     */
    public float angle, progress = 0;

    public boolean finished = false;
    public BulletSpawner spawner;
    public float  spread = 0;

    public boolean isFinished()
    {
        return finished;
    }

    public ExpandFormation(ArrayList<Point> basePoints, ArrayList<CustomBullet> bullets, BulletSpawner spawner)
    {
        this.spawner = spawner;
        this.basePoints = new ArrayList<>();
        this.bullets = new ArrayList<>();
        // Read once here and used only for shapeExpand launch directions.
        spread = spawner.patternRadii.get(basePoints);
        // basePoints must hold at least as many entries as there are bullets, since base point i
        // is read for each bullet i.
        for (int i = 0; i < bullets.size(); i++)
        {
            this.basePoints.add(new Point(basePoints.get(i)));
            CustomBullet bullet = bullets.get(i);
            bullet.inFormation = true;
            // Zeroes the bullet's own progress so it starts unexpanded; update writes the
            // formation's progress into it each frame.
            bullet.state.progress = 0;
            this.bullets.add(bullets.get(i));
        }
        timer = new Timer(spawner.patternShootDelay);
        timer.start();
    }

    public void update()
    {
        // Checked before the launch test, so the formation can fire in the same update in which
        // the timer expires.
        if(timer!=null && timer.update())
        {
            triggered = true;
        }
        // Progress only reaches 1 inside the else branch, so the launch comes at the earliest on
        // the update after expansion completes.
        if(progress >=1 && triggered)
        {
            if(timer!=null)
                timer.stop();
            for (int i = 0; i < bullets.size(); i++) {
                CustomBullet bullet = bullets.get(i);
                bullet.inFormation = false;

                // shapeExpand sends each bullet along the direction from the spawner's position
                // toward its own position.
                if(spawner.patternShootType == BulletSpawner.PatternShootType.shapeExpand)
                {
                    Point dir = Point.ZERO;
                    Point destDir = Utility.getDirection(spawner.position.x + dir.x, spawner.position.y + dir.y, bullets.get(i).position.x, bullets.get(i).position.y,spread);
                    bullet.velocity.x = destDir.x * bullet.speed;
                    bullet.velocity.y = destDir.y * bullet.speed;
                }
                else if(spawner.patternShootType == BulletSpawner.PatternShootType.circularExpand)
                {
                    // circularExpand turns the angle from spawner to bullet into a unit vector
                    // with cosine and negated sine and scales it by the bullet's speed, so the
                    // bullets fly radially outward.
                    float dir = (float) Utility.angleBetween(spawner.position.x,spawner.position.y, bullets.get(i).position.x, bullets.get(i).position.y);
                    bullet.velocity.x = Utility.cos(dir);
                    bullet.velocity.y = -Utility.sin(dir);
                    bullet.velocity.x *= bullet.speed;
                    bullet.velocity.y *= bullet.speed;
                }
                else
                {
                    if(spawner.targetPlayer)
                    {

                        // Every bullet gets the same velocity here, aimed from the spawner's
                        // position rather than from each bullet, so the volley moves toward the
                        // player as one block.
                        float dir = EnemyUtils.angleTo(spawner.position.x,spawner.position.y,ViewGameplay.playerManager.getPlayer().position);
                        bullet.velocity.x = Utility.cos(dir);
                        bullet.velocity.y = -Utility.sin(dir);
                        bullet.velocity.x *= bullet.speed;
                        bullet.velocity.y *= bullet.speed;
                    }
                    else
                    {
                        // With no angle values set, velocities are left as they were.
                        if(spawner.angleValues!=null)
                        {
                            // getNextValue is called once per bullet, so each bullet takes the
                            // next angle in the sequence; the spawner's rotation is added only
                            // when addSelfRotation is on.
                            float dir = spawner.angleValues.getNextValue() + ((spawner.addSelfRotation)?spawner.rotation:0);
                            bullet.velocity.x = Utility.cos(dir);
                            bullet.velocity.y = -Utility.sin(dir);
                            bullet.velocity.x *= bullet.speed;
                            bullet.velocity.y *= bullet.speed;
                        }
                    }
                }
            }
            triggered = false;
            // Emptying the list ends this formation's hold on the bullets; finished makes
            // FormationManager remove it in this same pass.
            bullets.clear();
            finished = true;
        }
        else
        {
            // patternShootInterval is the per-update expansion step: with 0.05, progress reaches 1
            // after 20 updates.
            progress += spawner.patternShootInterval;

            if(progress>=1)
                progress = 1;
            angle += spawner.patternAngularVelocity;
            angle = Utility.normalizeAngle(angle);
            for (int i = 0; i < bullets.size(); i++) {
                float sx = bullets.get(i).position.x;
                float sy = bullets.get(i).position.y;

                // Target slot is the base point rotated about the origin by the current angle,
                // then placed relative to the spawner's current position.
                float fx = spawner.position.x + Utility.rotatePointX(0, 0, basePoints.get(i).x, basePoints.get(i).y, angle);
                float fy = spawner.position.y + Utility.rotatePointY(0, 0, basePoints.get(i).x, basePoints.get(i).y, angle);
                // lerp factor clamped to [0.06, 1]
                float d= (spawner.patternShootInterval > 0.06f) ? (spawner.patternShootInterval > 1)? 1 : spawner.patternShootInterval : 0.06f;
                // Bullets ease toward the slot instead of snapping, covering the fraction d of the
                // remaining gap each update; interval 0.02 gives d = 0.06, and interval 0.5 gives
                // d = 0.5.
                bullets.get(i).position.x = Utility.lerp(sx,fx,d);
                bullets.get(i).position.y = Utility.lerp(sy,fy,d);

                // follow the spawner's movement since the last frame
                float deltaX = spawner.position.x - spawner.previousX;
                float deltaY = spawner.position.y - spawner.previousY;
                // Added after the lerp so the bullet keeps full pace with a moving spawner instead
                // of trailing it by the lerp factor.
                bullets.get(i).position.x += deltaX;
                bullets.get(i).position.y += deltaY;

                bullets.get(i).state.progress = progress;
            }
        }

    }


    public void onComplete()
    {
    }

    public void deallocate() {
        bullets.clear();
        spawner = null;
        basePoints.clear();
    }
}
