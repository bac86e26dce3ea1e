/*
 * Static HUD for the pizza game. load builds the pause button, a HUD Spine skeleton with its
 * collision shape, three bones looked up by name, the font and a debug next-level button, and it
 * must run before update or render. Each update advances the shared TutorialManager and pins the
 * pause button to the pauseButton bone's world position and scale. It also keeps the skeleton
 * centred horizontally, offset from the HUD line. Render draws the button, the skeleton, the score
 * label and wallet coins centred on their bones, then the tutorial pointer; the next-level button
 * is placed on screen only while debugging.
 */
package com.taltavik.newgameproject.PizzaGame.GUI;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.TutorialManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class HUDManagerPizzaGame {
    public static GUIObject pauseButton;
    public static GUIObject nextLevelButton;
    public static final int idleAnimationId = PlatformService.getId("idle");

    public static SpineSkeleton hudSkeleton;
    public static CollisionSpine hudCollision;
    public static Bone pauseButtonBone;
    public static Bone remainCoinBone;
    public static Bone totalCoinBone;
    public static GameFont font;

    public static void unload() {
        if(font != null) {
            font.dispose();
        }

        font = null;
        if(pauseButton != null) {
            pauseButton.deallocate();
        }
        pauseButton = null;
    }

    public static float getRemainCoinX(){
        return remainCoinBone.getWorldX();
    }

    public static float getRemainCoinY(){
        return remainCoinBone.getWorldY();
    }

    public static void load() {
        Bitmap.loadPackage("Images/GUI/GamePlayView/HUD/package");
        Bitmap pauseButtonBitmap = new Bitmap("Images/GUI/PizzaGameGUI/HUD/pause.png");
        // Places the 1.5x-scaled button so its centre is half its scaled width in from the right
        // edge and below the top safe area; e.g. a 40-wide bitmap scales to 60, giving x =
        // screenWidth - 30. update later moves it onto the pauseButton bone.
        float x = GameManager.screenWidth - ((pauseButtonBitmap.getWidth()* 1.5f) / 2);
        float y = GameGDX.safeAreaTop + ((pauseButtonBitmap.getWidth()* 1.5f) / 2);

        pauseButton = GUIObject.create(111, x, y,pauseButtonBitmap, pauseButtonBitmap.getWidth()* 1.5f,pauseButtonBitmap.getHeight()* 1.5f);
        SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/PizzaGameGUI/HUD/hud_skeleton/", BitmapCacher.hudSkeletonScale);
        hudSkeleton = new SpineSkeleton(new AnimationEventListener() {
            @Override
            public void onAnimationComplete(int i) {

            }

            @Override
            public void onAnimationEvent(int i, float v, String s) {

            }

            @Override
            public void onAnimationLoop(int i, int i1) {

            }
        }, skeletonResources);

        // The collision is built from the same skeleton so its height can be read in update.
        hudCollision = new CollisionSpine(hudSkeleton.skeleton);
        hudSkeleton.playAnimation(idleAnimationId, -1);

        // These bone names must exist in the skeleton data, since getRemainCoinX/Y, update and
        // render read the fields directly.
        pauseButtonBone = hudSkeleton.skeleton.findBone("pauseButton");
        remainCoinBone = hudSkeleton.skeleton.findBone("remainCoin");
        totalCoinBone = hudSkeleton.skeleton.findBone("totalCoin");

        // If the font fails to load, the exception is only printed and font keeps its previous
        // value.
        try {
            font = new GameFont("fonts/2/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        nextLevelButton = GUIObject.create(0,"Next Level",0,0,100,50);
    }

    public static void deallocate() {
        if(font != null) {
            font.dispose();
        }

        font = null;
        pauseButton.deallocate();
        pauseButton = null;

    }

    public static void update() {

        TutorialManager.getInstance().update();

        if (pauseButton != null) {
            pauseButton.setPosition(pauseButtonBone.getWorldX(),pauseButtonBone.getWorldY());
            pauseButton.setScale(pauseButtonBone.getScaleX());
        }

        hudSkeleton.update();
        hudCollision.update();
        // The vertical placement adds half the collision height to hudOffsetY.
        hudSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameGDX.hudOffsetY + hudCollision.getHeight() / 2);
    }

    public static void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch PolygonSpriteBatch) {
        pauseButton.paint(PolygonSpriteBatch);
        SpineSkeleton.render(PolygonSpriteBatch, hudSkeleton.skeleton);

        // Label and coin count are drawn in yellow (255, 255, 0); concatenating with "" builds a
        // string whatever getLabel returns.
        drawTextAtBone(PolygonSpriteBatch, remainCoinBone, ScoreManagerPizzaGame.getLabel() + "", 255, 255, 0);
        drawTextAtBone(PolygonSpriteBatch, totalCoinBone, (int)PlayerWallet.getCoins(0) + "", 255, 255, 0);

        TutorialManager.getInstance().render(PolygonSpriteBatch);

        if(Debug.enabled) {
            // Shows the level as 1-based, so index 0 displays "Level 1".
            Bitmap.drawText(
                PolygonSpriteBatch,
                "Level " + (LevelInfo.getCurrentLevel().getIndex() + 1),
                GameManager.screenWidth * 0.4f,
                GameManager.screenHeight * 0.12f, 0, 0, 255, 255
            );
            nextLevelButton.setPosition(GameManager.screenWidth * 0.65f, GameManager.screenHeight * 0.12f);
            nextLevelButton.paint(PolygonSpriteBatch);

        } else {
            // Parking the button far off screen keeps handleNextLevelTouch from matching taps when
            // debugging is off.
            nextLevelButton.setPosition(-999.0F,-999.0F);
        }

    }

    public static void drawTextAtBone(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch PolygonSpriteBatch, Bone bone, String text, int r, int g, int b) {
        // Text is scaled by the bone's X scale and centred on the bone; e.g. a 100-wide string at
        // scale 0.5 is 50 wide and starts 25 left of the bone.
        float scale = bone.getScaleX();
        float width = font.getStringWidth(text) * scale;
        float height = font.getHeight() * scale;

        float x = bone.getWorldX() - (width / 2);
        float y = bone.getWorldY() - (height / 2);

        font.drawString(text, PolygonSpriteBatch, x, y, r, g, b, 255, scale);
    }

    public static boolean isPauseButtonHit(int x, int y) {
        // Returns false before load and after unload, while pauseButton is null.
        return (pauseButton != null && pauseButton.contains(x,y));
    }

    public static void handleNextLevelTouch(int pointerId, int x, int y){
        if(nextLevelButton.contains(x,y)){

            // Deco levels jump to the deco view's level-clear screen; every other mode advances
            // through ViewGameplay.
            if(LevelInfo.getCurrentLevel().getGameMode() == Level.GAME_MODES.pizza_deco){
                ViewDecoModeGamePlay.setNextScreen(ViewDecoModeGamePlay.levelClearScreen);
            }else {
                ViewGameplay.getInstance().goToNextLevel();
            }
        }
    }

}
