/*
 * Keeps every active bullet formation in two static lists and advances them once per update,
 * removing each one as soon as it reports finished. The lists are created by the constructor, so
 * getInstance must run before update, deallocate or an add. Building a new instance replaces both
 * lists and drops any formations still in them. reset only clears the instance reference, leaving
 * the lists in place until the next getInstance.
 */
package com.taltavik.newgameproject.FormationBulletSpawner;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.platform.ArrayList;

public class FormationManager
{
   public static ArrayList<ScaleRotateFormation> scaleRotateFormations;
    public static ArrayList<ExpandFormation> expandFormations;

    public static FormationManager instance;
    public static FormationManager getInstance()
    {
        if(instance == null)
            instance = new FormationManager();
        return instance;
    }
    public static void reset()
    {
        instance = null;
    }

    /**
     * Frees each formation and empties both lists; an exception, such as the lists not yet being
     * created, is printed and swallowed.
     */
    public static void deallocate()
    {
        try {
            for (int i = 0; i < scaleRotateFormations.size(); i++)
            {
                scaleRotateFormations.get(i).deallocate();
            }
            for (int i = 0; i < expandFormations.size(); i++)
            {
                expandFormations.get(i).deallocate();
            }
            scaleRotateFormations.clear();
            expandFormations.clear();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public  FormationManager()
    {

        expandFormations = new ArrayList<>();
        scaleRotateFormations = new ArrayList<>();
    }

    public void addExpandFormation(ArrayList<Point> points, ArrayList<CustomBullet> bullets,BulletSpawner spawner)
    {
        ExpandFormation expandFormation = new ExpandFormation(points, bullets,spawner);
        expandFormations.add(expandFormation);
    }



    /**
     * Each bullet gets a reference to the formation and its index, so point i corresponds to
     * bullet i. The centre starts at the spawner's current position, and velx and vely become the
     * per-update drift applied after launch when the scale rate is 0.
     */
    public void addScaleRotateFormation(ArrayList<Point> points,float scale,float rotationSpeed, BulletSpawner spawner,ArrayList<CustomBullet> bullets,float velx,float vely)
    {
        ScaleRotateFormation scaleRotateFormation = new ScaleRotateFormation(points,scale,rotationSpeed,spawner);
        scaleRotateFormation.center = new Point(spawner.position.x,spawner.position.y);
        for (int i = 0; i < bullets.size(); i++) {
            CustomBullet bullet = bullets.get(i);
            // Called once per bullet; each call with a delay other than 0 or -1 creates a new
            // timer in place of the previous one.
            scaleRotateFormation.startTimer(spawner.patternShootDelay);
            bullet.formation = scaleRotateFormation;
            bullet.formationIndex = i;
        }
        scaleRotateFormation.offset.x = velx;
        scaleRotateFormation.offset.y = vely;
        scaleRotateFormations.add(scaleRotateFormation);
    }

    public void update()
    {
        int i = 0;
        while (i < scaleRotateFormations.size()) {

            ScaleRotateFormation scaleRotateFormation = scaleRotateFormations.get(i);
            scaleRotateFormation.update();
            // finished is set only by onBulletRemoved, once every starting point has been counted
            // off.
            if(scaleRotateFormation.isFinished())
            {
                scaleRotateFormation.clearPoints();
                scaleRotateFormations.removeAt(i);
                // i-- then i++ revisits the slot the next formation shifted into.
                i--;
            }
            i++;
        }

        i = 0;
        while (i < expandFormations.size())
        {
            ExpandFormation expandFormation = expandFormations.get(i);
            // An expand formation finishes inside its own update, at launch, and is removed in
            // that same pass.
            expandFormation.update();
            if(expandFormation.isFinished())
            {
                expandFormation.onComplete();
                expandFormations.removeAt(i);
                i--;
            }
            i++;
        }
    }
}
