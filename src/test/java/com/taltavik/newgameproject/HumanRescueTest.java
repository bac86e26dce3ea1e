/*
 * Checks that a rescue entity reads its reward attributes and works on a contact timer: the player
 * must touch it for ninety update frames in a row before it is removed and pays out coins or a
 * power-up. Before each test, a headless platform starts, the map and the static coin counter are
 * cleared, and the level's test player is built. The rescue helper builds an entity from key/value
 * attributes and adds it to the map, and coins() counts the coin objects in the map afterwards.
 * The power-up test also initialises the HUD, so the reward has a slot to land in.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import com.taltavik.Headless;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HumanRescueTest {

    ShooterTestPlayer player;

    @BeforeEach
    void setUp() {
        Headless.start();
        PolygonMap.reset();
        // coinsInPlay is static, so it is zeroed here or counts from an earlier test would carry
        // over.
        Coin.coinsInPlay = 0;
        player = ShooterTestPlayer.makeTheLevelsPlayer();
    }

    static HumanRescue rescue(String... keyValues) {
        EntityMapInfo info = new EntityMapInfo();
        info.name = "rescue";
        // Arguments are read as key, value pairs, so an odd count would index past the end on the
        // missing value.
        for (int i = 0; i < keyValues.length; i += 2)
            info.attributes.put(keyValues[i], keyValues[i + 1]);
        HumanRescue rescue = new HumanRescue(info);
        PolygonMap.getInstance().addEntity(rescue);
        return rescue;
    }

    static int coins() {
        int count = 0;
        ArrayList<GameObject> objects = PolygonMap.getInstance().gameObjects;
        for (int i = 0; i < objects.size(); i++)
            if (objects.get(i) instanceof Coin)
                count++;
        return count;
    }

    @Test
    void theRewardAttributesAreRead() {
        // A range such as 3-7 must yield one value inside it, and a comma list must yield one of
        // its names.
        HumanRescue rescue = rescue("coinRewards", "3-7", "powerUpRewards", "magnet,shield", "chanceToSpawnCoin", "30");
        assertTrue(rescue.coinReward >= 3 && rescue.coinReward <= 7);
        assertTrue(rescue.powerUpName.equals("magnet") || rescue.powerUpName.equals("shield"));
        assertEquals(30, rescue.coinSpawnChance);
        // With no powerUpRewards attribute, the power-up name is expected to be airstrike.
        assertEquals("airstrike", rescue("chanceToSpawnCoin", "0").powerUpName);
    }

    @Test
    void ninetyFramesOfContactReleaseEightToTwelveCoins() {
        HumanRescue rescue = rescue("chanceToSpawnCoin", "100", "coinRewards", "5");
        // 89 frames of collision followed by update must not finish the rescue; only the 90th
        // does.
        for (int frame = 0; frame < 89; frame++) {
            rescue.onCollision(player);
            rescue.update();
        }
        assertFalse(rescue.isRemoved());
        assertEquals(0, coins());

        rescue.onCollision(player);
        rescue.update();
        assertTrue(rescue.isRemoved(), "rescued");
        // The test expects 8 to 12 coins on the map, even though coinRewards was given as 5.
        assertTrue(coins() >= 8 && coins() <= 12, "coins: " + coins());
    }

    @Test
    void contactThatStopsLetsTheRingEmptyAgain() {
        HumanRescue rescue = rescue("chanceToSpawnCoin", "100");
        for (int frame = 0; frame < 45; frame++) {
            rescue.onCollision(player);
            rescue.update();
        }
        // 45 contact frames give an angle of 180, so it rises 4 per frame and reaches 360 at frame
        // 90; 45 frames without contact bring it back to 0 at the same rate.
        assertEquals(180, rescue.angle);
        for (int frame = 0; frame < 45; frame++)
            rescue.update();
        assertEquals(0, rescue.angle);
        assertFalse(rescue.isRemoved());
        assertEquals(0, coins());
    }

    @Test
    void aRescuedPowerUpTakesAHudSlotWithTheHandUntilItIsUsed() {
        // The tutorial flag is cleared so that this first pick-up is the one that shows the
        // pointing hand.
        com.taltavik.platform.Storage.save("POWERUP_TUT_SHOWN", "false");
        com.taltavik.GameMode mode = LevelInfo.currentMode;
        Level before = LevelInfo.currentLevel;
        LevelInfo.currentMode = new com.taltavik.GameMode(1005);
        LevelInfo.currentLevel = new Level(0);
        com.taltavik.newgameproject.hud.HUDManager.init();
        // The HUD is initialised under mode 1005 and level 0, then the previous mode and level are
        // put back so that later code sees them unchanged.
        LevelInfo.currentMode = mode;
        LevelInfo.currentLevel = before;
        HumanRescue rescue = rescue("chanceToSpawnCoin", "0", "powerUpRewards", "airstrike");
        for (int frame = 0; frame < 90; frame++) {
            rescue.onCollision(player);
            rescue.update();
        }
        assertTrue(rescue.isRemoved(), "rescued");
        assertEquals(0, coins());
        com.taltavik.gamemanager.Point slot = com.taltavik.newgameproject.hud.HUDManager.powerUpSlotPoints.get(0);
        com.taltavik.newgameproject.hud.HUDManager.GUIButtonPowerUp button = com.taltavik.newgameproject.hud.HUDManager.powerUpButtonsByPoint.get(slot);
        assertEquals("airstrike", button.name, "in the first slot");
        assertEquals(1, com.taltavik.newgameproject.hud.HUDManager.powerUpCounts.get("airstrike"));
        assertTrue(button.showingTutorial, "the hand points at the first pick-up");
        assertEquals("true", com.taltavik.platform.Storage.get("POWERUP_TUT_SHOWN", "false"));

        // 120 button updates let the button finish moving before its x is compared with the
        // slot's, within 1.
        for (int frame = 0; frame < 120; frame++)
            button.update();
        assertEquals(slot.x, button.buttonNormal.getPositionX(), 1, "flown to its slot");
        // Using the slot at the button's own position must use up the power-up, free the slot and
        // remove the hand.
        assertTrue(SecondaryPowerUps.useSlotAt((int) button.buttonNormal.getPositionX(), (int) button.buttonNormal.getPositionY()));
        assertEquals(0, com.taltavik.newgameproject.hud.HUDManager.powerUpCounts.get("airstrike"));
        assertNull(com.taltavik.newgameproject.hud.HUDManager.powerUpButtonsByPoint.get(slot), "the used slot is free");
        assertNull(com.taltavik.newgameproject.hud.HUDManager.powerUpHandEntity, "the hand is gone");
    }
}
