/*
 * Connects libGDX to the game. create sets up a y-down camera sized to the window, a sprite batch
 * and the view timer, then starts the game; each render advances the timer, updates
 * GameManager.currentView and paints it. Keyboard, pointer and controller events go to that same
 * current view. Every callback reads GameManager.currentView afresh and does nothing when it is
 * null, because views are swapped while the game runs. Controller buttons and the pad are turned
 * into key codes and sent through keyDown and keyUp, so views handle a single kind of input.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.platform.inputmapping.InputManager;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.platform.inputmapping.XboxConstants;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;

/**
 * The libGDX side of the game: starts it, runs one frame of the current view per render, and
 * passes the input to that view. Screen coordinates have their origin top-left, y downwards.
 */
public class GameGDX implements ApplicationListener, InputProcessor, ControllerListener {

    /** Where the pointer last touched, dragged to or was lifted, in screen pixels. */
    public static class TouchInput {
        /**
         * touchDown, touchUp and touchDragged write these before they look for a view, so the last
         * position is kept even while no view is shown; mouseMoved leaves them alone.
         */
        private float touchX;
        private float touchY;

        public float getTouchX() {
            return touchX;
        }

        public float getTouchY() {
            return touchY;
        }
    }

    public static GameGDX instance;
    public static final TouchInput input = new TouchInput();

    /**
     * connected sets this, and disconnected recalculates it from the controllers libGDX still
     * lists.
     */
    public static boolean isControllerConnected;
    /** Shifts of the HUD and the screen for displays with a notch or a bar; none on the desktop. */
    public static float screenOffsetY;
    public static float hudOffsetY;
    public static float safeAreaTop;
    public static float verticalOffset;
    public static boolean hideQuickShop;
    /** which device each player plays with, as the controller set-up screen assigned them */
    public static final InputManager inputManager = new InputManager();
    /** the platform's services reached through the launcher: platformServices.storePage is the store's page of the game */
    public static final PlatformServices platformServices = new PlatformServices();

    /** The services a platform gives the game besides drawing and input. */
    public static class PlatformServices {
        public final StorePage storePage = new StorePage();
    }

    /** The game's page in the platform's store, where a player rates it. */
    public static class StorePage {
        /** times the player was sent to rate the game */
        public int rateRequests;

        /** Sends the player to rate the game; the desktop build has no store, so it tells the player so. */
        public void rateGame() {
            rateRequests++;
            PlatformService.showMessage("Rate", "Thank you! This build has no store page to rate the game on.");
        }
    }

    /** Seconds since the current view started; Game resets it on each view change. */
    public Timer timer;
    /** True while the application is in the background. */
    public boolean paused;
    /** The thread a loading screen loads a level on, while it runs. */
    public Thread loadingThread;

    public PolygonSpriteBatch batch;
    public OrthographicCamera camera;

    /** Runs the task on the GL thread, before the next frame. */
    public static void postRunnable(Runnable task) {
        // Gdx.app exists only once the backend is running, so this cannot be used before then.
        Gdx.app.postRunnable(task);
    }

    @Override
    public void create() {
        // Set first, so anything run from Game.initGame below can already reach GameGDX.instance.
        instance = this;
        // The shared screen size is written before the camera is built from it; resize keeps it
        // current afterwards.
        GameManager.screenWidth = Gdx.graphics.getWidth();
        GameManager.screenHeight = Gdx.graphics.getHeight();
        camera = new OrthographicCamera();
        // The true flag points y downwards with the origin top-left, the same as libGDX's screen
        // coordinates, so pointer positions reach the views unconverted.
        camera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
        batch = new PolygonSpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        // a clock that never fires, so it counts on until reset
        timer = new Timer(Float.MAX_VALUE);
        timer.start();
        // From here on, key and pointer events come to this object. BACK is caught so that it
        // reaches keyDown instead of leaving the app.
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // initGame shows the first view; initManagers then loads the data the menus read
        Game.initGame();
        Game.initManagers();
    }

    @Override
    public void resize(int width, int height) {
        // A minimised window can report a size of 0; returning early keeps the last real size and
        // avoids a zero-sized camera.
        if (width <= 0 || height <= 0)
            return;
        GameManager.screenWidth = width;
        GameManager.screenHeight = height;
        // The batch keeps its own copy of the projection, so it must be set again after the camera
        // changes.
        camera.setToOrtho(true, width, height);
        batch.setProjectionMatrix(camera.combined);
    }

    @Override
    public void render() {
        // The whole frame is cleared to opaque black before the view draws over it.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The timer advances by the frame's seconds even when no view is shown.
        timer.update(Gdx.graphics.getDeltaTime());

        // a view change may be under way (no view) or may happen during update
        if (GameManager.currentView == null)
            return;
        GameManager.currentView.update();
        // Read again after update, because update can end the view and leave currentView null or
        // point it at the next view; the frame then paints whichever view is current now.
        GameView view = GameManager.currentView;
        if (view == null)
            return;
        batch.begin();
        view.paint(batch);
        // Drawn after the view in the same batch, so the debug text sits on top.
        DebugScreenDisplay.paint(batch, Game.gameFont);
        batch.end();
    }

