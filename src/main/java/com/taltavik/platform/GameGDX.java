package com.taltavik.platform;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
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
public class GameGDX implements ApplicationListener, InputProcessor {

    /** Where the pointer last touched, dragged to or was lifted, in screen pixels. */
    public static class TouchInput {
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

    public static boolean isControllerConnected;
    /** Shifts of the HUD and the screen for displays with a notch or a bar; none on the desktop. */
    public static float screenOffsetY;
    public static float hudOffsetY;
    public static float safeAreaTop;
    public static float verticalOffset;
    public static boolean hideQuickShop;

    /** Seconds since the current view started; Game resets it on each view change. */
    public Timer timer;
    /** True while the application is in the background. */
    public boolean paused;
    /** The thread a loading screen loads a level on, while it runs. */
    public Thread loadingThread;

    public PolygonSpriteBatch batch;
    public OrthographicCamera camera;

    /** Runs the task on the GL thread, before the next frame. */
    public static void a(Runnable task) {
        Gdx.app.postRunnable(task);
    }

    @Override
    public void create() {
        instance = this;
        GameManager.screenWidth = Gdx.graphics.getWidth();
        GameManager.screenHeight = Gdx.graphics.getHeight();
        camera = new OrthographicCamera();
        camera.setToOrtho(true, GameManager.screenWidth, GameManager.screenHeight);
        batch = new PolygonSpriteBatch();
        batch.setProjectionMatrix(camera.combined);
        // a clock that never fires, so it counts on until reset
        timer = new Timer(Float.MAX_VALUE);
        timer.start();
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // initGame shows the first view; initManagers then loads the data the menus read
        Game.initGame();
        Game.initManagers();
    }

    @Override
    public void resize(int width, int height) {
        if (width <= 0 || height <= 0)
            return;
        GameManager.screenWidth = width;
        GameManager.screenHeight = height;
        camera.setToOrtho(true, width, height);
        batch.setProjectionMatrix(camera.combined);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        timer.update(Gdx.graphics.getDeltaTime());

        // a view change may be under way (no view) or may happen during update
        if (GameManager.currentView == null)
            return;
        GameManager.currentView.update();
        GameView view = GameManager.currentView;
        if (view == null)
            return;
        batch.begin();
        view.paint(batch);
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
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        GameView view = GameManager.currentView;
        if (view == null)
            return false;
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
        view.keyReleased(keycode, 0);
        return true;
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
        view.scrolled((int) Math.signum(amountX), (int) Math.signum(amountY));
        return true;
    }
}
