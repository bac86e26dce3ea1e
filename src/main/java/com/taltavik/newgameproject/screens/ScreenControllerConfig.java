/*
 * Lets up to four players claim input devices before a game starts. While this screen is active it
 * replaces every libGDX controller listener with itself and tracks one InputDevice per Controller,
 * plus a keyboard device. On each update it lists the devices that hold no player slot. Button A
 * on a controller, or key 118 for the keyboard, toggles that device in or out of the first free
 * slot. Y submits the slots and sets allReady; X, only while ready, restores GameGDX.instance as
 * listener and pushes view 505. Any slot change clears allReady, so Y must be pressed again.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.XboxConstants;

public class ScreenControllerConfig extends Screen implements ControllerListener {
    /**
     * Four player slots, where index i is shown as Player i + 1 and null means empty.
     */
    public InputDevice[] playerDevices;
    /**
     * Rebuilt on each update as allDevices minus every device held in a slot.
     */
    public ArrayList<InputDevice> displayDevices;
    public ArrayList<InputDevice> allDevices;
    public InputDevice keyboardDevice;

    /**
     * Lets button events find their InputDevice; connected and disconnected keep this map in step
     * with allDevices.
     */
    public DictionaryKeyValue<Controller, InputDevice> devicesByController;
    /**
     * True only between a Y press and the next slot change, and gates the X start.
     */
    public boolean allReady;

    public ScreenControllerConfig(int slotId, GameView view) {
        super(slotId, view);
    }

    @Override
    public void connected(Controller controller) {
        InputDevice device = new InputDevice(controller);
        devicesByController.put(controller, device);
        allDevices.add(device);
    }

    /**
     * Compares by reference rather than equals, and returns -1 when no slot holds the device.
     */
    public final int indexOfDevice(InputDevice[] array, InputDevice device) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == device) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void disconnected(Controller controller) {
        InputDevice device = devicesByController.get(controller);
        allDevices.remove(device);
        devicesByController.remove(controller);
        // The slot is freed as well, so a removed controller does not stay assigned to a player.
        int playerId = indexOfDevice(playerDevices, device);
        if (playerId != -1) {
            // if this device was dedicated to a player, reset that player's device assignment
            playerDevices[playerId] = null;
        }
    }

    /**
     * Returning false leaves the event unconsumed for any other libGDX controller listener.
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {

        // A toggles: an assigned device gives up its slot, and an unassigned one takes the first
        // empty slot.
        if (buttonCode == XboxConstants.BUTTON_A) {
            InputDevice currDevice = devicesByController.get(controller);
            int id = indexOfDevice(playerDevices, currDevice);
            if (id != -1) {
                // if this device was dedicated to a player, reset that player's device assignment
                playerDevices[id] = null;
            } else {
                // if it is not assigned to a player,
                // then assign it to the first available player slot
                assignDevice(playerDevices, currDevice);
            }
            allReady = false;
        } else if (buttonCode == XboxConstants.BUTTON_X && allReady) {
            // start the game with the given config
            onExit();
            // onExit runs first, so listeners are back to GameGDX.instance before the next view is
            // pushed.
            Game.pushView(505);
        } else if (buttonCode == XboxConstants.BUTTON_Y) {
            // Y hands the slot array itself to the input manager, then marks the setup ready.
            submitPlayers();
            Debug.log("submitted");
            allReady = true;
        }
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        return false;
    }

    @Override
    public boolean povMoved(Controller controller, int code, PovDirection value) {
        return false;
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
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, com.badlogic.gdx.math.Vector3 value) {
        return false;
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onExternalResult(int i, int i1, String[] values) {

    }

    @Override
    public void pointerPressed(int i, int i1, int i2) {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch batch) {

    }

    /**
     * Fills the first null slot. When all four are taken, the device stays unassigned and nothing
     * reports it.
     */
    public final void assignDevice(InputDevice[] array, InputDevice device) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                array[i] = device;
                return;
            }
        }
    }

    @Override
    public void onButtonSelected(String text) {

    }

    @Override
    public void keyPressed(int i) {
        // key 118 toggles the keyboard's player slot
        if (i == 118) {
            int id = indexOfDevice(playerDevices, keyboardDevice);
            if (id != -1) {
                // if this device was dedicated to a player, reset that player's device assignment
                playerDevices[id] = null;
            } else {
                // if it is not assigned to a player,
                // then assign it to the first available player slot
                assignDevice(playerDevices, keyboardDevice);
            }
            // as with A, the last submit no longer holds
            allReady = false;
        }
    }

    @Override
    public void keyReleased(int i) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {
        // Undoes the listener swap made in initialize, leaving GameGDX.instance as the only
        // controller listener.
        com.badlogic.gdx.controllers.Controllers.clearListeners();
        com.badlogic.gdx.controllers.Controllers.addListener(GameGDX.instance);
    }

    @Override
    public void initialize() {
        // The keyboard device is added first and the listener is swapped before existing
        // controllers are registered, since connected fires only for controllers that attach
        // later.
        playerDevices = new InputDevice[4];
        displayDevices = new ArrayList<InputDevice>();

        devicesByController = new DictionaryKeyValue<>();
        allDevices = new ArrayList<InputDevice>();
        keyboardDevice = new InputDevice(true);
        allDevices.add(keyboardDevice);
        loadControllers();
        com.badlogic.gdx.controllers.Controllers.clearListeners();
        com.badlogic.gdx.controllers.Controllers.addListener(this);
        com.badlogic.gdx.utils.Array controllers = com.badlogic.gdx.controllers.Controllers.getControllers();
        for (int i = 0; i < controllers.size; i++) {
            InputDevice device = new InputDevice((Controller) controllers.get(i));
            devicesByController.put((Controller) controllers.get(i), device);
            allDevices.add(device);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void update() {
        refreshDevices();
    }

    /**
     * Example: with the keyboard and two controllers known and the keyboard in slot 0, the list
     * shows just the two controllers.
     */
    public final void refreshDevices() {
        displayDevices.clear();
        displayDevices.addAll(allDevices);
        for (InputDevice playerDevice : playerDevices) {
            if (playerDevice != null) {
                displayDevices.remove(playerDevice);
            }
        }
    }

    public final void loadControllers() {
        for (ControllerListener listener : com.badlogic.gdx.controllers.Controllers.getListeners()) {
        }
    }

    public void submitPlayers() {
        GameGDX.inputManager.setPlayerDevices(playerDevices);
    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        // Unassigned devices run down x 100 and slots down x 700, 50 apart starting at y 100; slot
        // 2 is drawn at y 200 as Player 3.
        for (int i = 0; i < displayDevices.size(); i++) {
            InputDevice device = displayDevices.get(i);
            String text = "" + device;
            Bitmap.drawString(batch, text, 100, i * 50 + 100);
        }

        for (int i = 0; i < playerDevices.length; i++) {
            InputDevice device = playerDevices[i];
            if (device == null) {
                String text = "Player " + (i + 1) + ": Empty";
                Bitmap.drawString(batch, text, 700, i * 50 + 100);

            } else {
                String text = "Player " + (i + 1) + ": " + device.toString();
                Bitmap.drawString(batch, text, 700, i * 50 + 100);
            }
        }

        Bitmap.drawString(batch, "Press A or Enter to activate", GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.4f);

        String textReady = (allReady) ? "Ready!" : "Not Ready:: Press Y to confirm players";
        Bitmap.drawString(batch, textReady, GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.7f);
        if (allReady) {
            Bitmap.drawString(batch, "Press X To Start", GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.8f);
        }
    }
}
