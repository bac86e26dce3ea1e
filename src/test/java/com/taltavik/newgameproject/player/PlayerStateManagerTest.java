/*
 * Checks PlayerStateManager on a Player built from the cached player skeleton. The manager starts
 * in state 121 with the fly animation, and setState(getState(15)) plays the hurt animation while
 * keeping the earlier state as previousState. killPlayer moves to a die state that a second kill
 * leaves unchanged. frame() advances the skeleton's animation by the given seconds before
 * updateState, so states that wait on their animation see the time pass.
 */
package com.taltavik.newgameproject.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.taltavik.Headless;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BitmapCacher;

/** The state manager takes the player from flying through a hit and back, then to its death. */
class PlayerStateManagerTest {

    /**
     * Runs once for both tests; the skeleton must be cached before makePlayer calls
     * reloadSkeleton.
     */
    @BeforeAll
    static void start() {
        Headless.start();
        PolygonMap.reset();
        BitmapCacher.loadPlayerSkeleton(1);
    }

    /** A player with the cached player skeleton and its state manager. */
    private static Player makePlayer() {
        Player player = new Player(100) {
        };
        player.reloadSkeleton();
        player.maxHP = player.currentHP = 100;
        // The state manager is made last, once the skeleton and HP are set.
        player.stateManager = new PlayerStateManager(player);
        return player;
    }

    /** Runs one frame of the player's state, the skeleton advanced by the given seconds. */
    private static void frame(Player player, float seconds) {
        // Skeleton first, then updateState, so a state waiting for its animation to end sees the
        // advanced time.
        player.animation.spineSkeleton.state.update(seconds);
        player.stateManager.updateState();
    }

    @Test
    void hurtPlaysItsAnimationThenThePlayerFliesAgain() {
        Player player = makePlayer();
        PlayerStateManager manager = player.stateManager;
        assertEquals(121, manager.currentState.stateType);
        assertEquals(PlayerStatePlaneFly.flyAnimation, player.animation.currentAnimation);

        PlayerState flying = manager.currentState;
        manager.setState(manager.getState(15));
        assertEquals(15, manager.currentState.stateType);
        assertSame(flying, manager.currentState.previousState);
        assertEquals(player.animationIds.hurtDefault, player.animation.currentAnimation);

        // the hurt animation lasts 0.4 s: still hurt after 0.1 s, flying once it has played
        frame(player, 0.1f);
        assertEquals(15, manager.currentState.stateType);
        // 0.1 + 0.5 s passes the 0.4 s hurt animation, so the manager is back in 121 with the fly
        // animation.
        frame(player, 0.5f);
        assertEquals(121, manager.currentState.stateType);
        assertEquals(PlayerStatePlaneFly.flyAnimation, player.animation.currentAnimation);
    }

    @Test
    void aKnockbackDeathThrowsTheBodyBackAndIsFinal() {
        Player player = makePlayer();
        PlayerStateManager manager = player.stateManager;
        manager.setState(manager.getState(15));
        player.position.set(500, 300);

        // No killer; the knockback form of death, as the dieKnockback animation shows.
        manager.killPlayer(null, 3, true);
        assertTrue(manager.isDead());
        assertEquals(player.animationIds.dieKnockback, player.animation.currentAnimation);
        // with no killer the player turns against its run (left) and is thrown the other way
        assertEquals(-1, player.facingDirection);
        assertEquals(1, player.moveDirection);
        // The die state keeps the hurt state as its previous state.
        assertEquals(15, manager.currentState.previousState.stateType);

        // the body slides while the death plays, its sound plays once, and the player stays dead
        frame(player, 0.1f);
        frame(player, 0.2f);
        // Two frames, 0.3 s in all, move the body right of x 500, the way moveDirection 1 points.
        assertTrue(player.position.x > 500);
        assertTrue(((PlayerStateDie) manager.currentState).soundPlayed);
        frame(player, 2f);
        assertTrue(manager.isDead());

        // a second kill changes nothing
        PlayerState die = manager.currentState;
        // Killing a player that is already dead keeps the same state object and animation.
        manager.killPlayer(null, 2, false);
        assertSame(die, manager.currentState);
        assertEquals(player.animationIds.dieKnockback, player.animation.currentAnimation);
    }
}
