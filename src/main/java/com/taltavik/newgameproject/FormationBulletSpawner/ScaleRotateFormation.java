/*
 * Holds the shape of a bullet group as offsets around a moving centre, with bullets tied to it by
 * index. Until launch, the shape rotates in place and the centre follows the spawner's movement
 * each update. After launch it grows by scaleRate per 60 updates, drifts by offset when not
 * scaling, and can scroll with the screen. Launch comes either at once from startTimer or when its
 * timer fires. The formation counts as finished only after onBulletRemoved has run once per
 * starting point.
 */
package com.taltavik.newgameproject.FormationBulletSpawner;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ScaleRotateFormation{
    /**
     * Per-update movement of the centre after launch; replaced once by a player-aimed velocity
     * when the spawner targets the player.
     */
    public Point offset;
    public ArrayList<Point> points, basePoints;
    public float angle, scaleRate, rotationSpeed, speed = 0.06f, scale = 1;
    public BulletSpawner spawner;
    public Point center;
    public boolean finished;
    public Timer timer;
    /**
     * Number of bullets still tied to the formation, starting at the number of points.
     */
    public int count = 0;
    public boolean launched = false;
    public boolean scrolls;
    public boolean aimed;

    public ScaleRotateFormation(ArrayList<Point> points,float scaleRate, float rotationSpeed, BulletSpawner spawner)
    {
        count = points.size();
        offset  = new Point();
        this.points = new ArrayList<>();
        this.basePoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            this.points.add(new Point(points.get(i)));
            this.basePoints.add(new Point(this.points.get(i)));
        }

        this.rotationSpeed = rotationSpeed;
        this.scaleRate = scaleRate;
        this.scrolls = spawner.patternMoveWithScreen;
        this.spawner = spawner;
        this.aimed= false;
    }

    public float getPointX(int index)
    {
        // Absolute position of a point is the centre plus its rotated and scaled offset.
        return center.x + points.get(index).x;
    }

    public float getPointY(int index)
    {
        return center.y + points.get(index).y;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void update()
    {
        angle += rotationSpeed;
        angle = Utility.normalizeAngle(angle);

        if(launched)
        {
            // aim at the player once, right after launch
            if(spawner.targetPlayer && !aimed)
            {
                aimed = true;
                float dir = EnemyUtils.angleTo(center.x,center.y,ViewGameplay.playerManager.getPlayer().position);
                // Aimed once from the centre at launch time, using the spawner's bullet speed, so
                // the group does not home in afterwards.
                offset.x = Utility.cos(dir) * spawner.bulletData.speed;
                offset.y = -Utility.sin(dir) * spawner.bulletData.speed;

            }
            // A scaling formation keeps its centre apart from screen scroll; only a formation with
            // scaleRate 0 drifts by offset.
            if(scaleRate == 0)
            {

                center.x += offset.x;
                center.y += offset.y;
            }

            // Growth per update is scaleRate/60: with scaleRate 30, scale rises by 0.5 each
            // update.
            scale += (scaleRate/60);
            for (int i = 0; i < points.size(); i++)
            {
                Point basePoint = basePoints.get(i);
                // Recomputed from the unchanged base points each time, so rotation and scale do
                // not build up rounding from frame to frame.
                points.get(i).x = Utility.rotateScalePointX(0, 0, basePoint.x, basePoint.y, angle,scale,scale);
                points.get(i).y = Utility.rotateScalePointY(0, 0, basePoint.x, basePoint.y, angle,scale,scale);
            }
            if(scrolls)
                center.y += ViewGameplay.scrollY;
        }
        else {
            // Before launch, a non-rotating formation whose spawner targets the player has its
            // angle reset every update to the bearing toward the player minus 270.
            if(rotationSpeed == 0 && spawner.targetPlayer)
                angle = Utility.normalizeAngle((float) (Utility.angleBetween(center,ViewGameplay.playerManager.getPlayer().position)-270));
            for (int i = 0; i < points.size(); i++)
            {
                Point basePoint = basePoints.get(i);
                points.get(i).x = Utility.rotatePointX(0, 0, basePoint.x, basePoint.y, angle);
                points.get(i).y = Utility.rotatePointY(0, 0, basePoint.x, basePoint.y, angle);
            }
            // follow the spawner's movement since the last frame
            float deltaX = spawner.position.x - spawner.previousX;
            float deltaY = spawner.position.y - spawner.previousY;
            center.x += deltaX;
            center.y += deltaY;
        }
        // Checked after the movement, so the update in which the timer fires still moves as
        // unlaunched; launched takes effect on the next update.
        if(timer!=null && timer.update())
        {
            launched = true;
            timer.stop();
        }
    }

    public void deallocate()
    {
        spawner = null;
        points.clear();
        basePoints.clear();
    }

    public void startTimer(float time)
    {
        // 0 or -1 means no delay: the formation launches on its first update and no timer is
        // created.
        if(time == -1 || time ==0){
            launched = true;
        }
        else {
            timer = new Timer(time);
            timer.start();
        }
    }

    public void onBulletRemoved(int index)
    {
        count--;
        // Uses <= so a count at or below zero means finished.
        if(count<=0)
        {
            finished= true;
        }
    }


    public void clearPoints()
    {
        points.clear();
        basePoints.clear();
    }

}
