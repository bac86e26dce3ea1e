/*
 * Shows the level-clear panel over the gameplay scene and runs its flow from entry to the next
 * view. onEnter copies the current level's stars, coins and deliveries into fields, picks the
 * two-star or three-star animation set, credits coins, marks the level cleared, unlocks the next
 * level and logs a Level_Clear event. The Spine skeleton then plays in, star and idle animations
 * one after another, driven by onAnimationComplete. A play or restart tap stores the choice in
 * goToNextLevel and either opens the rate-me prompt or plays the matching click animation. When
 * the out animation ends, that flag decides between proceedToNextLevel and restartLevel, so
 * onEnter must fill the animation id fields before any of this runs.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PizzaGame.BurstingConfettiGenerator;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.RateMe;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenLevelClearPizzaGame extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collisions;
    public RateMe rateMe;
    /**
     * Bones looked up by name in initialize; paint draws the coin count, the delivered count and
     * the mission name at their positions.
     */
    public Bone coinBone, pizzaDeliveredBone, missionNameBone;

    public static final int TWO_STAR_IDLE = PlatformService.getAnimationId("2star_idle");
    public static final int TWO_STAR_IN = PlatformService.getAnimationId("2star_in");
    public static final int TWO_STAR_NEXT_CLICK = PlatformService.getAnimationId("2star_nextClick");
    public static final int TWO_STAR_OUT = PlatformService.getAnimationId("2star_out");
    public static final int TWO_STAR_RESTART_CLICK = PlatformService.getAnimationId("2star_restartClick");

    public static final int THREE_STAR_IDLE = PlatformService.getAnimationId("3star_idle");
    public static final int THREE_STAR_IN = PlatformService.getAnimationId("3star_in");
    public static final int THREE_STAR_NEXT_CLICK = PlatformService.getAnimationId("3star_nextClick");
    public static final int THREE_STAR_OUT = PlatformService.getAnimationId("3star_out");

    /**
     * Filled by setStarAnimations on each entry; onAnimationComplete and pointerReleased compare
     * against these ids, so they must be set before the in animation starts.
     */
    public int idleAnimation, inAnimation, nextClickAnimation, outAnimation, restartClickAnimation;

    public static final int ONE_STAR = PlatformService.getAnimationId("1Star");
    public static final int TWO_STAR = PlatformService.getAnimationId("2Star");
    public static final int THREE_STAR = PlatformService.getAnimationId("3Star");
    /**
     * One of ONE_STAR, TWO_STAR or THREE_STAR, played after the in animation: 3 stars gives
     * THREE_STAR, 2 gives TWO_STAR, and any other count gives ONE_STAR.
     */
    public int starAnimation;
    /**
     * Copies taken by loadLevelStats on entry; paint shows these stored numbers instead of
     * querying the score manager each frame.
     */
    public int coinCount, pizzaDeliveredCount, starCount;
    /**
     * Set by a play or restart tap and read once the out animation finishes; onEnter resets it to
     * false, so a choice from an earlier visit does not carry over.
     */
    public boolean goToNextLevel;

    public ScreenLevelClearPizzaGame(int instanceId, GameView view) {
        super(instanceId, view);
        BitmapCacher.cacheLevelClearBitmaps();
        BitmapCacher.cacheGuiBitmaps();

        initialize();
    }

    @Override
    public void paintBackground(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        GameView gameView = this.gameView;
        // In a ViewGameplay the scene is drawn in the background pass, while a
        // ViewDecoModeGamePlay scene is drawn at the start of paint, so each view's scene is drawn
        // once, beneath the overlay.
        if (gameView instanceof ViewGameplay) {
            ((ViewGameplay) gameView).paintScene(batch);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {

        GameView gameView = this.gameView;
        if (gameView instanceof ViewDecoModeGamePlay) {
            ((ViewDecoModeGamePlay) gameView).paintScene(batch);
        }
        // A dark overlay with alpha 170 starts 0.2 screen sizes above and left of the origin and
        // is 1.4 screens wide and tall, so it overshoots every edge by 20 percent; on a 1000 by
        // 600 screen it covers x from -200 to 1200 and y from -120 to 720.
        Bitmap.fillRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 170);
        // Confetti is drawn before the skeleton, so the panel art covers it.
        BurstingConfettiGenerator.getInstance().draw(batch);
        SpineSkeleton.render(batch, this.skeleton.skeleton);

        // The text goes after the skeleton so it sits above the panel art, and it uses the values
        // captured on entry.
        Game.gameFont.drawOnBone(batch, "" + coinCount, coinBone, 1.5f);
        Game.gameFont.drawOnBone(batch, "" + pizzaDeliveredCount, pizzaDeliveredBone, 1.5f);
        Game.gameFont.drawOnBone(batch, LevelInfo.getCurrentLevel().getMissionName(), missionNameBone, 2f);

        // While the prompt is open, a second, lighter overlay (alpha 100) dims the panel beneath
        // it.
        if(rateMe.active){
            Bitmap.fillRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
            rateMe.paint(batch);
        }
    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        // An open rate-me prompt takes every release, so the panel's boxes cannot fire underneath
        // it.
        if(rateMe.active){
            rateMe.pointerReleased(x, y, this);
            return;
        }

        // Only playBox and restartBox react; any other box name matches no case and does nothing.
        switch (collisions.getCollisionBoxName(x, y)) {
            case "playBox":
                goToNextLevel = true;
                // goToNextLevel is stored before the prompt opens, so the play-or-restart choice
                // is kept while the prompt is showing.
                if (isRateMeEligible()) {
                    rateMe.active = true;
                    rateMe.show();
                } else {
                    skeleton.setAnimation(nextClickAnimation, false);
                }
                break;
            case "restartBox":
                goToNextLevel = false;
                if (isRateMeEligible()) {
                    rateMe.active = true;
                    rateMe.show();
                } else {
                    skeleton.setAnimation(restartClickAnimation, false);
                }
                break;
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void onButtonSelected(String buttonName) {

    }

    @Override
    public void onEnter() {
        // Stats must load first because setStarAnimations chooses the animation set from
        // starCount.
        loadLevelStats();
        setStarAnimations();

        skeleton.setAnimation(inAnimation, false);
        goToNextLevel = false;
        // All three star slots start as blankStar; the stored star count is not applied here.
        setStarDisplay(true);

        // The confetti is reset to zero and enabled again on every entry.
        BurstingConfettiGenerator.getInstance().reset(0);
        BurstingConfettiGenerator.getInstance().setEnabled(true);
        MusicManager.suspendMusic();
        recordTutorialDisplayed();
        // Passes the current coin score to addCoins; it is the same value loadLevelStats stored in
        // coinCount.
        ScoreManagerPizzaGame.addCoins(ScoreManagerPizzaGame.getCoins());
        LevelInfo.getCurrentLevel().setCleared(true);

        // The next level is unlocked only for indices below 69: clearing index 68 unlocks one
        // more, while 69 and above unlock none.
        if(LevelInfo.getCurrentLevel().getIndex() < 69) LevelInfo.unlockNextLevel();
        if(LevelInfo.getCurrentLevel().getIndex() == 0)TutorialManager.getInstance().markCompleted();
        // Sent last, so the unlockedLevel value is read after the unlock above.
        sendLevelClearEvent();
    }

    @Override
    public void initialize() {
        // The skeleton is loaded at scale 0.6 and centred; CollisionSpine is built from the same
        // skeleton, so the box names tested in pointerReleased come from this rig.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\PizzaGameGUI\\LevelClearScreenV2\\", 0.6f));
        collisions = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        rateMe = new RateMe();

        coinBone = skeleton.skeleton.findBone("coin");
        pizzaDeliveredBone = skeleton.skeleton.findBone("pizzaDelivered");
        missionNameBone = skeleton.skeleton.findBone("missionName");

        if(gameView instanceof ViewDecoModeGamePlay)skeleton.skeleton.setAttachment("customers", "pizzaBase");
    }

    @Override
    public void update() {
        // Confetti and the skeleton keep updating even while the rate-me prompt is open.
        BurstingConfettiGenerator.getInstance().updateConfetti();
        skeleton.update();
        collisions.update();
    }

    @Override
    public void onExternalResult(int dialogId, int buttonIndex, String[] returnedStringData) {
    }

    @Override
    public void onAnimationComplete(int animId) {
        // Chain: in leads to the star animation, star to a looping idle, either click animation to
        // out, and out to the stored choice. With 2 stars: 2star_in, 2Star, then 2star_idle loops;
        // a restart tap plays 2star_restartClick and 2star_out, then restartLevel runs.
        super.onAnimationComplete(animId);

        if (animId == inAnimation) {
            skeleton.setAnimation(starAnimation, false);
        } else if (animId == starAnimation) {
            skeleton.setAnimation(idleAnimation, true);
        } else if (animId == nextClickAnimation) {
            skeleton.setAnimation(outAnimation, false);
        } else if (animId == restartClickAnimation) {
            skeleton.setAnimation(outAnimation, false);
        } else if (animId == outAnimation) {
            if (goToNextLevel) proceedToNextLevel();
            else restartLevel();
        }
    }

    public final void proceedToNextLevel() {
        // Index 69 or above, or a level flagged isLastLevel, does not advance: with
        // randomLevelsAfterComplete a replay level is chosen and view 500 opened, otherwise view
        // 505 opens.
        if(LevelInfo.getCurrentLevel().getIndex() >= 69 || LevelInfo.getCurrentLevel().isLastLevel){
            if(Game.randomLevelsAfterComplete){
                LevelInfo.selectReplayLevel();
                Game.changeView(500);
            }else Game.changeView(505);
        }else {
            advanceLevel();
            // ScoreManager is reset and levelAdvanced raised only after advanceLevel has already
            // requested view 500.
            ScoreManager.reset();
            GameManager.levelAdvanced = true;
        }
    }

    /**
     * Requests view 500 and leaves the current level as it is, unlike advanceLevel, which changes
     * the current level first.
     */
    public final void restartLevel() {
        Game.changeView(500);
    }

    public final void sendLevelClearEvent() {
        // Any exception while building or logging the event is caught and printed, so the clear
        // flow in onEnter continues.
        try {
            DictionaryKeyValue value = new DictionaryKeyValue();
            value.put("currency", "" + PlayerWallet.getBalance(0));
            value.put("level", "" + LevelInfo.getCurrentLevel().getLevelName());
            value.put("count", "" + ScoreManagerPizzaGame.getPizzasDelivered());
            // unlockedLevel is stored as an Integer, while every other value is stored as a
            // string.
            value.put("unlockedLevel", Integer.valueOf(LevelInfo.getUnlockedLevel()));
            value.put("gameMode", "" + LevelInfo.getCurrentLevel().getGameMode());
            AnalyticsManager.logEvent("Level_Clear", value, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void backKeyPressed() {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    public final void setStarAnimations() {
        // Exactly 3 stars selects the 3star set; any other count, including 0 or 1, uses the 2star
        // set and its restart click.
        if (starCount == 3) {
            inAnimation = THREE_STAR_IN;
            idleAnimation = THREE_STAR_IDLE;
            outAnimation = THREE_STAR_OUT;
            nextClickAnimation = THREE_STAR_NEXT_CLICK;
            starAnimation = THREE_STAR;
        } else {
            inAnimation = TWO_STAR_IN;
            idleAnimation = TWO_STAR_IDLE;
            outAnimation = TWO_STAR_OUT;
            nextClickAnimation = TWO_STAR_NEXT_CLICK;
            restartClickAnimation = TWO_STAR_RESTART_CLICK;

            if (starCount == 2) starAnimation = TWO_STAR;
            else starAnimation = ONE_STAR;
        }
    }

    public void loadLevelStats(){
        // Stars are looked up by the current level's index in LevelInfo; coins and deliveries come
        // from ScoreManagerPizzaGame.
        starCount = LevelInfo.getStars(LevelInfo.getCurrentLevel().getIndex());
        coinCount = ScoreManagerPizzaGame.getCoins();
        pizzaDeliveredCount = ScoreManagerPizzaGame.getPizzasDelivered();
    }
    public final void advanceLevel(){
        // Marks the level cleared, as onEnter already did, then makes the next level current
        // before requesting view 500.
        LevelInfo.getCurrentLevel().setCleared(true);
        LevelInfo.setCurrentLevel(LevelInfo.getNextLevel().getIndex());
        Game.changeView(500);
    }
    public final void recordTutorialDisplayed(){
        // Returns at once when the text before the first dash in the tutorial key is DONT_CARE;
        // for example, the key DONT_CARE-x records nothing.
        if(LevelInfo.getCurrentLevel().getTutorialKey().split("-")[0].equals("DONT_CARE")) return;
        GameView gameView = this.gameView;
        if(gameView instanceof ViewDecoModeGamePlay){
            // Nothing is recorded if the decoration animation screen was skipped; otherwise the
            // level index is added as a string and the whole collection's toString is saved under
            // tutorial_displayed.
            if(((ScreenDecorationAnim)ViewDecoModeGamePlay.decorationAnimScreen).skipped) return;
            PlayerProfile.getDisplayedTutorials().add("" + LevelInfo.getCurrentLevel().getIndex());
            Storage.save("tutorial_displayed", PlayerProfile.getDisplayedTutorials().toString());
        }else if(gameView instanceof ViewGameplay){
            if(((ScreenDecorationAnim)ViewGameplay.decorationAnimScreen).skipped) return;
            PlayerProfile.getDisplayedTutorials().add("" + LevelInfo.getCurrentLevel().getIndex());
            Storage.save("tutorial_displayed", PlayerProfile.getDisplayedTutorials().toString());
        }
    }
    public final boolean isRateMeEligible() {
        if (!PlatformService.isRateMeEnabled()) return false;
        // The platform flag is checked first; then the current index must be at least
        // Game.rateMeLevel.
        return LevelInfo.getCurrentLevel().getIndex() >= Game.rateMeLevel;
    }
    public void setStarDisplay(boolean blankStar){
        // With true, all three slots get blankStar; with false, slots 1 to starCount get star and
        // higher slots keep their current attachment, so for starCount 2 only star3 stays
        // unchanged.
        if(blankStar){
            for(int i = 1; i <= 3; i++)skeleton.skeleton.setAttachment("star" + i, "blankStar");
            return;
        }
        for(int i = 1; i <= starCount; i++){
            skeleton.skeleton.setAttachment("star" + i, "star");
        }
    }
}
