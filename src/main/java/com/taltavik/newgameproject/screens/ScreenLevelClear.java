/*
 * Runs the screen shown after a level is won. onEnter records the result (stars, rank, unlocking,
 * analytics, a middle ad request) and picks the skeleton animations. update then drives the blast
 * effects, both skeletons and a step machine chosen by the static phase, which onEnter sets to 5
 * for the score count. A press on a named collision box of the panel skeleton only starts that
 * button's animation, and onAnimationComplete acts when it ends, by changing view, advancing the
 * level or showing the rewarded ad. While showRating is true, presses go to the star overlay
 * instead. initialize must run before onEnter, update and paint, since it builds the skeletons,
 * timers and effectList they use.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GameData;
import com.taltavik.newgameproject.GameStrings;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.InGameRankCalculater;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Level clear screen. It plays the victory skeletons, counts and shows the results, and offers a
 * double-coins ad. When PlatformService.isRateMeEnabled() holds it also shows a five-star rating overlay, which
 * blocks the buttons while it is up.
 */
public class ScreenLevelClear extends Screen implements AdEventListener
{
    /**
     * Sound id resolved in onEnter from getAppreciationKey(rank); animateStat plays it when the
     * row at index 7 finishes counting.
     */
    public int appreciationSound;
    public SpineSkeleton starSkeleton;
    public SpineSkeleton mainSkeleton;
    public SkeletonResources skeletonResources;
    /**
     * Maps a touch point to the name of a bounding box on mainSkeleton for pointerPressed;
     * update() refreshes it after the skeleton each frame.
     */
    public CollisionSpine buttonCollision;

    /**
     * Ids of the press animations the buttons play, filled in initialize; onAnimationComplete
     * compares a finished animation's id against them.
     */
    public int levelSelectButtonId;
    public int resumeButtonId;
    public int bossRushButtonId;
    public int watchAdsButtonId;

    /**
     * Looping panel animations; onEnter and onAnimationComplete pick one by mode and unlocked
     * level.
     */
    public int normalStarAnim, wavesStarAnim, bestStarAnim;

    public CollisionSpine starCollision;
    /**
     * Half-second timer that tickWaves starts; updateSlideIn plays sound 370 when it fires and
     * then stops it.
     */
    public Timer chimeTimer;
    /**
     * The ScreenLevelClear$1 passed as owner to every blast spawnSimple call; its
     * onChildAnimationFinished removes the given effect from effectList.
     */
    public Entity vfxOwner;
    public VFXData blastData;
    /**
     * Set by adListener.onAdClosed and never cleared in this class.
     */
    public boolean adWatched;

    /**
     * Created in initialize at ratingPoint, 200 by 70; drawn by drawStars and hit-tested on press
     * and release.
     */
    public GUIObject rateButton;
    /**
     * While true, pointerPressed skips the panel buttons, and paint draws the fader and the star
     * panel.
     */
    public boolean showRating;

    /**
     * Built in initialize and passed to Game.showRewardedAdWithListener by the watch-ads button,
     * so the doubling reward runs in its onAdClosed, not in this screen's own onAdClosed.
     */
    public AdEventListener adListener;

    /**
     * Resolved once when the class loads.
     */
    public static final int missionClearId;

    static
    {
        missionClearId = PlatformService.getAnimationId("MissionClear1");
    }



    /**
     * Runs when a mainSkeleton animation ends, so a button acts only after its press animation,
     * started in pointerPressed, finishes. The resume branch and the watch-ads branch return; the
     * level-select branch does not, so it also falls through to the star animation reset at the
     * end. Any id that matches no button only restarts the looping panel and star idle animations.
     */
    @Override
    public void onAnimationComplete(int id)
    {
        // Level select has no return, so control continues to the checks below.
        if (id == levelSelectButtonId) {
            Game.changeView(505);
        }
        if (id == bossRushButtonId) {
            LevelInfo.advanceBossRushLevel();
            Game.changeView(500);
        }
        else if (id == resumeButtonId) {
            //to handle the end of waves game
            if(LevelInfo.isBossRushActive()){
                LevelInfo.advanceBossRushLevel();
                Game.changeView(500);
            }
            else if(LevelInfo.getCurrentLevel().getIndex() < 69 && !LevelInfo.getCurrentLevel().isLastLevel)
            {
                hideRating();
                // Set before finishLevel, so the finish check in updateScoreCount, which also
                // calls finishLevel, sees exiting and does not run a second time.
                exiting = true;
                finishLevel();
                // Scores are reset here only, after finishLevel, so the next level starts from
                // zero.
                ScoreManager.reset();
                GameManager.levelAdvanced = true;
            }
            else {
                // Past the last level, Game.randomLevelsAfterComplete picks a replay level;
                // otherwise view 502 opens.
                if (Game.randomLevelsAfterComplete) {
                    LevelInfo.selectReplayLevel();
                    Game.changeView(500);
                } else {
                    Game.changeView(502);
                }
            }
            // Reached by all three resume paths before returning.
            CustomBulletManager.getInstance().reset();
            return;
        }

        if(id == watchAdsButtonId)
        {
            // The reward arrives later through adListener; the return keeps the star animations as
            // they are.
            Game.showRewardedAdWithListener("DoubleEarnedReward",adListener,"LvlClrScrn-DoubleEarnedReward");
            return;
        }
        // Same three-way choice as in onEnter(): waves mode first, then the best animation once the
        // unlocked level reaches Game.bestStarsLevel, otherwise the normal one.
        if(LevelInfo.isBossRushActive()){
            mainSkeleton.setAnimation(wavesStarAnim,true);
        }
        else if (LevelInfo.getLastUnlockedLevel() >= Game.bestStarsLevel)
        {
            mainSkeleton.setAnimation(bestStarAnim, true);
        }
        else
        {
            mainSkeleton.setAnimation(normalStarAnim, true);
        }
        // The star skeleton switches from its one-shot level animation to a looping idle.
        starSkeleton.setAnimation(PlatformService.getAnimationId("victoryStarIdle"),true);
    }


