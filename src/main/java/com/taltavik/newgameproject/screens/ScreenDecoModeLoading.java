/*
 * Loads the deco-mode game in stages across update calls. The first call starts the platform
 * loading thread and returns. A later call loads configs, bitmaps, VFX and sprite pools, sounds,
 * the HUD and the deco-mode view in one go while raising the progress target. Once the displayed
 * progress passes progressMax - 2, packing is reset, a level-start event is sent and
 * ViewDecoModeGamePlay switches to its gameplay screen.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PizzaGame.GUI.HUDManagerPizzaGame;
import com.taltavik.newgameproject.PizzaGame.ScoreManagerPizzaGame;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewDecoModeGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class ScreenDecoModeLoading extends ScreenLoading {

    public ScreenDecoModeLoading(int slotId, GameView view) {
        super(slotId, view);
    }

    @Override
    public void update() {
        try {
            if (!loadingThreadStarted) {
                Debug.log("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                loadingThreadStarted = true;
                return;
            }

            // Runs once; gameDataLoaded stops it repeating on later frames while the displayed bar
            // catches up.
            if (!gameDataLoaded) {
                LevelInfo.applyPendingStory();
                Game.assetsLoaded = false;
                PlatformService.onLoadingStarted();

                // HUD packing applies to the bitmaps loaded here and is reset to NONE just before
                // the screen switch.
                Bitmap.setPacking(Bitmap.Packing.HUD);
                updateLoadProgress(0);

                BitmapCacher.loadScales("Configs/GameObjects/Scales.csv");
                BitmapCacher.loadBitmaps(false);
                BitmapCacher.loadCommonAssets();
                BitmapCacher.loadDecoModeAssets();
                VFX.createPool();
                ScoreManagerPizzaGame.resetAll();
                // The bar moves slowly while assets load. Its speed is raised to 1 at the end only
                // if the displayed value is already within 5 of the target.
                progressSpeed = 0.1f;
                updateLoadProgress(20);
                SpriteVFX.initPools();
                SoundManager.loadCoreSounds();
                updateLoadProgress(50);

                HUDManagerPizzaGame.load();
                ViewDecoModeGamePlay.createScreens();
                ViewDecoModeGamePlay.instance.loadSkeletons();
                ViewDecoModeGamePlay.instance.initialize();

                updateLoadProgress(105);

                if (Math.abs(displayedProgress - loadProgress) < 5) {
                    progressSpeed = 1;
                }

                gameDataLoaded = true;
                PlatformService.endLoadingThread();
            }
        } catch (Exception e) {
            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());
            // Ends the loading thread only when this code runs on it, or when no loading thread is
            // recorded. The transition check below is then skipped for this frame.
            if (GameGDX.instance.loadingThread != null) {
                if (GameGDX.instance.loadingThread.getId() == Thread.currentThread().getId()) PlatformService.endLoadingThread();
            } else {
                PlatformService.endLoadingThread();
            }
            if (Debug.enabled) e.printStackTrace();
            return;
        }

        if (displayedProgress > progressMax - 2) {
            Bitmap.setPacking(Bitmap.Packing.NONE);
            sendLevelStartEvent();
            ViewDecoModeGamePlay.setNextScreen(ViewDecoModeGamePlay.gameplayScreen);
        }
    }

}
