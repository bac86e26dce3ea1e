/*
 * Opens view 514 with the equipped special item saved as airstrike and loaded into the gun slots,
 * then taps button 2. The view must stay current, show a message and leave the mode at 1001.
 */
package com.taltavik.newgameproject.menu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

class ViewSurvivalTest {

    @BeforeEach
    void start() {
        Headless.start();
        new GameGDX().create();
    }

    static void press(ViewSurvival view, int button) {
        // Taps 5 pixels inside the button's corner from getButtonX/Y, so the point lies on the
        // button, and sends both press and release.
        int x = view.getButtonX(button) + 5, y = view.getButtonY(button) + 5;
        view.pointerPressed(0, x, y);
        view.pointerReleased(0, x, y);
    }

    @Test
    void aModeWhoseGunsAreNotOkStaysShut() {
        // the special item equipped is one still to be bought
        Storage.save("equipSpecial", "airstrike");
        GunSlotAndEquip.loadSlots();
        Game.changeView(514);
        ViewSurvival view = (ViewSurvival) GameManager.currentView;
        press(view, 2);
        assertSame(view, GameManager.currentView);
        assertFalse(view.message.isEmpty());
        assertEquals(1001, LevelInfo.currentMode.id);
    }
}
