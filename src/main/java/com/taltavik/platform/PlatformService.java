/*
 * Static helpers the game calls on the desktop: a shared Random behind many equivalent range
 * helpers, a registry that turns names into small int ids and back, console messages, and Swing
 * dialogs whose answers are posted to the current view. It also keeps loading-time bookkeeping,
 * switches full screen and sends POST requests to local addresses. The name registry is two
 * structures kept in step: a map from name to id, and a list whose index is the id. Every id
 * helper (getKey, getId, stringToId, generateId and the others) goes through getAnimationId, so
 * their ids are interchangeable.
 */
package com.taltavik.platform;

import java.util.Random;

/**
 * Services of the device the game runs on: random numbers and the ids the game gives names.
 */
public class PlatformService {

    /**
     * One generator is shared by every random helper here, so replacing it, for instance with a
     * seeded Random, changes them all.
     */
    public static Random random = new Random();

    private static final DictionaryKeyValue<String, Integer> idsByName = new DictionaryKeyValue<String, Integer>();
    private static final ArrayList<String> namesById = new ArrayList<String>();

    /** A whole number from 0 up to, but not including, bound. */
    public static int random(int bound) {
        // nextInt throws IllegalArgumentException when bound is 0 or less, and so does every
        // helper built on this.
        return random.nextInt(bound);
    }

    public static int getRandom(int bound) {
        return random(bound);
    }

    /** A whole number from min to max, both included. */
    public static int getRandom(int min, int max) {
        // Example: min 3, max 5 gives 3 + random(3), which is 3, 4 or 5. min equal to max gives
        // min, and max below min throws because the bound is 0 or less.
        return min + random(max - min + 1);
    }

    /** The same name always gives the same id. */
    public static int getAnimationId(String name) {
        // The id is the list's size before the add, so ids run 0, 1, 2 in first-seen order: "a"
        // gives 0, "b" gives 1, and "a" again gives 0 from the map.
        Integer id = idsByName.get(name);
        if (id == null) {
            id = namesById.size();
            namesById.add(name);
            idsByName.put(name, id);
        }
        return id;
    }

    public static String getAnimationName(int id) {
        // An id never handed out, whether negative or too large, gives null instead of an
        // exception.
        return id >= 0 && id < namesById.size() ? namesById.get(id) : null;
    }

    /** The registry's id of a name (a sprite path, ...): the same id as getAnimationId. */
    public static int getKey(String name) {
        return getAnimationId(name);
    }

    /** The name registered under the id, as getAnimationName. */
    public static String getString(int id) {
        return getAnimationName(id);
    }

    /** Moves the mouse pointer to (x, y) in window pixels, top-left origin. */
    public static void setPointerPosition(int x, int y) {
        com.badlogic.gdx.Gdx.input.setCursorPosition(x, y);
    }

    /** A message for the player; the desktop has no pop-up, so it goes to the console. */
    public static void showMessage(String title, String message) {
        System.out.println("[" + title + "] " + message);
    }

    /** A message for the player in a dialog with one OK button; closing it answers dialogId with 0. */
    public static void showMessageDialog(int dialogId, String title, String message) {
        showDialog(dialogId, title, message, new String[]{"OK"}, null, null);
    }

    /** A random whole number from 0 up (callers pick between choices by it, e.g. by its parity). */
    public static int randomNonNegative() {
        // nextInt(Integer.MAX_VALUE) ranges from 0 to Integer.MAX_VALUE - 1.
        return random.nextInt(Integer.MAX_VALUE);
    }

    /**
     * Vibrates for durationMs milliseconds, its strength going from fractionAt0 to fractionAt1
     * (0 to 1). Devices without a motor, like the desktop, ignore it.
     */
    public static void vibrate(float fractionAt0, float fractionAt1, int durationMs) {
        com.badlogic.gdx.Gdx.input.vibrate(durationMs);
    }

