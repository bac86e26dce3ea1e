/*
 * Test harness that brings up one headless libGDX application per JVM and resets the game between
 * tests: it drains work posted to the application thread, drops the current view and empties the
 * saves. Graphics are faked with a fixed frame time and a 1280×720 screen, and GL with a proxy, so
 * game code can create GPU objects. Helpers then drive the game one frame at a time through
 * GameGDX.render and simulated touches until a condition holds, failing the test otherwise.
 */
package com.taltavik;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Storage;

/**
 * Starts one headless libGDX application for the tests that need Gdx.files, Gdx.audio or Gdx.app,
 * with a GL that answers every call with zero (but names new shaders and programs 1, and answers
 * every status query with yes), so that textures, shaders and batches can be made without a
 * screen. Each start empties the saves.
 */
public class Headless {

    /** the length of every frame the tests run, in seconds */
    public static float frameSeconds = 1 / 30f;

    public static void start() {
        // Gdx.app stays set after the first start, so later tests reuse the same application.
        if (Gdx.app == null)
            startApplication();
        // what the test before posted to the application's thread (a dialog's answer, a view
        // change) has run before this test begins, not in the middle of it
        java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(1);
        Gdx.app.postRunnable(posted::countDown);
        try {
            // The wait is capped at 5 s and its result is not checked; if the runnable has not run
            // by then, the test goes on anyway.
            posted.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the test runner still sees it.
            Thread.currentThread().interrupt();
        }
        // the level a test left behind is left as a player leaves it
        if (GameManager.currentView != null)
            GameManager.currentView.deallocate();
        GameManager.currentView = null;
        // Clearing the store behind Storage gives each test a fresh save.
        Gdx.app.getPreferences(Storage.PREFERENCES_NAME).clear();
    }

    /** Renders frames of the game until the condition holds; fails after the given count. */
    public static void runUntil(com.taltavik.platform.GameGDX game, java.util.function.BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            // The condition is checked before each frame, so one that is already true returns
            // without rendering.
            if (done.getAsBoolean())
                return;
            game.render();
        }
        org.junit.jupiter.api.Assertions.fail("not reached in " + maxFrames + " frames; view " + GameManager.currentViewId + ", screen " + com.taltavik.newgameproject.views.ViewGameplay.currentScreen);
    }

    /** Opens the survival view, picks the mode on its button, and plays past the booster until the player swims. */
    public static com.taltavik.newgameproject.player.Player playSurvivalMode(com.taltavik.platform.GameGDX game, int button) {
        com.taltavik.newgameproject.Game.changeView(514);
        com.taltavik.newgameproject.menu.ViewSurvival view = (com.taltavik.newgameproject.menu.ViewSurvival) GameManager.currentView;
        // A touch 5 px inside the button's corner lands on the button.
        int x = view.getButtonX(button) + 5, y = view.getButtonY(button) + 5;
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
        // 900 frames at 1/30 s give 30 s of game time for the booster and the level to start.
        runUntil(game, () -> pastBooster(game) && com.taltavik.newgameproject.views.ViewGameplay.currentScreen == null && com.taltavik.newgameproject.views.ViewGameplay.shooterLevel, 900);
        return com.taltavik.newgameproject.views.ViewGameplay.playerGroup.getMainPlayer();
    }

    /**
     * Whether play is past the booster screen a shooter level opens on; while it shows, its first
     * booster is tapped, as a player picks one.
     */
    public static boolean pastBooster(com.taltavik.platform.GameGDX game) {
        if (!(com.taltavik.newgameproject.views.ViewGameplay.currentScreen instanceof com.taltavik.newgameproject.screens.ScreenBooster))
            return true;
        com.taltavik.newgameproject.screens.ScreenBooster booster = (com.taltavik.newgameproject.screens.ScreenBooster) com.taltavik.newgameproject.views.ViewGameplay.currentScreen;
        // A tap is sent only while no booster is playing and the first button has a position;
        // returning false makes runUntil render another frame and call again.
        if (!booster.isBoosterPlaying && booster.boosterButtons.get(0).position != null) {
            int x = (int) booster.boosterButtons.get(0).position.getWorldX(), y = (int) booster.boosterButtons.get(0).position.getWorldY();
            game.touchDown(x, y, 0, 0);
            game.touchUp(x, y, 0, 0);
        }
        return false;
    }

    private static void startApplication() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // the tests' saves are kept apart from a player's
        config.preferencesDirectory = ".prefs-taltavik-test/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // Fixed values make every frame advance by frameSeconds and every layout see the same
        // screen, whatever machine runs the tests.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return frameSeconds;
            }

            @Override
            public int getWidth() {
                return 1280;
            }

            @Override
            public int getHeight() {
                return 720;
            }
        };
        // For example, a glGetShaderiv compile-status query writes into its last IntBuffer
        // argument; the proxy puts 1 at index 0, so the shader reads as compiled.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    // status queries (shader compiled, program linked) answer yes
                    if (method.getName().startsWith("glGet") && args != null && args[args.length - 1] instanceof IntBuffer)
                        ((IntBuffer) args[args.length - 1]).put(0, 1);
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    // glCreate calls return 1, so new shaders and programs get a nonzero name, and
                    // every other int call answers 0.
                    if (type == int.class)
                        return method.getName().startsWith("glCreate") ? 1 : 0;
                    if (type == float.class)
                        return 0f;
                    // Methods returning void or any object type fall through to null.
                    return type == String.class ? "" : null;
                });
    }
}