    //**************************************************************************
    //HORIZONTAL COORDS
    public static float centerX = GameManager.screenWidth / 2;
    /**
     * Horizontal slide position. onEnter() starts it at twice the screen width, and the slide phases
     * ease it toward a target.
     */
    public static float slideOffset;

    //**************************************************************************
    //VERTICAL COORDS
    static
    {
        int centerY = GameManager.screenHeight / 2;
    }

    /**
     * resetLayout restores 255; onEnter() sets 190 for the score count.
     */
    public static int targetScore = 255;
    /**
     * Value that tickScore eases toward targetScore, and fadeOut toward 0; updateScoreCount and
     * tickWaves move on only when it equals the target exactly.
     */
    public int countedScore;

    /**
     * One-second timer; while it is enabled, updateSlideIn holds slideOffset in place.
     */
    public Timer tickTimer;

    public GameFont primaryFont;
    public GameFont secondaryFont;

    /**
     * Six row positions starting at 0, each rowSpacing + 7 below the previous; with rowSpacing 20
     * they are 0, 27, 54, 81, 108, 135.
     */
    public float[] rowY;
    public float rowSpacing;
    public String[] statLabels;
    /**
     * 50000-second timer that animateStat starts after the row at index 7 in phase 6; phase 6
     * keeps calling updateStats only while it is not enabled, and plays sound 369 when it fires.
     */
    public Timer rollTimer;
    /**
     * 0.3-second pause between rows; while it is enabled, animateStat updates it and returns the
     * shown value unchanged.
     */
    public Timer statTimer;
    /**
     * Row now counting in animateStat: rows below it show their final value, rows above it show 0.
     */
    public int statIndex;

    /**
     * Values on display, each replaced every frame by the animateStat result for its row.
     */
    public int accuracyShown;
    public int deathsShown;
    public int enemiesShown;
    public int comboShown;
    public int cashShown;
    public int rewardShown;
    public int coinsShown;
    public int bestRankShown;
    /**
     * Target value of the row at index 5 in updateStats.
     */
    public int goldEarned;
    /**
     * Handle of the looping sound 367; animateStat checks it so the loop is not started twice.
     */
    public long soundHandle;

    /**
     * Stars picked on the overlay, 0 until a star is hit; drawStars fills stars up to it, and
     * pointerReleased branches on it.
     */
    public int rating;
    public Point centerPoint;

    /**
     * Star button positions, 74 px apart on one row; hitTest treats x as the left edge and y as
     * the vertical center of the star bitmap.
     */
    public Point star1Point;
    public Point star2Point;
    public Point star3Point;
    public Point star4Point;
    public Point star5Point;

    /**
     * Created and stopped at once in initialize.
     */
    public Timer starTimer;
    public Point ratingPoint;

    //**************************************************************************
    public int rank;
    /**
     * Best rank stored for the level; onEnter raises it to rank when rank is higher and saves it
     * back.
     */
    public int bestRank;
    //**************************************************************************
    public static int phase;
    /**
     * Cleared in onEnter() and set only by markCounted. The score count cannot finish until it is true.
     */
    public static boolean scoreCounted;
    /**
     * Gates tickScore in phase 5; the finish check in updateScoreCount still runs when it is
     * false.
     */
    public boolean scoreCounting;

    public static void resetStatics()
    {
    }

    public static void resetTransient()
    {
    }

    /**
     * Statics outlive a screen instance, so this restores the layout defaults: 255 for
     * targetScore, the screen center for centerX and 0 for slideOffset.
     */
    public static void resetLayout()
    {
        targetScore = 255;
        centerX = GameManager.screenWidth / 2;
        slideOffset = 0;
        int centerY = GameManager.screenHeight / 2;
    }


    /**
     * Lets other code allow the phase 5 score count to finish; onEnter clears the flag again on
     * each visit.
     */
    public static void markCounted()
    {
        scoreCounted = true;
    }

    //**************************************************************************

    public ArrayList<SpriteVFX> effectList;
    @Override
    public void b(int id,float time,String animationName) {
        super.b(id,time,animationName);
    }
    /**
     * Star skeleton events 10, 20 … 60 each spawn the blast effect at bone blast1 … blast6. A null
     * effect is dropped. A created one gets rotation set to 0 and joins effectList, which update() updates and
     * the paint pass draws.
     */
    @Override
    public void onAnimationEvent(int id, float time, String animationName) {
        // The base class handles the event before any blast is spawned.
        super.onAnimationEvent(id, time, animationName);

        // The six branches differ only in the bone: each resolves the blastData.name animation,
        // spawns it at that bone with the bone's x scale and vfxOwner as owner.
        if(id==10)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast1"), true, 1, starSkeleton.skeleton.findBone("blast1").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }
        else if(id==20)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast2"), true, 1, starSkeleton.skeleton.findBone("blast2").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }
        else if(id==30)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast3"), true, 1, starSkeleton.skeleton.findBone("blast3").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }
        else if(id==40)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast4"), true, 1, starSkeleton.skeleton.findBone("blast4").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }
        else if(id==50)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast5"), true, 1, starSkeleton.skeleton.findBone("blast5").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }
        else if(id==60)
        {
            Entity entity = SpriteVFX.spawnSimple(PlatformService.getAnimationId(blastData.name), starSkeleton.skeleton.findBone("blast6"), true, 1, starSkeleton.skeleton.findBone("blast6").getScaleX(),vfxOwner);
            if (entity != null)
            {
                entity.rotation = 0;
                ((ArrayList) effectList).add(entity);
            }
        }

    }