    /**
     * Posts the form parameters to url and returns the reply's body, or null on failure. Only
     * addresses on this machine are contacted: any other host gives null without a connection.
     */
    public static String postData(String url, String params) {
        try {
            java.net.URL address = new java.net.URL(url);
            // decided from the name alone, so that no name lookup leaves the machine either
            String host = address.getHost();
            // The check compares the host's text with "localhost", "[::1]" or a "127." prefix; any
            // other host returns null before openConnection is reached.
            if (!host.equals("localhost") && !host.startsWith("127.") && !host.equals("[::1]"))
                return null;
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) address.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // params are sent as UTF-8 bytes exactly as given; nothing here encodes them.
            connection.getOutputStream().write(params.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any exception ends in null: a malformed URL, a refused connection, or an error
            // status whose body getInputStream will not return.
            return null;
        }
    }

    /** A whole number from min to max, both included. */
    public static int random(int min, int max) {
        return getRandom(min, max);
    }

    /** The registry's id of a name, as getAnimationId. */
    public static int getId(String name) {
        return getAnimationId(name);
    }

    /** Vibrates at full strength for durationMs milliseconds. */
    public static void vibrate(int durationMs) {
        vibrate(1, 1, durationMs);
    }

    /** True from startLoadingThread to stopLoadingThread: a level is loading. */
    public static boolean loading;
    /** when the current loading began, in milliseconds */
    public static long loadingStartedAt;
    /** the number of levels cleared since the game started */
    public static int levelsCleared;

    /**
     * Starts a level's loading. The desktop can make textures only on the render thread, so the
     * loading runs there, in the loading screen's next updates, and GameGDX.instance.loadingThread
     * stays null.
     */
    public static void startLoadingThread() {
        loading = true;
        loadingStartedAt = System.currentTimeMillis();
    }

    /** Ends the loading begun by startLoadingThread. */
    public static void stopLoadingThread() {
        // Logs only while a loading is under way, so a second stop, or a stop without a start,
        // writes nothing.
        if (loading)
            com.taltavik.debug.Debug.log("loading took " + (System.currentTimeMillis() - loadingStartedAt) + " ms");
        loading = false;
    }

    public static void endLoadingThread() {
        stopLoadingThread();
    }

    /** The loading screen began to load the level's data. */
    public static void onLoadingStarted() {
        // Moves the start mark, so the time that stopLoadingThread logs counts from here rather
        // than from startLoadingThread.
        loadingStartedAt = System.currentTimeMillis();
    }

    /**
     * Builds the atlas that packed bitmaps are read from: Images/atlas/game.atlas when the game
     * ships one; otherwise every bitmap loads its own file.
     */
    public static void createAtlas() {
        com.badlogic.gdx.files.FileHandle file = com.badlogic.gdx.Gdx.files.internal("Images/atlas/game.atlas");
        // With no atlas file, Bitmap.activeAtlas is left as it was.
        if (file.exists())
            Bitmap.activeAtlas = new com.badlogic.gdx.graphics.g2d.TextureAtlas(file);
    }

    /** The player cleared a level. */
    public static void levelCleared() {
        levelsCleared++;
        com.taltavik.debug.Debug.log("levels cleared this session: " + levelsCleared);
    }

    /** The registry's id of a name, as getAnimationId. */
    public static int stringToId(String name) {
        return getAnimationId(name);
    }

    public static int convertStringToInt(String name) {
        return getAnimationId(name);
    }

    /** The name registered under the id, as getAnimationName. */
    public static String idToString(int id) {
        return getAnimationName(id);
    }

    public static int randomBelow(int bound) {
        return random(bound);
    }

    public static int getRandomNumber(int bound) {
        return random(bound);
    }

    /** A whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return getRandom(min, max);
    }

    /** A whole number from min up to, but not including, max. */
    public static int randomInRange(int min, int max) {
        // Example: min 3, max 5 gives 3 + random(2), which is 3 or 4. min equal to max throws
        // because the bound is 0.
        return min + random(max - min);
    }

    /** An error for the player; shown as a message. */
    public static void showError(String title, String message) {
        showMessage(title, message);
    }

