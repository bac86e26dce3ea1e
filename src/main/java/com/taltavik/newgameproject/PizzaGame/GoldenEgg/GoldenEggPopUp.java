/*
 * Runs the golden egg tapping mini-game shown over gameplay: the player taps the egg to fill a bar
 * before a countdown ends, and the final fill decides the coin reward. An integer state drives the
 * egg skeleton's animations. onAnimationComplete moves from enter to idle, from click back to
 * idle, and after the exit animation pays out and closes the screen. The countdown starts on an
 * animation event, and when it expires update switches to the exit state. render draws the bar
 * from crackProgress and also drains it, while handleTap adds to it and reveals cracks.
 */
package com.taltavik.newgameproject.PizzaGame.GoldenEgg;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PizzaGame.OrderManager;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class GoldenEggPopUp implements AnimationEventListener
{

    public int state;
    /**
     * crackStep is the percent of maxProgress that one tap adds; barSpeed scales how slowly render
     * drains the bar.
     */
    public float crackProgress, crackStep = 3.60f, barSpeed = 1.2f;
    /**
     * Taps so far; update reveals this many crack slots, capped at nine.
     */
    public int crackCount = 0;
    public static final int enterAnimId = PlatformService.getAnimationId("enterDelay");
    public static final int blankAnimId = PlatformService.getAnimationId("blank");
    public static final int fastTapAnimId = PlatformService.getAnimationId("fastTap");
    public SpineSkeleton skeleton, sparkSkeleton;
    public CollisionSpine collision;
    public int currentAnimation;
    public Slot[] crackSlots;
    public int animations[];
    /**
     * Started by animation event 12 rather than by setState, so it runs only once the egg
     * animation signals it.
     */
    public Timer countdownTimer = new Timer(5);
    public double eggValue;
    public Attachment[] crackAttachments;
    public Bone clockBone, barBone,smallRotateBone, bigRotateBone;
    public GUIObject barBackground, barForeground;
    public boolean tutorialActive;
    /**
     * Bar width available to the fill: the background width minus one end cap at each side. For
     * example, a 400-wide background with 20-wide caps gives 360.
     */
    public final float maxProgress;
    public GoldenEggPopUp()
    {
        BitmapCacher.loadGoldenEggAssets();
        skeleton = new SpineSkeleton(this, BitmapCacher.goldenEggPopUpResources);

        collision = new CollisionSpine(skeleton.skeleton);
        // Indices 1 to 4 match states 1 to 4; index 0 is only compared in onAnimationComplete,
        // since state 0 plays enterAnimId. Indices 2 and 3 hold the same id.
        setAnimations(new int[]{
                PlatformService.getAnimationId("enter"),
                PlatformService.getAnimationId("idle"),
                PlatformService.getAnimationId("click"),
                PlatformService.getAnimationId("click"),
                PlatformService.getAnimationId("exit")
        });

        setState(0);
        // One update applies the first animation frame before the skeleton is placed at screen
        // centre.
        skeleton.update();
        setPosition(GameManager.screenWidth/2f, GameManager.screenHeight/2f);

        crackSlots = new Slot[9];
        crackAttachments = new Attachment[9];
        for(int i = 0;i < 9;i++)
        {
            // Nine crack slots are looked up, but only the first five get attachments with
            // matching names here.
            crackSlots[i] = skeleton.skeleton.findSlot("goldenEgg/crack"+(i+1));

            if(i<5)crackAttachments[i] = skeleton.skeleton.getAttachment("goldenEgg/crack"+(i+1),"goldenEgg/crack"+(i+1));
        }

        // Slots 6 to 9 reuse the crack images of slots 5, 1, 4 and 1, each looked up through its
        // own slot.
        crackAttachments[5] = skeleton.skeleton.getAttachment("goldenEgg/crack6","goldenEgg/crack5");
        crackAttachments[6] = skeleton.skeleton.getAttachment("goldenEgg/crack7","goldenEgg/crack1");
        crackAttachments[7] = skeleton.skeleton.getAttachment("goldenEgg/crack8","goldenEgg/crack4");
        crackAttachments[8] = skeleton.skeleton.getAttachment("goldenEgg/crack9","goldenEgg/crack1");



        clockBone = skeleton.skeleton.findBone("clock");
        barBone = skeleton.skeleton.findBone("bar");
        smallRotateBone = skeleton.skeleton.findBone("smallRotate");
        bigRotateBone = skeleton.skeleton.findBone("bigRotate");

        barBackground = GUIObject.create(0,0,0,BitmapCacher.goldenEggBarBackground);
        barForeground = GUIObject.create(0,0,0, BitmapCacher.goldenEggBarForeground);

        maxProgress = BitmapCacher.goldenEggBarBackground.getWidth()-BitmapCacher.goldenEggBarEnd.getWidth()*2;

        sparkSkeleton = new SpineSkeleton(this,BitmapCacher.goldenEggTapResources);
        sparkSkeleton.playAnimation(GoldenEggPopUp.blankAnimId,-1);
        sparkSkeleton.skeleton.setPosition(GameManager.screenWidth/2f, GameManager.screenHeight/2f);

    }
    public void reset(boolean tutorialActive)
    {
        this.tutorialActive = tutorialActive;
        setState(0);

        for(int i = 0;i < 9;i++)
        {
            // Hides every crack so a reused popup starts uncracked; resetting crackCount below
            // stops update from putting them back.
            skeleton.skeleton.setAttachment("goldenEgg/crack"+(i+1),null);
            if(i<5)skeleton.skeleton.setAttachment("goldenEgg/crack"+(i+1),null);
        }
        skeleton.skeleton.setAttachment("goldenEgg/crack6",null);
        skeleton.skeleton.setAttachment("goldenEgg/crack7",null);
        skeleton.skeleton.setAttachment("goldenEgg/crack8",null);
        skeleton.skeleton.setAttachment("goldenEgg/crack9",null);

        crackCount = 0;
        crackProgress = 0;
        // Full-bar reward for each round; the payout scales it by the fill ratio.
        eggValue = 500.0;
        sparkSkeleton.playAnimation(GoldenEggPopUp.blankAnimId,-1);
    }
    public void update()
    {
        // The scale is reapplied on every frame before the spark skeleton updates.
        sparkSkeleton.skeleton.getRootBone().setScale(2.3f);
        sparkSkeleton.update();

        // Cracks are revealed cumulatively: after 3 taps, slots 1 to 3 show, and taps beyond 9 add
        // no more.
        for(int i = 0;i < Math.min(crackCount,9);i++)
        {
            crackSlots[i].setAttachment(crackAttachments[i]);
        }

        if(countdownTimer.isEnabled())
        {
            // The clock hands spin only while the countdown runs, by 2 and 4 degrees per frame in
            // the negative direction.
            smallRotateBone.setRotation(Utility.normalizeAngle(smallRotateBone.getRotation()-2));
            bigRotateBone.setRotation(Utility.normalizeAngle(bigRotateBone.getRotation()-4));
        }
        if(countdownTimer.update())
        {
            setState(4);
        }
        // -999 marks the setup pose set by playAnimation, during which the skeleton and collision
        // are left untouched.
        if (currentAnimation != -999)
        {
            skeleton.update();
            collision.update();
        }

        // Both bar layers follow the bar bone each frame, so they move with the animated popup.
        barBackground.setPosition(barBone.getWorldX(), barBone.getWorldY());
        barForeground.setPosition(barBone.getWorldX(), barBone.getWorldY());
    }

    public void deallocate()
    {
        collision = null;
        skeleton = null;
    }
    public void setPosition(float x, float y)
    {
        skeleton.skeleton.setPosition(x, y);
        collision.update();
    }
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g)
    {
        // Dims everything behind the popup with a black rectangle 1.4 times the screen size,
        // offset by 0.2 so it overhangs each edge.
        Bitmap.fillRect(g, -GameManager.screenWidth*0.2f, -GameManager.screenHeight*0.2f, GameManager.screenWidth*1.4f, GameManager.screenHeight*1.4f, 0, 0, 0, 200);

        SpineSkeleton.drawSkeleton(g, skeleton.skeleton);
        collision.draw(g, Point.ZERO);

        // In the exit state the clock shows zero instead of the timer's remaining time.
        if(state == 4)
        {
            drawText(g, Time.formatTime(0L), clockBone.getWorldX(), clockBone.getWorldY(), Game.font2,clockBone.getScaleX(), 255, 255, 255);
        }else
        {
            // The cast applies before multiplying, so remaining time is cut to whole seconds: 3.7
            // seconds left shows as 3000 ms.
            drawText(g, Time.formatTime((long)(countdownTimer.getTotalTime() - countdownTimer.getElapsedTime())*1000L), clockBone.getWorldX(), clockBone.getWorldY(), Game.font2,clockBone.getScaleX(), 255, 255, 255);

        }
        barBackground.draw(g);
        Bitmap.drawBitmap(g, BitmapCacher.goldenEggBarEnd,barBone.getWorldX()-barBackground.width/2f, barBone.getWorldY()-BitmapCacher.goldenEggBarEnd.getHeight()/2f);

        // The fill starts just right of the left end cap.
        float startX = barBone.getWorldX()-barBackground.width/2f+BitmapCacher.goldenEggBarEnd.getWidth();
        // Fill scale factor: crackProgress over the fill bitmap's width, so the drawn fill is
        // crackProgress wide.
        float ratio = crackProgress/BitmapCacher.goldenEggBarFill.getWidth();

        // the filled part drains back toward zero over time
        crackProgress = Utility.interpolate(crackProgress,0,maxProgress/(barSpeed*600f));
        Bitmap.drawBitmapTransformed(g, BitmapCacher.goldenEggBarFill,startX, barBone.getWorldY()-BitmapCacher.goldenEggBarFill.getHeight()/2f, 0, BitmapCacher.goldenEggBarFill.getHeight()/2f, 0, ratio, 0.95f);
        // The right cap is placed at the fill's end, overlapping it by one pixel.
        startX+=(BitmapCacher.goldenEggBarFill.getWidth()*ratio)-1f;
        Bitmap.drawBitmapTransformed(g,BitmapCacher.goldenEggBarEnd,startX, barBone.getWorldY()-BitmapCacher.goldenEggBarEnd.getHeight()/2f,BitmapCacher.goldenEggBarEnd.getWidth()/2f, BitmapCacher.goldenEggBarEnd.getHeight()/2f, 0, -1, 0.97f);


        barForeground.draw(g);
        // Labels at the bar's two ends show the range from 0 to the full egg value, each centred
        // on its end at 1.5 times font size.
        String leftText = "~0";
        int leftTextWidth = (int)(Game.font2.stringWidth(leftText)*1.5f);
        Game.font2.drawString(g, leftText, barBone.getWorldX()-barBackground.width/2f-leftTextWidth/2f, barBone.getWorldY()+Game.font2.getHeight(),1.5f);


        String rightText = "~"+Utility.formatNumber((int)eggValue);
        int rightTextWidth = (int)(Game.font2.stringWidth(rightText)*1.5f);
        Game.font2.drawString(g, rightText, barBone.getWorldX()+barBackground.width/2f-rightTextWidth/2f, barBone.getWorldY()+Game.font2.getHeight(),1.5f);

        // Sparks show only while idle or clicking.
        if(state == 1 || state == 2)
        {
            SpineSkeleton.drawSkeleton(g, sparkSkeleton.skeleton);
        }

    }
    public boolean handleTap(int x, int y)
    {
        // Taps are ignored while entering, exiting or playing the enter delay; the method returns
        // false in every case.
        if(state == 4 || state == 0 || currentAnimation == enterAnimId)return false;

        // Only hits on the bounding box named boundingbox count.
        if(collision.getBoundingBoxAt(x,y).equals("boundingbox"))
        {
            VFX.spawn(Constants.VFX.GOLDEN_EGG_TAP, x+PlatformService.random(-50,50),y+PlatformService.random(-50,50),
                    1,1.5F,AboveGUIEntitiy.getInstance());
            // Each hit adds crackStep percent of maxProgress. With maxProgress 360 a tap adds
            // 12.96, so 28 quick taps reach the clamp at 360 if drain is ignored.
            crackProgress+=(crackStep/100f)*(maxProgress);

            if(crackProgress > maxProgress) crackProgress = maxProgress;
            crackCount++;
            playCrackSound();
            // Restarts the click animation; its completion returns the state to idle.
            setState(2);
        }
        return false;
    }
    // states: 0 enter, 1 idle (tapping), 2 and 3 click, 4 exit
    public void setState(int state)
    {
        this.state = state;
        switch (this.state)
        {
            case 0:
                // State 0 plays the enter delay, not animations[0].
                playAnimation(GoldenEggPopUp.enterAnimId, false);
                break;
            case 1:
                playAnimation(animations[1], true);
                break;
            case 2:
                playAnimation(animations[2], false);
                break;
            case 3:
                playAnimation(animations[3], false);
                break;
            case 4:
                playAnimation(animations[4],false);
                break;

        }
    }
    public void setAnimations(int animations[])
    {
        this.animations = animations;
    }
    @Override
    public void onAnimationComplete(int eventID)
    {
        // When the spark's fast-tap hint ends it goes blank, without touching the popup state.
        if(eventID == fastTapAnimId)
        {
            sparkSkeleton.playAnimation(GoldenEggPopUp.blankAnimId,-1);
            return;
        }
        // Once entering finishes, the tap hint shows only in the tutorial, then the state goes to
        // idle so taps are accepted.
        if(eventID == animations[0] || currentAnimation == enterAnimId)
        {
            if(tutorialActive)
                sparkSkeleton.playAnimation(GoldenEggPopUp.fastTapAnimId,15);
            else
                sparkSkeleton.playAnimation(GoldenEggPopUp.blankAnimId,-1);
            setState(1);
            return;
        }

        // Both click slots hold the same id, so this branch handles either one.
        if(eventID == animations[2])
        {
            setState(1);
        }else if(eventID != animations[3] && eventID == animations[4])
        {

            if(crackProgress > maxProgress)
            {
                crackProgress = maxProgress;
            }
            ViewGameplay.setActiveScreen(null);
            OrderManager.getInstance().onGoldenEggFinished();
            // The count is stored as a string and parsed back, defaulting to 0.
            String temp = Storage.get("goldenEggTutorialShowCount","0");
            Storage.save("goldenEggTutorialShowCount", ""+(Integer.parseInt(temp)+1));

            // The reward scales the egg value by the fill ratio, rounded up. eggValue 500 with
            // crackProgress at 0.6 of maxProgress gives 300; an empty bar gives 0.
            int reward = (int)Math.ceil(eggValue*(crackProgress/maxProgress*1f));


            ScoreManagerPizzaGame.addCoins(reward);


            // Reward effects show only for a positive payout.
            if(reward > 0)
            {
                VFX.spawn(
                        Constants.VFX.GOLDEN_EGG_REWARD, new Point(GameManager.screenWidth/2f,GameManager.screenHeight/2f), false, 1, 0f, 4.5f, AboveGUIEntitiy.getInstance());
                PolygonMap.getInstance().addTextEffect("+"+reward+"~", 4000,
                        new Point(GameManager.screenWidth/2f,GameManager.screenHeight*0.25f), new Point(0.0f, -3.0f), 255, 255, 0, 2, true, 200f, false);
            }
        }
    }
    @Override
    public void onAnimationLoop(int event, int trackId)
    {

    }
    @Override
    public void onAnimationEvent(int eventID, float time, String message)
    {
        // Event 12 comes from the egg skeleton and starts the countdown.
        if(eventID == 12)
        {
            countdownTimer.activate();
        }
    }
    public final void playAnimation(int id, boolean isPlayLooping)
    {
        // -999 resets the bones to the setup pose instead of playing an animation; update then
        // skips skeleton updates.
        if (id == -999)
        {
            skeleton.skeleton.setBonesToSetupPose();
        }
        else
        {
            skeleton.setAnimation(id, isPlayLooping);
        }

        currentAnimation = id;
    }
    public final void drawText(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, String ID, float x, float y, GameFont font, float size, int r, int gr, int b)
    {
        // Centres the text on x and y, scaling the width and height offsets by size.
        font.drawColoredString(ID, g, x - (font.stringWidth(ID) * 0.5f) * size, y - (font.getHeight() * 0.5f) * size, r, gr, b, 255, size);
    }
    public void playCrackSound()
    {
        SoundManager.playSound(Constants.SOUND.GOLDEN_EGG_CRACK,false);
    }
}