    //**************************************************************************
    //**************************************************************************

    public boolean exiting;
    /**
     * Builds the screen once: panel skeleton at the screen center, star skeleton at the panel's
     * victoryBone, the ad listener, fonts, stat rows, timers, star points, button ids and the
     * effect list with its owner.
     */
    @Override
    public void initialize() {
        BitmapCacher.loadLevelClearAssets();
        mainSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearPanelSkeleton);
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth/2.0f,GameManager.screenHeight/2.0f);
        buttonCollision = new CollisionSpine(mainSkeleton.skeleton);
        // The three updates run before victoryBone's world position is read, so the star skeleton
        // is placed from an updated panel pose.
        mainSkeleton.update();
        mainSkeleton.update();
        mainSkeleton.update();
        com.esotericsoftware.spine.Bone pos = mainSkeleton.skeleton.findBone("victoryBone");
        starSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearStarsSkeleton);
        // Makes this screen the star skeleton's listener, which is where onAnimationEvent spawns
        // the blasts.
        starSkeleton.listener = this;
        starSkeleton.skeleton.setPosition(pos.getWorldX(), pos.getWorldY());
        starCollision = new CollisionSpine(starSkeleton.skeleton);
        this.adListener = new AdEventListener()
        {
            @Override
            public void onAdShown() {
            }

            // Ad reward callback. It passes the currency plus the score to ScoreManager.setCurrency,
            // then passes double the score to ScoreManager.setCoins. The message uses the score read
            // before that call, and the log reads it after. With a score of 40, setCurrency gets the
            // currency + 40 and setCoins gets 80.
            @Override
            public void onAdClosed() {
                PlatformService.showMessageDialog(1,"Congratulations","Congratulations!! You earned " +ScoreManager.getCoins()  + " extra Coins.");
                ScoreManager.setCurrency(ScoreManager.getCurrency() + ScoreManager.getCoins());
                ScoreManager.setCoins(ScoreManager.getCoins() * 2);
                ScoreManager.logScoreEvent("levelClear_doubleCoins",ScoreManager.getCoins(),LevelInfo.getCurrentLevel().getName());
                // From now on update() moves watchAdsBone to 1000,1000 every frame.
                ScreenLevelClear.this.adWatched = true;
            }

            @Override
            public void onAdFailed() {

            }
        };

        // Cleared here and in no other place in this class, so updateScoreCount can finish the
        // level once it is counted.
        exiting = false;
        // Stops any running sound before the results start.
        SoundManager.stopAll();

        // A font already assigned is kept; only a null one takes the game default.
        if (primaryFont == null)
            primaryFont = Game.gameFont;

        if (secondaryFont == null)
            secondaryFont = Game.font1;

        rowY = new float[6];
        for (int i = 1; i < rowY.length; i++)
            rowY[i] = rowY[i - 1] + rowSpacing + 7;

        statLabels = new String[6];

        statLabels[0] = "ACCURACY";
        statLabels[1] = "DEATHS";
        statLabels[2] = "ENEMIES KILLED";
        statLabels[3] = "MAX COMBO";
        statLabels[4] = "CASH EARNED";

        // The last label depends on Game.fixedLevelReward.
        if(Game.fixedLevelReward)
        {
            statLabels[5] = "LEVEL REWARD";
        }
        else
        {
            statLabels[5] = "GOLD EARNED";
        }

        // The tick and roll timers are not started here; tickWaves and animateStat start them.
        tickTimer = new Timer(1.0f);
        rollTimer = new Timer(50000.0f);
        delayTimer = new Timer(2.0f);

        // Screen center, used by drawStars to center the rating panel.
        centerPoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        star1Point = new Point(171, 690);
        star2Point = new Point(245, 690);
        star3Point = new Point(319, 690);
        star4Point = new Point(393, 690);
        star5Point = new Point(467, 690);
        starTimer = new Timer(2);
        starTimer.stop();
        ratingPoint = new Point(358,816);

        // Keyboard and hover selection helper; keyPressed, keyReleased and pointerHovered forward
        // to it.
        buttonSelector = new ButtonSelector();

        // The buttons answer with the id of the press animation they play; the star animations
        // and the timers between the counted stats are set up here too.
        levelSelectButtonId = PlatformService.getAnimationId("levelSelect");
        resumeButtonId = PlatformService.getAnimationId("resume");
        bossRushButtonId = PlatformService.getAnimationId("bossRush");
        watchAdsButtonId = PlatformService.getAnimationId("watchAds");
        normalStarAnim = PlatformService.getAnimationId("normalStars");
        wavesStarAnim = PlatformService.getAnimationId("wavesStars");
        bestStarAnim = PlatformService.getAnimationId("bestStars");
        chimeTimer = new Timer(0.5f);
        statTimer = new Timer(0.3f);
        rateButton = GUIObject.create(0, "RATE", (int) ratingPoint.x, (int) ratingPoint.y, 200, 70);
        // update() and paint loop over this list without a null check, so it must exist before the
        // first frame.
        effectList = new ArrayList<SpriteVFX>();
        blastData = VFXData.loadVFXData("levelClearBlast");
        // The listener keeps a reference back to this screen so it can remove finished effects
        // from effectList.
        ScreenLevelClear$1 effectListener = new ScreenLevelClear$1();
        effectListener.owner = this;
        vfxOwner = effectListener;
    }


    /**
     * Set while dispose runs, so a nested call returns at once; dispose clears it again at the
     * end.
     */
    public boolean disposed;

    /**
     * Each timer, point and skeleton resource is disposed only when present and then nulled,
     * before the base class disposes its own state.
     */
    @Override
    public void dispose()
    {
        if(disposed)
            return;

        disposed = true;

        if (tickTimer != null)
            tickTimer.dispose();
        tickTimer = null;

        if (rollTimer != null)
            rollTimer.dispose();
        rollTimer = null;

        if (chimeTimer != null)
            chimeTimer.dispose();
        chimeTimer = null;

        if (statTimer != null)
            statTimer.dispose();
        statTimer = null;

        if (skeletonResources != null)
            skeletonResources.dispose();
        skeletonResources = null;

        if(delayTimer != null)
            delayTimer.dispose();
        delayTimer = null;

        if(centerPoint != null)
            centerPoint.dispose();
        centerPoint = null;

        if(star1Point != null)
            star1Point.dispose();
        star1Point = null;

        if(star2Point != null)
            star2Point.dispose();
        star2Point = null;

        if(star3Point != null)
            star3Point.dispose();
        star3Point = null;

        if(star4Point != null)
            star4Point.dispose();
        star4Point = null;

        if(star5Point != null)
            star5Point.dispose();
        star5Point = null;

        if(starTimer != null)
            starTimer.dispose();
        starTimer = null;

        if(ratingPoint != null)
            ratingPoint.dispose();
        ratingPoint = null;

        super.dispose();

        disposed = false;
    }

    @Override
    public void deallocate() {
        // Release is handed to Deallocator with this screen as the target.
        Deallocator.deallocate(this, null, false);
    }

    /**
     * Two-second timer created in initialize and released in dispose.
     */
    public Timer delayTimer;


    /**
     * Per frame: effects, the hidden ad button, the selector, the polygon map and collisions, the
     * phase step, the score clock, then both skeletons before the collision boxes that follow
     * their bones.
     */
    @Override
    public void update() {


        for (int i = 0; i < effectList.size(); i++)
            effectList.get(i).update();

        if(adWatched)
        {
            mainSkeleton.skeleton.findBone("watchAdsBone").setPosition(1000,1000);
        }

        if (buttonSelector != null)
            buttonSelector.update();

        // In view 531 the polygon map and collision manager are left untouched.
        if(GameManager.currentView.viewId != 531)
        {
            PolygonMap.getInstance().update();
            CollisionManager.init();
        }

        // Phase picks the step: 1 waves tick, 2 fade out, 3 slide in, 4 slide out, 5 score count,
        // 6 stat rows; other values run no step.
        switch (phase) {
            case 1:
                tickWaves();
                break;
            case 2:
                fadeOut();
                break;
            case 3:
                updateSlideIn();
                break;
            case 4:
                updateSlideOut();
                break;
            case 5:
                updateScoreCount();
                break;
            case 6:
                // A statIndex of -1 becomes 0, which starts the first row.
                if(statIndex == -1) {
                    statIndex++;
                }

                // Sound 369 plays when the roll timer fires.
                if(rollTimer.update()) {
                    SoundManager.playSound(369, false);
                }

                // Rows keep animating until animateStat starts rollTimer after the row at index 7.
                if(!rollTimer.isEnabled())
                    updateStats();

                break;
        }

        // Called every frame the screen updates, whatever the phase.
        ScoreManager.holdClock();
        mainSkeleton.update();
        starSkeleton.update();
        buttonCollision.update();
        starCollision.update();
    }

    @Override
    public void onPause() {

    }


    /**
     * Sends the same fields as the RateApp event under BadRating; any exception is logged and not
     * thrown.
     */
    public final void logBadRating(){
        try
        {
            DictionaryKeyValue analyticsMap = new DictionaryKeyValue();
            analyticsMap.put("UserRating", "" + rating);
            analyticsMap.put("currency",ScoreManager.getCurrency());
            analyticsMap.put("unlockedLevel",LevelInfo.getLastUnlockedLevel());

            AnalyticsManager.logEvent("BadRating", analyticsMap,false);
        }
        catch (Exception e){Debug.log("Error while logging event");}
    }

    public final void hideRating()
    {
        showRating = false;
    }

    /**
     * Moves countedScore a step of 3 toward targetScore through Utility.interpolate; the int cast
     * drops the fraction.
     */
    public final void tickScore() {
        float step = 3;

        countedScore = (int) (Utility.interpolate(countedScore, targetScore, step));
    }

    /**
     * Marks the current level cleared, starts the next one by index and opens view 500.
     */
    public final void finishLevel()
    {
        LevelInfo.getCurrentLevel().setCleared(true);
        LevelInfo.startLevelById(LevelInfo.getNextLevel().getIndex());
        Game.changeView(500);
    }

    /**
     * Once countedScore reaches targetScore, start is called on both timers on every frame it
     * stays equal.
     */
    public final void tickWaves()
    {
        tickScore();

        if (countedScore == targetScore) {
            tickTimer.start();
            chimeTimer.start();
        }
    }

    /**
     * Eases countedScore toward 0 and, at 0, starts the next level and opens view 500 without
     * marking the current level cleared.
     */
    public final void fadeOut()
    {
        countedScore = (int) (Utility.interpolate(countedScore, 0, 3));

        if (countedScore == 0)
        {
            LevelInfo.startLevelById(LevelInfo.getNextLevel().getIndex());
            Game.changeView(500);
        }
    }

    /**
     * Only tickScore depends on scoreCounting; the finish check runs every frame. It needs
     * countedScore equal to targetScore (190 after onEnter), markCounted called and exiting still
     * false, and then finishes the level once.
     */
    public final void updateScoreCount() {
        if (scoreCounting)
            tickScore();

            if (countedScore == targetScore && !exiting && scoreCounted) {
                hideRating();
                exiting = true;
                finishLevel();
            }
    }

    /**
     * While tickTimer is enabled it is advanced and stopped when it fires; only after that does
     * slideOffset ease toward centerX at factor 0.3. The chime is checked every call.
     */
    public final void updateSlideIn()
    {
        if (tickTimer.isEnabled())
        {
            if (tickTimer.update())
                tickTimer.stop();

        }
        else
        {
            BitmapCacher.bannerBitmap.getWidth();

            slideOffset = Utility.lerp(slideOffset, centerX, 0.3f);
            float diff = Math.abs(slideOffset - centerX);

            int outcome = diff < 0.3f ? -1 : (diff == 0.3f ? 0 : 1);
            //0 = equal, -1 = diff is smaller, +1 = bigger.
        }

        if(chimeTimer.update()) {
            chimeTimer.stop();
            SoundManager.playSound(370, false);
        }
    }

    /**
     * Eases slideOffset at factor 0.08 toward 1.3 screen widths, past the right edge.
     */
    public final void updateSlideOut()
    {
        BitmapCacher.bannerBitmap.getWidth();

        slideOffset = Utility.lerp(slideOffset, GameManager.screenWidth*1.3f, 0.08f);
        float diff = Math.abs(slideOffset - (GameManager.screenWidth*1.3f));
    }


    /**
     * Calls animateStat for rows 0 to 7 in order; rows 6 and 7 count rank and bestRank.
     */
    public final void updateStats() {
        accuracyShown = animateStat(0, (int) ScoreManager.accuracy.getPercent(), accuracyShown);
        deathsShown = animateStat(1, ScoreManager.getDeaths(), deathsShown);
        // Bosses count toward the enemies row.
        enemiesShown = animateStat(2, ScoreManager.getEnemiesKilled()+ScoreManager.getBossesKilled(), enemiesShown);
        comboShown = animateStat(3, ComboManager.getBestCombo(), comboShown);
        cashShown = animateStat(4, (int) ComboManager.getComboCash(), cashShown);
        rewardShown = animateStat(5, goldEarned, rewardShown);
        coinsShown = animateStat(6, rank, coinsShown);

        bestRankShown = animateStat(7,bestRank,bestRankShown);
    }

    /**
     * Three cases by row: below statIndex returns stat, above returns 0, equal counts. With
     * statIndex 2, rows 0 and 1 show their totals, row 2 counts, rows 3 to 7 show 0. A row ends
     * when the rounded-up value reaches stat: it returns stat, moves statIndex on, swaps loop
     * sound 367 for 368 and starts the pause timer.
     */
    public final int animateStat(int index, int stat, int current) {
        if (statTimer.isEnabled()) {
            if (statTimer.update()) {
                statTimer.stop();
            }

            return current;
        }

        if (index == statIndex) {
            int delta = (int) Math.ceil(Utility.lerp(current, stat, 0.8f));
            if (delta >= stat) {
                // Row 7 also starts rollTimer in phase 6, which stops phase 6 from calling
                // updateStats again.
                if(index == 7 && !rollTimer.isEnabled() && phase == 6)
                {
                    rollTimer.start();
                }
                // In this branch index equals statIndex, so this is the same row-7 case, and it
                // plays the rank sound.
                if(statIndex==7) {
                    SoundManager.playSound(appreciationSound, false);
                }
                statIndex++;
                SoundManager.stopSound(367);
                SoundManager.playSound(368, false);
                statTimer.start();
                return stat;
            } else {
                // The loop sound is started only when the stored handle is not playing.
                if (!SoundManager.isSoundPlaying(367, soundHandle))
                    soundHandle = SoundManager.playSound(367, true);
            }

            return delta;
        } else if (index > statIndex) {
            return 0;
        }

        return stat;
    }

    /**
     * Key 118 on press sends pointerReleased at the selected object's position; keyReleased sends
     * pointerPressed for the same key.
     */
    @Override
    public void keyPressed(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyDown(keyCode);
            if (keyCode == 118) {
                if (buttonSelector.getSelectedObject() != null) {
                    pointerReleased(0, (int) buttonSelector.getSelectedObject().getPositionX(), (int) buttonSelector.getSelectedObject().getPositionY());
                }
            }
        }
    }
    /**
     * Strict bounds: x from star.x to star.x + width, y within half the height of star.y. With
     * star1Point (171, 690) and a 60 by 60 bitmap, x must be in (171, 231) and y in (660, 720).
     */
    public final boolean hitTest(int xPos,int yPos, Point star, Bitmap bitmap)
    {
        if (xPos > star.x && xPos < star.x+bitmap.getWidth())
        {
            if (yPos > star.y - bitmap.getHeight()/2&& yPos < star.y +bitmap.getHeight()/2)
                return true;
            return false;
        }
        return false;
    }

    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.keyUp(keyCode);
            if (keyCode == 118) {
                if (buttonSelector.getSelectedObject() != null) {
                    pointerPressed(0, (int) buttonSelector.getSelectedObject().getPositionX(), (int) buttonSelector.getSelectedObject().getPositionY());
                }
            }
        }
    }

    /**
     * Stores the star count unchecked; pointerPressed only passes 1 to 5.
     */
    public final void setRating(int size_) {
        rating = size_;

        Game.playButtonSound();
    }

    /**
     * Draws the panel centered on centerPoint, then each star k filled when rating >= k; rating 3
     * fills stars 1 to 3 and leaves 4 and 5 empty. The rate button is painted last.
     */
    public final void drawStars(PolygonSpriteBatch camera)
    {

        Bitmap.drawBitmap(camera, BitmapCacher.ratingPanelBitmap, centerPoint.x - BitmapCacher.ratingPanelBitmap.getWidth() / 2, centerPoint.y - BitmapCacher.ratingPanelBitmap.getHeight() / 2);

        if(rating > 0)
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starFilledBitmap, star1Point.x, star1Point.y);
        }
        else
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starEmptyBitmap, star1Point.x, star1Point.y);
        }

        if(rating > 1)
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starFilledBitmap, star2Point.x, star2Point.y);
        }
        else
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starEmptyBitmap, star2Point.x, star2Point.y);
        }

        if(rating > 2)
        {
            Bitmap.drawBitmap(camera,BitmapCacher.starFilledBitmap,star3Point.x,star3Point.y);
        }
        else
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starEmptyBitmap, star3Point.x, star3Point.y);
        }
        if(rating > 3)
        {
            Bitmap.drawBitmap(camera,BitmapCacher.starFilledBitmap,star4Point.x,star4Point.y);
        }
        else
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starEmptyBitmap, star4Point.x, star4Point.y);
        }
        if(rating > 4)
        {
            Bitmap.drawBitmap(camera,BitmapCacher.starFilledBitmap,star5Point.x,star4Point.y);
        }
        else
        {
            Bitmap.drawBitmap(camera, BitmapCacher.starEmptyBitmap, star5Point.x, star5Point.y);
        }
        rateButton.paint(camera);
    }


    /**
     * Draw order: a black fill 1.4 times the screen from -20%, the centered backdrop, both
     * skeletons, texts centered on their bones, the rating overlay, then the effects on top.
     */
    @Override
    public void paint(PolygonSpriteBatch camera) {
        Bitmap.fillRect(camera, -GameManager.screenWidth * .2f, -GameManager.screenHeight * .2f,GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 255);
        Bitmap.draw(camera,BitmapCacher.backdropBitmap,GameManager.screenWidth/2.0f - BitmapCacher.backdropBitmap.getWidth()/2.0f,GameManager.screenHeight/2.0f - BitmapCacher.backdropBitmap.getHeight()/2.0f,1.0f);
        SpineSkeleton.draw(camera,mainSkeleton.skeleton);
        SpineSkeleton.draw(camera,starSkeleton.skeleton);
        String level = (LevelInfo.getCurrentLevel().getLevelNumber())+"";
        com.esotericsoftware.spine.Bone bone = mainSkeleton.skeleton.findBone("currentLevel");
        primaryFont.drawString(level,camera,bone.getWorldX() -primaryFont.getStringWidth(level)/2.0f,bone.getWorldY() - primaryFont.getHeight()/2.0f);

        // The score line shows ScoreManager.getCoins, which the ad reward doubles.
        String scoreValue = ScoreManager.getCoins() + "";
        bone = mainSkeleton.skeleton.findBone("score");
        primaryFont.drawString(scoreValue,camera,bone.getWorldX() - primaryFont.getStringWidth(scoreValue)/2.0f,bone.getWorldY() - primaryFont.getHeight()/2.0f);

        String text = GameStrings.score;
        bone = mainSkeleton.skeleton.findBone("score_text");
        primaryFont.drawString(text,camera,bone.getWorldX() - primaryFont.getStringWidth(text)/2.0f,bone.getWorldY() - primaryFont.getHeight()/2.0f);

        text = GameStrings.enemiesDestroyed;

        bone = mainSkeleton.skeleton.findBone("enemiesKilled");
        primaryFont.drawString(text,camera,bone.getWorldX() - primaryFont.getStringWidth(text)/2.0f,bone.getWorldY() - primaryFont.getHeight()/2.0f);
        // Kills and enemy count are cast to int before joining as kills/total.
        String destroyedValue = (int)ScoreManager.getAllKills()+"" + "/" + (int)ScoreManager.getEnemyCount() + "";

        // LevelInfo.isBonusLevelId levels show 1/1 and waves mode shows Waves Cleared instead of the killed
        // count.
        if(LevelInfo.isBonusLevelId(LevelInfo.getCurrentLevel().getIndex()))
        {
            destroyedValue = "1" + "/" + 1;
        }
        else if(LevelInfo.isBossRushActive() )
        {
            destroyedValue = "Waves Cleared";
        }
        bone = mainSkeleton.skeleton.findBone("destroyed");
        primaryFont.drawString(destroyedValue,camera,bone.getWorldX() -  primaryFont.getStringWidth(destroyedValue)/2.0f,bone.getWorldY() - primaryFont.getHeight()/2.0f);

        bone = mainSkeleton.skeleton.findBone("watchAdsBone");
        // Drawn at 1.2 scale, 10 px lower, following watchAdsBone, so after adWatched it moves
        // with the bone.
        primaryFont.drawString(camera,"Double Coins",bone.getWorldX() -  primaryFont.getStringWidth("Double Coins")/2.0f*1.2f,bone.getWorldY() - primaryFont.getHeight()/2.0f*1.2f - 10,1.2f);

        text = GameStrings.missionComplete;
        bone = starSkeleton.skeleton.findBone("victory");
        Game.fontLevelClear.drawString(camera,text,bone.getWorldX() - Game.fontLevelClear.getStringWidth(text)/2.0f,bone.getWorldY() - Game.fontLevelClear.getHeight()/2.0f,1.0f);

        if (showRating)
        {
            //draw a fader
            Bitmap.fillRect(camera, -GameManager.screenWidth * .2f, -GameManager.screenHeight * .2f,GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 220);

            drawStars(camera);
        }

        // Effects come after the overlay, so blasts stay visible above it.
        for(int i = 0 ; i < effectList.size() ; i++)
            effectList.get(i).paint(camera, Point.ZERO);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch camera) {
        // The polygon map renders as the background layer.
        PolygonMap.getInstance().render(camera);
    }

    @Override
    public void pointerHovered(int x, int y) {
        if (buttonSelector != null) {
            buttonSelector.hover(x, y);
        }
    }

    /**
     * Credits ComboManager.getComboCash() to the wallet.
     */
    @Override
    public void onAdClosed() {
        // This screen's own reward callback; the watch-ads button passes adListener instead.
        Debug.log("ADDED REWARD....");
        PlayerWallet.addCurrency(ComboManager.getComboCash(),1);
    }

    /**
     * A press only starts feedback: without the overlay it starts the matching button animation,
     * and with it it picks a star or pushes the rate button; the rating is submitted on release.
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        if (!showRating) {
            // The name is compared with equals, so this code expects a non-null name for any
            // point.
            String result = buttonCollision.getCollisionBoxName(x, y);

            if (result.equals("bossRush_box")) {
                mainSkeleton.startAnimation(bossRushButtonId,1);
            }
            if (result.equals("resume_box")) {
                mainSkeleton.startAnimation(resumeButtonId,1);
            }
            if(result.equals("watchAds_box")) {
                mainSkeleton.startAnimation(watchAdsButtonId , 1);
            }
            if (result.equals("levelSelect_box")) {
                mainSkeleton.startAnimation(levelSelectButtonId,1);
            }
        }
        // pointerPressed never changes showRating, so only one of the two blocks runs per press.
        if(showRating)
        {
            // The first star whose bounds contain the point wins.
            if(hitTest(x,y,star1Point, BitmapCacher.starFilledBitmap))
            {
                setRating(1);
            }
            else if(hitTest(x,y,star2Point, BitmapCacher.starFilledBitmap))
            {
                setRating(2);
            }
            else if(hitTest(x,y,star3Point, BitmapCacher.starFilledBitmap))
            {
                setRating(3);
            }
            else if(hitTest(x,y,star4Point, BitmapCacher.starFilledBitmap))
            {
                setRating(4);
            }
            else if(hitTest(x,y,star5Point, BitmapCacher.starFilledBitmap))
            {
                setRating(5);
            }
            else if(rateButton.contains(x,y))
            {
                Game.playButtonSound();
                rateButton.setNormal();
            }
        }
    }

    /**
     * On a rate button hit, logs RateApp, stores rateApp as rated and closes the overlay. Rating 0
     * only hides it, 1 to 4 also log BadRating and thank the user, and 5 calls GameGDX.platformServices.storePage.rateGame().
     */
    @Override
    public void pointerReleased(int id, int x, int y) {
        if (showRating && rateButton.contains(x, y)) {
            try
            {
                DictionaryKeyValue analyticsMap = new DictionaryKeyValue();
                analyticsMap.put("UserRating", "" + rating);
                analyticsMap.put("currency",ScoreManager.getCurrency());
                analyticsMap.put("unlockedLevel",LevelInfo.getLastUnlockedLevel());

                AnalyticsManager.logEvent("RateApp", analyticsMap,false);
            }
            catch (Exception e){Debug.log("Error while logging event");}

            // Saved before the switch, so any rating, including 0, marks the app as rated and
            // closes the overlay.
            Storage.save("rateApp", "rated");
            showRating = false;

            switch (rating) {
                case 0:
                    hideRating();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    logBadRating();
                    // Ratings 1 to 4 log BadRating and show a thank-you message.
                    PlatformService.showMessage("Pizza Shop", "Thank you for rating.");
                    break;
                case 5:
                    GameGDX.platformServices.storePage.rateGame();
                    hideRating();
                    break;
            }
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {}

    @Override
    public void onExternalResult(int id, int x, String[] values)
    {

    }

    @Override
    public void onAdShown()
    {
    }
    @Override
    public void onExit() {}

    @Override
    public void onAdFailed() {}

    @Override
    public void onButtonSelected(String s) {}

    /**
     * Protected: instances come from code outside the shown files; the base screen gets 0 and
     * null.
     */
    protected ScreenLevelClear()
    {

        super(0,null );

    }

    /**
     * Runs on each visit: counts the clear, prepares the level bundle, requests an ad, resets
     * power-ups and the counted flag, saves stars, rank and unlock, sets the layout and phase 5,
     * picks the animations and logs Level_Clear.
     */
    @Override
    public void onEnter() {
        GameData.countLevelCleared();
        // The bundle step is skipped when Game.mapsVersion is -999.
        if(Game.mapsVersion != -999)
        AssetsBundleManager.prepareBundle(LevelInfo.getLevelFolder(LevelInfo.getCurrentLevel()));

        // The middle ad is requested only when Game.adsDisabled and both AdManager checks are false.
        if (!Game.adsDisabled && !AdManager.isAdLoading("middle") && !AdManager.isAdAvailable("middle")) {
            AdManager.loadAd("middle");
        }


        // The power-up level returns to 1 for the next level.
        PowerUps.powerUpLevel = 1;
        scoreCounted = false;
        ScoreManager.logScoreEvent("levelClear", ScoreManager.getCoins(), LevelInfo.getCurrentLevel().getName());
        MusicManager.suspendMusic();
        InputToGameMapper.setEnabled(true);

        // Both modes save stars the same way; only the normal mode marks the level cleared and
        // unlocks the next, and only below index 69.
        if(LevelInfo.isBossRushActive()){
            LevelInfo.saveStarsForScore(ScoreManager.getAllKills() / ScoreManager.getEnemyCount() * 100);
        }else
        {
            LevelInfo.saveStarsForScore(ScoreManager.getAllKills() / ScoreManager.getEnemyCount() * 100);
            LevelInfo.getCurrentLevel().setCleared(true);
            if (LevelInfo.getCurrentLevel().getIndex() < 69) {
                LevelInfo.unlockNextLevel();
            }
        }

        centerX = GameManager.screenWidth / 2;
        // The slide starts two screen widths to the right, off screen.
        slideOffset = GameManager.screenWidth * 2.0f;

        countedScore = 0;
        // Phase 5 counts countedScore from 0 up to 190.
        phase = 5;
        targetScore = 190;
        this.rank = InGameRankCalculater.calculateRank(ScoreManager.getDeaths(), (int) ScoreManager.accuracy.getPercent());
        bestRank = LevelInfo.getSpareIndex(LevelInfo.getCurrentLevel());
        // Keeps the higher of the two: stored 6 with rank 8 saves 8; stored 8 with rank 5 keeps 8.
        if(rank > bestRank){
            bestRank = rank;
        }
        LevelInfo.setSpareIndex(LevelInfo.getCurrentLevel(),bestRank);
        Debug.log(" level RANK " + rank);
        Debug.log(" Best RANK " + bestRank);
        // The rank picks a sound path, e.g. rank 7 resolves audio/gui/appreciation/awesome.
        appreciationSound = PlatformService.getAnimationId("audio/gui/appreciation/"+getAppreciationKey(rank));

        if(LevelInfo.isBossRushActive()){
            mainSkeleton.setAnimation(wavesStarAnim,true);
        }
        else if (LevelInfo.getLastUnlockedLevel() >= Game.bestStarsLevel)
        {
            mainSkeleton.setAnimation(bestStarAnim, true);
        }
        else
        {
            mainSkeleton.setAnimation(normalStarAnim, true);
        }

        // The star skeleton plays the level's own animation, the level name plus Star, once;
        // onAnimationComplete later switches it to the idle loop.
        starSkeleton.setAnimation(PlatformService.getAnimationId(LevelInfo.getLevelNameById(LevelInfo.getCurrentLevel().getIndex()) + "Star"), false);

        // The overlay shows only when PlatformService.isRateMeEnabled() holds and the level index is at least 4.
        showRating = PlatformService.isRateMeEnabled() && LevelInfo.getCurrentLevel().getIndex() >= 4;

        try
        {
            // Analytics failures are logged and never stop onEnter.
            DictionaryKeyValue analyticsMap = new DictionaryKeyValue();
            analyticsMap.put("lives","NA");
            analyticsMap.put("currency", "" + ScoreManager.getCurrency());
            analyticsMap.put("level", LevelInfo.getCurrentLevel().getName() + "");
            analyticsMap.put("unlockedLevel",LevelInfo.getLastUnlockedLevel());

            AnalyticsManager.logEvent("Level_Clear", analyticsMap, false);
        }
        catch (Exception e){Debug.log("Error While Creating Analytics Level clear Event");}
    }

    /**
     * Ranks 3 to 10 map to appreciation sounds. Ranks 9 and 10 pick one of two by the parity of
     * PlatformService.randomNonNegative(). Any other rank uses InGameRankCalculater.c.
     */
    public final String getAppreciationKey(int rank) {
        switch (rank){
            case 3:
            case 4:
                return "victory";
            case 5:
            case 6:
                return "welldone";
            case 7:
            case 8:
                return "awesome";
            case 9:
                if (PlatformService.randomNonNegative() % 2 == 0)
                    return  "epic";
                else return "incredible";
            case 10:
                if (PlatformService.randomNonNegative() % 2 == 0)
                    return "perfect";
                else return "flawless";
            default:
                return InGameRankCalculater.c(rank);
        }
    }
}