    /**
     * Asks the player a question with the given buttons. The answer comes back later on the game's
     * thread as GameManager.currentView.onExternalResult(dialogId, buttonIndex, null); closing the
     * dialog answers with the first button marked in cancelButtons (or the last button). The
     * desktop asks in a window of its own; with no display the cancel answer is given at once.
     */
    public static void showDialog(final int dialogId, final String title, final String message, final String[] buttons, Object icon, final boolean[] cancelButtons) {
        // The cancel answer defaults to the last button, and the first true entry in cancelButtons
        // overrides it. Example: buttons Yes, No, Later with cancelButtons false, true, false
        // cancel with 1; a null cancelButtons cancels with 2.
        int cancel = buttons.length - 1;
        for (int i = 0; cancelButtons != null && i < cancelButtons.length; i++) {
            if (cancelButtons[i]) {
                cancel = i;
                break;
            }
        }
        final int cancelIndex = cancel;
        // With no display there is nobody to ask, so the cancel answer is delivered straight away.
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            deliverDialogResult(dialogId, cancelIndex);
            return;
        }
        // The Swing dialog blocks until it is answered, so it runs on its own thread and the
        // render thread keeps going. As a daemon thread, it does not keep the JVM running after
        // the game exits.
        Thread asking = new Thread(new Runnable() {
            @Override
            public void run() {
                int answer = javax.swing.JOptionPane.showOptionDialog(null, message, title, javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
                // showOptionDialog returns the chosen button's index, or a negative value when the
                // dialog is closed, which becomes the cancel answer.
                deliverDialogResult(dialogId, answer < 0 ? cancelIndex : answer);
            }
        }, "dialog");
        asking.setDaemon(true);
        asking.start();
    }

    private static void deliverDialogResult(final int dialogId, final int buttonIndex) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (com.taltavik.gamemanager.GameManager.currentView != null)
                    com.taltavik.gamemanager.GameManager.currentView.onExternalResult(dialogId, buttonIndex, null);
            }
        };
        // postRunnable hands the answer to the libGDX thread that runs the views; without an
        // application, it runs on the calling thread. The view is read when the task runs, so the
        // answer goes to whichever view is current then and is dropped if there is none.
        if (com.badlogic.gdx.Gdx.app != null)
            com.badlogic.gdx.Gdx.app.postRunnable(deliver);
        else
            deliver.run();
    }

    /** Whether this platform asks the player to rate the game: the desktop has no store page to rate it on. */
    public static boolean isRateMeEnabled() {
        return false;
    }

    public static int generateId(String name) {
        return getAnimationId(name);
    }

    /** Switches the window to full screen in the monitor's current mode. */
    public static void enterFullscreen() {
        // Does nothing before libGDX's graphics exist.
        if (com.badlogic.gdx.Gdx.graphics == null) return;
        com.badlogic.gdx.Gdx.graphics.setFullscreenMode(com.badlogic.gdx.Gdx.graphics.getDisplayMode());
    }

    /** Back to a window of the game's screen size. */
    public static void exitFullscreen() {
        if (com.badlogic.gdx.Gdx.graphics == null || !com.badlogic.gdx.Gdx.graphics.isFullscreen()) return;
        // The window takes GameManager's screen size as it stands; nothing happens when the game
        // is already windowed.
        com.badlogic.gdx.Gdx.graphics.setWindowedMode(com.taltavik.gamemanager.GameManager.screenWidth, com.taltavik.gamemanager.GameManager.screenHeight);
    }

    /** True when the Java heap may not grow past 1 GB (the game then loads its lighter maps). */
    public static boolean isLowMemoryDevice() {
        // 1024 * 1024 * 1024 is 1,073,741,824 bytes, written with long literals. A JVM with no
        // heap limit reports a very large maxMemory and counts as not low.
        return Runtime.getRuntime().maxMemory() < 1024L * 1024L * 1024L;
    }

    /** A number from min up to, but not including, max. */
    public static float randomFloat(float min, float max) {
        // nextFloat lies in [0, 1), so min 2, max 4 gives values from 2 up to just under 4.
        return min + random.nextFloat() * (max - min);
    }
}
