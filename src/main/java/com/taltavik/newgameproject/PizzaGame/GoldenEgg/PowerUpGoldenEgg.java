/*
 * A golden egg power-up that bounces around the camera view until the player taps it or it has
 * bounced too often. respawn resets it, shows it and adds it to the map. Each update moves it by
 * its velocity, reflects it off the view edges and counts the bounces. After more than maxBounces
 * it hides, removes itself and tells the order manager the egg is done. A tap inside its collision
 * plays the break animation, whose event 15 opens the golden egg popup screen.
 */
package com.taltavik.newgameproject.PizzaGame.GoldenEgg;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUpGoldenEgg extends GameObject implements AdEventListener
{
    public static final int GOLDEN_EGG_ANIM_ID = PlatformService.getAnimationId("goldenEgg");
    public static final int GOLDEN_EGG_BREAK_ANIM_ID = PlatformService.getAnimationId("goldenEggBreak");

    /**
     * Removal happens on the update after the eleventh bounce, since the check needs more than
     * this value.
     */
    public int maxBounces = 10;
    public int bounceCount = 0;
    /**
     * Fractions of the camera view that bound the egg; 0 to 1 on both axes uses the whole view.
     */
    public float minXRatio, maxXRatio, minYRatio, maxYRatio;
    public PowerUpGoldenEgg()
    {
        super(366);

        SkeletonResources resources = new SkeletonResources("Images/GameObjects/PowerUp", BitmapCacher.powerUpGoldenEggResource);
        animation = new SkeletonAnimation(this, resources);
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
        this.position.x = GameManager.screenWidth/2f;
        // Starts hidden at raw screen coordinates; respawn later places it using game coordinates.
        this.position.y = GameManager.screenHeight;


        velocity.x = 6.0F;
        velocity.y = -6.0F;


        hidden = true;
        animation.setAnimation(PowerUpGoldenEgg.GOLDEN_EGG_ANIM_ID, false, -1);

        minYRatio = 0f;
        maxYRatio = 1f;
        minXRatio = 0f;
        maxXRatio = 1f;

    }

    @Override
    public void update() {
        // Only a visible egg can time out, and it is hidden at once, so the finish is reported
        // once per showing.
        if(bounceCount > maxBounces && !hidden)
        {
            hidden = true;
            setRemove(true);
            OrderManager.getInstance().onGoldenEggFinished();
        }



        animation.update();
        collision.update();
        //camera calculations
        float y_min = CameraController.getPosY() + CameraController.getHeight() * minYRatio;
        float x_min = CameraController.getPosX() + CameraController.getWidth() * minXRatio;

        float y_max = CameraController.getPosY() + CameraController.getHeight() * maxYRatio;
        float x_max = CameraController.getPosX() + CameraController.getWidth() * maxXRatio;


        position.x += velocity.x;
        position.y += velocity.y;

        // Edges are taken one step ahead, from position plus velocity, so the egg turns before
        // crossing the view edge.
        right = this.position.x + this.velocity.x + this.collision.getWidth()/2f;
        left = this.position.x + this.velocity.x - this.collision.getWidth()/2f;

        top = this.position.y + this.velocity.y - this.collision.getHeight()/2f;
        bottom = this.position.y + this.velocity.y + this.collision.getHeight()/2f;


        // Each axis reflects only when moving toward the matching edge, so an egg already heading
        // away is not flipped again; a corner hit counts as two bounces.
        if(velocity.x > 0)
        {
            if(right > x_max)
            {
                bounceCount++;
                velocity.x = -velocity.x;
            }
        }
        else if(velocity.x < 0)
        {
            if(left < x_min)
            {
                bounceCount++;
                velocity.x = -velocity.x;
            }
        }



        // Negative y velocity is checked against the top edge, so y grows downward.
        if(velocity.y < 0)
        {
            if(top < y_min)
            {
                bounceCount++;
                velocity.y = -velocity.y;
            }
        }else if(velocity.y > 0)
        {
            if(bottom > y_max)
            {
                bounceCount++;
                velocity.y = -velocity.y;
            }
        }

    }

    @Override
    public void onAdShown()
    {

    }

    @Override
    public void onAnimationEvent(int eventID, float arg1,String arg2)
    {
        // Event 15 from the break animation opens the popup.
        if(eventID == 15)
        {
            ViewGameplay.setActiveScreen(ViewGameplay.goldenEggPopUp);
        }
    }

    @Override
    public void onAnimationComplete(int id)
    {

    }

    @Override
    public void onAdClosed() {
    }


    @Override
    public void onAdFailed() {

    }


    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }


    public void respawn(boolean byForce)
    {
        bounceCount = 0;
        hidden = false;
        this.animation.setAnimation(GOLDEN_EGG_ANIM_ID, false, -1);
        // Re-enters at the top centre of the screen, converted to game coordinates.
        this.position.x = Utility.screenToGameX(GameManager.screenWidth/2f);
        this.position.y = Utility.screenToGameY(GameManager.screenHeight);

        this.drawOrder = 50;

        // Adds the object to the map on each respawn.
        PolygonMap.getInstance().addObject(this);

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // A hidden egg still moves in update but is not drawn.
        if(!hidden)SpineSkeleton.draw(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, offset);
    }

    @Override
    public void onEnter()
    {

    }

    @Override
    public void onExit()
    {

    }

    public void onTouched(float worldX, float worldY)
    {
        // The touch point is converted from screen to game coordinates before the hit test.
        if(this.collision.isInside(Utility.screenToGameX(worldX), Utility.screenToGameY(worldY)))
        {
            // A tap during the break animation does not restart it.
            if(animation.currentAnimation != GOLDEN_EGG_BREAK_ANIM_ID)
            {
                animation.setAnimation(GOLDEN_EGG_BREAK_ANIM_ID, false, 1);
            }
        }
    }
}