    @Override
    public void pause() {
        paused = true;
        if (GameManager.currentView != null)
            GameManager.currentView.onPause();
    }

    @Override
    public void resume() {
        paused = false;
        if (GameManager.currentView != null)
            GameManager.currentView.onResume();
    }

    @Override
    public void dispose() {
        if (GameManager.currentView != null)
            GameManager.currentView.deallocate();
        // The view frees its resources before the batch it drew with is disposed.
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        // ESCAPE and BACK both go to backKeyPressed instead of keyPressed; every other key goes to
        // keyPressed with 0 as its second argument. Returning true marks the key as used whenever
        // a view exists.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
            view.backKeyPressed();
        else
            view.keyPressed(keycode, 0);
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        // Unlike keyDown, this passes ESCAPE and BACK on as ordinary releases.
        view.keyReleased(keycode, 0);
        return true;
    }

    // ---- controllers: once the controller set-up hands them back to the game, a controller's
    // buttons and pad act as keys (A confirms, B goes back, the pad moves)

    /** the key the pad of a controller holds down; -1: none */
    private int povKey = -1;

    /** The key a controller button stands for, or -1. */
    public static int keyForButton(int buttonCode) {
        // Example: BUTTON_B gives ESCAPE, which keyDown turns into backKeyPressed, so B acts as
        // back. Any button not listed gives -1 and is ignored.
        if (buttonCode == XboxConstants.BUTTON_A)
            return Input.Keys.ENTER;
        if (buttonCode == XboxConstants.BUTTON_B)
            return Input.Keys.ESCAPE;
        if (buttonCode == XboxConstants.BUTTON_X)
            return Input.Keys.SPACE;
        if (buttonCode == XboxConstants.BUTTON_Y)
            return Input.Keys.SHIFT_LEFT;
        return -1;
    }

    @Override
    public void connected(Controller controller) {
        isControllerConnected = true;
    }

    @Override
    public void disconnected(Controller controller) {
        // The flag stays true while libGDX still lists any controller.
        isControllerConnected = Controllers.getControllers().size > 0;
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        int key = keyForButton(buttonCode);
        // A button is passed on only when it maps to a key, InputToGameMapper is enabled and
        // inputManager accepts this controller; otherwise the event is returned as not handled.
        if (key == -1 || !InputToGameMapper.isEnabled() || !inputManager.acceptsController(controller))
            return false;
        return keyDown(key);
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {
        int key = keyForButton(buttonCode);
        // These are the same checks as buttonDown, so a release is forwarded only for a button
        // whose press could have been.
        if (key == -1 || !InputToGameMapper.isEnabled() || !inputManager.acceptsController(controller))
            return false;
        return keyUp(key);
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        return false;
    }

    /** The pad: the arrow key of its direction goes down, and the one it held before comes up. */
    @Override
    public boolean povMoved(Controller controller, int povCode, PovDirection value) {
        if (!InputToGameMapper.isEnabled() || !inputManager.acceptsController(controller))
            return false;
        // Diagonals and the centre leave key at -1.
        int key = -1;
        if (value == PovDirection.north)
            key = Input.Keys.UP;
        else if (value == PovDirection.south)
            key = Input.Keys.DOWN;
        else if (value == PovDirection.west)
            key = Input.Keys.LEFT;
        else if (value == PovDirection.east)
            key = Input.Keys.RIGHT;
        // A repeat of the held direction changes nothing. Example: north, then north-east: UP was
        // held and key is -1, so UP comes up, povKey becomes -1 and no key goes down.
        if (key == povKey)
            return false;
        if (povKey != -1)
            keyUp(povKey);
        // povKey is one field for all controllers, so one controller's pad direction replaces
        // another's.
        povKey = key;
        if (key != -1)
            keyDown(key);
        return true;
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        input.touchX = screenX;
        input.touchY = screenY;
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        // pointer is libGDX's finger or mouse index; the button is not passed on.
        view.pointerPressed(pointer, screenX, screenY);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        input.touchX = screenX;
        input.touchY = screenY;
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        view.pointerReleased(pointer, screenX, screenY);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        input.touchX = screenX;
        input.touchY = screenY;
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        view.pointerDragged(pointer, screenX, screenY);
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        view.mouseMoved(screenX, screenY);
        return true;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
        // Only the direction reaches the view: signum turns 2.5 into 1, -0.3 into -1 and 0 into 0,
        // whatever the wheel's step.
        view.scrolled((int) Math.signum(amountX), (int) Math.signum(amountY));
        return true;
    }
}
