/*
 * Starts the game headless with a fresh GameGDX for each test and checks the start-up state, view
 * switching through Game.pushView and Game.changeView, the return from a rewarded video, and
 * locked cells on the level select. Views become current either by assigning
 * GameManager.currentView or by view id; pushView is expected both to deallocate the old view and
 * to record its id on StackOfViewsEntered.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplashPizzaGame;
import com.taltavik.platform.GameGDX;

class GameStartTest {

    @BeforeEach
    void start() {
        Headless.start();
        new GameGDX().create();
    }

    @Test
    void startLoadsTheLevelsAndShowsTheSplash() {
        assertTrue(LevelInfo.levelList.size() > 0);
        assertTrue(GameManager.currentView instanceof ViewSplashPizzaGame);
    }

    @Test
    void pushViewRecordsTheWayBackAndTheOldViewIsDeallocated() {
        boolean[] deallocated = {false};
        // A view with no drawing that only records whether deallocate was called.
        GameManager.currentView = new GameView("old") {
            @Override
            public void update() {
            }

            @Override
            public void paint(PolygonSpriteBatch batch) {
            }

            @Override
            public void deallocate() {
                deallocated[0] = true;
            }
        };
        // The id that pushView is expected to push as the way back.
        GameManager.currentView.viewId = 508;
        Game.pushView(505);

        assertTrue(deallocated[0]);
        assertTrue(GameManager.currentView instanceof ViewLevelSelect);
        assertEquals(508, StackOfViewsEntered.pop());
    }

    @Test
    void everyViewIdOpensAViewThatRunsAFrame() {
        // Level 0 is made current first, so every view opens with a level in place.
        LevelInfo.setCurrentLevel(LevelInfo.getLevelById(0));
        int[] ids = {500, 502, 504, 505, 506, 508, 509, 514, 515, 516, 517, 518, 519, 523, 524, 525, 526, 529, 530, 531, 540, 999};
        for (int id : ids) {
            Game.changeView(id);
            assertNotNull(GameManager.currentView, "view " + id);
            // Each view runs one update right after it opens.
            GameManager.currentView.update();
        }
    }

    @Test
    void returningFromARewardedVideoKeepsTheViewItLeft() throws InterruptedException {
        Game.changeView(505);
        GameView view = GameManager.currentView;
        // The reward is reported before the return, and neither may replace the current view.
        Game.instance.onRewardEarned();
        Game.instance.onReturnFromAd();
        // what the return posts to the application's thread has run
        CountDownLatch posted = new CountDownLatch(1);
        // Gdx.app runs posted runnables in the order they were posted, so once this one counts
        // down, the work posted by onReturnFromAd has run; the wait is capped at 5 seconds.
        Gdx.app.postRunnable(posted::countDown);
        posted.await(5, TimeUnit.SECONDS);
        assertSame(view, GameManager.currentView);
    }

    @Test
    void levelSelectOpensOnlyAnUnlockedLevel() {
        ViewLevelSelect select = new ViewLevelSelect();
        GameManager.currentView = select;
        // A tap on cell 1 opens nothing and the level select stays current, as that level is
        // locked here.
        tap(select, 1);
        assertSame(select, GameManager.currentView);

        // Cell 0 opens level 0 in gameplay view 500.
        tap(select, 0);
        assertEquals(0, LevelInfo.getCurrentLevel().getIndex());
        assertEquals(500, GameManager.currentViewId);
    }

    private static void tap(ViewLevelSelect select, int position) {
        // Taps 5 pixels inside the cell's corner, pressing and then releasing.
        int x = select.getCellX(position) + 5;
        int y = select.getCellY(position) + 5;
        select.pointerPressed(0, x, y);
        select.pointerReleased(0, x, y);
    }
}
