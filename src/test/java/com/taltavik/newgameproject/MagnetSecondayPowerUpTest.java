/*
 * Tests that activating the magnet pulls a coin already in the level toward the player until it is
 * picked up. The boss-area setup and frame helpers come from HazardsMapTest. The static instance
 * is cleared first, so activation creates a fresh magnet.
 */
package com.taltavik.newgameproject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.player.Player;

/** The magnet power-up pulls the coins of the level to the player while it runs. */
class MagnetSecondayPowerUpTest {

    Player player;

    @BeforeEach
    void start() {
        player = HazardsMapTest.openBossAreas();
        MagnetSecondayPowerUp.instance = null;
    }

    @Test
    void aRunningMagnetPullsACoinToThePlayerAtOnce() {
        // The coin is spawned at an offset of (-400, -300) from the player, which is 500 units
        // away, so a coin that is not pulled stays farther than 400.
        Coin coin = (Coin) Coin.spawnCoin(player.position.x - 400, player.position.y - 300, 0.4f);
        for (int f = 0; f < 10; f++)
            HazardsMapTest.frame();
        float unpulled = Utility.distance(coin.position, player.position);
        assertTrue(unpulled > 400, "without a magnet the coin hovers where it burst out: " + unpulled);

        SecondaryPowerUps.activatePowerUp("magnet");
        MagnetSecondayPowerUp magnet = MagnetSecondayPowerUp.getInstance();
        assertNotNull(magnet);
        assertTrue(MagnetSecondayPowerUp.coinLerpX > 0 && MagnetSecondayPowerUp.shieldTimer.isEnabled());
        // The coin total is recorded so the pickup can be checked as exactly one more.
        int coins = ScoreManager.coins;
        HazardsMapTest.frame();
        HazardsMapTest.frame();
        // Within two frames the distance must drop below 95% of the unpulled distance.
        assertTrue(Utility.distance(coin.position, player.position) < unpulled * 0.95f, "pulled at once");
        HazardsMapTest.runUntil(coin::isRemoved, 120);
        assertEquals(coins + 1, ScoreManager.coins, "and picked up");
        // The magnet's x must match the world x of the player's body bone.
        assertEquals(magnet.position.x, player.animation.spineSkeleton.skeleton.findBone("body").getWorldX(), 0.01f, "the magnet rides on the player");
    }
}
